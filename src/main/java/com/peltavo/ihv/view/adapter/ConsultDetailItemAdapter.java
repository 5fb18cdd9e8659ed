/*
 * Renders each step of a consultation work order's progress as a timeline row, filled from the
 * ConsultDetailItemBean at that position with processor, status, formatted phone number, time and
 * avatar. Row 0 is drawn as the current step: its circle, three timeline segments and status text
 * share one accent color, and its dial button calls the number stored in the button's tag through
 * JdryCall. Every later row is drawn in gray with the dial button hidden. The Context is kept so
 * the click handler can place the call.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.ConsultDetailItemBean;
import com.peltavo.ihv.util.JdryCall;
import com.peltavo.ihv.util.PhoneNumberUtil;
import com.peltavo.ihv.view.CircleImageView;

/**
 * Description: 工单咨询的进度适配器
 */

public class ConsultDetailItemAdapter extends JdryBaseAdapter {

    /**
     * Caches the child views found in the consult_detail_item layout and is stored as the row
     * view's tag.
     */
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

    /**
     * Used by JdryCall.call in the dial-button listener; the base adapter receives the same
     * context.
     */
    private Context context;

    public ConsultDetailItemAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // rows are always inflated anew, recycled views are not reused
        if (null != viewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout params on the XML root are not applied
            // and the list gives the row default ones.
            convertView = inflater.inflate(R.layout.consult_detail_item, null);
            viewHolder.ivHeader = (CircleImageView) convertView.findViewById(R.id.iv_header);
            viewHolder.tvProcessor = (TextView) convertView.findViewById(R.id.tv_processor);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status_des);
            viewHolder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_phone_number);
            viewHolder.tvDialPhone = (TextView) convertView.findViewById(R.id.tv_dial_phone);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvCircle = (TextView) convertView.findViewById(R.id.tv_circle);
            viewHolder.tvTimeLine1 = (TextView) convertView.findViewById(R.id.tv_timeline_1);
            viewHolder.tvTimeLine2 = (TextView) convertView.findViewById(R.id.tv_timeline_2);
            viewHolder.tvTimeLine3 = (TextView) convertView.findViewById(R.id.tv_timeline_3);
            convertView.setTag(viewHolder);
        }
        // The cast requires the inherited list to hold ConsultDetailItemBean objects; any other
        // type throws ClassCastException.
        ConsultDetailItemBean repairDetailItemBean = (ConsultDetailItemBean) list.get(position);
        viewHolder.tvProcessor.setText(repairDetailItemBean.processor);
        viewHolder.tvStatus.setText(repairDetailItemBean.status);
        // Only the displayed text is formatted; the tag set further down keeps the raw bean value,
        // which is what gets dialed.
        viewHolder.tvPhoneNumber.setText(PhoneNumberUtil.format(repairDetailItemBean.phoneNumber));
        viewHolder.tvTime.setText(repairDetailItemBean.time);
        viewHolder.ivHeader.setImageResource(repairDetailItemBean.headImgRes);

        // Position 0 is the step shown as current.
        if (position == 0) {
            // The test uses the formatted text on screen, not the bean field: when it equals the
            // empty string the dial button is GONE, otherwise it is VISIBLE.
            if ("".equals(viewHolder.tvPhoneNumber.getText())) {
                viewHolder.tvDialPhone.setVisibility(View.GONE);
            } else {
                viewHolder.tvDialPhone.setVisibility(View.VISIBLE);
            }
            viewHolder.tvDialPhone.setTag(repairDetailItemBean.phoneNumber);
            viewHolder.tvCircle.setBackgroundResource(R.drawable.repair_detail_circle);
            viewHolder.tvTimeLine1.setBackgroundColor(0xff209e85);
            viewHolder.tvTimeLine2.setBackgroundColor(0xff209e85);
            viewHolder.tvTimeLine3.setBackgroundColor(0xff209e85);
            viewHolder.tvStatus.setTextColor(0xff209e85);
            // The number is read from the view's tag when clicked, not captured from the bean.
            viewHolder.tvDialPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phoneNumber = (String) v.getTag();
                    JdryCall.call(context,phoneNumber);
                }
            });
        } else {
            // Later rows are past steps: no dial button, the gray circle drawable, gray timeline
            // segments and a gray status color.
            viewHolder.tvDialPhone.setVisibility(View.GONE);
            viewHolder.tvCircle.setBackgroundResource(R.drawable.repair_detail_circle_gray);
            viewHolder.tvTimeLine1.setBackgroundColor(0xffcdcdcd);
            viewHolder.tvTimeLine2.setBackgroundColor(0xffcdcdcd);
            viewHolder.tvTimeLine3.setBackgroundColor(0xffcdcdcd);
            viewHolder.tvStatus.setTextColor(0xff686868);
        }
        return convertView;
    }
}
