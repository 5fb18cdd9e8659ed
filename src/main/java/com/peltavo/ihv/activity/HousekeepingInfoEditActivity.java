/*
 * Edits the on-site contact, phone number and address for a housekeeping booking, then hands them
 * back to the calling screen as an activity result. The fields are prefilled from the starting
 * intent's extras. The address comes from one of two sources, chosen by the tvUnBound toggle and
 * recorded in isUseBound: the bound address view, which can be picked from a popup listing the
 * logged-in user's rooms, or a free-text field. Saving checks for emoji first, then for empty
 * fields, and only then sets result code 1 with the three values and closes.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.Screen;
import com.peltavo.ihv.view.emojiFilter.EmojiFilter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 家政预约信息编辑界面
 */
@ContentView(R.layout.activity_housekeeping_info_edit)
public class HousekeepingInfoEditActivity extends BaseActivity {

    @ViewInject(R.id.et_contact)
    private EditText etContact;

    @ViewInject(R.id.et_phone_number)
    private EditText etPhoneNumber;

    @ViewInject(R.id.tv_unbound)
    private TextView tvUnBound;

    @ViewInject(R.id.ll_bound)
    private LinearLayout llBound;

    @ViewInject(R.id.et_unbound)
    private EditText etUnbound;

    @ViewInject(R.id.tv_addr)
    private TextView tvAddr;

    @ViewInject(parentId = R.layout.title_sub, value = R.id.btn_sub_menu_right)
    private TextView tvRight;

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;

    /**
     * Starts true, so the bound address is used until the toggle is tapped; only bound() and
     * unBound() change it, and saveInfo() reads it to pick the address source.
     */
    private boolean isUseBound = true;

    /**
     * Created lazily on the first popup and kept for later ones; a tap on an address row dismisses
     * it.
     */
    private PopupWindow popupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHeader();
        initBtn();
        initData();
    }

    private void initHeader()
    {
        tvTitle.setText("信息编辑");
    }

    private void initBtn(){
        tvUnBound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv = (TextView)view;
                String text = tv.getText().toString();
                // The label text itself records the current mode, so this comparison and the two
                // setText calls below must use exactly the same literals or the toggle stops
                // switching.
                if(text.equals("使用非绑定地址"))
                {
                    unBound();
                    tv.setText("使用已绑定地址");
                }
                else
                {
                    tv.setText("使用非绑定地址");
                    bound();
                }
            }
        });
    }

    private void initData(){
        // With no extras, the fields keep their layout defaults; a missing key reads as null from
        // the Bundle.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            String contact = bundle.getString("contact");
            String phoneNumber = bundle.getString("phoneNumber");
            String addr = bundle.getString("addr");
            etContact.setText(contact);
            etPhoneNumber.setText(phoneNumber);
            tvAddr.setText(addr);
        }
    }

    @Event(parentId = R.layout.title_sub, value = R.id.ll_back)
    private void returnOnClick(View v)
    {
        closeActivity();
    }

    @Event(value = R.id.btn_save)
    private void saveOnClick(View v){

        //判断联系人是否含有表情
        boolean isEmoji = EmojiFilter.isEmoji(etContact.getText().toString());
        // Both emoji checks run before saveInfo()'s empty checks. The free-text address is checked
        // even in bound mode, so emoji left in the hidden field still blocks saving.
        if(isEmoji){
            JdryMessageBox.jdryToast(this,"现在联系人中不能输入表情");
        }else {
            //判断非绑定地址是否有表情
            boolean isEmojiTmp = EmojiFilter.isEmoji(etUnbound.getText().toString());
            if(isEmojiTmp){
                JdryMessageBox.jdryToast(this,"非绑定地址中不能输入表情");
            }else {
                saveInfo();
            }
        }

    }

    private void bound()
    {
        llBound.setVisibility(View.VISIBLE);
        etUnbound.setVisibility(View.GONE);
        isUseBound = true;
    }

    private void unBound(){
        llBound.setVisibility(View.GONE);
        etUnbound.setVisibility(View.VISIBLE);
        isUseBound = false;
    }

    private void saveInfo(){
        String contact = etContact.getText().toString();
        String phoneNumber = etPhoneNumber.getText().toString();
        String addr;
        if(isUseBound)
        {
            addr = tvAddr.getText().toString();
        }
        else
        {
            addr = etUnbound.getText().toString();
        }

        // Only the first failing field is reported. Only an exact empty string fails, so a value
        // made only of spaces passes.
        if("".equals(contact)){
            JdryMessageBox.jdryToast(this,"现场联系人不能为空！");
        }else if("".equals(phoneNumber)){
            JdryMessageBox.jdryToast(this,"现场联系电话不能为空！");
        }else if("".equals(addr)){
            JdryMessageBox.jdryToast(this,"现场联系地址不能为空！");
        }else{
            Intent intent = new Intent();
            intent.setClass(HousekeepingInfoEditActivity.this,
                    HousekeepingReportActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("contact",contact);
            bundle.putString("phoneNumber",phoneNumber);
            bundle.putString("addr",addr);
            intent.putExtras(bundle);
            // The caller receives result code 1 with the extras "contact", "phoneNumber" and
            // "addr"; the class set on the intent is not used to start anything.
            setResult(1, intent);

            closeActivity();
        }
    }

    @Event(value = R.id.ll_other)
    private void llOtherOnClick(View v)
    {
        showPopupWindow(v);
    }

    private void showPopupWindow(View v)
    {
        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        View convertView = inflater.inflate(R.layout.layout_addr_select, null);
        LinearLayout llWrap = (LinearLayout)convertView.findViewById(R.id.ll_wrap);

        // If the user has no room list, nothing is shown and the popup is neither created nor
        // shown.
        List<LoginJson.Rooms> roomsList = LoginBean.getInstance().getRooms();
        if (roomsList != null) {
            int size = roomsList.size();
            // Clears the rows from this inflation before filling, one row per room in list order.
            llWrap.removeAllViews();
            for (int i = 0; i < size; i++) {
                LoginJson.Rooms room = roomsList.get(i);
                // Each row reads "communityName,buildName,roomNo". For example, with three rooms
                // the rows get indexes 0 to 2, and only row 2 has its divider hidden.
                String addr = room.communityName + "," + room.buildName + "," + room.roomNo;
                LinearLayout ll = getAddrLinearLayout(addr);
                if (i == (size - 1)) {
                    // Relies on child 1 of the row layout being the divider LinearLayout.
                    LinearLayout lineView = (LinearLayout)(ll.getChildAt(1));
                    lineView.setVisibility(View.GONE);
                }
                llWrap.addView(ll, i);
            }

            /**
             * convertView 菜单界面布局
             */
            Screen screen = new Screen(this);
            // The window is built only on the first call, using that call's content view. It is
            // full screen and focusable (the last argument is true), and later calls reuse it.
            if (popupWindow == null) {
                popupWindow = new PopupWindow(convertView, screen.getWidth(), screen.getHeight(), true);
            }
            // The ARGB value 0x99000000 is a semi-transparent black backdrop drawn behind the
            // list.
            ColorDrawable dw = new ColorDrawable(0x99000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    private LinearLayout getAddrLinearLayout(String str)
    {
        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.layout_addr_textview, null);
        TextView tv = (TextView)ll.findViewById(R.id.tv);
        tv.setText(str);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies the tapped row's own text into the bound address view. It does not switch
                // back to bound mode, so in free-text mode the pick is ignored by saveInfo().
                TextView tv = (TextView)view.findViewById(R.id.tv);
                String s = tv.getText().toString();
                tvAddr.setText(s);

                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        });
        return ll;
    }
}
