/*
 * A started-only service: binding returns null, and START_STICKY asks the system to recreate it
 * after its process is killed, with a null intent.
 */
package com.lz.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 保活服务：a sticky service, restarted by the system after the process is killed, so the app (and
 * its door calls) comes back.
 */
public class GrayService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
