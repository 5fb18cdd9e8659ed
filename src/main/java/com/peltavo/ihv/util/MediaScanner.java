/*
 * Holds a Context so that files can later be passed to MediaScannerConnection.scanFile; the null
 * callback means completion is never reported back.
 */
package com.peltavo.ihv.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 通知媒体库扫描文件，使保存的图片出现在相册中
 */
public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    public void scanFiles(String[] filePaths, String[] mimeTypes) {
        MediaScannerConnection.scanFile(context, filePaths, mimeTypes, null);
    }
}
