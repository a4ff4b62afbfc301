/*
 * Caches payment requests in the order table and resends them on a timer until a response reports
 * success. ApiRequest.sendPayData inserts a row for each new payment. The handler loop from
 * initTimer calls queryData about once a minute, and queryData reposts every stored order for the
 * current uid. HttpCallBack.onResponse calls deleteData on success, which removes the row whose
 * orderId ConfigUtils last held. All state is static, so the constructor must run once with a
 * context before the timer or the lazy reopen can work.
 */
package com.velleto.utils.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.velleto.utils.ConfigUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.http.RequestParams;
import com.velleto.utils.payutils.PayUtils;

import java.util.TreeMap;

public class SqLiteDBUtils {

    public static final String TAG = "SqLiteDBUtils";
    public static SQLiteDatabase mSqLiteDatabase;
    public static SqLiteDBHelperUtils mSqLiteDBHelperUtils;
    public static Context mContext;
    /**
     * Built by PayUtils from the saved context and reused for every resend.
     */
    public static HttpCallBack mHttpCallBack;
    /**
     * Milliseconds between resend passes; 60000 ms is one minute.
     */
    public static final int HAND_TIME = 60000;
    public static String mPurchaseData;
    /**
     * Resend budget for the first purchase seen. Nothing in this class resets it, so once it
     * reaches 0, queryData stops resending for the rest of the process.
     */
    public static int noticeTime = 10;


    /**
     * new Handler() in initTimer binds to the calling thread's Looper, so this constructor must
     * run on a thread that has one, such as the main thread.
     */
    public SqLiteDBUtils(Context context) {
        this.mContext = context;
        initDataBase();
        initTimer();

    }

    public static void initDataBase() {
        mSqLiteDBHelperUtils = new SqLiteDBHelperUtils(mContext);
        mSqLiteDatabase = mSqLiteDBHelperUtils.getWritableDatabase();
        mHttpCallBack = PayUtils.initPayCallBack(mContext);

    }

    public static void initTimer() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable reschedules itself before querying. The first pass runs 100 ms
                // after start, and each later pass runs HAND_TIME after the previous one began.
                handler.postDelayed(this, HAND_TIME);//每隔一分钟执行一次runnable.
                queryData();

            }
        }, 100);
    }

    /**
     * 插入数据
     *
     * @param params
     * @param payType
     */
    public static void insertData(RequestParams params, String payType) {
        if (mSqLiteDatabase == null) {
            initDataBase();
        }
        // These keys must match the ones sendPayData adds; the order id is read from "order", not
        // "orderId".
        TreeMap<String, String> stringParameter = params.getStringParameter();
        String purchaseData = stringParameter.get("purchaseData");
        String dataSignature = stringParameter.get("dataSignature");
        String orderId = stringParameter.get("order");
        String orderAmount = stringParameter.get("orderAmount");
        // The uid is taken at insert time, so queryData later resends only the orders of whichever
        // user is stored then.
        String uid = StoreUtils.getUid(mContext);

        ContentValues values = new ContentValues();
        values.put("purchaseData", purchaseData);
        values.put("dataSignature", dataSignature);
        values.put("orderId", orderId);
        values.put("orderAmount", orderAmount);
        values.put("uid", uid);
        values.put("payType", payType);
        mSqLiteDatabase.insert(SqLiteDBHelperUtils.DATABASE_TABLE_NAME, null, values);
        Log.i(TAG, "insert success");
    }

    /**
     * 查询数据
     */
    public static void queryData() {
        if (mSqLiteDatabase == null) {
            initDataBase();
        }
        Cursor cursor = null;
        String uid = StoreUtils.getUid(mContext);
        // Without a uid no row can match, so the whole pass is skipped.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        try {
            cursor = mSqLiteDatabase.query(SqLiteDBHelperUtils.DATABASE_TABLE_NAME, null, "uid=?",
                    new String[]{uid}, null, null, null);
            while (cursor.moveToNext()) {
                String purchaseData = cursor.getString(cursor.getColumnIndex("purchaseData"));
                String dataSignature = cursor.getString(cursor.getColumnIndex("dataSignature"));
                String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
                String orderAmount = cursor.getString(cursor.getColumnIndex("orderAmount"));
                String payType = cursor.getString(cursor.getColumnIndex("payType"));

                // Trace: the first row seen while the count is 10 saves its purchaseData and drops
                // the count to 9. Later rows with the same purchaseData drop it by one, and other
                // rows leave it unchanged but are still sent. After the tenth send of that
                // purchase the count is 0, and the next row breaks out before sending.
                if (noticeTime <= 0) {
                    break;
                } else if (noticeTime == 10) {
                    noticeTime = noticeTime - 1;
                    mPurchaseData = purchaseData;
                } else if (mPurchaseData.equals(purchaseData)) {
                    noticeTime = noticeTime - 1;
                }

                // cache is true, so sendPayData does not insert the row a second time.
                ApiRequest.sendPayData(true, purchaseData, orderId, orderAmount, dataSignature, "", payType,
                        mHttpCallBack);

            }


        } catch (Exception e) {
            Log.e(TAG, "查询数据库出现问题" + e.toString());
        }

        // Runs after both a normal pass and a caught exception.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 删除数据
     */
    public static void deleteData() {
        try {
            // The id is whatever sendPayData stored last, so only the row of the most recently
            // sent order is removed.
            String orderId = ConfigUtils.getOrderId();
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            mSqLiteDatabase.delete(SqLiteDBHelperUtils.DATABASE_TABLE_NAME,
                    "orderId = ?", new String[]{orderId});
            // Clearing the id makes a second success in the same pass return early at the empty
            // check above.
            ConfigUtils.setOrderId("");
            Log.i(TAG, "delete success");
        } catch (Exception e) {
            Log.e(TAG, "数据删除出现问题" + e.toString());

        }
    }

}
