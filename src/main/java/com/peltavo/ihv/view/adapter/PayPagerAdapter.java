/*
 * Pages a list of PayHelper objects by taking each one's payView.view once, at construction.
 */
package com.peltavo.ihv.view.adapter;

import android.view.View;

import com.peltavo.ihv.helper.PayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费页面的ViewPager适配器，每个房产一页（PayHelper.payView.view）
 */
public class PayPagerAdapter extends JdryPagerAdapter {

    public PayPagerAdapter(List<PayHelper> payHelpers) {
        super(pageViews(payHelpers));
    }

    /**
     * Views keep the input's order, so page i shows payHelpers.get(i); later changes to that list
     * are not seen.
     */
    private static List<View> pageViews(List<PayHelper> payHelpers) {
        List<View> views = new ArrayList<>();
        for (PayHelper payHelper : payHelpers) {
            views.add(payHelper.payView.view);
        }
        return views;
    }
}
