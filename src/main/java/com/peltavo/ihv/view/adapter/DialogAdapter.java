/*
 * Lists phone numbers as buttons inside a Dialog. Each button dials its own text through JdryCall
 * and then dismisses the dialog. The last button, or the only one, gets the bottom-corner
 * background. The dialog is held in a static field, so all instances share the dialog most
 * recently passed to a constructor.
 */
package com.peltavo.ihv.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.PhoneNum;
import com.peltavo.ihv.util.JdryCall;
import com.peltavo.ihv.util.PhoneNumberUtil;

public class DialogAdapter extends JdryBaseAdapter {

    public class ViewHolder {
        public Button btn;
    }

    private Context context = null;
    /**
     * Static, so each constructor call overwrites it, and every listener dismisses whichever
     * dialog was set last.
     */
    private static Dialog setHeadDialog = null;
    public DialogAdapter(Context context,Dialog dialog) {
        super(context);
        setHeadDialog = dialog;
        this.context = context;
    }

    /**
     * Returning false for every position makes the rows themselves unclickable; the Button in each
     * row handles the clicks.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialogAdapter.ViewHolder viewHolder = null;
        // rows are always inflated anew, recycled views are not reused
        if (null != viewHolder) {
            viewHolder = (DialogAdapter.ViewHolder) convertView.getTag();
        } else {
            viewHolder = new DialogAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.dialog_item, null);
            viewHolder.btn = (Button) convertView.findViewById(R.id.btn_phone_num);
            convertView.setTag(viewHolder);
        }
        int listLen = list.size();
        PhoneNum phoneNum = (PhoneNum) list.get(position);
        viewHolder.btn.setText(phoneNum.phoneNum);
        // Example: with three numbers only position 2 gets dialog_item_down_conner, while
        // positions 0 and 1 keep the layout's background. With one number, position 0 gets it.
        if (1 == listLen) {
            viewHolder.btn.setBackgroundResource(R.drawable.dialog_item_down_conner);
        } else {
            if (position == listLen - 1) {
                viewHolder.btn.setBackgroundResource(R.drawable.dialog_item_down_conner);
            }
        }
        initOnClickListener(viewHolder.btn);
        return convertView;
    }

    private void initOnClickListener(final Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the button text at click time. Text containing "-" is
                // dialed as is; any other text goes through PhoneNumberUtil.unformat first.
                String phone = btn.getText().toString();
                if (phone.contains("-")) {
                    JdryCall.call(context,phone);
                } else {
                    JdryCall.call(context,PhoneNumberUtil.unformat(phone));
                }
                // The dialog is closed after the call is started.
                setHeadDialog.dismiss();
            }
        });
    }
}
