/*
 * Collects the form fields of a request and fills in device and app fields on construction. It
 * serializes them for HttpUtil.post together with an MD5 signature over the same fields. String
 * fields live in a TreeMap, so both the body and the signature list keys in sorted order. File
 * lists are kept separately and play no part in getUrlStr.
 */
package com.velleto.utils.http;

import android.os.Build;

import com.velleto.tools.Md5;
import com.velleto.utils.ConfigUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RequestParams {
    public TreeMap<String, String> stringParams;
    public Map<String, List<File>> fileParams;

    public Map<String, List<File>> getFileParameter() {
        return fileParams;
    }

    public TreeMap<String, String> getStringParameter() {
        return stringParams;
    }

    public RequestParams() {
        addBodyParameter("sdk_type", "android");
        addBodyParameter("app_id", ConfigUtils.getAppId());
        addBodyParameter("channel", ConfigUtils.getPromoteId());
        addBodyParameter("device_id", ConfigUtils.getUniqueID());
        addBodyParameter("model", Build.BRAND + '-' + Build.MODEL);
        addBodyParameter("packageName", ConfigUtils.getPackageName());
        // Prefers the Wi-Fi name and ID when that value is non-empty, and otherwise sends the
        // general network state.
        if(ConfigUtils.getWifiNameAndID() != null && !ConfigUtils.getWifiNameAndID().equals("")){
            addBodyParameter("network",ConfigUtils.getWifiNameAndID());
        }else {
            addBodyParameter("network",ConfigUtils.getNetworkState());
        }

        // A language type of 100 is sent as "3"; every other value is sent as its decimal text.
        if(ConfigUtils.getLanguageType() == 100){
            addBodyParameter("language","3");
        }else{
            addBodyParameter("language", String.valueOf(ConfigUtils.getLanguageType()));
        }

    }


    /**
     * Pairs with a null key or value are ignored. For an existing key the later value replaces the
     * earlier one, so callers can override the defaults set in the constructor.
     */
    public void addBodyParameter(String key, String value) {
        if (key != null && value != null) {
            if (stringParams == null) {
                stringParams = new TreeMap<>();
            }
            if (!stringParams.containsKey(key)) {
                stringParams.put(key, value);
            }
            if (stringParams.containsKey(key)) {
                stringParams.put(key, value);
            }

        }
    }



    /**
     * A null list is ignored, while a repeated key replaces the earlier list.
     */
    public void addBodyParameter(String key, List<File> objListValues) {
        if (objListValues != null) {
            if (fileParams == null) {
                fileParams = new HashMap<>();
            }
            fileParams.put(key, objListValues);
        }
    }

    public String getUrlStr() {
        StringBuffer stringBuffer = new StringBuffer();
        // Keys come out in TreeMap order, e.g. {b=2, a=1} yields "a=1&b=2&sign=...". stringParams
        // is not null here because the constructor always adds sdk_type.
        for (String key : stringParams.keySet()) {
            String value = stringParams.get(key);
            stringBuffer.append(key + "=" + value + "&");
        }
        stringBuffer.append("sign=").append(getSign(stringParams));
        return stringBuffer.toString();
    }

    /**
     * Hashes the same sorted pairs with key=<app key> appended in place of sign, e.g.
     * "a=1&b=2&key=K", and returns the MD5 hex in lower case.
     */
    public static String getSign(TreeMap<String, String> treeMap) {
        StringBuffer stringBuffer = new StringBuffer();
        for (String key : treeMap.keySet()) {
            String value = treeMap.get(key);
            stringBuffer.append(key + "=" + value + "&");
        }
        stringBuffer.append("key=").append(ConfigUtils.getAppKey());
        return Md5.MD5(stringBuffer.toString()).toLowerCase();
    }

}
