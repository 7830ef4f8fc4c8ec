/*
 * Stores typed values in one private SharedPreferences file reached through the application
 * context. Also gathers device details: the wlan0 hardware address, the device id, brand, model,
 * network type, API level, and an app-generated random id kept in the same file. get and put
 * choose the typed SharedPreferences method from the runtime type of the default or the value, so
 * a key must be read with a default of the type it was written with.
 */
package com.dramerix.btbox.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dramerix.btbox.WanApplication;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * SharedPreferences存取，get的返回类型由默认值决定；以及初始化时上报的设备信息
 */
public class SpUtil {
    private static final String SP_NAME = "wan_sp";

    private static SharedPreferences getSp() {
        return WanApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Strings and a null default fall through to here; a default of any other type fails this
        // cast with a ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other object is stored as its toString; passing a null value to putString
            // removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following get already sees the value.
        editor.apply();
    }

    /**
     * wlan0的硬件地址，取不到时为空串
     */
    public static String getPhoneMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] bytes = wlan == null ? null : wlan.getHardwareAddress();
            if (bytes == null) return "";
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                if (builder.length() > 0) builder.append(":");
                // %02x renders each byte, negative ones included, as two lowercase hex digits, so
                // six bytes give 17 characters with five colons.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 无READ_PHONE_STATE权限或系统不再提供时为空串
     */
    @SuppressWarnings("deprecation")
    public static String getPhoneIMei() {
        try {
            // getSystemService can return null; the NullPointerException that follows is caught as
            // well.
            TelephonyManager tm = (TelephonyManager) WanApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * wifi、mobile，无网络时为none
     */
    public static String getPhoneNetType() {
        ConnectivityManager cm = (ConnectivityManager) WanApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static int getPhoneApi() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 首次调用时生成，之后一直使用保存的值
     */
    public static String getPhoneRandomId() {
        String randomId = (String) get("wan_random_id", "");
        // The id lives only in this preferences file, so clearing app data yields a new id on the
        // next call.
        if (TextUtils.isEmpty(randomId)) {
            randomId = UUID.randomUUID().toString();
            put("wan_random_id", randomId);
        }
        return randomId;
    }
}
