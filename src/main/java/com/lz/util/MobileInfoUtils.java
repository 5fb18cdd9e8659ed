/*
 * Opens the screen where the user lets this app start on its own. autoStartComponent maps the
 * lowercased maker name to a known settings activity, and jumpStartInterface tries it and falls
 * back to the standard app details page. Every start adds FLAG_ACTIVITY_NEW_TASK, so a context
 * that is not an activity works too.
 */
package com.lz.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 手机厂商相关设置页
 */
public class MobileInfoUtils {

    /**
     * 跳转自启动设置页：the maker's auto-start screen where the maker is known and has it, else
     * this app's details in the system settings.
     */
    public static void jumpStartInterface(Context context) {
        // Build.MANUFACTURER is lowercased so the switch matches however the device spells the
        // name.
        ComponentName component = autoStartComponent(Build.MANUFACTURER.toLowerCase());
        if (component != null) {
            try {
                // The maker's activity may be missing or not exported on a given model, and then
                // startActivity throws. The catch lets control fall through to the details page.
                context.startActivity(new Intent().setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            } catch (ActivityNotFoundException | SecurityException e) {
                // 该机型没有此页面，打开应用详情
            }
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static ComponentName autoStartComponent(String manufacturer) {
        // Two maker names share one screen. A maker not listed gets null and goes straight to the
        // app details page.
        switch (manufacturer) {
            case "xiaomi":
                return new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            case "huawei":
            case "honor":
                return new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            case "oppo":
                return new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            case "vivo":
                return new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
            case "samsung":
                return new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");
            case "letv":
                return new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
            default:
                return null;
        }
    }
}
