/*
 * Adapts the banner library's ImageLoader callback to SjmGlideImageLoader; one instance per loader
 * object handles every displayImage call.
 */
package com.peltavo.ihv.view;

import android.content.Context;
import android.widget.ImageView;

import com.peltavo.ihv.util.SjmGlideImageLoader;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载，交给SjmGlideImageLoader用Glide加载
 */
public class GlideImageLoader extends ImageLoader {
    private final SjmGlideImageLoader loader = new SjmGlideImageLoader();

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        loader.displayImage(context, path, imageView);
    }
}
