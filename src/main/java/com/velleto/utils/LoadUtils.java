/*
 * Static coordinator between the game, the SDK's own server and the third-party SDK wrapped by
 * ThirdPartySdkUtils. init stores the context, loads config from manifest metadata and asks for
 * phone-state and storage permissions. Once they are granted or answered under request code 1,
 * toInit starts the server init call and the third-party init, and initFinish reports onInit(0)
 * once both flags are set. A login requested before server init is remembered in isCallLogin and
 * replayed from initFinish. Lifecycle, pay, role and logout calls are forwarded to
 * mThirdPartySdkUtils, and results go to CzManager's callback listener with 0 for success and 1
 * for failure.
 */
package com.velleto.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.velleto.CzInfo;
import com.velleto.CzInitInfo;
import com.velleto.CzManager;
import com.velleto.CzUser;
import com.velleto.Listener.CZOnLoginListener;
import com.velleto.tools.CzToast;
import com.velleto.utils.SQLite.SqAccountUtils;
import com.velleto.utils.SQLite.SqLiteDBUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.http.HttpUtil;
import com.velleto.utils.http.RequestParams;
import com.velleto.utils.login.LoginUtil;
import com.velleto.utils.payutils.PayUtils;
import com.velleto.view.DialogAccountBind;
import com.velleto.view.DialogExit;
import com.velleto.view.DialogRegister;

import org.json.JSONObject;

public class LoadUtils {

    /**
     * Latest context passed in; several entry points overwrite it, and the Activity casts below
     * require it to be an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context mContext;
    public static String TAG = "LoadUtils";
    /**
     * isInitThirdPartSDK and isInitSDK are set by the two init callbacks; isInitFinish keeps
     * onInit(0) to a single report.
     */
    public static boolean isInitThirdPartSDK;
    public static boolean isInitSDK;
    public static boolean isInitFinish;
    /**
     * Set when login is requested before server init completes, so initFinish can start it later.
     */
    public static boolean isCallLogin;
    @SuppressLint("StaticFieldLeak")
    public static ThirdPartySdkUtils mThirdPartySdkUtils;

    /**
     * Without a uid the user is sent to login instead. Otherwise an order is fetched through
     * PayUtils and, on success, the info passed in is handed to the third-party pay.
     */
    public static void doPay(final Context context, final CzInfo info) {
        if (TextUtils.isEmpty(CzUser.getUid())) {
            CzToast.show(context, "请先登陆游戏");
            showLogin(context);
            return;
        }
        PayUtils.getOrderInfo(context, info, new PayUtils.OrderFormListener() {
            @Override
            public void onSuccess(CzInfo orderInfo) {
                mThirdPartySdkUtils.toPay(context, info);
            }
        });
    }

    public static void exit(Context context) {
        LoadUtils.mContext = context;
        mThirdPartySdkUtils.exit(context);
    }

    /**
     * Acts only when isExit is true: reports onExit(0), then kills the current process.
     */
    public static void exitGame(boolean isExit) {
        if (isExit) {
            if (CzManager.getCallBackListener() != null) {
                CzManager.getCallBackListener().onExit(0);
            }
            android.os.Process.killProcess(android.os.Process.myPid());  //获取PID
            ((Activity) mContext).finish();
        }
    }

    /**
     * Order matters: initParams needs mContext, initThirdPartSdk gives the lifecycle forwards a
     * target, and requestForAccess either continues with toInit or waits for
     * onRequestPermissionsResult.
     */
    public static void init(Context context) {
        LoadUtils.mContext = context;
        initParams();
        initThirdPartSdk();
        requestForAccess();
    }

    /**
     * Called by both init callbacks, and whichever arrives second passes the flag check. Example:
     * server init succeeds first (isInitSDK true) and nothing happens; the third-party onInit then
     * sets its flag, so onInit(0, "") is sent and any pending login starts.
     */
    public static void initFinish() {
        if (mThirdPartySdkUtils == null) {
            initThirdPartSdk();
        }
        if (isInitThirdPartSDK && isInitSDK) {
            if (!isInitFinish) {
                isInitFinish = true;
                CzManager.getCallBackListener().onInit(0, "");
            }
            if (isCallLogin) {
                showLogin(mContext);
            }
        }
    }

    /**
     * Reads app id, key, channel and server URL from manifest metadata into ConfigUtils, then the
     * MAC and device id, then opens the SQLite helpers and applies the language.
     */
    public static void initParams() {
        CzInitInfo initInfo = new CzInitInfo();
        initInfo.setAppId(ApkUtils.getMetaDataFromApp(mContext, "CZ_APPID"));
        initInfo.setAppKey(ApkUtils.getMetaDataFromApp(mContext, "CZ_APPKEY"));
        String channel = ApkUtils.getMetaDataFromApp(mContext, "CZ_CHANNEL");
        ConfigUtils.setPromoteId(channel);
        ConfigUtils.setServerUrl(ApkUtils.getMetaDataFromApp(mContext, "CZ_SERVER_URL"));

        if (initInfo.getAppId() != null) {
            ConfigUtils.setAppId(initInfo.getAppId());
        }
        if (initInfo.getAppKey() != null) {
            ConfigUtils.setAppKey(initInfo.getAppKey());
        }
        if (initInfo.getClientId() != null) {
            ConfigUtils.setClientId(initInfo.getClientId());
        }
        if (initInfo.getClientSecret() != null) {
            ConfigUtils.setClientSecret(initInfo.getClientSecret());
        }
        // The MAC lookup runs once for the null check and once more for the stored value.
        if (DeviceUtils.getLocalMacAddressFromIp() != null) {
            ConfigUtils.setMacAdderess(DeviceUtils.getLocalMacAddressFromIp());
        }
        // On first run getDeviceId may store a new id through StoreUtils.
        ConfigUtils.setUniqueID(DeviceUtils.getDeviceId(mContext));
        ConfigUtils.setLanguageType(initInfo.getLanguageType());
        ConfigUtils.setPackageName(ApkUtils.getAppProcessName(mContext));
        new SqLiteDBUtils(mContext);
        new SqAccountUtils(mContext);

        MultiLanguageUtil.setLanguage(mContext);
    }

    /**
     * Posts device id and channel to api/home/init; success sets isInitSDK and checks for
     * completion, and failure reports onInit(1, message).
     */
    public static void initSdk() {
        RequestParams entity = new RequestParams();
        entity.addBodyParameter("device_id", ConfigUtils.getUniqueID());
        entity.addBodyParameter("channel", ConfigUtils.getPromoteId());
        HttpUtil.post("api/home/init", false, entity, new HttpCallBack(mContext, false) {
            @Override
            public void onFailure(String message) {
                CzManager.getCallBackListener().onInit(1, message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                isInitSDK = true;
                initFinish();
            }
        });
    }

    public static void initThirdPartSdk() {
        // Replaces any existing wrapper and binds its callbacks. Each third-party failure is
        // reported as status 1 on the matching listener method, then logged and shown as a toast.
        mThirdPartySdkUtils = new ThirdPartySdkUtils(mContext, new ThirdPartySdkUtils.ThirdSdkListener() {
            @Override
            public void onExit() {
                recordExitGame(true);
            }

            @Override
            public void onFail(ThirdPartySdkUtils.ThirdType type, String code, String msg) {
                switch (type) {
                    case INIT:
                        CzManager.getCallBackListener().onInit(1, msg);
                        break;
                    case LOGIN:
                        CzManager.getCallBackListener().onLogin(1, msg);
                        break;
                    case LOGOUT:
                        CzManager.getCallBackListener().onLogout(1);
                        break;
                    case PAY:
                        CzManager.getCallBackListener().onPay(1);
                        break;
                    case ROLE:
                        CzManager.getCallBackListener().onRole(1);
                        break;
                    case EXIT:
                        CzManager.getCallBackListener().onExit(1);
                        break;
                    case VERIFY:
                        CzManager.getCallBackListener().onRealNameVerify(1);
                        break;
                }
                Log.e(TAG, "发生错误：" + type + " code:" + code + " msg:" + msg);
                CzToast.show(mContext, "发生错误：" + type + " code:" + code + " msg:" + msg);
            }

            @Override
            public void onInit() {
                isInitThirdPartSDK = true;
                initFinish();
            }

            @Override
            public void onLogin(String uid, String token, String nickname,
                                String channelId, String remark, String type) {
                // The third-party login fields go to LoginUtil, and its success flag becomes
                // status 0 or 1.
                new LoginUtil(mContext, new LoginUtil.LoginLister() {
                    @Override
                    public void onLogin(boolean success, String msg) {
                        CzManager.getCallBackListener().onLogin(success ? 0 : 1, msg);
                    }
                }).getSDKInfo(uid, token, nickname, channelId, remark, type);
            }

            @Override
            public void onLogout() {
                // Reports logout and records the exit without killing the process, then relaunches
                // the app's launch activity with a REBOOT extra and ends the VM.
                CzManager.getCallBackListener().onLogout(0);
                recordExitGame(false);
                Intent launchIntent = ((Activity) mContext).getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(mContext.getPackageName());
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.putExtra("REBOOT", "reboot");
                mContext.startActivity(launchIntent);

                System.exit(0);
                ((Activity) mContext).finish();
            }

            @Override
            public void onVerify(int verify_status, int age, int sex) {
                // Status 2 shows the exit dialog for minors. Any other status is stored on CzUser
                // and followed by onRealNameVerify(0).
                if (verify_status == 2) {
                    underage();
                } else {
                    CzUser.setVerify_status(verify_status);
                    CzUser.setAge(age);
                    CzUser.setSex(sex);
                    CzManager.getCallBackListener().onRealNameVerify(0);
                }
            }

            @Override
            public void onPay() {
                CzManager.getCallBackListener().onPay(0);
            }

            @Override
            public void onRole() {
                CzManager.getCallBackListener().onRole(0);
            }
        });
    }

    /**
     * Clears the stored user and reports onLogout(0) at once, then informs the server and the
     * third-party SDK.
     */
    public static void logout(Context context) {
        LoadUtils.mContext = context;
        StoreUtils.clearUserInfo(context);
        CzManager.getCallBackListener().onLogout(0);
        recordExitGame(false);
        mThirdPartySdkUtils.logout(context);
    }

    /**
     * Activity results go to the login listener, if one is registered, and then to the third-party
     * SDK.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (CZOnLoginListener.getmLoginListener() != null) {
            CZOnLoginListener.getmLoginListener().sendActivityResult(requestCode, resultCode, data);
        }
        mThirdPartySdkUtils.onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        mThirdPartySdkUtils.onConfigurationChanged(newConfig);
    }

    /**
     * Records the exit (no process kill), lets the login listener clean up, then forwards.
     */
    public static void onDestroy() {
        recordExitGame(false);
        if (CZOnLoginListener.getmLoginListener() != null) {
            CZOnLoginListener.getmLoginListener().onDestroy();
        }
        mThirdPartySdkUtils.onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        mThirdPartySdkUtils.onNewIntent(intent);
    }

    public static void onPause() {
        mThirdPartySdkUtils.onPause();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The answer to the SDK's own request (code 1) continues init, whatever was granted.
        // Results are always forwarded to the third-party SDK as well.
        if (requestCode == 1) {
            toInit();
        }
        mThirdPartySdkUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onRestart() {
        mThirdPartySdkUtils.onRestart();
    }

    public static void onResume() {
        mThirdPartySdkUtils.onResume();
    }

    public static void onStart() {
        mThirdPartySdkUtils.onStart();
    }

    public static void onStop() {
        // With isExit false this only reports to the server; the process keeps running.
        recordExitGame(false);
        mThirdPartySdkUtils.onStop();
    }

    /**
     * With no context or stored uid it goes straight to exitGame. Otherwise it reports the role
     * exit to the server and calls exitGame on both success and failure, so an exit with isExit
     * true waits for the server's answer.
     */
    public static void recordExitGame(final boolean isExit) {

        String uid = StoreUtils.getUid(mContext);
        if (mContext == null || TextUtils.isEmpty(uid)) {
            exitGame(isExit);
        } else {
            String serverName = StoreUtils.getDefaultUserName(mContext);
            ApiRequest.roleExitOrLogout(uid, serverName, new HttpCallBack(mContext, false) {
                @Override
                public void onFailure(String s) {
                    exitGame(isExit);
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    exitGame(isExit);
                }
            });
        }
    }

    /**
     * Continues with toInit only when both permissions are already granted; otherwise the code-1
     * request lets onRequestPermissionsResult continue. If the check throws, the request is made
     * anyway.
     */
    public static void requestForAccess() {
        try {
            boolean phoneStateGranted = mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean storageGranted = mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (!phoneStateGranted || !storageGranted) {
                ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                toInit();
            }
        } catch (Exception ex) {
            ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    public static void showDialogPhone(Context context, boolean display) {
        LoadUtils.mContext = context;
        new DialogAccountBind(mContext, display).show();
    }

    /**
     * Before server init the flag stays true and initFinish starts login later; otherwise it is
     * cleared and login starts now.
     */
    public static void showLogin(Context context) {
        LoadUtils.mContext = context;
        isCallLogin = true;
        if (!isInitSDK) {
            return;
        }
        isCallLogin = false;

        mThirdPartySdkUtils.login(context);
    }

    public static void showRegisterUi(Context context) {
        LoadUtils.mContext = context;
        new DialogRegister(mContext).show();
    }

    /**
     * Starts server init and a fresh wrapper before asking that wrapper to init, so both
     * completion callbacks reach initFinish.
     */
    public static void toInit() {
        initSdk();
        initThirdPartSdk();
        mThirdPartySdkUtils.initSdk(mContext);
    }

    public static void underage() {
        new DialogExit(mContext, true).show();
    }

    /**
     * Sends the role to the server and the third-party SDK without waiting. A server failure
     * reports onRole(1), while server success reports nothing, leaving onRole(0) to the
     * third-party callback.
     */
    public static void updateRole(final Context context, final CzInfo info, String type) {
        String uid = StoreUtils.getUid(context);

        ApiRequest.requestCreateRole(uid, info, new HttpCallBack(context, false) {
            @Override
            public void onFailure(String message) {
                CzManager.getCallBackListener().onRole(1);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

            }
        });
        mThirdPartySdkUtils.updateRole(context, info, type);
    }
}
