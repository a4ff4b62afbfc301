/*
 * Stores account and password pairs in the local SQLite account table and reads them back, through
 * static methods that share one writable database handle. The constructor saves the context and
 * opens the database. insertData and queryData reopen it from the saved context when the handle is
 * still null, so a context must have been supplied first. queryData returns every row as a map
 * keyed by account.
 */
package com.velleto.utils.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SqAccountUtils {

    public static final String TAG = "SqLiteDBUtils";
    public static SQLiteDatabase mSqLiteDatabase;
    public static SqLiteDBHelperUtils mSqLiteDBHelperUtils;
    /**
     * Held statically so the static methods can rerun initDataBase later; only the constructor
     * assigns it.
     */
    public static Context mContext;


    public SqAccountUtils(Context context) {
        this.mContext = context;
        initDataBase();

    }

    /**
     * Builds a new helper and asks it for a writable database; the first open creates both tables
     * through the helper's onCreate.
     */
    public static void initDataBase() {
        mSqLiteDBHelperUtils = new SqLiteDBHelperUtils(mContext);
        mSqLiteDatabase = mSqLiteDBHelperUtils.getWritableDatabase();
    }

    /**
     * 插入数据
     *
     * @param account
     * @param password
     */
    public static void insertData(String account, String password) {
        if (mSqLiteDatabase == null) {
            initDataBase();
        }
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("password", password);
        mSqLiteDatabase.insert(SqLiteDBHelperUtils.DATABASE_ACCOUNT_TABLE_NAME, null, values);
        Log.i(TAG, "insert success");
    }

    /**
     * 查询数据
     */
    public static Map queryData() {
        if (mSqLiteDatabase == null) {
            initDataBase();
        }
        // Keyed by account, so a repeated account keeps the last password read: rows (a,1) and
        // (a,2) give {a=2}.
        Map<String, String> mRequestData = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = mSqLiteDatabase.query(SqLiteDBHelperUtils.DATABASE_ACCOUNT_TABLE_NAME, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String account = cursor.getString(cursor.getColumnIndex("account"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                mRequestData.put(account, password);
            }
            cursor.close();
            return mRequestData;

        } catch (Exception e) {
            // On any failure it logs and falls through to return null, so callers must treat null
            // differently from an empty map, which means no rows.
            Log.e(TAG, "查询数据库出现问题" + e.toString());
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static void deleteData() {


    }
}
