/*
 * Shows decoration photo groups, one row per group: each list item is itself a list of DecoType
 * entries. The row uses the first entry for the picture and type title and the entry count as the
 * picture number, and rows are inflated fresh from home_deco_detail_item on every call.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.http.jsonentity.HomeDecorationDetailJson;
import com.peltavo.ihv.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 装修效果图详情页面，装修效果具体图片adapter
 */

public class HomeDecoDetailPhotosAdapter extends JdryBaseAdapter {

    private Context context;
    // 加载图片配置
    private DisplayImageOptions options = ImageLoaderUtil.getDisplayImageOptions(
            R.mipmap.img_pic_default,
            R.mipmap.img_pic_default,
            R.mipmap.img_pic_default);

    public HomeDecoDetailPhotosAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // 不复用convertView，每次重新创建
        if (false) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.home_deco_detail_item, null);

            // 公寓图片
            viewHolder.pic = (ImageView) convertView.findViewById(R.id.iv_apartment_img);
            // 标题
            viewHolder.picStyle = (TextView) convertView.findViewById(R.id.tv_apartment_title);
            // 图片张数
            viewHolder.picNum = (TextView) convertView.findViewById(R.id.tv_aprtment_img_count);
            // 图片图标
            viewHolder.picIcon = (ImageView) convertView.findViewById(R.id.iv_apartment_more);
            convertView.setTag(viewHolder);
        }
        // Each group must hold at least one entry, since get(0) below throws
        // IndexOutOfBoundsException for an empty group. Example: a group of four entries shows the
        // first entry's image and imgType with the count "4".
        List<HomeDecorationDetailJson.DecoType> decoType = list.get(position);

        int size = decoType.size();
        ImageLoaderUtil.setImageSrc(decoType.get(0).imgUrl, viewHolder.pic, options);
        viewHolder.picStyle.setText(decoType.get(0).imgType);
        // String.valueOf passes text, so the count is not taken as a resource ID by setText(int).
        viewHolder.picNum.setText(String.valueOf(size));
        viewHolder.picIcon.setImageResource(R.mipmap.img_img3x);

        return convertView;
    }

    /**
     * Child views of one row; each getView call builds a new holder.
     */
    public class ViewHolder {
        public ImageView pic; // 公寓图片
        public TextView picStyle; // 标题
        public TextView picPrice; // 价格
        public ImageView picIcon; // 图片图标
        public TextView picNum; // 图片张数
    }
}
