package com.velleto.utils.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velleto.CzManager;
import com.velleto.CzUser;
import com.velleto.tools.CZProgressDialog;
import com.velleto.tools.CzToast;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.DeviceUtils;
import com.velleto.utils.MResource;
import com.velleto.utils.SQLite.SqAccountUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.http.HttpUtil;
import com.velleto.utils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the signed-in session. Static helpers read and clear the stored tokens, refresh them and
 * send the user to the login screen, while an instance runs one login flow and reports its outcome
 * to a LoginLister. The account and password flow goes toLogin, genralLogin, sendLoginInfo,
 * getUid; getSDKInfo first fetches an account and password from the server, then joins the same
 * chain at sendLoginInfo. Instance fields carry state between these asynchronous steps, and each
 * request failure ends in loginCallback, which notifies the listener and closes the shared
 * progress dialog.
 */
public class LoginUtil {
    public static final int LOGING_TYPE_GENRAL = 1;//普通登录
    public static final String TAG = "LoginUtils";
    public static final int LOGING_TYPE_FB = LOGING_TYPE_GENRAL + 1;//FaceBook登录
    public static final int LOGING_TYPE_GG = LOGING_TYPE_GENRAL + 2;//GooGle登录

    /**
     * Clears stored user data and shows the login UI without notifying the callback listener;
     * logout does the same and then fires onLogout(0).
     */
    public static void login(Context context) {
        //删除本地的用户信息
        StoreUtils.clearUserInfo(context);
        //跳转登录页面
        CzManager.showLoginUI(context);
    }

    public static void logout(Context context) {
        //删除本地的用户信息
        StoreUtils.clearUserInfo(context);
        //跳转登录页面
        CzManager.showLoginUI(context);
        //回调登出
        CzManager.getCallBackListener().onLogout(0);
    }

    /**
     * Posts with isNeedLogin true, so HttpUtil.post logs the user out instead of sending when no
     * access token is stored.
     */
    public static void refreshToken(final Context context) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("refresh_token", StoreUtils.getRefreshToken(context));
        params.addBodyParameter("grant_type", "refresh_token");
        params.addBodyParameter("client_id", ConfigUtils.getClientId());
        params.addBodyParameter("client_secret", ConfigUtils.getClientSecret());
        params.addBodyParameter("scope", "*");
        HttpUtil.post("api/oauth/token", true, params, new HttpCallBack(context, false) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    if (data.has("access_token")) {
                        StoreUtils.setUserInfo(context, data);
                    }
                    // The listener gets code 0 when the response holds an access_token, which is
                    // also the only case in which the data is saved, and 1 otherwise, along with
                    // the data as text.
                    CzManager.getCallBackListener().onLogin(data.has("access_token") ? 0 : 1, data.toString());
                } catch (Exception e) {
                    Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String erroMsg) {
                // Any failure to refresh ends the session through logout.
                logout(context);
            }
        });
    }

    /**
     * Yields the token type and access token separated by a space, e.g. type T and token X give "T
     * X"; HttpUtil.post sends it as the Authorization header.
     */
    public static String getAuthorization(Context context) {
        return StoreUtils.getTokenType(context) + " " + StoreUtils.getAccessToken(context);
    }

    public static boolean isLogin(Context context) {
        // Logged in here means only that a non-empty access token is stored.
        if (!TextUtils.isEmpty(StoreUtils.getAccessToken(context))) {
            return true;
        }
        return false;
    }

    //全局变量
    public Context mContext;
    /**
     * Shared by the asynchronous steps of one flow, and set to null in loginCallback so that the
     * next flow creates a fresh dialog.
     */
    public CZProgressDialog mProgressDialog;
    public LoginLister mLoginLister;

    public LoginUtil(Context context, LoginLister loginLister) {
        mContext = context;
        mLoginLister = loginLister;
    }

    //登录用户信息
    public String mAccount;
    public String mPassword;
    public JSONObject mUserJson;
    /**
     * Set only by genralLogin; when true, sendLoginInfo stores the account and password in the
     * local database after a successful login.
     */
    public boolean mIsGeneral = false;

    /**
     * Only LOGING_TYPE_GENRAL starts a request; other types just record the credentials in the
     * fields.
     */
    public void toLogin(int loginType, String account, String password) {
        mAccount = account;
        mPassword = password;
        if (loginType == LOGING_TYPE_GENRAL) {
            genralLogin();
        }
    }

    private void genralLogin() {
        // The empty checks run before any storage or network work; each failure shows a toast and
        // returns without calling the listener.
        if (TextUtils.isEmpty(mAccount)) {
            CzToast.show(mContext, mContext.getResources().getString(new MResource(mContext).getResStr("login_account")));
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            CzToast.show(mContext, mContext.getResources().getString(new MResource(mContext).getResStr("login_password")));
            return;
        }
        mIsGeneral = true;
        // The account and password are stored as the defaults before the server answers, so they
        // are kept even if the login then fails.
        StoreUtils.setDefaultUserName(mContext, mAccount, 0);
        StoreUtils.setDefaultPassword(mContext, mPassword);
        sendLoginInfo();
    }


    //先获取应用的信息，然后用返回的帐号密码登录
    public void getSDKInfo(String uid, String token, String nickname, String channelId, String remark, String type) {
        // This dialog stays open through sendLoginInfo, which creates one only when none exists.
        mProgressDialog = new CZProgressDialog(mContext, null);
        mProgressDialog.showDialog();
        ApiRequest.getSDKInfo(uid, token, nickname, channelId, remark, type, new HttpCallBack(mContext, false) {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data;
                try {
                    data = response.getJSONObject("data");
                    mAccount = data.getString("user");
                    mPassword = data.getString("password");
                    StoreUtils.setDefaultUserName(mContext, mAccount, 0);
                    // Joins the login chain with the fetched pair. mIsGeneral is left unchanged,
                    // so this path adds nothing to the database unless a general login on this
                    // instance set it earlier.
                    sendLoginInfo();

                    if (ConfigUtils.isDebugMode()) {
                        Log.i(TAG, "SDKInfo：user=" + mAccount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loginCallback(false, e.toString());
                }
            }

            @Override
            public void onFailure(String erroMsg) {
                loginCallback(false, erroMsg);
            }
        });
    }

    //发送一键登录
    private void sendLoginInfo() {
        if (mProgressDialog == null) {
            mProgressDialog = new CZProgressDialog(mContext, null);
            mProgressDialog.showDialog();
        }
        // The device ID is set before the request, so any RequestParams built afterwards carries
        // it as device_id.
        ConfigUtils.setUniqueID(DeviceUtils.getDeviceId(mContext));
        ApiRequest.sendLoginInfo(mAccount, mPassword, new HttpCallBack(mContext, false) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    mUserJson = data;
                    StoreUtils.setUserInfo(mContext, mUserJson);
                    // getString throws when a token field is absent; the catch then reports
                    // failure with the raw response text.
                    CzUser.setToken(data.getString("access_token"));
                    CzUser.setExpires_in(data.getString("expires_in"));
                    CzUser.setRefresh_token(data.getString("refresh_token"));
                    if (mIsGeneral) {//帐号+密码方式，需要把数据添加到数据库
                        SqAccountUtils.insertData(mAccount, mPassword);
                    }
                    // getUid has to come after this point because it writes the uid into the
                    // mUserJson assigned above.
                    getUid();
                } catch (Exception e) {
                    CzToast.show(mContext, mContext.getResources().getString(new MResource(mContext).getResStr("login_failed")) + e.toString());
                    e.printStackTrace();
                    loginCallback(false, response.toString());
                }
            }

            @Override
            public void onFailure(String erroMsg) {
                loginCallback(false, erroMsg);
            }
        });
    }

    private void getUid() {
        ApiRequest.getUid(mContext, new HttpCallBack(mContext, false) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    String uid = data.getString("uid");
                    CzUser.setUid(uid);
                    // The uid goes into the token data from sendLoginInfo, and that merged object
                    // is what the listener receives; the uid response itself is saved separately.
                    mUserJson.put("uid", uid);
                    StoreUtils.setUserInfo(mContext, data);
                    loginCallback(true, mUserJson.toString());
                } catch (JSONException e) {
                    Toast.makeText(mContext, "发现异常：" + e.toString(), Toast.LENGTH_SHORT).show();
                    loginCallback(false, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String erroMsg) {
                loginCallback(false, erroMsg);
            }
        });
    }


    //最终返回给游戏的东西
    private void loginCallback(boolean isLoginSucceed, String error) {
        // The listener is notified before the dialog is dismissed, and the dialog reference is
        // cleared in every case.
        mLoginLister.onLogin(isLoginSucceed, error);
        dismissLoading();
        mProgressDialog = null;
    }

    private void dismissLoading() {
        if (mProgressDialog != null) {
            try {
                // Any exception thrown while dismissing the dialog is ignored.
                mProgressDialog.dismissDialog();
            } catch (Exception ignored) {
            }
        }
    }

    public interface LoginLister {
        /**
         * The second argument holds the user JSON text on success and an error message on failure.
         */
        void onLogin(boolean isLoginCallback, String userInfo);
    }
}
