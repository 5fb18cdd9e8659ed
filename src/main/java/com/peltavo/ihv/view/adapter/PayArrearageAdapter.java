/*
 * Lists either a room's outstanding bills or its past payments, using the same pay_list_item row
 * for both. The mode is switched by the pageFlag passed to the constructor: 0 casts items to
 * PayArrearageItemJson, and any other value casts them to PayHistoryItemJson. Each row shows the
 * charge type, the amount with a yuan sign and a status label.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.http.jsonentity.PayArrearageItemJson;
import com.peltavo.ihv.http.jsonentity.PayHistoryItemJson;
import com.peltavo.ihv.util.JdryTime;

public class PayArrearageAdapter extends JdryBaseAdapter
{
    private Context context;
    /**
     * Fixed at construction. The list contents must match this flag, or the casts in getView throw
     * ClassCastException.
     */
    public int pageFlag;
    public String roomId;

    public PayArrearageAdapter(Context context, String roomId, int pageFlag)
    {
        super(context);
        this.context = context;
        this.roomId = roomId;
        this.pageFlag = pageFlag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it here.
            convertView = inflater.inflate(R.layout.pay_list_item, parent, false);
            holder = new ViewHolder();
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            holder.tvMonthFee = (TextView) convertView.findViewById(R.id.tv_month_fee);
            holder.tvLateFee = (TextView) convertView.findViewById(R.id.tv_late_fee);
            holder.tvPayStatus = (TextView) convertView.findViewById(R.id.tv_pay_status);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        //pageFlag == 0 表示欠费账单  否则表示历史缴费
        if (pageFlag == 0)
        {
            PayArrearageItemJson payArrearageJson = (PayArrearageItemJson) list.get(position);

            holder.tvMonth.setText(payArrearageJson.charge_type_name);
            holder.tvMonthFee.setText("￥" + payArrearageJson.arrearage_amount);
            // In arrearage mode the third column holds the bill's end_time.
            holder.tvLateFee.setText(payArrearageJson.end_time);
            holder.tvPayStatus.setText("待缴费");
        }
        else
        {
            PayHistoryItemJson payHistoryItemJson = (PayHistoryItemJson) list.get(position);
            // end_date must be the decimal string of a long, or Long.valueOf throws
            // NumberFormatException. The formatted yyyy-MM-dd day is put in front of the charge
            // type name.
            holder.tvMonth.setText(JdryTime.transferLongToDateDay(Long.valueOf(payHistoryItemJson.end_date), "yyyy-MM-dd") + payHistoryItemJson.charge_type_name);
            holder.tvMonthFee.setText("￥" + payHistoryItemJson.paid_amount);
            holder.tvPayStatus.setText("已缴费");
        }

        return convertView;
    }

    private final class ViewHolder
    {
        public TextView tvMonth;
        public TextView tvMonthFee;
        public TextView tvLateFee;
        public TextView tvPayStatus;
    }

}
