/*
 * Reads the display size once, at construction, through DisplayUtil, so later size changes never
 * show in getWidth or getHeight.
 */
package com.peltavo.ihv.util;

import android.content.Context;
import android.graphics.Point;

/**
 * 屏幕宽高（像素）
 */
public class Screen {
    private final Point size;

    public Screen(Context context) {
        size = DisplayUtil.getDisplaySize(context);
    }

    public int getWidth() {
        return size.x;
    }

    public int getHeight() {
        return size.y;
    }
}
