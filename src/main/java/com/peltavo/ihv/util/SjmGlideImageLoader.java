/*
 * Wraps Glide to load a path, URL or any other model Glide accepts into an ImageView, showing a
 * placeholder while loading and the same image on error. The first overload uses the default
 * picture with a cross-fade, and the second takes the caller's drawable id and turns animation
 * off. Both cache the transformed result on disk.
 */
package com.peltavo.ihv.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltavo.ihv.R;

public class SjmGlideImageLoader  {
    /**
     * 网络图片的加载
     */
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Glide.with(context) binds the request to that context's lifecycle.
        Glide.with(context).load(path)
                .placeholder(R.mipmap.img_pic_default)
                .crossFade()
                .error(R.mipmap.img_pic_default)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    /**
     * 网络图片的加载，使用指定的占位图
     *
     * @param zhanweitu 占位图及加载失败时显示的图片
     */
    public void displayImage(Context context, Object path, ImageView imageView,int zhanweitu) {
        Glide.with(context).load(path)
                .placeholder(zhanweitu)
                .dontAnimate()
                .error(zhanweitu)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }
}
