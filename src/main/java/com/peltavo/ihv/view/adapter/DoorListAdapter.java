/*
 * Lists door devices (EquipmentInfo.Equipment) by name. Tapping the name asks DoorListActivity to
 * open the door, passing the device's serial number, Bluetooth MAC and command along with the
 * row's ViewHolder. Tapping the register button shows a progress bar and starts face registration
 * for that serial number. Both listeners cast the inherited mContext to DoorListActivity, so the
 * adapter must be built with that activity.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.lz.DoorListActivity;
import com.lz.bean.EquipmentInfo;

public class DoorListAdapter extends JdryBaseAdapter {

    public class ViewHolder {
        public TextView tvTitle;
        public TextView tvRegisterBtn;
    }

    /**
     * Stored here, but both click listeners use the inherited mContext instead.
     */
    private Context context;

    public DoorListAdapter(Context context) {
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
            convertView = inflater.inflate(R.layout.door_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_door_name);
            viewHolder.tvRegisterBtn = (TextView) convertView.findViewById(R.id.tv_register_btn);
            convertView.setTag(viewHolder);
        }

        // Declared final so both listeners can capture this row's device.
        final EquipmentInfo.Equipment equipment = (EquipmentInfo.Equipment) list.get(position);
        String name = equipment.getName();
        viewHolder.tvTitle.setText(name);

        // viewHolder is reassigned above, so it is not effectively final; this copy lets the
        // anonymous listener capture it.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorListActivity doorListActivity = (DoorListActivity) mContext;
                doorListActivity.openDoorByState(equipment.getSerial_number(), equipment.getBluetooth_mac(), equipment.getBluetooth_cmd(), finalViewHolder);
            }
        });
        viewHolder.tvRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorListActivity activity = (DoorListActivity) mContext;
                // The progress bar is shown before registerFace is called.
                activity.showProcessBar();
                activity.registerFace(equipment.getSerial_number());
            }
        });
        return convertView;
    }
}
