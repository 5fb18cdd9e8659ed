/*
 * Starts the app's background services once the device finishes booting. On the boot-completed
 * broadcast it launches WhiteService, GrayService, CallService and then the JPush PushService, one
 * after another.
 */
package com.lz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.PushService;

import com.lz.CallService;
import com.lz.service.GrayService;
import com.lz.service.WhiteService;

public class AutoStartBroadcastReceiver extends BroadcastReceiver {
    public final static String action_boot = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot-completed action does anything. Any other action delivered to this
        // receiver is ignored.
        if (intent.getAction().equals(action_boot)){
            Intent whiteIntent =new Intent(context,WhiteService.class);
            whiteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(whiteIntent);
            Intent grayIntent =new Intent(context,GrayService.class);
            grayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(grayIntent);
            Intent callIntent =new Intent(context,CallService.class);
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(callIntent);

            // PushService comes from the JPush library and is started last, after the app's own
            // three services.
            Intent pushIntent =new Intent(context,PushService.class);
            pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(pushIntent);
        }
    }
}
