/*
 * Builds request bodies for the server calls and passes each one to HttpUtil.post with an endpoint
 * path, a boolean flag and the caller's HttpCallBack. Most methods copy their arguments into a new
 * RequestParams under the server's field names, and the results come back through the callback.
 * sendPayData also records the order id in ConfigUtils and, for a new payment, caches the order in
 * SQLite before posting. That links it to the resend loop in SqLiteDBUtils and to the delete that
 * HttpCallBack runs on success.
 */
package com.velleto.utils.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velleto.CzInfo;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.DeviceUtils;
import com.velleto.utils.SQLite.SqLiteDBUtils;

/**
 * 和服务器请求数据的接口
 */
public class ApiRequest {
    /**
     * 向服务器发送支付信息
     *
     * @param cache    是否是缓存的订单
     * @param callBack
     */
    public static void sendPayData(boolean cache, String purchaseData, String orderId, String orderAmount,
                                   String dataSignature, String other, String paytype,
                                   HttpCallBack callBack) {
        // Some values go out under two keys: purchaseData also as data, orderAmount also as
        // payment, and orderId as both order and cporder.
        RequestParams params = new RequestParams();
        params.addBodyParameter("purchaseData", purchaseData);
        params.addBodyParameter("data", purchaseData);
        params.addBodyParameter("payment", orderAmount);
        params.addBodyParameter("dataSignature", dataSignature);
        params.addBodyParameter("order", orderId);
        params.addBodyParameter("cporder", orderId);
        params.addBodyParameter("orderAmount", orderAmount);
        params.addBodyParameter("other", other);
        //把订单号设置于缓存里面，便于型号回调校验
        ConfigUtils.setOrderId(orderId);
        // Resends from the cache pass true so the existing row is not duplicated. insertData reads
        // the keys added above, so the body must be complete before this call.
        if (!cache) {
            SqLiteDBUtils.insertData(params, paytype);
        }
        // Only "12", "11" and "14" have an endpoint. Any other paytype posts nothing, even though
        // the id is already set and a new order already cached. A null paytype throws
        // NullPointerException from the switch.
        switch (paytype) {
            case "12":
                HttpUtil.post("api/callpay/paypalH5Pay", true, params, callBack);
                break;
            case "11":
                HttpUtil.post("api/callpay/googlePay", true, params, callBack);
                break;
            case "14":
                HttpUtil.post("api/callpay/verifySams", true, params, callBack);
                break;
        }

    }

    /**
     * 请求登录账号
     *
     * @param username
     * @param password
     * @param callBack
     */
    public static void sendLoginInfo(String username, String password, HttpCallBack callBack) {

        RequestParams params = new RequestParams();
        // An OAuth 2.0 password-grant form: the grant type, plus the client id and secret from
        // ConfigUtils, plus the user's credentials.
        params.addBodyParameter("grant_type", "password");
        params.addBodyParameter("client_id", ConfigUtils.getClientId());
        params.addBodyParameter("client_secret", ConfigUtils.getClientSecret());
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        HttpUtil.post("api/oauth/token", false, params, callBack);

    }

    /**
     * 获取公告补偿信息
     *
     * @param callBack
     */
    public static void getNoticeData(HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        // Posts an empty body; getActivityData below does the same with a different path.
        HttpUtil.post("api/third/get-notice", false, params, callBack);


    }

    /**
     * 获取活动信息
     *
     * @param callBack
     */
    public static void getActivityData(HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        HttpUtil.post("api/third/get-activity", false, params, callBack);
    }

    /**
     * 发送验证信息
     *
     * @param name
     * @param idCard
     * @param uid
     * @param callBack
     */
    public static void sendVerifyInfo(String name, String idCard, String uid, HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        // The id card goes out as id_no and the uid as user.
        params.addBodyParameter("name", name);
        params.addBodyParameter("id_no", idCard);
        params.addBodyParameter("user", uid);
        HttpUtil.post("api/user/certification", true, params, callBack);
    }

    /**
     * 获取uid和token信息
     *
     * @param context
     * @param callBack
     */
    public static void getUid(Context context, HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sdk_type", "android");
        // The same ConfigUtils unique id is sent three times, as device_id, _deviceid and _imei.
        // _ryosversion carries the OS release string from Build.VERSION.RELEASE.
        params.addBodyParameter("driver", DeviceUtils.getDrivceName());
        params.addBodyParameter("device_id", ConfigUtils.getUniqueID());
        params.addBodyParameter("channel", ConfigUtils.getPromoteId());
        params.addBodyParameter("_deviceid", ConfigUtils.getUniqueID());
        params.addBodyParameter("_imei", ConfigUtils.getUniqueID());
        params.addBodyParameter("_androidid", DeviceUtils.getAndroidId(context));
        params.addBodyParameter("_app_version", "1.0.0");
        params.addBodyParameter("_ryosversion", Build.VERSION.RELEASE);
        params.addBodyParameter("_lib_version", "1.0.0");
        HttpUtil.post("api/user/verification", false, params, callBack);
    }

    /**
     * 请求第三方服务器的参数
     *
     * @param callBack
     */
    public static void getSDKParameter(HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        HttpUtil.post("api/home/get-relate-key", false, params, callBack);
    }

    /**
     * 请求账号注册接口
     *
     * @param user
     * @param password
     * @param callBack
     */
    public static void requesRegister(String user, String password, HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user", user);
        params.addBodyParameter("password", password);
        // channel is the same promote id that getUid sends.
        params.addBodyParameter("channel", ConfigUtils.getPromoteId());
        HttpUtil.post("api/user/register", false, params, callBack);
    }

    /**
     * 请求职二方服务器登录，绑定等操作
     *
     * @param openid
     * @param token
     * @param nickname
     * @param channelId
     * @param remark
     * @param callBack
     */
    public static void getSDKInfo(String openid, String token, String nickname, String channelId, String remark, String type, HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("openid", openid);
        // The token is sent as access_token and the remark as other.
        params.addBodyParameter("access_token", token);
        params.addBodyParameter("nick_name", nickname);
        params.addBodyParameter("channel_id", channelId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("other", remark);
        HttpUtil.post("api/user/check-auth2-user", false, params, callBack);
    }


    /**
     * 二次绑定接口
     *
     * @param user
     * @param password
     * @param openid
     * @param token
     * @param nickname
     * @param type
     * @param uid
     * @param remark
     * @param regType
     * @param callBack
     */
    public static void secondBindAccount(String user, String password, String openid, String token, String nickname, String type, String uid, String remark, String regType, HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user", user);
        params.addBodyParameter("password", password);
        params.addBodyParameter("openid", openid);
        params.addBodyParameter("access_token", token);
        params.addBodyParameter("nick_name", nickname);
        params.addBodyParameter("uid", uid);
        // Here the remark is sent as ext, not as other as in getSDKInfo.
        params.addBodyParameter("ext", remark);
        params.addBodyParameter("reg_type", regType);
        params.addBodyParameter("type", type);
        HttpUtil.post("api/user/post-second-bind", false, params, callBack);

    }

    /**
     * 用户绑定
     *
     * @param user
     * @param password
     * @param openid
     * @param token
     * @param nickname
     * @param type
     * @param callBack
     */

    public static void bindAccount(String user, String password, String openid, String token, String nickname, String type, HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        // Same fields as secondBindAccount, without uid, ext and reg_type.
        params.addBodyParameter("user", user);
        params.addBodyParameter("password", password);
        params.addBodyParameter("openid", openid);
        params.addBodyParameter("access_token", token);
        params.addBodyParameter("nick_name", nickname);
        params.addBodyParameter("type", type);
        HttpUtil.post("api/user/post-user-bind", false, params, callBack);

    }

    /**
     * 发送验证码
     *
     * @param phone    手机号
     * @param callBack 结果回调
     */
    public static void sendPhoneVc(String phone, HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        HttpUtil.post("api/user/phone-send-code", false, params, callBack);
    }

    /**
     * 手机账号注册
     *
     * @param phone
     * @param pwd
     * @param yzm
     * @param tpye
     */
    public static void phoneRegist(String phone, String pwd, String yzm, String tpye, HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("password", pwd);
        // tpye is sent as action_type and yzm as code.
        params.addBodyParameter("action_type", tpye);
        params.addBodyParameter("code", yzm);
        HttpUtil.post("api/user/phone-action", false, params, callBack);
    }

    /**
     * 手机号关联账号
     *
     * @param account  账号
     * @param phone    手机号
     * @param password 密码
     * @param code     验证码
     * @param callBack 回调
     */
    public static void phoneBind(String account, String phone, String password, String code, HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("account", account);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("password", password);
        params.addBodyParameter("code", code);
        HttpUtil.post("chengzi/phonebind", false, params, callBack);
    }

    /**
     * 获取热门游戏
     *
     * @param uid
     * @param callBack
     */
    public static void topGame(String uid, HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        // Same body as recentGame; only the path differs.
        params.addBodyParameter("uid", uid);
        HttpUtil.post("api/game/hotgame", false, params, callBack);
    }

    /**
     * 获取最近游戏
     *
     * @param uid
     * @param callBack
     */
    public static void recentGame(String uid, HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        HttpUtil.post("api/game/newgame", false, params, callBack);
    }

    /**
     * 获取实名认证信息
     *
     * @param uid      登录成功后返回的UID
     * @param callBack 请求回调
     */
    public static void getVerifyInfo(String uid, HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        // The uid goes out as user, as in sendVerifyInfo.
        params.addBodyParameter("user", uid);
        HttpUtil.post("api/user/getCertification", true, params, callBack);

    }

    /**
     * 各渠道可直接调用的游戏创建角色接口
     *
     * @param uid      用户ID
     * @param czInfo   用户创建角色信息存储类
     * @param callBack 回调
     */
    public static void requestCreateRole(String uid, CzInfo czInfo, HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("role_id", czInfo.getRoleId());
        params.addBodyParameter("role_name", czInfo.getRoleName());
        // Level, VIP and server id are left out when empty or exactly "0": level "0" with VIP "3"
        // sends vip_level=3 and no role_level. uid, role_id and role_name are always sent.
        if (!TextUtils.isEmpty(czInfo.getRoleLevel()) && !czInfo.getRoleLevel().equals("0")) {
            params.addBodyParameter("role_level", czInfo.getRoleLevel());
        }
        if (!TextUtils.isEmpty(czInfo.getRoleVip()) && !czInfo.getRoleVip().equals("0")) {
            params.addBodyParameter("vip_level", czInfo.getRoleVip());
        }
        if (!TextUtils.isEmpty(czInfo.getRoleServerId()) && !czInfo.getRoleServerId().equals("0")) {
            params.addBodyParameter("server_id", czInfo.getRoleServerId());
        }
        HttpUtil.post("api/home/create-role", true, params, callBack);
    }

    /**
     * @param uid      用户ID
     * @param money    支付金额
     * @param callBack 回调
     */
    public static void requestSwitchPay(String uid, String money, HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("money", money);

        HttpUtil.post("/api/third/check-order", true, params, callBack);
    }

    /**
     * 请求支付方式
     *
     * @param uid
     * @param czInfo
     * @param type
     * @param callBack
     */
    public static void requestAuthPay(String uid, CzInfo czInfo, String type, HttpCallBack callBack) {
        // No new RequestParams is built. The three fields are added to the CzInfo passed in, and
        // that object is posted as the body.
        czInfo.addBodyParameter("pay_type", type);
        czInfo.addBodyParameter("uid", uid);
        czInfo.addBodyParameter("trade_type", "app");
        HttpUtil.post("api/pay/preloaded", true, czInfo, callBack);
    }

    /**
     * 角色退出或登出
     *
     * @param uid
     * @param roleid
     * @param callBack
     */
    public static void roleExitOrLogout(String uid, String roleid, HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        // The role id is sent under user, and the uid under uid.
        params.addBodyParameter("user", roleid);
        HttpUtil.post("api/user/logout ", true, params, callBack);
    }
}
