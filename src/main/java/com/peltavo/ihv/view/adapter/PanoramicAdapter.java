/*
 * Binds each PanoramicBean to a row that shows one image from the app's resources.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.PanoramicBean;

/**
 * 全景列表的适配器，每行一张全景图片
 */
public class PanoramicAdapter extends JdryBaseAdapter {

    public PanoramicAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.panoramic_item, null);
        }
        // imageUrl goes to setImageResource, so it holds an int drawable resource id, not a web
        // address.
        PanoramicBean panoramicBean = list.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_panoramic)).setImageResource(panoramicBean.imageUrl);
        return convertView;
    }
}
