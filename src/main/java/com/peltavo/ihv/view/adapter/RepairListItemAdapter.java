/*
 * Fills rows of a repair order list for a RepairListActivity host, or one placeholder row instead.
 * getView reuses recycled rows through the ViewHolder tag. A one-item list whose orderId is "no"
 * or "net" gets the empty or network-error tip from JdrySetViewNoDataTip; otherwise the data
 * layout is restored and the order is bound. setRepairData picks the action button from the status
 * ordinal. The pay button calls activity.pay with the order id, while the comment button fills the
 * shared commentBean and hands it to activity.comment in a Bundle. The context must be a
 * RepairListActivity for either click to work.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.RepairListActivity;
import com.peltavo.ihv.beans.CommentBean;
import com.peltavo.ihv.beans.RepairListItemBean;
import com.peltavo.ihv.helper.REPAIR_CLIENT_STATUS;
import com.peltavo.ihv.util.JdryOnClickListener;
import com.peltavo.ihv.util.JdrySetViewNoDataTip;

public class RepairListItemAdapter extends JdryBaseAdapter {
	private Context context;
	/**
	 * One bean serves every row and is overwritten on each comment click before it goes into the
	 * bundle.
	 */
	private CommentBean commentBean;
	public RepairListItemAdapter(Context context) {
		super(context);
		this.context = context;
		// The field is still null when the constructor runs, so every adapter builds its own bean
		// here.
		if(commentBean == null)
			commentBean = new CommentBean();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.viewpager_repair_list_item, null);
			viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.tvContent = (TextView)convertView.findViewById(R.id.tv_content);
			viewHolder.tvBtn = (TextView)convertView.findViewById(R.id.tv_btn);
			viewHolder.mLayoutData = (LinearLayout) convertView.findViewById(R.id.ll_repair_data);
			viewHolder.mLayoutNoData = (LinearLayout) convertView.findViewById(R.id.repair_no_data);
			convertView.setTag(viewHolder);
		}
		
		final RepairListItemBean repairListItemBean = list.get(position);
		final int size = list.size();
		// orderId must be non-null here, because equals is called on it rather than on the
		// literal.
		if(1 == size && repairListItemBean.orderId.equals("no")) {
			JdrySetViewNoDataTip.setNoDataInfo(context, viewHolder.mLayoutData, viewHolder.mLayoutNoData, 
					R.mipmap.img_empty3x, "暂时没有报修工单", "敬请关注！");
			// The placeholder row still carries its sentinel id in the content tag, just like a
			// data row.
			viewHolder.tvContent.setTag(repairListItemBean.orderId);
		} else if(1 == size && repairListItemBean.orderId.equals("net")) {
			JdrySetViewNoDataTip.setNoDataInfo(context, viewHolder.mLayoutData, viewHolder.mLayoutNoData, 
					R.mipmap.img_connect_error3x, "网络异常，请稍后再试！", 
					"网络异常，请稍后再试！");
			viewHolder.tvContent.setTag(repairListItemBean.orderId);
		} else {
			// A recycled row may still show the no-data layout from an earlier placeholder, so it
			// must be switched back before binding.
			setVisible(viewHolder);
			setRepairData(viewHolder, repairListItemBean, position);
		}
		
		return convertView;
	}
	
	/**
	 * This only acts when the tip is visible; a row that already shows data is left unchanged.
	 */
	private void setVisible(ViewHolder viewHolder) {
		if (viewHolder.mLayoutNoData.getVisibility() == View.VISIBLE) {
			viewHolder.mLayoutNoData.setVisibility(View.GONE);
			viewHolder.mLayoutData.setVisibility(View.VISIBLE);
		}
	}
	
	private void setRepairData(ViewHolder viewHolder, final RepairListItemBean repairListItemBean, final int position) {
		viewHolder.ivImg.setImageResource(repairListItemBean.imgId);
		viewHolder.tvTime.setText(repairListItemBean.time);
		viewHolder.tvContent.setText(repairListItemBean.content);

		//等待付款
		if(repairListItemBean.status == REPAIR_CLIENT_STATUS.WAIT_PAY.ordinal()) {
			viewHolder.tvBtn.setVisibility(View.VISIBLE);
			viewHolder.tvBtn.setText("支付");
			viewHolder.tvBtn.setTextColor(0xffffffff);
			viewHolder.tvBtn.setBackgroundColor(0xff209e85);
			// The click reads the order id back from this tag, so it stays correct after the row
			// is rebound.
			viewHolder.tvBtn.setTag(repairListItemBean.orderId);
			viewHolder.tvBtn.setOnClickListener(new JdryOnClickListener(){
				@Override
				public  void JdryOnClick(View v) {
					/** 点击支付后，弹出支付页面**/
					String tmpId = (String) v.getTag();
					RepairListActivity activity = (RepairListActivity) context;
					activity.pay(tmpId);
				}
			});
			//等待评价
		} else if(repairListItemBean.status == REPAIR_CLIENT_STATUS.WAIT_COMMENT.ordinal()) {
			viewHolder.tvBtn.setVisibility(View.VISIBLE);
			viewHolder.tvBtn.setText("评价");
			// The tag holds the index, not the item, so the click reads whatever sits at that
			// index when tapped. For example, a row bound at 2 passes list.get(2) as it is at
			// click time.
			viewHolder.tvBtn.setTag(position);
			viewHolder.tvBtn.setTextColor(0xff209e85);
			viewHolder.tvBtn.setBackgroundResource(R.drawable.repair_comment_border);
			viewHolder.tvBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					int tmp = (Integer) v.getTag();
					RepairListItemBean tmpItem = list.get(tmp);
					if (tmpItem != null) {
						Bundle bundle = new Bundle();
						/** source 1 为报事报修**/
						commentBean.sourceFlag = 1;
						// Event id, time and content come from the tapped item, replacing whatever
						// an earlier click left in the shared bean.
						commentBean.eventId = tmpItem.orderId;
						commentBean.createTime = tmpItem.time;
						commentBean.content = tmpItem.content;
						bundle.putSerializable("commentBean", commentBean);
						RepairListActivity activity = (RepairListActivity) context;
						activity.comment(bundle);
					}
				}
			});
		} else {
			// Any listener from an earlier binding stays attached, but the button cannot be tapped
			// while GONE.
			viewHolder.tvBtn.setVisibility(View.GONE);			
		}
		
		// Data rows also tag the content view with their order id, matching the placeholder
		// branches.
		viewHolder.tvContent.setTag(repairListItemBean.orderId);
	}

	public class ViewHolder {
		 public ImageView ivImg;
		 public TextView tvTime;
		 public TextView tvBtn;
		 public TextView tvContent;
		 public LinearLayout mLayoutData;
		 public LinearLayout mLayoutNoData;
		 			
	}
}
