/*
 * A thin pass-through that shows a toast via JdryMessageBox.jdryToast.
 */
package com.peltavo.ihv.util;

import android.content.Context;

public class ToastUtils {
    public static void toast(Context context, String str) {
        JdryMessageBox.jdryToast(context, str);
    }
}
