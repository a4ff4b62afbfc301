/*
 * Declares the contract each third-party SDK wrapper fills in: initialization, login, logout, role
 * reporting, payment, exit, real-name verification and the Activity lifecycle calls. Results go
 * back through the nested ThirdSdkListener. Subclasses keep the Activity in mContext, because the
 * lifecycle methods receive no Context.
 */
package com.velleto.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velleto.CzInfo;

public abstract class ThirdSdkAbstractUtils {

    /**
     * Values for the type argument of updateRole: role created, game entered, role updated.
     */
    public static final String ROLE_CREATE = "1";
    public static final String ROLE_ENTER_GAME = "2";
    public static final String ROLE_UPDATE = "3";


    public Context mContext;
    /**
     * Receives every result of the wrapper's calls. onFail's ThirdType says which step failed.
     */
    public ThirdSdkListener mThirdSdkListener;

    /**
     * 回调
     */
    public interface ThirdSdkListener {
        void onExit();

        void onLogin(String uid, String token, String nickname, String channelId, String remark, String type);

        void onLogout();

        void onInit();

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

    //初始化
    public abstract void initSdk(Context context);

    //登录
    public abstract void login(Context context);

    //登出游戏
    public abstract void logout(Context context);

    //进入游戏
    public abstract void updateRole(Context context, CzInfo czInfo, String type);

    //退出游戏
    public abstract void exit(Context context);

    //支付
    public abstract void toPay(Context context, CzInfo czInfo);

    //getInfo
    public abstract void getVerifyInfo(Context context);

    /**
     * 实名认证弹窗
     */
    public abstract void showDialogNameVerify(Context context);


    //周期相关

    public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);

    //销毁
    public abstract void onDestroy();

    /**
     * Like the other lifecycle methods, it gets no Context, so implementations rely on mContext.
     */
    public abstract void onNewIntent(Intent intent);

    //暂停
    public abstract void onPause();

    //申请权限
    public abstract void onRequestPermissionsResult(int requestCode, String[] paramArrayOfString, int[] grantResults);

    public abstract void onRestart();

    //恢复
    public abstract void onResume();

    //开始
    public abstract void onStart();

    //停止
    public abstract void onStop();

    public abstract void onConfigurationChanged(Configuration config);

}
