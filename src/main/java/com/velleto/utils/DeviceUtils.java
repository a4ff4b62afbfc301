/*
 * Static helpers that read hardware and network identifiers and build a lasting device id for the
 * SDK. getDeviceId is the main path. It first refreshes the network state through isWifiConnected.
 * It then returns the IMEI if readable, else the id stored through StoreUtils, else a SHA-1 hex of
 * the IMEI, Android ID, serial and build-derived UUID joined by "|", else a random UUID; the last
 * two are stored so later calls reuse them. The static imeiStr caches the IMEI between calls.
 * Network helpers report the Wi-Fi MAC, the MAC of the first non-loopback IPv4 interface and a
 * network-state string into ConfigUtils.
 */
package com.velleto.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

/**
 * 获取或者生成设备，手机，机子唯一id的地方
 */

public class DeviceUtils {

    /**
     * Caches the IMEI read by getIMEI; once non-empty it is returned and re-stored without another
     * TelephonyManager call.
     */
    public static String imeiStr;
    public AlertDialog dialog;

    /**
     * Writes two hex digits per byte, zero-padded, so the length is twice the array length; e.g.
     * {0x0A, 0xFF} gives "0AFF", and an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        // A fixed locale keeps the upper-casing of a-f independent of the device language.
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    public static String getAndroidId(Context mContext) {

        try {
            return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the settings read throws, so callers get an empty string instead of an
        // exception.
        return "";
    }

    public static String getBTMACAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Empty when the device has no Bluetooth adapter.
        return adapter == null ? "" : adapter.getAddress();
    }

    public static String getDeviceId(Context mContext) {

        // Called only for its effect on ConfigUtils; a failure there must not stop an id from
        // being produced.
        try { //记录用户设备等特征数据信息
            isWifiConnected(mContext);
        } catch (Exception e) {
            e.toString();
        }

        // getIMEI also fills the static imeiStr, which is what is returned here.
        if (!TextUtils.isEmpty(getIMEI(mContext))) {
            return imeiStr;
        }
        // A stored id wins over recomputation, so once one is saved the result stays the same
        // across launches.
        String storedId = StoreUtils.getKeyDevicesUid(mContext);
        if (!TextUtils.isEmpty(storedId)) {
            return storedId;
        }

        StringBuilder sbDeviceId = new StringBuilder();
        // This local shadows the static field. Each non-empty part is followed by "|", except the
        // UUID, which ends the string; e.g. Android ID "a1", serial "S9" and UUID hex U give
        // "a1|S9|U".
        String imeiStr = getIMEI(mContext);
        String androidId = getAndroidId(mContext);
        String serial = getSERIAL();
        String uuid = getDeviceUUID().replace("-", "");

        if (imeiStr != null && imeiStr.length() > 0) {
            sbDeviceId.append(imeiStr);
            sbDeviceId.append("|");
        }

        if (androidId != null && androidId.length() > 0) {
            sbDeviceId.append(androidId);
            sbDeviceId.append("|");
        }

        if (serial != null && serial.length() > 0) {
            sbDeviceId.append(serial);
            sbDeviceId.append("|");
        }

        if (uuid.length() > 0) {
            sbDeviceId.append(uuid);
        }

        // Empty only when every part was empty; then the random fallback below is used.
        if (sbDeviceId.length() > 0) {
            try {
                // A failed digest gives an empty array, which bytesToHex turns into "", so the
                // length check sends that case to the random fallback; a real SHA-1 gives 40 hex
                // characters.
                byte[] hash = getHashByString(sbDeviceId.toString());
                String sha1 = bytesToHex(hash);
                if (sha1 != null && sha1.length() > 0) {
                    StoreUtils.setKeyDevicesUid(mContext, sha1);
                    return sha1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A random 32-character hex id, stored so later calls return it from StoreUtils.
        String deviceID = UUID.randomUUID().toString().replace("-", "");
        StoreUtils.setKeyDevicesUid(mContext, deviceID);
        return deviceID;
    }

    /**
     * 获取UUID
     *
     * @return UUID string derived from the build properties
     */
    public static String getDeviceUUID() {
        try {
            // One digit per build field, each the field's length modulo 10, after the fixed
            // prefix; e.g. a MODEL of length 12 adds the digit 2.
            final String m_szDevIDShort = "35" +
                    Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                    Build.DEVICE.length() % 10 + Build.HARDWARE.length() % 10 +
                    Build.ID.length() % 10 + Build.MODEL.length() % 10 +
                    Build.PRODUCT.length() % 10 + Build.SERIAL.length() % 10;

            // The digit string's hash forms the high 64 bits and the serial's hash the low 64
            // bits, each an int sign-extended to long, so equal build values always give the same
            // UUID.
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), Build.SERIAL.hashCode());

            return deviceUuid.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returned only if reading the build fields throws.
        return "";
    }

    public static String getDrivceName() {
        return Build.MODEL;
    }

    /**
     * Returns the 20-byte SHA-1 digest of the UTF-8 bytes; any failure yields an empty array
     * instead of throwing, which callers must treat as no hash.
     */
    public static byte[] getHashByString(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.reset();
            return digest.digest(content.getBytes("UTF-8"));
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    /**
     * Returns the cached IMEI if set; otherwise reads it from TelephonyManager when
     * READ_PHONE_STATE is granted, storing any non-empty value as the device uid in StoreUtils.
     * Whatever getDeviceId returns is passed back, and "" is returned when permission is denied or
     * the read throws.
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        try {
            if (!TextUtils.isEmpty(imeiStr)) {
                StoreUtils.setKeyDevicesUid(context, imeiStr);
                return imeiStr;
            }
            // Before API 23 the check is skipped, so older versions always go on to read.
            int value = PackageManager.PERMISSION_GRANTED;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                value = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            }
            if (value == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                imeiStr = tm.getDeviceId();
                if (!TextUtils.isEmpty(imeiStr)) {
                    StoreUtils.setKeyDevicesUid(context, imeiStr);
                }
                return imeiStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 某些机型可以通过下面方法获取有效mac地址
     */
    public static InetAddress getLocalInetAddress() {
        // Walks each interface and each of its addresses, keeping the first that is neither
        // loopback nor contains ':' (IPv6 text forms). Returns null if none is found or
        // enumeration fails.
        InetAddress ip = null;
        try {
            // 列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {// 是否还有元素
                NetworkInterface ni = en_netInterface.nextElement();// 得到下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();// 得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    // ip is reset to null for rejected addresses, so the outer check below breaks
                    // only on an accepted one.
                    ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress()
                            && !ip.getHostAddress().contains(":"))
                        break;
                    else
                        ip = null;
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Formats the hardware address of the interface that owns getLocalInetAddress's result as
     * colon-separated uppercase hex pairs, e.g. bytes 0x0A, 0x1B give "0A:1B". Returns "" when the
     * interface has no hardware address and null when any step throws.
     */
    public static String getLocalMacAddressFromIp() {
        String strMacAddr = null;
        try {
            //获取ip
            InetAddress ip = getLocalInetAddress();
            byte[] b = NetworkInterface.getByInetAddress(ip).getHardwareAddress();

            if (b == null) {
                return "";
            } else {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < b.length; i++) {
                    if (i != 0) {
                        buffer.append(':');
                    }
                    String str = Integer.toHexString(b[i] & 0xFF);
                    // 0 + str concatenates "0" with str, padding single-digit bytes.
                    buffer.append(str.length() == 1 ? 0 + str : str);
                }
                strMacAddr = buffer.toString().toUpperCase();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return strMacAddr;
    }

    /**
     * Returns "" only if reading Build.SERIAL throws; otherwise whatever the build reports.
     */
    public static String getSERIAL() {
        String serial = "";
        try {
            serial = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    /**
     * Returns the trimmed Wi-Fi MAC and records "SSID_MAC" in ConfigUtils. When there is no
     * connection info, no MAC, or the MAC equals the constant compared below, it clears that
     * record and returns null.
     */
    public static String getWifiMac(Context mContext) {

        WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context
                .WIFI_SERVICE);

        WifiInfo wifiInfo = wifi.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getMacAddress() == null) {
            ConfigUtils.setWifiNameAndID(null);
            return null;
        } else if ("02:00:00:00:00:00".equals(wifiInfo.getMacAddress()
                .trim())) {
            ConfigUtils.setWifiNameAndID(null);
            return null;
        } else {
            ConfigUtils.setWifiNameAndID(wifiInfo.getSSID() + "_"
                    + wifiInfo.getMacAddress().trim());
            return wifiInfo.getMacAddress().trim();
        }
    }

    /**
     * Returns nothing and sets the network state to "wifi_" or "mobile_" plus the stored MAC. The
     * prefix is "wifi_" only while the Wi-Fi network is connected.
     */
    public static void isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // The MAC is looked up only when none is stored; the result, null or "" included, is
            // stored as is and appended to the state string.
            if (ConfigUtils.getMacAdderess() == null || ConfigUtils.getMacAdderess().equals
                    ("")) {
                ConfigUtils.setMacAdderess(getLocalMacAddressFromIp());
            }
            if (wifi != null && wifi.isConnected()) {
                ConfigUtils.setNetworkState(new StringBuilder("wifi_").append(ConfigUtils
                        .getMacAdderess()).toString());
            } else {
                ConfigUtils.setNetworkState(new StringBuilder("mobile_").append(ConfigUtils
                        .getMacAdderess()).toString());
            }
        } else {
            // Without a context the state falls back to the mobile prefix.
            ConfigUtils.setNetworkState(new StringBuilder("mobile_").append(ConfigUtils
                    .getMacAdderess()).toString());
        }
    }

    /**
     * Requests phone-state and storage permissions together with code 1 when either is missing,
     * then runs the runnable in finally even if the check or request throws. It does not wait for
     * the user's answer, and the context must be an Activity for the request.
     */
    public static void showDialogTipUserRequestPermission(Context mActivity, Runnable runnable) {
        try {
            boolean phoneStateGranted = mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean storageGranted = mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (!phoneStateGranted || !storageGranted) {
                ((Activity) mActivity).requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } catch (Exception ex) {
            Log.e("showDialogTip", ex.toString());
        } finally {
            runnable.run();
        }
    }
}
