package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Stand-in for the ShareSDK one-key share (not served by any registry): show() hands the title,
 * text and image file to Android's share chooser (ACTION_SEND). The link, comment and site fields
 * have no place in a plain send intent and are dropped.
 */
public class OnekeyShare {
    private String title, text, imagePath;

    public void setTitle(String title) { this.title = title; }

    public void setTitleUrl(String titleUrl) { }

    public void setText(String text) { this.text = text; }

    public void setImagePath(String imagePath) { this.imagePath = imagePath; }

    public void setUrl(String url) { }

    public void setComment(String comment) { }

    public void setSite(String site) { }

    public void setSiteUrl(String siteUrl) { }

    public void show(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title))
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        if (!TextUtils.isEmpty(text))
            intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(imagePath)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof android.app.Activity))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
