/*
 * Each start posts a notification and promotes the service to the foreground with it, which makes
 * the system less likely to kill the process. START_STICKY asks for a restart if it is killed
 * anyway.
 */
package com.lz.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * 保活服务：a foreground service with a visible notification, sticky.
 */
public class WhiteService extends Service {

    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "white_service";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        // From Android 8.0 a notification needs a channel. Creating an existing channel again is
        // allowed, so repeat starts do not fail here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "门禁服务", NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("门禁服务运行中");
        // Using the same id each time replaces the earlier notification instead of adding another.
        startForeground(NOTIFICATION_ID, builder.build());
        return START_STICKY;
    }
}
