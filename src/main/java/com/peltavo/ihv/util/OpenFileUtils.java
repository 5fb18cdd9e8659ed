/*
 * Builds, without starting it, a view intent for a finished DownloadManager download, typed as an
 * Excel sheet.
 */
package com.peltavo.ihv.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开下载完成的文件
 */
public class OpenFileUtils {
    /**
     * 按下载id以excel打开下载完成的文件
     */
    public static Intent getExcelFileIntent(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the intent, and the read grant lets the
        // receiving app open the download's content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.ms-excel");
        return intent;
    }
}
