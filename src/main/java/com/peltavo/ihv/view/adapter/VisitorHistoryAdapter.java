/*
 * Binds visitor history records into rows showing visitor count, visit date and room address,
 * reusing recycled rows through the holder tag. If the list holds one record whose ownerName is
 * "no" or "net", the row instead shows the empty or network-error tip from JdrySetViewNoDataTip,
 * and the title bar is hidden. A data row restores the title and content and hides the tip only
 * when the tip is visible. That lets a recycled tip row revert before its fields are filled.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.http.jsonentity.VisitorItemJson;
import com.peltavo.ihv.util.JdrySetViewNoDataTip;
import com.peltavo.ihv.util.JdryTime;

public class VisitorHistoryAdapter extends JdryBaseAdapter {
	private Context context;

	public VisitorHistoryAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.visitor_history_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvCounts	= (TextView)convertView.findViewById(R.id.tv_visitor_counts);
			viewHolder.tvTime		= (TextView)convertView.findViewById(R.id.tv_visitor_time);
			viewHolder.tvAddress			= (TextView)convertView.findViewById(R.id.tv_visitor_address);
			viewHolder.ll_visitor_title = (LinearLayout)convertView.findViewById(R.id.ll_visitor_title);
			viewHolder.ll_visitor_content = (LinearLayout)convertView.findViewById(R.id.ll_visitor_content);
			viewHolder.ll_visitor_no_data = (LinearLayout)convertView.findViewById(R.id.ll_visitor_no_data);
			convertView.setTag(viewHolder);
		}

		VisitorItemJson visitorItemJson = list.get(position);
		int size = list.size();
		// The literal is the receiver, so a null ownerName reaches the data branch rather than
		// throwing.
		if (1 == size && "no".equals(visitorItemJson.ownerName)){
			viewHolder.ll_visitor_title.setVisibility(View.GONE);
			JdrySetViewNoDataTip.setNoDataInfo(context, viewHolder.ll_visitor_content,
					viewHolder.ll_visitor_no_data, R.mipmap.img_empty3x, "没有来访历史信息",
					"该业主没有来访历史信息");
		} else if (1 == size && "net".equals(visitorItemJson.ownerName)){
			viewHolder.ll_visitor_title.setVisibility(View.GONE);
			JdrySetViewNoDataTip.setNoDataInfo(context, viewHolder.ll_visitor_content,
					viewHolder.ll_visitor_no_data, R.mipmap.img_connect_error3x, "网络异常，请稍后再试！",
					"网络异常，请稍后再试！");
		} else {
			// Only a row last used as a tip needs its three layouts reset; data rows already have
			// the right visibility.
			if (viewHolder.ll_visitor_no_data.getVisibility() == View.VISIBLE) {
				viewHolder.ll_visitor_title.setVisibility(View.VISIBLE);
				viewHolder.ll_visitor_content.setVisibility(View.VISIBLE);
				viewHolder.ll_visitor_no_data.setVisibility(View.GONE);
			}
			viewHolder.tvCounts.setText(visitorItemJson.visitorNumber);

			// visitTime must be a decimal string that fits a long; null or any other text makes
			// Long.valueOf throw. The "yyyy-MM-dd" pattern keeps only the calendar day.
			viewHolder.tvTime.setText(JdryTime.transferLongToDateDay(Long.valueOf(visitorItemJson.visitTime),
					"yyyy-MM-dd"));
			viewHolder.tvAddress.setText(visitorItemJson.roomAddress);
		}
		return convertView;
	}
	
	public class ViewHolder {
		public TextView tvCounts;
		public TextView tvTime;
		public TextView tvAddress;
		public LinearLayout ll_visitor_title;
		public LinearLayout ll_visitor_content;
		public LinearLayout ll_visitor_no_data;
	}
}
