/*
 * Bundles, for one room, the data holder, arrears list adapter and view holder, all created
 * together from that room; pageFlag goes only to the adapter along with the room id.
 */
package com.peltavo.ihv.helper;

import android.content.Context;

import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.view.adapter.PayArrearageAdapter;

public class PayHelper {
    public PayBean payBean;
    public PayArrearageAdapter payArrearageAdapter;
    public PayView payView;

    public PayHelper(Context context, LoginJson.Rooms rooms, int pageFlag) {
        payBean = new PayBean(rooms);
        payArrearageAdapter = new PayArrearageAdapter(context, rooms.roomId, pageFlag);
        payView = new PayView(rooms);
    }
}
