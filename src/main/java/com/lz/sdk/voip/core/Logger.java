/*
 * Sends debug-level messages to Android's log under one fixed tag.
 */
package com.lz.sdk.voip.core;

import android.util.Log;

/**
 * 类描述：SIP 日志
 */
public class Logger {

    private static final String TAG = "zmtsua";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
