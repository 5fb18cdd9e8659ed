/*
 * Lists door equipment as rows, each showing the door name and a fixed-label button. Tapping the
 * button asks VisitorAuthActivity to open the shared password flow, passing the equipment name and
 * serial number. Every row is inflated anew.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.VisitorAuthActivity;
import com.lz.bean.EquipmentInfo;

public class VisitorDoorAdapter extends JdryBaseAdapter {

	private Context context;

	public VisitorDoorAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// rows are never recycled: every row is inflated anew
		if (false) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.door_item, null);
			viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_door_name);
			viewHolder.tvRegisterBtn = (TextView)convertView.findViewById(R.id.tv_register_btn);
			convertView.setTag(viewHolder);
		}

		// The list must hold EquipmentInfo.Equipment objects, since each element is assigned to
		// that type.
		final EquipmentInfo.Equipment equipment = list.get(position);
		String name = equipment.getName();
		viewHolder.tvTitle.setText(name);
		viewHolder.tvRegisterBtn.setText("生成密码");
		viewHolder.tvRegisterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This uses the base class's mContext, which must be a VisitorAuthActivity or the
				// cast fails at click time.
				VisitorAuthActivity activity = (VisitorAuthActivity) mContext;
				activity.openSharedPwd(equipment.getName(),equipment.getSerial_number());
			}
		});
		return convertView;
	}
	public class ViewHolder {
		public TextView tvTitle;	
		public TextView tvRegisterBtn;
	}
}
