package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK social share library (not served by any registry): nothing to set up,
 * as OnekeyShare hands on to Android's own share chooser.
 */
public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
