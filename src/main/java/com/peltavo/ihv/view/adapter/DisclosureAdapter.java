/*
 * Shows public-disclosure entries (DisclosureItemJson) with a title, publish date and download
 * button, using the same row for the empty or error state. A single item titled "net" or "no"
 * switches the row to the no-data layout with a network-error or empty message. Any other item
 * brings back the data layout and wires up the download button. A download click casts the
 * adapter's Context to DisclosureActivity and calls httpDownload with the item's id, so the
 * adapter must be created with that activity.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.DisclosureActivity;
import com.peltavo.ihv.http.jsonentity.DisclosureItemJson;
import com.peltavo.ihv.util.JdrySetViewNoDataTip;
import com.peltavo.ihv.util.JdryTime;

public class DisclosureAdapter extends JdryBaseAdapter {

    public class ViewHolder {
        public ImageView ivDis;
        public TextView tvTitle;
        public TextView tvDisTime;
        public TextView tvDownload;
        public LinearLayout mLayoutData;
        public LinearLayout mLayoutNoData;
    }

    /**
     * Must be a DisclosureActivity, because the download listener casts it; any other Context
     * throws ClassCastException on click.
     */
    private Context context;

    public DisclosureAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null != convertView) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.disclosure_list_item, null);
            viewHolder.ivDis = (ImageView) convertView.findViewById(R.id.iv_dis_flag);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_dis_type_name);
            viewHolder.tvDisTime = (TextView) convertView.findViewById(R.id.tv_dis_time);
            viewHolder.tvDownload = (TextView) convertView.findViewById(R.id.tv_dis_download);
            viewHolder.mLayoutData = (LinearLayout) convertView.findViewById(R.id.ll_dis_data);
            viewHolder.mLayoutNoData = (LinearLayout) convertView.findViewById(R.id.ll_dis_no_data);
            convertView.setTag(viewHolder);
        }

        // Declared final so the download listener can capture it.
        final DisclosureItemJson data = (DisclosureItemJson) list.get(position);
        int size = list.size();
        // title must not be null, because equals is called on it; "net" is tested before "no", and
        // both tests require a list of exactly one item.
        if (1 == size && data.title.equals("net")) {
            JdrySetViewNoDataTip.setNoDataInfo(context, viewHolder.mLayoutData, viewHolder.mLayoutNoData, R.mipmap.img_connect_error3x, "网络异常，请稍后再试！", "网络异常，请稍后再试！");
        } else if (1 == size && data.title.equals("no")) {
            JdrySetViewNoDataTip.setNoDataInfo(context, viewHolder.mLayoutData, viewHolder.mLayoutNoData, R.mipmap.img_empty3x, "没有信息公开数据", "敬请关注！");
        } else {
            // Undoes a no-data state left on a recycled row before the item's data is shown.
            if (viewHolder.mLayoutNoData.getVisibility() == View.VISIBLE) {
                viewHolder.mLayoutData.setVisibility(View.VISIBLE);
                viewHolder.mLayoutNoData.setVisibility(View.GONE);
            }
            viewHolder.tvTitle.setText(data.title);
            // pubTime goes through JdryTime.splitDateStr before it is displayed.
            viewHolder.tvDisTime.setText(JdryTime.splitDateStr(data.pubTime));
            // A new listener is set on each bind and replaces the recycled one, so a click always
            // downloads this row's item.
            viewHolder.tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DisclosureActivity disclosureActivity = (DisclosureActivity) context;
                    disclosureActivity.httpDownload(data.id);
                }
            });
        }
        return convertView;
    }
}
