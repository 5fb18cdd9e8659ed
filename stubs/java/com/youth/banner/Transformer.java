package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stand-in for the youth Banner library (not served by any registry): page change animations.
 * DepthPage slides the leaving page off and lets the next one grow and fade in from behind.
 */
public abstract class Transformer implements ViewPager.PageTransformer {
    /**
     * An instance here, handed straight to setBannerAnimation; the library's DepthPage is a
     * transformer class that the Banner instantiates itself.
     */
    public static final Transformer DepthPage = new Transformer() {
        @Override
        public void transformPage(View page, float position) {
            if (position <= -1 || position > 1) {
                page.setAlpha(0f);
            } else if (position <= 0) {
                page.setAlpha(1f);
                page.setTranslationX(0f);
                page.setScaleX(1f);
                page.setScaleY(1f);
            } else {
                float scale = 0.75f + 0.25f * (1 - position);
                page.setAlpha(1 - position);
                page.setTranslationX(page.getWidth() * -position);
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        }
    };
}
