/*
 * Measures each adapter row with unbounded specs (for a grid, the first item of each row) and
 * writes the total into the view's layout height, so the whole list can show inside a scrolling
 * parent.
 */
package com.peltavo.ihv.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 根据子项计算ListView、GridView的高度（用于嵌套在ScrollView中）
 */
public class JdryListViewUtil {
    /**
     * 重写listView的高度适配
     * @param lv
     */
    public static void setListViewHeightBasedOnChildren(ListView lv) {
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        // Each getView call gets null as the recycled view, so a new row is built for every item.
        final int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, lv);
            // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each item is measured with no
            // width or height limit.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Adds one divider between each pair of rows: three 40 px rows with 2 px dividers give 120
        // + 4 = 124.
        params.height = (lv.getDividerHeight() * (listAdapter.getCount() - 1)+ totalHeight);
        lv.setLayoutParams(params);
    }

    /**
     * 按列数计算GridView的高度（每行取该行第一项的高度）并设置，返回设置的高度
     */
    public static int setGridViewHeightBasedOnChildren(GridView gv, int numColumns) {
        ListAdapter listAdapter = gv.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        final int len = listAdapter.getCount();
        // Steps by numColumns and measures only the first item of each row, so 7 items in 3
        // columns measure items 0, 3 and 6. numColumns must be at least 1, and vertical spacing is
        // not added.
        for (int i = 0; i < len; i += numColumns) {
            View listItem = listAdapter.getView(i, null, gv);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gv.getLayoutParams();
        params.height = totalHeight;
        gv.setLayoutParams(params);
        // Returns the height it applied, so callers can reuse it.
        return totalHeight;
    }
}
