/*
 * Base callback for HttpUtil requests. It can show a progress dialog when constructed. onResponse
 * then parses the raw server text, may show the error field as a toast, and routes to onSuccess or
 * onFailure, and it closes the dialog in every case. Any response containing "success" also
 * deletes the cached order through SqLiteDBUtils, which is how resent payments leave the table.
 */
package com.velleto.utils.http;

import android.content.Context;
import android.text.TextUtils;

import com.velleto.CzManager;
import com.velleto.tools.CZProgressDialog;
import com.velleto.tools.CzToast;
import com.velleto.utils.SQLite.SqLiteDBUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.login.LoginUtil;

import org.json.JSONObject;

/**
 * 请求回调
 */

public abstract class HttpCallBack {
    public boolean isLogin;
    /**
     * "2" turns on the error toast in onResponse; the second constructor can pass any other value
     * to turn it off.
     */
    public String showErro = "2";
    public Context mContext;
    public CZProgressDialog progressDialog;
    public boolean showdialog;
    public int retryTimes;

    public HttpCallBack(Context context, boolean showdialog) {
        mContext = context;
        showErro = "2";
        this.showdialog = showdialog;
        // Without a dialog request or a context, progressDialog stays null and dismissDialog does
        // nothing.
        if (showdialog && context != null) {
            progressDialog = new CZProgressDialog(mContext, null);
            progressDialog.showDialog();
        }
    }

    public HttpCallBack(Context context, boolean showdialog, String showErro) {
        mContext = context;
        this.showErro = showErro;
        this.showdialog = showdialog;
        if (showdialog && mContext != null) {
            progressDialog = new CZProgressDialog(mContext, null);
            progressDialog.showDialog();
        }
    }

    public abstract void onSuccess(JSONObject object);

    public abstract void onFailure(String str);

    public void dismissDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismissDialog();

            } catch (Exception e) {

            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void onResponse(String result) {
        try {
            // A plain substring test on the raw text, run before parsing, so even a non-JSON body
            // or one with a non-1 code triggers the delete. A null result throws here and is
            // caught below, and then only the dialog is closed.
            if (result.contains("success")) {
                SqLiteDBUtils.deleteData();
            }
            JSONObject object = new JSONObject(result);
            String codeStr;
            if (object.has("code")) {
                codeStr = object.getString("code");
            } else {
                // A missing code counts as "0" and takes the failure branch.
                codeStr = "0";
            }
            if (object.has("error") && ("2".equals(showErro))) {
                CzToast.show(mContext, object.getString("error"));
            }
            // Only "1" is success. With "1002" and a stored refresh token, it refreshes the token;
            // without one it logs out. Either way it then calls onFailure.
            if (codeStr.equals("1")) {
                onSuccess(object);
            } else {
                String refreshToken;
                switch (codeStr) {
                    case "1001":
                        break;
                    case "1002":
                        refreshToken = StoreUtils.getRefreshToken(mContext);
                        if (TextUtils.isEmpty(refreshToken)) {
                            CzManager.logout(mContext);
                        } else {
                            LoginUtil.refreshToken(mContext);
                        }
                        break;
                    case "1003":
                        break;
                    case "1004":
                        break;
                    case "1005":
                        break;
                    case "1006":
                        break;
                    case "1007":
                        break;
                    case "1008":
                        break;
                    case "1009":
                        break;
                    default:
                        break;
                }
                // Every non-1 code reaches this call, after any token handling, with the whole
                // response as text.
                onFailure(object.toString());
            }

        } catch (Exception e) {
            // Parse errors are only printed; neither onSuccess nor onFailure runs.
            e.printStackTrace();
        } finally {
            // Runs on success, failure and exception alike.
            dismissDialog();
        }

    }

}
