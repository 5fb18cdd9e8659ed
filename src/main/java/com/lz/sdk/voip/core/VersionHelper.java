/*
 * Reads the version code and name straight from the generated BuildConfig constants, so the values
 * are fixed when the app is built.
 */
package com.lz.sdk.voip.core;

import android.content.Context;

import com.lz.config.BuildConfig;

/**
 * 类描述：SDK 版本信息
 */
public class VersionHelper {

    public static long getVersionCode(Context context) {
        return BuildConfig.VERSION_CODE;
    }

    public static String getVersionName(Context context) {
        return BuildConfig.VERSION_NAME;
    }
}
