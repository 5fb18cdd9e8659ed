/*
 * Starts a call to number directly when CALL_PHONE is granted; otherwise it opens the dialer with
 * the number filled in.
 */
package com.peltavo.ihv.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

/**
 * 拨打电话：有拨号权限时直接拨出，否则打开拨号盘
 */
public class JdryCall {
    public static void call(Context context, String number) {
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        // number is appended to "tel:" unencoded, so "12345" becomes tel:12345.
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK lets this work from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
