/*
 * Shows a message either as a short toast or as an alert dialog with a fixed title.
 */
package com.peltavo.ihv.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class JdryMessageBox {
    public static void jdryToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public static void jdryAlert(Context context, String Message) {
        // The dialog has no buttons, so the user can close it only by cancelling it, which a
        // builder allows by default.
        new AlertDialog.Builder(context)
                .setTitle("智慧乐湾")
                .setMessage(Message)
                .show();
    }

}
