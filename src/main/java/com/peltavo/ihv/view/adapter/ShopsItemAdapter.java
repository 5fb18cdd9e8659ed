/*
 * Shows shop entries from HomeDecorationJson.Data as list rows, reusing recycled rows through the
 * holder tag. A one-item list whose name is "no" or "net" switches the row to an empty or
 * network-error tip instead. Otherwise the logo is loaded through ImageLoaderUtil with one default
 * image for all three option slots, and name and summary are set. Tapping a shop row packs id,
 * logo URL, telephone, name and summary into a Bundle and opens ShopsDetailActivity through the
 * context, which must be a BaseActivity.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.BaseActivity;
import com.peltavo.ihv.activity.ShopsDetailActivity;
import com.peltavo.ihv.http.jsonentity.HomeDecorationJson;
import com.peltavo.ihv.util.ImageLoaderUtil;
import com.peltavo.ihv.util.JdrySetViewNoDataTip;

public class ShopsItemAdapter extends JdryBaseAdapter {
	private Context context;
	public ShopsItemAdapter(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shops_item, null);
			viewHolder.ivCompany = (ImageView)convertView.findViewById(R.id.iv_company);
			viewHolder.tvCompanyDesc = (TextView)convertView.findViewById(R.id.tv_company_desc);
			viewHolder.tvViewCounts = (TextView)convertView.findViewById(R.id.tv_view_count);
			viewHolder.rl_item	= (RelativeLayout)convertView.findViewById(R.id.rl_item);
			viewHolder.no_data = (LinearLayout)convertView.findViewById(R.id.no_data);
			convertView.setTag(viewHolder);
		}
		final HomeDecorationJson.Data data = list.get(position);
		final int size = list.size();
		// The literal is the receiver, so a null name simply falls through to the data branch.
		if (1 == size && "no".equals(data.name)) {
			setNoDataInfo(viewHolder, R.mipmap.img_empty3x, "没有商品信息","没有商品信息,敬请期待！");
		} 	else if (1 == size && "net".equals(data.name)){
			setNoDataInfo(viewHolder, R.mipmap.img_connect_error3x,"网络异常","网络异常,请稍后再试！");
		}	else {
			// A recycled row may still be showing the tip, so the data layout is restored before
			// binding.
			if (viewHolder.no_data.getVisibility() == View.VISIBLE) {
				viewHolder.no_data.setVisibility(View.GONE);
				viewHolder.rl_item.setVisibility(View.VISIBLE);
			}

			ImageLoaderUtil.setImageSrc(data.logoUrl, viewHolder.ivCompany, 
					ImageLoaderUtil.getDisplayImageOptions(R.mipmap.img_pic_default, R.mipmap.img_pic_default, R.mipmap.img_pic_default));
			setTextViewValue(viewHolder.tvCompanyDesc,data.name);
			setTextViewValue(viewHolder.tvViewCounts,data.summary);
			// Each binding installs a new listener that captures this row's data, replacing the
			// one from the row's previous item.
			viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String companyId = data.id;
					String logoUrl = data.logoUrl;
					String phone = data.telephone;
					Bundle bundle = new Bundle();
					bundle.putString("companyId", companyId);
					bundle.putString("companyLogoUrl", logoUrl);
					bundle.putString("telPhone", phone);
					bundle.putString("name", data.name);
					bundle.putString("summary", data.summary);

					BaseActivity baseActivity = (BaseActivity) context;
					baseActivity.openNewActivity(ShopsDetailActivity.class, bundle);
				}
			});
		}
		return convertView;
	}
	/**
	 * Hides the shop layout, sizes the tip layout via JdrySetViewNoDataTip, then fills it with the
	 * image and both texts.
	 */
	public void setNoDataInfo(ViewHolder viewHolder, int img,String mainInfo,String extraInfo) {
		viewHolder.rl_item.setVisibility(View.GONE);
		viewHolder.no_data.setVisibility(View.VISIBLE);
		JdrySetViewNoDataTip.setNoDataLayoutWidthHeight(context, viewHolder.no_data);
		JdrySetViewNoDataTip.setNoDataTip(viewHolder.no_data, img, mainInfo, extraInfo);
	}
	/**
	 * Null and empty values both show as empty text.
	 */
	public void setTextViewValue(TextView textView, String value) {
		if(TextUtils.isEmpty(value)) {
			textView.setText("");
		} else {
			textView.setText(value);
		}
	}
	public static final class ViewHolder {
		public ImageView ivCompany;
		public TextView tvCompanyDesc;
		public TextView tvViewCounts;
		public RelativeLayout rl_item;
		public LinearLayout no_data;
	}
}
