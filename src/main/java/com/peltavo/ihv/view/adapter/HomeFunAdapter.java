/*
 * Binds each HomeFunBean to a grid cell with an icon and a label, keeping the two child views in a
 * ViewHolder tag so recycled cells skip findViewById.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.HomeFunBean;

/**
 * 首页功能宫格的适配器：图标和功能名称
 */
public class HomeFunAdapter extends JdryBaseAdapter {

    public HomeFunAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.home_fun_item, null);
            viewHolder.ivFun = (ImageView) convertView.findViewById(R.id.iv_home_fun);
            viewHolder.tvFun = (TextView) convertView.findViewById(R.id.tv_home_fun);
            convertView.setTag(viewHolder);
        } else {
            // Recycled views come from this adapter's own inflation above, so the tag holds a
            // ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HomeFunBean homeFunBean = list.get(position);
        // HomeFunBean.id is used as a drawable resource id, not as a position or a database key.
        viewHolder.ivFun.setImageResource(homeFunBean.id);
        viewHolder.tvFun.setText(homeFunBean.text);
        return convertView;
    }

    public class ViewHolder {
        public ImageView ivFun;
        public TextView tvFun;
    }
}
