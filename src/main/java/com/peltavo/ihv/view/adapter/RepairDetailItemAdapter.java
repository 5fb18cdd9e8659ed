/*
 * Binds RepairDetailItemBean entries from the inherited list into rows of a repair progress
 * timeline, inflating a fresh row on every call. getView first fills processor, status, formatted
 * phone and time from the bean, then styles the row by position. Position 0 gets green markers, a
 * teal status and a hidden time, plus a dial button whose tag holds the raw number for JdryCall.
 * Every later row gets gray markers, a gray status, a visible time and no dial button. A row whose
 * status equals the fixed payment-and-review label is relabelled with a fixed processor text and
 * the owner image, and its phone is cleared.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.RepairDetailItemBean;
import com.peltavo.ihv.util.JdryCall;
import com.peltavo.ihv.util.PhoneNumberUtil;
import com.peltavo.ihv.view.CircleImageView;

public class RepairDetailItemAdapter extends JdryBaseAdapter {
	/**
	 * Kept so the dial click can pass it to JdryCall.call.
	 */
	private Context context;
	public RepairDetailItemAdapter(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// rows are never recycled: every row is inflated anew
		if (false) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.repair_detail_item, null);
			viewHolder.ivHeader = (CircleImageView) convertView.findViewById(R.id.iv_repair_header);
			viewHolder.tvProcessor= (TextView) convertView.findViewById(R.id.tv_processor);
			viewHolder.tvStatus= (TextView) convertView.findViewById(R.id.tv_status_des);
			viewHolder.tvPhoneNumber= (TextView) convertView.findViewById(R.id.tv_phone_number);
			viewHolder.tvDialPhone= (TextView) convertView.findViewById(R.id.tv_dial_phone);
			viewHolder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.tvCircle = (TextView)convertView.findViewById(R.id.tv_circle);
			viewHolder.tvTimeLine1 = (TextView)convertView.findViewById(R.id.tv_timeline_1);
			viewHolder.tvTimeLine2 = (TextView)convertView.findViewById(R.id.tv_timeline_2);
			viewHolder.tvTimeLine3 = (TextView)convertView.findViewById(R.id.tv_timeline_3);
			convertView.setTag(viewHolder);
		}
		// The item comes from the list held by JdryBaseAdapter, so position must be a valid index
		// into it.
		final RepairDetailItemBean repairDetailItemBean = list.get(position);
		viewHolder.tvProcessor.setText(repairDetailItemBean.processor);
		viewHolder.tvStatus.setText(repairDetailItemBean.status);
		viewHolder.tvPhoneNumber.setText(PhoneNumberUtil.format(repairDetailItemBean.phoneNumber));
		viewHolder.tvTime.setText(repairDetailItemBean.time);
		// This runs after the phone text is set, so clearing it here means the position-0 check
		// below hides the dial button for such a row.
		if("付款评价".equals(repairDetailItemBean.status)) {
			viewHolder.tvProcessor.setText("业主");
			viewHolder.tvPhoneNumber.setText("");
			viewHolder.ivHeader.setImageResource(R.mipmap.owner);
		}
		
		if (position == 0) {
			// The decision reads the text on screen rather than the bean, so it reflects both the
			// formatted number and the clearing done above.
			if(!"".equals(viewHolder.tvPhoneNumber.getText()) && !"".equals(viewHolder.tvPhoneNumber.getText())) {
				viewHolder.tvDialPhone.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tvDialPhone.setVisibility(View.GONE);
			}
			
			// The tag keeps the unformatted bean value, so the click dials what the bean holds,
			// not the displayed formatting.
			viewHolder.tvDialPhone.setTag(repairDetailItemBean.phoneNumber);
			viewHolder.tvCircle.setBackgroundResource(R.drawable.repair_detail_circle);
			viewHolder.tvTimeLine1.setBackgroundResource(R.drawable.handle_time_green_circle);
			viewHolder.tvTimeLine2.setBackgroundResource(R.drawable.handle_time_green_circle);
			viewHolder.tvTimeLine3.setBackgroundResource(R.drawable.handle_time_green_circle);
			viewHolder.tvStatus.setTextColor(0xff209e85);
			viewHolder.tvTime.setVisibility(View.GONE);
			viewHolder.tvDialPhone.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					String number = (String) v.getTag();
					JdryCall.call(context, number);
				}
			});
		} else {	
			// Only position 0 can offer dialing; every other row hides the button and keeps its
			// time visible.
			viewHolder.tvDialPhone.setVisibility(View.GONE);
			viewHolder.tvCircle.setBackgroundResource(R.drawable.repair_detail_circle_gray);
			viewHolder.tvTimeLine1.setBackgroundResource(R.drawable.handle_time_gray_circle);
			viewHolder.tvTimeLine2.setBackgroundResource(R.drawable.handle_time_gray_circle);
			viewHolder.tvTimeLine3.setBackgroundResource(R.drawable.handle_time_gray_circle);
			viewHolder.tvStatus.setTextColor(0xff686868);
			viewHolder.tvTime.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	public class ViewHolder {
		 public CircleImageView ivHeader;
		 public TextView tvProcessor;
		 public TextView tvStatus;
		 public TextView tvPhoneNumber;
		 public TextView tvDialPhone;
		 public TextView tvTime;
		 public TextView tvCircle;
		 public TextView tvTimeLine1;
		 public TextView tvTimeLine2;
		 public TextView tvTimeLine3;
	}
}
