/*
 * Builds the server base URL from the ip, port and path entries of the assets file
 * config.properties and caches it in a static field; getImgUrl derives the upload address from
 * that cache.
 */
package com.peltavo.ihv.system;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 加载properties配置文件
 */
public class JdryConfig {
    private static JdryConfig instance;

    private JdryConfig() {
    }

    public static JdryConfig getInstance() {
        if (instance == null) {
            instance = new JdryConfig();
        }
        return instance;
    }

    private static String url = null;

    public static String getUrl(Context context) {
        if (url != null) {
            return url;
        }
        try {
            InputStream in = context.getAssets().open("config.properties");
            Properties pro = new Properties();
            pro.load(in);
            url = "http://" + pro.getProperty("ip") + ":" + pro.getProperty("port") + pro.getProperty("path");
        } catch (Exception e) {
            return url;
        } finally {
            return url;
        }
    }

    public static String getImgUrl(String folder) {
        String newUrl = url.replace("access.app", "");
        return newUrl + "fileUpload.app?method=upload&folder=" + folder;
    }
}
