package com.lz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.PushService;

import com.lz.CallService;
import com.lz.service.GrayService;
import com.lz.service.WhiteService;

/**
 * Starts the app's background services and the push service when the device finishes booting.
 */
public class AutoStartBroadcastReceiver extends BroadcastReceiver {
    public final static String action_boot = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only BOOT_COMPLETED starts anything; any other action delivered here is ignored.
        if (intent.getAction().equals(action_boot)){
            Intent phoneIntent1 =new Intent(context,WhiteService.class);
            phoneIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(phoneIntent1);
            Intent phoneIntent =new Intent(context,GrayService.class);
            phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(phoneIntent);
            Intent AIntent =new Intent(context,CallService.class);
            AIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(AIntent);

            // PushService comes from the JPush library and is started alongside the app's own
            // services.
            Intent activityIntent =new Intent(context,PushService.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(activityIntent);
        }
    }
}
