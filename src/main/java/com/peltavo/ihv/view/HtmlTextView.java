/*
 * Renders an HTML string as styled, clickable text, using an ImageGetter that Html.fromHtml calls
 * once for each img tag. In local mode the source is resolved at once as a drawable resource name.
 * In remote mode an empty LevelListDrawable comes back immediately and Universal Image Loader
 * fills it later. The text is then set again, so layout picks up the new bounds.
 */
package com.peltavo.ihv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 显示html内容的TextView，html中的图片按地址加载（或按名称取本地drawable）
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlFromString(String html, final boolean useLocalDrawables) {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                if (useLocalDrawables) {
                    // source must be a drawable resource name with no extension, looked up in this
                    // app's own package.
                    int id = getResources().getIdentifier(source, "drawable", getContext().getPackageName());
                    Drawable d = getResources().getDrawable(id);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    return d;
                }
                // The placeholder has no levels and empty bounds, so it takes no space until the
                // bitmap arrives.
                final LevelListDrawable d = new LevelListDrawable();
                ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // Level 1 holds the bitmap and setLevel(1) selects it; the bounds take the
                        // bitmap's pixel size.
                        d.addLevel(1, 1, new BitmapDrawable(getResources(), bitmap));
                        d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        d.setLevel(1);
                        // 图片加载完后重新设置文字，使TextView按图片大小重新布局
                        setText(getText());
                    }
                });
                return d;
            }
        };
        setText(Html.fromHtml(html, imageGetter, null));
        // Links in the HTML respond to taps only with this movement method set.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
