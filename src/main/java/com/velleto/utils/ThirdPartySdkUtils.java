/*
 * Bridges the game to QuickSDK and forwards each SDK result to a ThirdSdkListener. initSdk runs
 * first: it calls Sdk onCreate, reads product_code and product_key from the app metadata,
 * registers the init, account-switch and logout notifiers, then initializes the SDK. login, toPay
 * and exit each register their notifier before starting the SDK call, and toPay and updateRole
 * build a GameRoleInfo from a CzInfo. mContext is shared state: the constructor sets it, login and
 * getNameVerify replace it, and the lifecycle forwarders pass it on as the Activity. Every Context
 * passed in is cast to Activity.
 */
package com.velleto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.velleto.CzInfo;
import com.velleto.tools.CZTimeUtils;
import com.velleto.view.DialogExit;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Doesn't extend ThirdSdkAbstractUtils. Its nested ThirdSdkListener and ThirdType are separate
 * types from the same-named ones there, so a listener written for one can't be passed to the
 * other.
 */
public class ThirdPartySdkUtils  {

    public static final String PAY_TYPE = "16";

    /**
     * Both values are read in initSdk and reused by onRequestPermissionsResult; they stay null
     * until initSdk runs.
     */
    public String productCode;// 游戏的产品码
    public String productKey;// 游戏的产品秘钥
    public ThirdSdkListener mThirdSdkListener;
    public Context mContext;

    public ThirdPartySdkUtils(Context context, ThirdSdkListener thirdSdkListener) {
        this.mThirdSdkListener = thirdSdkListener;
        mContext = context;
    }



    /**
     * 回调
     */
    public interface ThirdSdkListener {
        void onExit();

        void onLogin(String uid, String token, String nickname, String channelId, String remark, String type);

        void onLogout();

        void onInit();

        /**
         * type names the step that failed. In this class code is always passed as "", and msg
         * joins the SDK's message and trace.
         */
        void onFail(ThirdType type, String code, String msg);

        void onPay();

        void onRole();

        void onVerify(int verify, int age, int sex);
    }

    /**
     * 当前执行的方法
     */
    public enum ThirdType {
        INIT, LOGIN, PAY, LOGOUT, ROLE, VERIFY, EXIT
    }

    /**
     * Calls extended SDK function 105 on the UI thread, only when the channel reports it
     * supported. It runs after each successful login. On success the first callback argument is
     * cast to JSONObject; failures are ignored.
     */
    public void getNameVerify(final Context context) {
        mContext = context;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isSupported = Extend.getInstance().isFunctionSupported(105);
                if (isSupported) {
                    Extend.getInstance().callFunctionWithParamsCallBack((Activity) context, 105, new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... arg0) {
                            if (arg0 != null && arg0.length > 0) {
                                JSONObject result = (JSONObject) arg0[0];
                            }
                        }

                        @Override
                        public void onFailed(Object... arg0) {

                        }

                    });
                }

            }
        });
    }

    public void initSdk(Context context) {
        Sdk.getInstance().onCreate((Activity) context);
        // Both metadata values are read before the Sdk init call at the end of this method, which
        // takes them as arguments.
        productCode = ApkUtils.getMetaDataFromApp(context, "product_code");
        productKey = ApkUtils.getMetaDataFromApp(context, "product_key");
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

            @Override
            public void onSuccess() {
                // SDK 初始化成功
                mThirdSdkListener.onInit();
            }

            @Override
            public void onFailed(String msg, String trace) {
                // SDK 初始化失败
                mThirdSdkListener.onFail(ThirdType.INIT, "", "mse:" + msg + " trace:" + trace);

            }
        });

        // 设置切换或注销用户回调句柄
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                // A switch is reported as onLogout followed by onLogin for the new user, so the
                // listener drops the old session before taking the new one. The channel id is the
                // decimal string of Extend getChannelType, with remark "" and type "quick", the
                // same values login sends.
                if (userInfo != null) {
                    mThirdSdkListener.onLogout();
                    String token = userInfo.getToken();// 用户登录成功后的校验
                    int channelId = Extend.getInstance().getChannelType();
                    String cid = String.valueOf(channelId);
                    mThirdSdkListener.onLogin(userInfo.getUID(), token, userInfo.getUserName(), cid, "", "quick");
                }
            }

            @Override
            public void onFailed(String mse, String trace) {
                mThirdSdkListener.onFail(ThirdType.LOGOUT, "", "注销失败msg:" + mse + " trace:" + trace);
            }

            // Cancelling a switch sends nothing to the listener.
            @Override
            public void onCancel() {
                // 切换账号取消
            }
        });
        // 设置注销回调句柄
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

            @Override
            public void onSuccess() {
                mThirdSdkListener.onLogout();
            }

            @Override
            public void onFailed(String mse, String trace) {
                // 注销失败
                mThirdSdkListener.onFail(ThirdType.LOGOUT, "", "注销失败msg:" + mse + " trace:" + trace);

            }
        });
        // Uses mContext rather than the context passed to this method. That is the constructor's
        // Activity unless login or getNameVerify has replaced it.
        Sdk.getInstance().init((Activity) mContext, productCode, productKey);
    }

    /**
     * Each call registers a new login notifier, replacing the one from the previous call.
     */
    public void login(final Context context) {
        mContext = context;

        // 设置登录回调
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

            @Override
            public void onCancel() {
                // Cancelling restarts login with the same context, so the login UI reopens until
                // the user logs in or login fails.
                login(context);
            }

            @Override
            public void onFailed(String mse, String trace) {
                mThirdSdkListener.onFail(ThirdType.LOGIN, "", "登陆失败msg:" + mse + " trace:" + trace);

            }

            @Override
            public void onSuccess(UserInfo userInfo) {

                if (userInfo != null) {
                    int channelId = Extend.getInstance().getChannelType();
                    String cid = String.valueOf(channelId);
                    mThirdSdkListener.onLogin(userInfo.getUID(), userInfo.getToken(), userInfo.getUserName(), cid, "", "quick");
                    // The real-name check starts only after onLogin has been delivered.
                    getNameVerify(mContext);
                }
            }
        });
        User.getInstance().login((Activity) mContext);

    }

    public void logout(Context context) {
        User.getInstance().logout((Activity) context);

    }

    /**
     * A cancelled payment isn't reported to the listener; only success or failure reach it.
     */
    public void toPay(Context context, CzInfo czInfo) {
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String cpOrderID, String orderID, String extrasParams) {
                // 支付成功
                mThirdSdkListener.onPay();
            }

            @Override
            public void onFailed(String cpOrederID, String mse, String trace) {
                // 支付失败
                mThirdSdkListener.onFail(ThirdType.PAY, "", "支付失败订单：" + cpOrederID + "meg:" + mse + "  trace: " + trace);

            }

            @Override
            public void onCancel(String cpOrederID) {
                // 支付取消
            }
        });

        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(czInfo.getRoleServerId());
        gameRoleInfo.setServerName(czInfo.getRoleServerName());
        gameRoleInfo.setGameRoleName(czInfo.getRoleName());
        gameRoleInfo.setGameRoleID(czInfo.getRoleId());
        gameRoleInfo.setGameUserLevel(czInfo.getRoleLevel());
        gameRoleInfo.setVipLevel(czInfo.getRoleVip());
        gameRoleInfo.setGameBalance("0");
        // Here the role creation time is the current moment as 14 digits, year through second.
        // updateRole takes it from CZTimeUtils.getTenTime instead.
        gameRoleInfo.setRoleCreateTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
        gameRoleInfo.setPartyName(czInfo.getPartyName());// 行会/帮派

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(czInfo.getSdkOrder());
        orderInfo.setGoodsName(czInfo.getProductName());
        // The order is always one unit at the full price. getMoney must be a decimal string,
        // because Double.parseDouble otherwise throws NumberFormatException before pay is reached;
        // "6.00", for example, becomes 6.0.
        orderInfo.setCount(1);
        orderInfo.setAmount(Double.parseDouble(czInfo.getMoney()));
        orderInfo.setGoodsID(czInfo.getProductId());
        orderInfo.setGoodsDesc(czInfo.getProductDes());
        orderInfo.setExtrasParams(czInfo.getExt());
        Payment.getInstance().pay((Activity) context, orderInfo, gameRoleInfo);

    }

    /**
     * Notifies onRole before the SDK call, not on its result. Fields that CzInfo doesn't supply
     * are filled with fixed placeholder values.
     */
    public void updateRole(Context context, CzInfo czInfo, String type) {
        mThirdSdkListener.onRole();
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(czInfo.getRoleServerId());
        gameRoleInfo.setServerName(czInfo.getRoleServerName());
        gameRoleInfo.setGameRoleName(czInfo.getRoleName());
        gameRoleInfo.setGameRoleID(czInfo.getRoleId());
        gameRoleInfo.setGameBalance("0");
        gameRoleInfo.setVipLevel(czInfo.getRoleVip());
        gameRoleInfo.setGameUserLevel(czInfo.getRoleLevel());
        gameRoleInfo.setPartyName(czInfo.getPartyName());
        gameRoleInfo.setRoleCreateTime(CZTimeUtils.getTenTime());
        gameRoleInfo.setPartyId("1");
        gameRoleInfo.setGameRoleGender("男");
        gameRoleInfo.setGameRolePower("1");
        gameRoleInfo.setPartyRoleId("1");
        gameRoleInfo.setPartyRoleName("无");
        gameRoleInfo.setProfessionId("1");
        gameRoleInfo.setProfession("无");
        gameRoleInfo.setFriendlist("无");

        // The flag is true only for type "1" (ROLE_CREATE in ThirdSdkAbstractUtils). "2", "3" or
        // null give false.
        User.getInstance().setGameRoleInfo((Activity) context, gameRoleInfo, "1".equals(type));
    }


    public void exit(Context context) {
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                mThirdSdkListener.onExit();
            }

            @Override
            public void onFailed(String mse, String trace) {
                mThirdSdkListener.onFail(ThirdType.EXIT, "", "meg" + mse + "  trace:" + trace);
            }
        });
        // When the SDK reports that it shows an exit dialog, the SDK's exit is used and its result
        // arrives through the notifier set above. Otherwise the game's own DialogExit is shown.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit((Activity) context);
        } else {
            // sdk退出弹窗
            new DialogExit(context, true, null).show();
        }
    }


    //*************************************************************/*
    //************************以下生命周期****************************/*
    //*************************************************************/*

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each lifecycle forwarder returns before reaching the SDK while mContext is null. Since
        // the constructor sets mContext, that only happens when null was passed there.
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onActivityResult((Activity) mContext, requestCode, resultCode, intent);
    }

    public void onDestroy() {
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onDestroy((Activity) mContext);
    }

    public void onNewIntent(Intent intent) {
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onNewIntent(intent);
    }

    public void onPause() {
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onPause((Activity) mContext);

    }

    public void onRequestPermissionsResult(int requestCode, String[] paramArrayOfString, int[] grantResults) {
        if (mContext == null) {
            return;
        }
        // Granted or denied, the SDK init runs again with the product code and key read in
        // initSdk. Both are null if initSdk hasn't run yet.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission Granted

            Sdk.getInstance().init((Activity) mContext, productCode, productKey);

        } else {
            // Permission Denied

            Sdk.getInstance().init((Activity) mContext, productCode, productKey);

        }
    }

    public void onRestart() {
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onRestart((Activity) mContext);
    }

    public void onResume() {
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onResume((Activity) mContext);
    }

    public void onStart() {
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onStart((Activity) mContext);
    }

    public void onStop() {
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onStop((Activity) mContext);
    }

    public void onConfigurationChanged(Configuration configuration) {
    }
}
