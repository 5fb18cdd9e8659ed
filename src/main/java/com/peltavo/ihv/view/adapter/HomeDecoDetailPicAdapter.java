/*
 * Binds HomeDecoPicBean items to rows of home_deco_detail_item, showing each bean's image, title,
 * price and image count. The constructor calls initImageLoader to build the display options, and
 * getView passes them to the universal image loader for every row. Views are inflated fresh on
 * each call.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.HomeDecoPicBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 装修效果图详情页面，装修效果具体图片adapter
 */

public class HomeDecoDetailPicAdapter extends JdryBaseAdapter {

    private DisplayImageOptions options = null;

    private Context context;

    public HomeDecoDetailPicAdapter(Context context){
        super(context);
        this.context = context;
        initImageLoader();
    }

    /**
     * Builds the options only while the field is null, so later calls keep the first instance: the
     * default picture shows while loading and on failure, with memory and disk caching and RGB_565
     * decoding.
     */
    public void initImageLoader(){
        if(options == null){
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.img_defaultpic)
                    .showImageOnFail(R.mipmap.img_defaultpic)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // 不复用convertView，每次重新创建
        if (false) {
            viewHolder = (ViewHolder) convertView.getTag();
        }else{
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.home_deco_detail_item,null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_apartment_title);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_apartment_price);
            viewHolder.tvImgCount = (TextView) convertView.findViewById(R.id.tv_aprtment_img_count);
            viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.iv_apartment_img);
            convertView.setTag(viewHolder);
        }

        final HomeDecoPicBean apartmentBean = list.get(position);

        /*
         * 显示图片
         */
        ImageLoader.getInstance().displayImage(apartmentBean.imgUrl, viewHolder.ivImg,options);
        viewHolder.tvTitle.setText(apartmentBean.title);
        // The price follows a fixed currency sign; a null price reads "￥null", since string
        // concatenation writes null as text.
        viewHolder.tvPrice.setText("￥" + apartmentBean.price);
        // Adding an empty string turns the count into text before setText.
        viewHolder.tvImgCount.setText(apartmentBean.imgCount+"");
        return convertView;
    }

    /**
     * Only delegates to JdryBaseAdapter.refreshAdapter and adds nothing.
     */
    @Override
    public void refreshAdapter(List arrayList) {
        super.refreshAdapter(arrayList);
    }

    public class ViewHolder {
        public TextView tvTitle;
        public TextView tvPrice;
        public TextView tvImgCount;
        public ImageView ivImg;
    }

}
