/*
 * Reads the running app's label, version name and signing-certificate fingerprint from
 * PackageManager.
 */
package com.peltavo.ihv.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * 应用信息
 */
public class AppUtils {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty string instead of throwing when the package info is not found.
            return "";
        }
    }

    /**
     * 签名证书的SHA1（形如"AB:CD:..."），取不到时返回null
     */
    public static String getSHa1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Hashes only the first signature. Each digest byte becomes two upper-case hex digits
            // joined by colons, so bytes 0x0A and 0xFF give "0A:FF".
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as an unknown algorithm or an empty signature array, returns null
            // instead of being thrown.
            return null;
        }
    }
}
