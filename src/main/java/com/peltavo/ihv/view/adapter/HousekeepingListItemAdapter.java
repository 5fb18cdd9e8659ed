/*
 * Binds housekeeping work orders to list rows. It also shows an empty-list or network-error
 * placeholder when the inherited list holds a single marker item. getView reuses the row's
 * ViewHolder through the view tag, then either fills the placeholder or calls setVisible and
 * handleDatas to restore and fill the data layout. The action button depends on the order status.
 * Orders awaiting payment call HousekeepingListActivity.pay with the order id, and orders awaiting
 * a review build a CommentBean for HousekeepingListActivity.comment. The adapter's context must
 * therefore be a HousekeepingListActivity.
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
import com.peltavo.ihv.activity.HousekeepingListActivity;
import com.peltavo.ihv.beans.CommentBean;
import com.peltavo.ihv.beans.HousekeepingListItemBean;
import com.peltavo.ihv.helper.HOUSEKEEPING_CLIENT_STATUS;
import com.peltavo.ihv.util.ContentUtil;
import com.peltavo.ihv.util.JdryHtmlHandler;
import com.peltavo.ihv.util.JdryOnClickListener;
import com.peltavo.ihv.util.JdrySetViewNoDataTip;

public class HousekeepingListItemAdapter extends JdryBaseAdapter {
    private Context context;

    public HousekeepingListItemAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Child views of one row, looked up once when the row is inflated and then kept as the row
     * view's tag.
     */
    public class ViewHolder {
        public ImageView ivImg;
        public TextView tvTime;
        public TextView tvContent;
        public TextView tvBtn;
        public LinearLayout mLayoutData;
        public LinearLayout mLayoutNoData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows handed back by the list already carry a ViewHolder tag, so the findViewById lookups
        // only run for newly inflated rows.
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.viewpager_housekeeping_list_item, null);
            viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tvBtn = (TextView) convertView.findViewById(R.id.tv_btn);
            //上下布局id
            viewHolder.mLayoutData = (LinearLayout) convertView.findViewById(R.id.ll_housekeeping_data);
            viewHolder.mLayoutNoData = (LinearLayout) convertView.findViewById(R.id.housekeeping_no_data);
            convertView.setTag(viewHolder);
        }
        HousekeepingListItemBean repairListItemBean = list.get(position);
        int size = list.size();

        // A one-item list whose orderId is "no" or "net" is a marker, not an order. orderId is
        // only read here when the list has exactly one item, and in that case it must not be null.
        if (1 == size && repairListItemBean.orderId.equals("no")) {
            JdrySetViewNoDataTip.setNoDataInfo(context, viewHolder.mLayoutData, viewHolder.mLayoutNoData, R.mipmap.img_empty3x ,"暂时没有家政工单", "敬请关注！");
            viewHolder.tvContent.setTag(repairListItemBean.orderId);

        } else if (1 == size && repairListItemBean.orderId.equals("net")) {

            JdrySetViewNoDataTip.setNoDataInfo(context, viewHolder.mLayoutData,viewHolder.mLayoutNoData, R.mipmap.img_connect_error3x,"网络异常，请稍后再试！", "网络异常，请稍后再试！");
            viewHolder.tvContent.setTag(repairListItemBean.orderId);

        } else {

            // A recycled row may still be showing the placeholder, so the data layout is switched
            // back before it is filled.
            this.setVisible(viewHolder);

            //填充数据 给convertView赋值
            this.handleDatas(viewHolder, repairListItemBean, position);
        }

        return convertView;
    }

    /**
     * Changes visibility only when the no-data layout is visible; rows already in data mode are
     * left as they are.
     */
    private void setVisible(ViewHolder viewHolder) {
        if (viewHolder.mLayoutNoData.getVisibility() == View.VISIBLE) {
            viewHolder.mLayoutNoData.setVisibility(View.GONE);
            viewHolder.mLayoutData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills one order row with image, time and content text, using a fixed booking notice when
     * ContentUtil yields an empty string. It then configures tvBtn according to the order status.
     */
    private void handleDatas(ViewHolder viewHolder, final HousekeepingListItemBean repairListItemBean, final int position) {
        viewHolder.ivImg.setImageResource(repairListItemBean.imgId);
        viewHolder.tvTime.setText(repairListItemBean.time);
        String content = ContentUtil.getContent(repairListItemBean.content);

        if (content.equals("")) {
            viewHolder.tvContent.setText("* 家政预约后，客服将在30分钟之内联系您，确认服务细节");
        } else {
            viewHolder.tvContent.setText(JdryHtmlHandler.delEmptyHtml(content));
        }

        //如果是待派单 则设置文字颜色
        if (repairListItemBean.status == HOUSEKEEPING_CLIENT_STATUS.WAIT_DISPATCH.ordinal()) {
            viewHolder.tvContent.setTextColor(0xff209e85);
        }
        // Statuses are compared with enum ordinals, so status values must follow the declaration
        // order of HOUSEKEEPING_CLIENT_STATUS.
        if (repairListItemBean.status == HOUSEKEEPING_CLIENT_STATUS.WAIT_PAY.ordinal()) {
            viewHolder.tvBtn.setVisibility(View.VISIBLE);
            viewHolder.tvBtn.setText("支付");
            viewHolder.tvBtn.setTextColor(0xffffffff);
            viewHolder.tvBtn.setBackgroundColor(0xff209e85);
            // The order id travels on the button's tag, so the listener pays for the order this
            // view was last bound to.
            viewHolder.tvBtn.setTag(repairListItemBean.orderId);

            viewHolder.tvBtn.setOnClickListener(new JdryOnClickListener() {
                @Override
                public void JdryOnClick(View v) {

                    String tmpId = (String) v.getTag();
                    // Throws ClassCastException if the adapter was built with any context other
                    // than a HousekeepingListActivity.
                    HousekeepingListActivity activity = (HousekeepingListActivity) context;
                    activity.pay(tmpId);
                }
            });
        } else if (repairListItemBean.status == HOUSEKEEPING_CLIENT_STATUS.WAIT_COMMENT.ordinal()) {
            //如果待评价
            viewHolder.tvBtn.setVisibility(View.VISIBLE);
            viewHolder.tvBtn.setText("评价");
            // Here the tag is the row position, boxed as an Integer. The click handler resolves it
            // against the list at click time, so a button bound at position 4 opens a review for
            // whatever item sits at index 4 when tapped.
            viewHolder.tvBtn.setTag(position);

            viewHolder.tvBtn.setTextColor(0xff209e85);
            viewHolder.tvBtn.setBackgroundResource(R.drawable.repair_comment_border);

            viewHolder.tvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unboxes the Integer set as the tag. list.get throws
                    // IndexOutOfBoundsException if the list has shrunk below that index since
                    // binding.
                    int tmp = (int) v.getTag();
                    HousekeepingListItemBean tmpItem = list.get(tmp);
                    if (tmpItem != null) {
                        Bundle bundle = new Bundle();
                        CommentBean commentBean = new CommentBean();

                        commentBean.sourceFlag = 3;
                        commentBean.eventId = tmpItem.orderId;

                        // Passed to the activity under the key "commentBean", so the receiver must
                        // read the same key.
                        bundle.putSerializable("commentBean", commentBean);

                        HousekeepingListActivity activity = (HousekeepingListActivity) context;
                        activity.comment(bundle);
                    }
                }
            });

        } else {
            // Statuses with no action hide the button entirely.
            viewHolder.tvBtn.setVisibility(View.GONE);
        }

        viewHolder.tvContent.setTag(repairListItemBean.orderId);
    }


}
