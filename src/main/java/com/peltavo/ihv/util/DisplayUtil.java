/*
 * Returns the screen size in pixels and converts dp to pixels using the display density.
 */
package com.peltavo.ihv.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class DisplayUtil {
    /**
     * 屏幕尺寸（像素）
     */
    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so the result is 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
