/*
 * Wraps universal-image-loader with display-option presets and an initialisation fallback. It also
 * provides an xUtils ImageOptions preset and pulls img src addresses out of HTML with a regex.
 */
package com.peltavo.ihv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.peltavo.ihv.R;

import org.xutils.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片加载（universal-image-loader）
 */
public class ImageLoaderUtil {
    /**
     * Captures each img tag's src value, quoted or not and in any letter case. The capture stops
     * at a quote, whitespace or '>', so <img class="a" src='x.png'> yields x.png.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*['\"]?([^'\"\\s>]+)", Pattern.CASE_INSENSITIVE);

    /**
     * ImageLoader的配置由ihvApp完成，这里只在尚未配置时用默认配置初始化
     */
    public static void initImageLoaderConfig(Context context) {
        // Falls back to the default configuration only when nothing has initialised the shared
        // loader yet, because displayImage needs a configured loader.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public static void setImageSrc(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * @param onLoading 加载中显示的图片
     * @param emptyUri  地址为空时显示的图片
     * @param onFail    加载失败时显示的图片
     */
    public static DisplayImageOptions getDisplayImageOptions(int onLoading, int emptyUri, int onFail) {
        // Caches in memory and on disk and decodes as RGB_565, which uses two bytes per pixel
        // instead of four and drops transparency.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(onLoading)
                .showImageForEmptyUri(emptyUri)
                .showImageOnFail(onFail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 本地待上传图片的显示（不做磁盘缓存）
     */
    public static DisplayImageOptions getUploadDisplayImageOptions() {
        // EXACTLY scales the decoded image down to the target view's size. One placeholder shows
        // both while loading and on failure, and there is no empty-uri image.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.img_pic_default)
                .showImageOnFail(R.mipmap.img_pic_default)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * xutils图片加载的参数
     *
     * @param defaultRes 加载中及失败时显示的图片
     * @param circular   是否显示为圆形
     */
    public static ImageOptions getImageOptions(int defaultRes, boolean circular) {
        return new ImageOptions.Builder()
                .setLoadingDrawableId(defaultRes)
                .setFailureDrawableId(defaultRes)
                .setCircular(circular)
                .build();
    }

    /**
     * 取出html中所有img标签的src地址
     */
    public static List<String> getImageSrc(String html) {
        List<String> list = new ArrayList<>();
        Matcher matcher = IMG_SRC.matcher(html);
        // Returns an empty list when no tag matches; repeated addresses are all kept, in document
        // order.
        while (matcher.find()) {
            list.add(matcher.group(1));
        }
        return list;
    }
}
