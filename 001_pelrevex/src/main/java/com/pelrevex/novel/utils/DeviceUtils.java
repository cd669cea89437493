/*
 * Reads device and system facts from Build, TelephonyManager and ConnectivityManager. The
 * Context-taking methods query system services on each call, and getNetType and getCarrierName
 * give an empty string when there is no answer.
 */
package com.pelrevex.novel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtils {
    private static final String TAG = DeviceUtils.class.getSimpleName();

    /**
     * 获取操作系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取SDK的版本号
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }


    /**
     * 获取当前设备的唯一识别码(IMEI)
     */
    public static String getDeviceId(Context context) {
        // Reading the device ID requires the phone-state permission on Android.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * 获取当前设备的型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsName() {
        return "Android";
    }

    /**
     * 获取当前的网络类型, "WIFI" or "MOBILE"; empty when offline
     */
    public static String getNetType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network info means no connection, giving "".
        return info == null ? "" : info.getTypeName();
    }

    /**
     * 获取当前的运营商
     */
    public static String getCarrierName(Context context) {
        if(context==null){
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator string is a numeric network code; two codes are compared exactly and two by
        // prefix, and any other code or a null operator gives "".
        String operator = manager.getNetworkOperator();
        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002")) {
                return "中国移动";
            } else if (operator.startsWith("46001")) {
                return "中国联通";
            } else if (operator.startsWith("46003")) {
                return "中国电信";
            }
        }
        return "";
    }

    
}
