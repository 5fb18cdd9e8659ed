/*
 * Static helpers that read the active connection through ConnectivityManager, the radio and SIM
 * state through TelephonyManager, and open the system wireless settings screen. isNetworkConnected
 * and isConn both report whether an active network exists and is available. connectedType and
 * isWifi go further and classify that network by type and mobile subtype, counting GPRS, EDGE and
 * CDMA as 2G. The class holds no state, so the methods can be called in any order. isSimExist also
 * shows a Toast when no SIM is found.
 */
package com.peltavo.ihv.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

/**
 * 网络有关工具类
 *
 */
public class NetworkUtil {

    /**
     * Log tag for the verbose connection-type messages written by connectedType.
     */
    private static final String TAG = "NetworkUtil";

    /**
     * 检测网络是否连接
     *
     * @param context 上下文
     * @return 网络状态
     */
    public static boolean isNetworkConnected(Context context) {
        // Only this method checks for a null context, and it returns false in that case instead of
        // asking for a system service.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // The result reflects availability, so a network that is reported as active but
                // not available also gives false.
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 根据连接的网络类型返回提示
     *
     * @param context     上下文
     * @param normalTips  非 2G 网络时返回的提示
     * @return 2G 网络返回 2G 提示，其他已连接网络返回 normalTips，未连接返回空串
     */
    public static String connectedType(Context context, String normalTips) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Stays empty when there is no active network, when it is unavailable, or when its type is
        // neither Wi-Fi nor mobile, for example Ethernet.
        String str = "";
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                str = normalTips;
                Log.v(TAG, "连接是：---> wifi");
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // An EDGE connection returns the fixed 2G warning text instead of normalTips,
                // while a mobile LTE connection falls to the else branch and returns normalTips.
                if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || networkInfo.getSubtype() == TelephonyManager
                        .NETWORK_TYPE_EDGE || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
                    str = "您使用的是2G网络，\r\n可能会比较慢，\r\n请您耐心等待!";
                } else {
                    str = normalTips;
                }
                Log.v(TAG, "连接是：---> mobile");
            }
        }
        return str;
    }

    /**
     * 连接的网络是否是 wifi
     *
     * @param context     上下文
     * @return true 是 wifi
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || networkInfo.getSubtype() == TelephonyManager
                        .NETWORK_TYPE_EDGE || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
                    return false;
                }
            }
        }
        // Mobile connections of any subtype end here, so only an available Wi-Fi network yields
        // true.
        return false;
    }

    /**
     * 系统当前正在使用的网络类型
     *
     * @param context     上下文
     * @return 返回连接的网络类型
     */
    public static int getNetworkType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This is the cellular radio type constant, such as NETWORK_TYPE_LTE, and it does not
        // depend on whether Wi-Fi is the active connection.
        return tm.getNetworkType();
    }

    /**
     * 验证SIM卡是否存在
     *
     * @param context     上下文
     * @return true 存在
     */
    public static boolean isSimExist(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        // Any state other than ABSENT counts as present, including unknown or PIN-locked states.
        if (simState != TelephonyManager.SIM_STATE_ABSENT) {
            return true;
        } else {
            // Because the Toast is shown on the caller's context, calling this method only to test
            // for a SIM also alerts the user when none is found.
            Toast.makeText(context, "您的手机木有sim卡或者sim卡木有插好!", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * 判断网络是否连接
     *
     * @param context     上下文
     * @return true 已连接
     */
    public static boolean isConn(Context context) {
        // Gives the same answer as isNetworkConnected but has no null-context guard.
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network != null) {
            bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
        }
        return bisConnFlag;
    }

    /**
     * 直接调用手机中“系统设置”界面查看"无线设备"选项设置网络.<br/>
     * 对于 API level 10 以上，使用 Settings.ACTION_WIRELESS_SETTINGS;<br/>
     * 对于 API level 10 及以下，直接打开 com.android.settings.WirelessSettings。
     *
     * @param context     上下文
     */
    public static void setNetworkMethod(Context context) {

        // 判断手机系统的版本 即API大于10 就是3.0或以上版本
        if (Build.VERSION.SDK_INT > 10) {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            // On API 10 and below the Settings app's wireless screen is opened by explicit
            // component, with the VIEW action set alongside it.
            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
            context.startActivity(intent);
        }

    }

}
