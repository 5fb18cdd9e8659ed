/*
 * Fills phone-directory rows from PhoneSubBean items, showing a logo loaded from a URL, a title
 * and a number. Every call inflates a new fragment_phone_sub_item view and looks up its three
 * child views.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.PhoneSubBean;
import com.peltavo.ihv.util.ImageLoaderUtil;

public class PhoneSubAdapter extends JdryBaseAdapter {
	private Context context;

	public PhoneSubAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public class ViewHolder {
		public ImageView ivLogo;
		public TextView tvTitle;
		public TextView tvNumber;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (false) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_phone_sub_item,
					null);
			viewHolder.ivLogo = (ImageView) convertView
					.findViewById(R.id.iv_phone_sub_logo);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_phone_sub_title);
			viewHolder.tvNumber = (TextView) convertView
					.findViewById(R.id.tv_phone_sub_number);
			convertView.setTag(viewHolder);
		}

		// The cast assumes every list entry is a PhoneSubBean.
		PhoneSubBean phoneSubBean = (PhoneSubBean) list.get(position);
		// The display options are rebuilt on each call, with img_defaultpic passed for all three
		// images, and the loader puts the image from imageUrl into ivLogo.
		ImageLoaderUtil.setImageSrc(
				phoneSubBean.imageUrl,
				viewHolder.ivLogo,
				ImageLoaderUtil
						.getDisplayImageOptions(R.mipmap.img_defaultpic,
								R.mipmap.img_defaultpic,
								R.mipmap.img_defaultpic));

		viewHolder.tvTitle.setText(phoneSubBean.title);
		viewHolder.tvNumber.setText(phoneSubBean.number);

		return convertView;
	}

}
