/*
 * Holds the widgets of one room's payment page so code can reach them by field. The constructor
 * stores only the room; the view and widget fields stay null until the caller finds and assigns
 * them.
 */
package com.peltavo.ihv.helper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavo.ihv.http.jsonentity.LoginJson;

public class PayView {
    public LoginJson.Rooms rooms;
    public View view;
    public TextView tvRoomAddress;
    public TextView tvPayInAdvanceBtn; //提前缴费按钮
    public TextView tvFee; //总费用标题
    public TextView tvFeeSum; //总费用金额
    public TextView tvFeeDesc; //提前缴费金额
    public ListView listView;
    public TextView tvPayAllBtn; //一次性缴费按钮
    public TextView tvNoDataTip;

    public TextView tvNoFee; //无欠费提示
    public SwipeRefreshLayout swipeRefreshLayout;

    public PayView(LoginJson.Rooms rooms) {
        this.rooms = rooms;
    }
}
