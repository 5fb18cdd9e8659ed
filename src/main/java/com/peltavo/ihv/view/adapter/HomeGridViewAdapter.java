/*
 * Fills goods grid cells with a ShopDetailBean.DataBean's name, price and first image, inflating
 * goods_item afresh for every cell.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.ShopDetailBean;
import com.peltavo.ihv.util.ImageLoaderUtil;

/**
 * 首页和二级分页中的GridView的适配器
 */
public class HomeGridViewAdapter extends JdryBaseAdapter {
    public Context context;

    public HomeGridViewAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // 不复用convertView，每次重新创建
        if (false) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.goods_item, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            viewHolder.ivGoodsImage = (ImageView) convertView.findViewById(R.id.iv_goods);
            convertView.setTag(viewHolder);
        }

        // The cast needs every list item to be a ShopDetailBean.DataBean; any other type throws
        // ClassCastException here.
        ShopDetailBean.DataBean goodsBean = (ShopDetailBean.DataBean) list.get(position);
        viewHolder.tvName.setText(goodsBean.getName());
        // The price is shown after a fixed "￥：" prefix, so a price of 12.5 displays as "￥：12.5".
        viewHolder.tvPrice.setText("￥：" + goodsBean.getPrice());
        // Only the first image URL is used; a null or empty image list skips the loader and shows
        // the default picture. For a loaded image, new display options with the default picture in
        // all three slots are built on each bind.
        if (goodsBean.getImgs() != null && goodsBean.getImgs().size() != 0) {
            ImageLoaderUtil.setImageSrc(goodsBean.getImgs().get(0).getImgUrl(), viewHolder.ivGoodsImage, ImageLoaderUtil.getDisplayImageOptions(R.mipmap.img_pic_default, R.mipmap.img_pic_default, R.mipmap.img_pic_default));
        } else {
            viewHolder.ivGoodsImage.setImageResource(R.mipmap.img_pic_default);
        }
        return convertView;
    }

    public class ViewHolder {
        // 商品名称
        public TextView tvName;
        // 商品价格
        public TextView tvPrice;
        // 商品图片
        public ImageView ivGoodsImage;
    }
}
