/*
 * Prompts for and installs an app update. init stores the context, the new-version info and two
 * flags in static fields, so it must run before upDate. upDate compares the offered versionCode
 * with the installed one and shows a dialog at most once per process. Confirming queues the apk
 * with DownloadManager. When auto install is on, a one-shot receiver then opens the installer for
 * that download.
 */
package com.peltavo.ihv.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

/**
 * 版本升级：新版本的versionCode大于已安装的版本时提示更新，用DownloadManager下载apk，下载完成后打开安装界面
 */
public class AppUpdateUtils {
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    /**
     * Used to build the dialog, so it must be an activity context; the download itself runs on the
     * application context taken from it.
     */
    private static Context context;
    private static AppVersion appVersion;
    /**
     * 强制更新：提示框不能取消
     */
    private static boolean isForce;
    /**
     * 下载完成后打开安装界面
     */
    private static boolean isAutoInstall;
    /**
     * 本次运行已经提示过
     */
    private static boolean prompted = false;

    public static void init(Context ctx, AppVersion version, boolean force, boolean autoInstall) {
        context = ctx;
        appVersion = version;
        isForce = force;
        isAutoInstall = autoInstall;
    }

    public static void upDate() {
        // Returns without showing anything if a prompt was already shown, if init never supplied a
        // version, or if the offered code is not higher. Example: offered 12 against installed 12
        // shows nothing.
        if (prompted || appVersion == null || appVersion.getVerCode() <= getVersionCode()) {
            return;
        }
        // Set before showing, so a dismissed optional dialog does not appear again in this
        // process.
        prompted = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(appVersion.getContent())
                .setCancelable(!isForce)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The application context outlives the dialog's activity. This matters
                        // because the receiver registered in download stays registered until the
                        // download completes.
                        download(context.getApplicationContext(), appVersion);
                    }
                });
        // When the update is forced there is no negative button and the dialog cannot be
        // cancelled, so the only choice left is to update.
        if (!isForce) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private static int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // Returning 0 makes any positive offered versionCode count as newer.
            return 0;
        }
    }

    private static void download(final Context appContext, AppVersion version) {
        final DownloadManager downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.getUrl()));
        request.setTitle(version.getApkName());
        request.setDescription(version.getContent());
        request.setMimeType(APK_MIME_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves into the app's own external-files Downloads directory, using apkName as the file
        // name.
        request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, version.getApkName());
        final long downloadId = downloadManager.enqueue(request);
        if (!isAutoInstall) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The completion broadcast arrives for every DownloadManager download, so its id
                // is compared with this download's id. The default of -1 covers a missing extra.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregisters on the first matching broadcast, so each receiver handles only one
                // download.
                appContext.unregisterReceiver(this);
                Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                // getUriForDownloadedFile returns null when the download did not succeed.
                if (uri == null) {
                    ToastUtils.toast(appContext, "新版本下载失败");
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uri, APK_MIME_TYPE);
                // NEW_TASK is needed because an application context starts the activity. The read
                // grant lets the installer open the downloaded file's uri.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                appContext.startActivity(install);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API level 33 a registration must state whether it is exported; EXPORTED lets the
        // system's download broadcast reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }
}
