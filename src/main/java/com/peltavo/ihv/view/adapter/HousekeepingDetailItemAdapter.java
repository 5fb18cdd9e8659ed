/*
 * Renders the steps of a housekeeping order as a vertical timeline, one HousekeepingDetailItemBean
 * per row, with the row at position 0 drawn as the highlighted step. That row gets green styling,
 * hides its time and may show a dial button whose tag carries the raw phone number for the click
 * handler. Every later row is drawn gray, shows its time and has no dial button. Rows are inflated
 * fresh on each call, so no styling needs resetting between positions.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.HousekeepingDetailItemBean;
import com.peltavo.ihv.util.JdryCall;
import com.peltavo.ihv.util.PhoneNumberUtil;
import com.peltavo.ihv.view.CircleImageView;

public class HousekeepingDetailItemAdapter extends JdryBaseAdapter {

    private Context context;

    public HousekeepingDetailItemAdapter(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // 不复用convertView，每次重新创建
        if (false) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.housekeeping_detail_item, null);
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

        final HousekeepingDetailItemBean repairDetailItemBean = (HousekeepingDetailItemBean) list.get(position);
        viewHolder.tvProcessor.setText(repairDetailItemBean.processor);
        viewHolder.tvStatus.setText(repairDetailItemBean.status);
        // The formatted number only goes to the displayed text; the dial button's tag below keeps
        // the unformatted bean value.
        viewHolder.tvPhoneNumber.setText(PhoneNumberUtil.format(repairDetailItemBean.phoneNumber));
        viewHolder.tvTime.setText(repairDetailItemBean.time);

        //针对付款评价
        if("付款评价".equals(repairDetailItemBean.status)){
            // For the payment-and-review step the processor becomes the owner label, the number is
            // cleared and the owner avatar is set; other steps keep the header image from the
            // layout, which holds only because rows are never recycled.
            viewHolder.tvProcessor.setText("业主");
            viewHolder.tvPhoneNumber.setText("");
            viewHolder.ivHeader.setImageResource(R.mipmap.owner);
        }

        if(position == 0){
            // Reads the phone text as displayed, after the owner override above, rather than the
            // bean's number.
            if("".equals(viewHolder.tvPhoneNumber.getText()) || "".equals(viewHolder.tvPhoneNumber.getText())){
                viewHolder.tvDialPhone.setVisibility(View.GONE);
            }else{
                viewHolder.tvDialPhone.setVisibility(View.VISIBLE);
            }

            // The listener reads the number back from this tag at click time and passes it to
            // JdryCall.call with the adapter's context.
            viewHolder.tvDialPhone.setTag(repairDetailItemBean.phoneNumber);
            //绿色样式
            viewHolder.tvCircle.setBackgroundResource(R.drawable.repair_detail_circle);
            viewHolder.tvTimeLine1.setBackgroundColor(0xff209e85);
            viewHolder.tvTimeLine2.setBackgroundColor(0xff209e85);
            viewHolder.tvTimeLine3.setBackgroundColor(0xff209e85);
            viewHolder.tvStatus.setTextColor(0xff209e85);
            viewHolder.tvTime.setVisibility(View.GONE);

            // A new listener is attached each time position 0 is bound; it keeps no row data of
            // its own.
            viewHolder.tvDialPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phoneNumber = (String) v.getTag();
                    JdryCall.call(context,phoneNumber);
                }
            });
        }else{
            //灰色样式

            viewHolder.tvDialPhone.setVisibility(View.GONE);
            // Later rows never offer dialling, and their dot, three line segments and status text
            // switch to the gray colors.
            viewHolder.tvCircle.setBackgroundResource(R.drawable.repair_detail_circle_gray);
            viewHolder.tvTimeLine1.setBackgroundColor(0xffcccccc);
            viewHolder.tvTimeLine2.setBackgroundColor(0xffcccccc);
            viewHolder.tvTimeLine3.setBackgroundColor(0xffcccccc);
            viewHolder.tvStatus.setTextColor(0xff686868);
            viewHolder.tvTime.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Views of one timeline row; the dot and the three line segments are always recolored
     * together.
     */
    public class ViewHolder {
        //头像
        public CircleImageView ivHeader;

        //处理人
        public TextView tvProcessor;
        //处理状态
        public TextView tvStatus;
        //手机号码
        public TextView tvPhoneNumber;

        //拨打电话
        public TextView tvDialPhone;
        //时间
        public TextView tvTime;

        //时间线上面的点
        public TextView tvCircle;
        //时间线
        public TextView tvTimeLine1;
        public TextView tvTimeLine2;
        public TextView tvTimeLine3;
    }
}
