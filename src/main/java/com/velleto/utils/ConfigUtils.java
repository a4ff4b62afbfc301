/*
 * Keeps the SDK's settings in public static fields, each with a static getter and setter, so all
 * code in the process reads and writes one shared copy. Fields start as null, 0 or false until
 * something sets them. Nothing here loads, checks or copies a value. Because the fields are
 * public, code can also write them directly, and a getter returns whatever was written last by
 * either route.
 */
package com.velleto.utils;

/**
 * Process-wide settings: app credentials and server address from the game's manifest, device and
 * network facts, language and debug mode.
 */
public class ConfigUtils {
    public static String appId;
    public static String appKey;
    public static String clientId;
    public static String clientSecret;
    public static String promoteId;
    public static String macAdderess;
    public static String uniqueID;
    /**
     * MultiLanguageUtil compares this value with CzInitInfo's LANGAGE_TYPE_* constants; any other
     * value leaves the locale unchanged.
     */
    public static int languageType;
    public static String packageName;
    /**
     * One slot, so a newer order id replaces the older one.
     */
    public static String orderId;
    public static String wifiNameAndID;
    public static String networkState;
    /**
     * Defaults to false until setDebugMode is called.
     */
    public static boolean debugMode;
    /**
     * Read through getServerUrl, whose rule about the trailing slash this field does not enforce.
     */
    public static String serverUrl;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        ConfigUtils.appId = appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        ConfigUtils.appKey = appKey;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId) {
        ConfigUtils.clientId = clientId;
    }

    public static String getClientSecret() {
        return clientSecret;
    }

    public static void setClientSecret(String clientSecret) {
        ConfigUtils.clientSecret = clientSecret;
    }

    public static String getPromoteId() {
        return promoteId;
    }

    public static void setPromoteId(String promoteId) {
        ConfigUtils.promoteId = promoteId;
    }

    public static String getMacAdderess() {
        return macAdderess;
    }

    public static void setMacAdderess(String macAdderess) {
        ConfigUtils.macAdderess = macAdderess;
    }

    public static String getUniqueID() {
        return uniqueID;
    }

    public static void setUniqueID(String uniqueID) {
        ConfigUtils.uniqueID = uniqueID;
    }

    public static int getLanguageType() {
        return languageType;
    }

    public static void setLanguageType(int languageType) {
        ConfigUtils.languageType = languageType;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String packageName) {
        ConfigUtils.packageName = packageName;
    }

    public static String getOrderId() {
        return orderId;
    }

    public static void setOrderId(String orderId) {
        ConfigUtils.orderId = orderId;
    }

    public static String getWifiNameAndID() {
        return wifiNameAndID;
    }

    public static void setWifiNameAndID(String wifiNameAndID) {
        ConfigUtils.wifiNameAndID = wifiNameAndID;
    }

    public static String getNetworkState() {
        return networkState;
    }

    public static void setNetworkState(String networkState) {
        ConfigUtils.networkState = networkState;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        ConfigUtils.debugMode = debugMode;
    }

    /**
     * The game's manifest meta-data CZ_SERVER_URL, ending with "/": request paths are appended.
     */
    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String serverUrl) {
        // The value is stored as given, so the caller must supply the trailing "/" that request
        // paths depend on.
        ConfigUtils.serverUrl = serverUrl;
    }
}
