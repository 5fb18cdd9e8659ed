/*
 * Shows each item's buildName in the framework's one-line list row, reusing recycled rows.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltavo.ihv.http.jsonentity.BindFirstContentJson;

/**
 * 绑定房产第1层级（楼盘）列表的适配器，每行显示楼盘名称
 */
public class BindHouseAdapter extends JdryBaseAdapter {

    public BindHouseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
        }
        // list.get takes its type from this assignment, so items must really be
        // BindFirstContentJson.Data, or a ClassCastException is thrown here.
        BindFirstContentJson.Data data = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(data.buildName);
        return convertView;
    }
}
