/*
 * Persists login and session data in two private SharedPreferences files. "user_info" holds the
 * tokens, uid, Google web id, notice text and activity-recharge state, and "default_info" holds
 * the remembered username, password, username type and device uid. Every method opens its file by
 * name on each call, so callers share state only through these files and nothing is cached in the
 * class. Setters write with apply, except setDefaultUserInfo, which uses commit. Getters fall back
 * to "" (or "0", "1", 1) when a key was never written.
 */
package com.velleto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velleto.tools.CZTimeUtils;

import org.json.JSONObject;

/**
 * 用SharedPreferences类来保存存储的内容
 * 存放用户默认登录信息等
 */

public class StoreUtils {
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_TOKEN_TYPE = "token_type";
    public static final String KEY_UID = "uid";
    public static final String KEY_GOOGLEWEBID = "google_web_id";
    /**
     * Used as the name of the preferences file for session data, not as a key inside it.
     */
    public static final String KEY_USER_INFO = "user_info";
    public static final String KEY_UPDATE_DATE = "update_date";
    public static final String KEY_DEVICES_UID = "devices_uid";
    public static final String KEY_cz_sp_DEVICES_ID = "cz_sp_devices_id";
    public static final String KEY_DEFAULT_USERNAME = "username";
    public static final String KEY_DEFAULT_PASSWORD = "password";
    public static final String KEY_DEFAULT_USERNAME_TYPE = "usertype";
    /**
     * Name of the second preferences file, kept apart from "user_info" so clearUserInfo leaves the
     * remembered login and device uid in place.
     */
    public static final String KEY_DEFAULT_INFO = "default_info";
    public static final String KEY_PERMISSIONS = "read_phone_state";
    public static final String KEY_LANGUAGE = "language_type";


    /**
     * Wipes every entry in "user_info": tokens, uid, Google web id, notice and activity-recharge
     * state. Nothing in "default_info" is touched.
     */
    public static void clearUserInfo(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(StoreUtils.KEY_USER_INFO, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Copies only the four keys present in obj. A response carrying just access_token updates that
     * token and leaves the stored refresh token, type and uid as they were.
     */
    public static void setUserInfo(Context context, JSONObject obj) {
        SharedPreferences.Editor editor = context.getSharedPreferences(StoreUtils.KEY_USER_INFO, Context.MODE_PRIVATE).edit();
        try {
            if (obj.has(StoreUtils.KEY_ACCESS_TOKEN))
                editor.putString(StoreUtils.KEY_ACCESS_TOKEN, obj.getString(StoreUtils.KEY_ACCESS_TOKEN));
            if (obj.has(StoreUtils.KEY_TOKEN_TYPE))
                editor.putString(StoreUtils.KEY_TOKEN_TYPE, obj.getString(StoreUtils.KEY_TOKEN_TYPE));
            if (obj.has(StoreUtils.KEY_REFRESH_TOKEN))
                editor.putString(StoreUtils.KEY_REFRESH_TOKEN, obj.getString(StoreUtils.KEY_REFRESH_TOKEN));
            if (obj.has(StoreUtils.KEY_UID))
                editor.putString(StoreUtils.KEY_UID, obj.getString(StoreUtils.KEY_UID));
        } catch (Exception e) {
        }
        // The apply sits outside the try, so puts made before a failure are still saved. A null
        // obj throws at the first has call, is caught, and nothing changes.
        editor.apply();
    }

    public static String getAccessToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(StoreUtils.KEY_USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString(StoreUtils.KEY_ACCESS_TOKEN, "");
    }

    public static String getTokenType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(StoreUtils.KEY_USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString(StoreUtils.KEY_TOKEN_TYPE, "");
    }

    public static String getRefreshToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(StoreUtils.KEY_USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString(StoreUtils.KEY_REFRESH_TOKEN, "");
    }

    public static String getUid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(StoreUtils.KEY_USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString(StoreUtils.KEY_UID, "");
    }

    public static String getGoogleWebId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(StoreUtils.KEY_USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString(StoreUtils.KEY_GOOGLEWEBID, "");
    }

    /**
     * Returns "0" until setNotice has stored a type.
     */
    public static String getNoticeType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(StoreUtils.KEY_USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("notice_show_type", "0");
    }

    public static String getNoticeText(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(StoreUtils.KEY_USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("notice_show_context", "");
    }

    public static void setGoogleWebId(Context context, String googleWebId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(StoreUtils.KEY_USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putString(StoreUtils.KEY_GOOGLEWEBID, googleWebId);
        editor.apply();
    }


    /**
     * Stores the flag as the string "1" or "0", next to the stamp formatted by
     * CZTimeUtils.stampToDate that getActivityPay later compares against.
     */
    public static void setActivityRecharge(Context context, boolean state, String data) {

        SharedPreferences.Editor editor = context.getSharedPreferences(StoreUtils.KEY_USER_INFO, Context.MODE_PRIVATE).edit();

        editor.putString("open_activity", state ? "1" : "0");
        editor.putString("clost_activity_date", CZTimeUtils.stampToDate(data));
        editor.apply();
    }

    /**
     * Returns true when the activity was never switched off, since the flag defaults to "1". It
     * also returns true when the flag is "0" but the first 11 characters of the formatted data
     * differ from those of the stored date. With a "0" flag it returns false if the stored date is
     * 11 characters or fewer, or if both 11-character prefixes match.
     */
    public static boolean getActivityPay(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(StoreUtils.KEY_USER_INFO, Context.MODE_PRIVATE);
        boolean openActivity = sharedPreferences.getString("open_activity", "1").equals("1");

        String newCTDate = CZTimeUtils.stampToDate(data);
        String getCTDate = sharedPreferences.getString("clost_activity_date", "0");
        // The "0" default marks a date that was never saved; with no saved date the stored flag
        // alone decides the result.
        if (!openActivity && !getCTDate.equals("0")) {

            if (getCTDate.length() > 11) {
                return !newCTDate.substring(0, 11).equals(getCTDate.substring(0, 11));
            }
            return false;

        } else {
            return openActivity;
        }

    }

    public static String getDefaultUserName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(StoreUtils.KEY_DEFAULT_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString(StoreUtils.KEY_DEFAULT_USERNAME, "");
    }

    /**
     * Default 1 applies until setDefaultUserName stores a type.
     */
    public static int getDefaultUserNameType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(StoreUtils.KEY_DEFAULT_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(StoreUtils.KEY_DEFAULT_USERNAME_TYPE, 1);
    }

    public static String getDefaultPassword(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(StoreUtils.KEY_DEFAULT_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString(StoreUtils.KEY_DEFAULT_PASSWORD, "");
    }

    /**
     * Uses commit, which writes to disk before returning; its boolean result is ignored.
     */
    public static void setDefaultUserInfo(Context context, String name, String password) {
        SharedPreferences.Editor editor = context.getSharedPreferences(StoreUtils.KEY_DEFAULT_INFO, Context.MODE_PRIVATE).edit();
        editor.putString(StoreUtils.KEY_DEFAULT_USERNAME, name);
        editor.putString(StoreUtils.KEY_DEFAULT_PASSWORD, password);
        editor.commit();
    }

    public static void setDefaultPassword(Context context, String password) {
        SharedPreferences.Editor editor = context.getSharedPreferences(StoreUtils.KEY_DEFAULT_INFO, Context.MODE_PRIVATE).edit();
        editor.putString(StoreUtils.KEY_DEFAULT_PASSWORD, password);
        editor.apply();
    }


    /**
     * Removes the saved password in the same edit, so changing the remembered username always
     * drops the password stored with the old one. setDefaultPassword must be called afterwards to
     * keep a new one.
     */
    public static void setDefaultUserName(Context context, String name, int type) {
        SharedPreferences.Editor editor = context.getSharedPreferences(StoreUtils.KEY_DEFAULT_INFO, Context.MODE_PRIVATE).edit();
        editor.remove(StoreUtils.KEY_DEFAULT_PASSWORD);
        editor.putString(StoreUtils.KEY_DEFAULT_USERNAME, name);
        editor.putInt(StoreUtils.KEY_DEFAULT_USERNAME_TYPE, type);
        editor.apply();
    }

    /**
     * The device uid lives in "default_info", so clearUserInfo doesn't erase it.
     */
    public static void setKeyDevicesUid(Context context, String uid) {
        SharedPreferences.Editor editor = context.getSharedPreferences(StoreUtils.KEY_DEFAULT_INFO, Context.MODE_PRIVATE).edit();
        editor.putString(StoreUtils.KEY_DEVICES_UID, uid);
        editor.apply();
    }


    public static String getKeyDevicesUid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(StoreUtils.KEY_DEFAULT_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString(StoreUtils.KEY_DEVICES_UID, "");
    }


    /**
     * Both values go into "user_info", so clearUserInfo discards the notice and getNoticeType
     * returns to "0".
     */
    public static void setNotice(Context context,String type,String msg) {
        SharedPreferences.Editor editor = context.getSharedPreferences(StoreUtils.KEY_USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putString("notice_show_type", type);
        editor.putString("notice_show_context", msg);
        editor.apply();
    }
}
