/*
 * Turns an IllegalArgumentException from ViewPager's intercept logic into false, which leaves the
 * event to the child view instead of crashing the gesture.
 */
package com.peltavo.ihv.view.imageview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览的ViewPager，忽略多点触摸时ViewPager抛出的IllegalArgumentException
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
