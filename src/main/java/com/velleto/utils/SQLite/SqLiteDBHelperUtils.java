/*
 * Defines the on-device SQLite file used by the order and account utilities: its name, its version
 * and the schema of its two tables. SQLiteOpenHelper calls onCreate the first time the file is
 * opened, onOpen on every open, and onUpgrade when the stored version is lower than
 * DATABSE_VERSION.
 */
package com.velleto.utils.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqLiteDBHelperUtils extends SQLiteOpenHelper {
    /**
     * The Constant TAG.
     */
    public static final String TAG = "SqLiteUtils";

    public static final String DATABASE_NAME = "order_db.db3";//数据库名称
    /**
     * Raising this makes existing installs go through onUpgrade instead of onCreate, so a table
     * added only to onCreate would not reach them.
     */
    public static final int DATABSE_VERSION = 1; //数据库版本
    public static final String DATABASE_TABLE_NAME = "order_table";//表名
    public static final String DATABASE_ACCOUNT_TABLE_NAME = "account_table";//表名

    /**
     * Every column except dataSignature is NOT NULL, so an insert missing purchaseData, orderId,
     * orderAmount, payType or uid is rejected; SQLiteDatabase.insert then returns -1 instead of
     * throwing.
     */
    public static final String ORDER_CRESTE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_NAME + "(" +
            "id integer primary key autoincrement," +//int类型的ID 且主键自增
            "purchaseData varchar(400) not null," +//用来记录的字段
            "dataSignature varchar(400)," +//用来记录的字段
            "orderId varchar(50) not null," +//用来记录的字段
            "orderAmount varchar(50) not null," +//用来记录的字段
            "payType varchar(20) not null," +//用来记录的字段
            "uid varchar(40) not null" +//用来记录的字段
            ");";

    /**
     * SQLite does not enforce the varchar(20) lengths, so longer accounts or passwords are still
     * stored.
     */
    public static final String ORDER_CRESTE_ACCOUNT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + DATABASE_ACCOUNT_TABLE_NAME + "(" +
            "id integer primary key autoincrement," +//int类型的ID 且主键自增
            "account varchar(20) not null," +//用来记录的字段
            "password varchar(20) not null" +//用来记录的字段
            ");";

    public SqLiteDBHelperUtils(Context context) {
        super(context, DATABASE_NAME, null, DATABSE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // IF NOT EXISTS in both statements makes a repeated run leave existing tables untouched.
        db.execSQL(ORDER_CRESTE_TABLE_SQL);
        db.execSQL(ORDER_CRESTE_ACCOUNT_TABLE_SQL);


    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys = 1;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

}
