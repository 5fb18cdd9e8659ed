/*
 * Fills a list of consultation work orders, one ConsultListItemBean per row, and the same row also
 * serves as the empty or error screen. When the list holds exactly one bean whose content is the
 * marker "no" or "net", JdrySetViewNoDataTip switches the row to its no-data layout with an
 * empty-state or connection-error image and message. Otherwise the no-data layout is hidden and
 * the image, time and content are shown. Every branch stores the order id as the content view's
 * tag, and rows are recycled through the ViewHolder kept in the view's tag.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.ConsultListItemBean;
import com.peltavo.ihv.util.ContentUtil;
import com.peltavo.ihv.util.JdrySetViewNoDataTip;

public class ConsultListItemAdapter extends JdryBaseAdapter {

    /**
     * Holds the row's views, including both the data layout and the no-data layout that the marker
     * beans switch between.
     */
    public class ViewHolder {
        public ImageView ivImg;
        public TextView tvTime;
        public TextView tvContent;
        public TextView tvBtn;
        public LinearLayout mLayoutData;
        public LinearLayout mLayoutNoData;
    }

    private Context context;

    public ConsultListItemAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row gets its holder back from the tag; only a new row is inflated and has its
        // views looked up.
        if (null != convertView) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.viewpager_consult_list_item, null);
            viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tvBtn = (TextView) convertView.findViewById(R.id.tv_btn);
            viewHolder.mLayoutData = (LinearLayout) convertView.findViewById(R.id.ll_consult_data);
            viewHolder.mLayoutNoData = (LinearLayout) convertView.findViewById(R.id.consult_no_data);
            convertView.setTag(viewHolder);
        }
        ConsultListItemBean repairListItemBean = (ConsultListItemBean) list.get(position);
        // The marker checks require a size of 1, so a "no" or "net" bean among other items is
        // drawn as a normal row.
        int size = list.size();

        // content must not be null here, because equals is called on it. Example: a list of one
        // bean with content "no" shows the empty image and the "no consulted orders" message.
        if (1 == size && repairListItemBean.content.equals("no")) {
            JdrySetViewNoDataTip.setNoDataInfo(context, viewHolder.mLayoutData, viewHolder.mLayoutNoData, R.mipmap.img_empty3x, "没有咨询的工单！", "");
            viewHolder.tvContent.setText(ContentUtil.getContent(repairListItemBean.content));
            viewHolder.tvContent.setTag(repairListItemBean.orderId);
        } else if (1 == size && repairListItemBean.content.equals("net")) {
            JdrySetViewNoDataTip.setNoDataInfo(context, viewHolder.mLayoutData, viewHolder.mLayoutNoData, R.mipmap.img_connect_error3x, "网络异常，请稍后再试！", "");
            viewHolder.tvContent.setText(ContentUtil.getContent(repairListItemBean.content));
            viewHolder.tvContent.setTag(repairListItemBean.orderId);
        } else {
            // A recycled row may still show the no-data layout from an earlier marker bean, so it
            // is switched back before the data is filled in.
            if (viewHolder.mLayoutNoData.getVisibility() == View.VISIBLE) {
                viewHolder.mLayoutNoData.setVisibility(View.GONE);
                viewHolder.mLayoutData.setVisibility(View.VISIBLE);
            }
            viewHolder.ivImg.setImageResource(repairListItemBean.imgId);
            viewHolder.tvTime.setText(repairListItemBean.time);
            // The content goes through ContentUtil.getContent before it is displayed.
            viewHolder.tvContent.setText(ContentUtil.getContent(repairListItemBean.content));
            viewHolder.tvContent.setTag(repairListItemBean.orderId);
        }

        return convertView;
    }
}
