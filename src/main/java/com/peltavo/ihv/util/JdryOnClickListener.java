/*
 * Subclasses override JdryOnClick, which onClick calls only when at least 1000 ms have passed
 * since the last accepted click; lastClickTime starts at 0, so the first click always passes.
 */
package com.peltavo.ihv.util;

import android.view.View;

/**
 * 防重复点击：间隔不足1秒的第二次点击被忽略
 */
public class JdryOnClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            JdryOnClick(v);
        }
    }

    public void JdryOnClick(View v) {
    }
}
