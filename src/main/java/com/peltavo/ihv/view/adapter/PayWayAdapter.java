/*
 * Shows payment-method icons in a dialog list. Tapping an icon opens PayActivity through the
 * BaseActivity context and then dismisses the dialog passed to the constructor. Each row inflates
 * a new layout_pay_way_item view and stores the row's PhoneNum on the icon's tag. The last row
 * also gets the rounded-bottom background.
 */
package com.peltavo.ihv.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.BaseActivity;
import com.peltavo.ihv.activity.PayActivity;
import com.peltavo.ihv.beans.PhoneNum;

public class PayWayAdapter extends JdryBaseAdapter {
	//支付方式对话框列表适配器
	private Context context = null;
	/**
	 * Static, so it is shared by all instances; each constructor call replaces the dialog that
	 * every instance's click handler dismisses.
	 */
	private static Dialog setHeadDialog = null;
	public PayWayAdapter(Context context,Dialog setHeadDialog) {
		super(context);
		this.context = context;
		PayWayAdapter.setHeadDialog = setHeadDialog;
	}

	public class ViewHolder {
		public ImageView btn;
		public LinearLayout ll_image;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are not selectable as list items; taps are handled only by the icon's own listener.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (false) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_pay_way_item, null);
			viewHolder.btn = (ImageView) convertView.findViewById(R.id.iv_pay);
			viewHolder.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
			convertView.setTag(viewHolder);
		}
		
		//获取list长度
		int listLen = list.size();
		PhoneNum phoneNum = (PhoneNum) list.get(position);
		viewHolder.btn.setImageResource(phoneNum.imageRes);
		viewHolder.btn.setTag(phoneNum);

		//只有一行时，取一行的样式
		if (1 == listLen ) {
			// With three methods, only position 2 gets dialog_item_down_conner; with one method,
			// position 0 gets it through this branch. Other rows keep the layout's own background.
			viewHolder.ll_image.setBackgroundResource(R.drawable.dialog_item_down_conner);
		}else if (position == listLen - 1) {
			//列表的最后一行
			viewHolder.ll_image.setBackgroundResource(R.drawable.dialog_item_down_conner);
		}
		initOnClickListener(viewHolder.btn);
		
		return convertView;
	}
	
	private void initOnClickListener(ImageView btn) {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The context must be a BaseActivity, or the cast throws ClassCastException.
				BaseActivity activity = (BaseActivity) context;
				PhoneNum phone =  (PhoneNum) v.getTag();
				if (phone.phoneNum.contains("支付")) {
					activity.openNewActivity(PayActivity.class);
				}else {
					activity.openNewActivity(PayActivity.class);
				}
				// Dismisses the dialog stored by the most recent constructor call.
				setHeadDialog.dismiss();
			}
		});
	}
}
