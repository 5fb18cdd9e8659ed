/*
 * Static helpers that read the current network and SIM status from ConnectivityManager and
 * TelephonyManager, and open the system wireless settings. Each call queries the system again, and
 * nothing is cached or shared between calls. getNetWorkState and isWifi sort the active link by
 * type. isNetworkConnected and isConn report whether a network is available. connectedType turns
 * the link into a message string.
 */
package com.lz.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

public class NetworkUtil {

    private static final String TAG = "NetworkUtil";
    /**
     * Codes returned by getNetWorkState. NETWORK_NONE also covers connected links that are neither
     * Wi-Fi nor mobile, such as Ethernet.
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    public static int getNetWorkState(Context cx) {

        int state = NETWORK_NONE;
        ConnectivityManager cm = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A missing active network and one that exists but is not yet connected both map to
        // NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            state = NETWORK_NONE;
        } else {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                state = NETWORK_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                state = NETWORK_MOBILE;
            } else {
                state = NETWORK_NONE;
            }

        }

        return state;
    }

    // 没联网则返回Flase，否则为true
    public static boolean isNetworkConnected(Context context) {
        // A null context gives false instead of throwing. This tests availability rather than
        // connection state, so an available network that is still connecting counts as true.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 2G网络时返回提示文字，其他已连接网络返回传入的字符串，没网络返回空串
     */
    public static String connectedType(Context context, String wifiStr) {
        // The empty string stays the result when there is no network, and also for connected types
        // other than mobile or Wi-Fi.
        String netStr = "";
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network != null && network.isAvailable()) {
            int nType = network.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                Log.v(TAG, "连接是：---> mobile");
                netStr = wifiStr;
                // EDGE, GPRS and CDMA subtypes count as 2G and replace wifiStr with the
                // slow-network notice. An LTE mobile link, for example, keeps wifiStr.
                if (network.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE || network.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || network.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
                    netStr = "您使用的是2G网络，\r\n可能会比较慢，\r\n请您耐心等待!";
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                Log.v(TAG, "连接是：---> wifi");
                netStr = wifiStr;
            }
        } else {
            return netStr;
        }
        return netStr;
    }

    public static boolean isWifi(Context con) {
        boolean isWifi = false;
        ConnectivityManager conManager = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        // Only a Wi-Fi type sets true. Every mobile subtype, including the 2G ones tested below,
        // leaves the result false.
        if (network != null && network.isAvailable()) {
            int nType = network.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                if (network.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE || network.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || network.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
                    isWifi = false;
                }

            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                isWifi = true;
            }
        }
        return isWifi;
    }

    public static int getNetworkType(Context con) {
        // 获取网络类型
        TelephonyManager manager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the raw TelephonyManager network-type constant, not one of the NETWORK_* codes
        // above.
        return manager.getNetworkType();
    }

    public static boolean isSimExist(Context con) {
        // Defaults to true, so every state except SIM_STATE_ABSENT counts as present.
        boolean isExist = true;
        TelephonyManager tManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tManager.getSimState();
        if (simState == TelephonyManager.SIM_STATE_ABSENT) {
            isExist = false;
            // This side effect shows a Toast, so the method must run on a thread with a Looper,
            // usually the main thread.
            Toast.makeText(con, "您的手机木有sim卡或者sim卡木有插好!", Toast.LENGTH_SHORT).show();
        }
        return isExist;
    }

    public static boolean isConn(Context con) {
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network != null) {
            // The same availability test as isNetworkConnected, but without the null-context
            // guard.
            bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
        }
        return bisConnFlag;
    }

    /**
     * 方法描述：打开系统的无线网络设置页面
     */
    public static void setNetworkMethod(final Context context) {

        Intent intent;
        // API level 11 and above use the public wireless-settings action. Older releases target
        // the Settings app's WirelessSettings component directly.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(
                    android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component;
            component = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        // The platform rejects startActivity from a non-Activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set, so pass an Activity here.
        context.startActivity(intent);
    }
}
