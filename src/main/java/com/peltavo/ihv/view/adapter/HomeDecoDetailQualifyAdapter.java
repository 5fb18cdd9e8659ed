/*
 * Lists qualification images by URL, loading each one asynchronously into its row's ImageView with
 * one set of display options shared by all rows.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltavo.ihv.R;
import com.peltavo.ihv.http.jsonentity.HomeDecorationDetailJson;

/**
 * 商铺资质页面，资质图片adapter
 */
public class HomeDecoDetailQualifyAdapter extends JdryBaseAdapter {

    /**
     * One placeholder covers loading, a missing URL and failure, and results are cached in memory
     * and on disk, so scrolling back does not fetch again.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.img_pic_default)
            .showImageForEmptyUri(R.mipmap.img_pic_default)
            .showImageOnFail(R.mipmap.img_pic_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public HomeDecoDetailQualifyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_deco_detail_qualify_item, null);
        }
        HomeDecorationDetailJson.Qualify qualify = list.get(position);
        // Runs on every bind, recycled rows included, so the reused ImageView is pointed at this
        // row's URL.
        ImageLoader.getInstance().displayImage(qualify.imgUrl, (ImageView) convertView.findViewById(R.id.iv_qualify_img), options);
        return convertView;
    }
}
