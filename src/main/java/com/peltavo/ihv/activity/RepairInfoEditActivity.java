/*
 * Lets the user edit a repair request's on-site contact, phone number and address, then hands the
 * three values back to the activity that started it. initData fills the fields from the launching
 * intent, the toggle label switches between the displayed bound address and a free-text address,
 * and a popup lists the logged-in user's rooms so one can replace the displayed address. A save
 * runs the emoji checks, then saveInfo's empty-field checks, and only then sets result code 1 and
 * closes.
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

@ContentView(R.layout.activity_repair_info_edit)
public class RepairInfoEditActivity extends BaseActivity {
    @ViewInject(value = R.id.et_contact)
    private EditText etContact;
    @ViewInject(value = R.id.et_phone_number)
    private EditText etPhoneNumber;
    @ViewInject(value = R.id.tv_addr)
    private TextView tvAddr;
    @ViewInject(value = R.id.ll_bound)
    private LinearLayout llBound;

    @ViewInject(value = R.id.tv_unbound)
    private TextView tvUnBound;
    @ViewInject(value = R.id.et_unbound)
    private EditText etUnbound;

    @ViewInject(value = R.id.tv_sub_menu_title, parentId = R.layout.title_sub)
    private TextView tvTitle;
    @ViewInject(value = R.id.btn_sub_menu_right, parentId = R.layout.title_sub)
    private TextView tvRight;

    // 是否使用绑定地址
    private boolean isUseBound = true;

    /**
     * Created on the first popup show and reused afterwards; row clicks read it to dismiss the
     * popup.
     */
    private PopupWindow popupWindow = null;

    @Event(value = R.id.btn_sub_menu_return, parentId = R.layout.title_sub)
    private void returnOnClick(View v) {
        closeActivity();
    }

    @Event(value = R.id.ll_other)
    private void llOtherOnClick(View v) {
        showPopupWindow(v);
    }

    @Event(value = R.id.btn_save)
    private void saveOnClick(View v) {

        // Only the contact and the free-text address are checked for emoji; the phone number is
        // not, and the first failing check stops the save.
        boolean contactFlag = EmojiFilter.isEmoji(etContact.getText().toString());
        if (contactFlag) {
            JdryMessageBox.jdryToast(this, "现场联系人中不能输入表情");
            return;
        }
        boolean editFlag = EmojiFilter.isEmoji(etUnbound.getText().toString());
        if (editFlag) {
            JdryMessageBox.jdryToast(this, "非绑定地址中不能输入表情");
            return;
        }

        saveInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHeader();
        initBtn();
        initData();
    }

    /**
     * 初始化按钮
     */
    private void initBtn() {
        tvUnBound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // The mode is read from the label itself, so the label text and isUseBound must
                // stay in step: the label names the mode a tap switches to, and a tap on the
                // non-bound label hides the bound block and shows the text box.
                if (tv.getText().toString().equals("使用非绑定地址")) {
                    unBound();
                    tv.setText("使用已绑定地址");
                } else {
                    tv.setText("使用非绑定地址");
                    bound();
                }
            }
        });
    }

    /**
     * 初始化Header
     */
    private void initHeader() {
        tvTitle.setText("信息编辑");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Without extras the fields keep whatever the layout gives them; with extras, the keys
        // contact, phoneNumber and addr fill the contact, phone and bound-address views.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            String contact = extras.getString("contact");
            String phoneNumber = extras.getString("phoneNumber");
            String addr = extras.getString("addr");

            etContact.setText(contact);
            etPhoneNumber.setText(phoneNumber);
            tvAddr.setText(addr);
        }
    }

    /**
     * 使用已绑定地址
     */
    private void bound() {
        llBound.setVisibility(View.VISIBLE);
        etUnbound.setVisibility(View.GONE);

        isUseBound = true;
    }

    /**
     * 使用非绑定地址
     */
    private void unBound() {
        llBound.setVisibility(View.GONE);
        etUnbound.setVisibility(View.VISIBLE);

        isUseBound = false;
    }

    // 保存信息
    private void saveInfo() {
        String contact = etContact.getText().toString();
        String phoneNumber = etPhoneNumber.getText().toString();
        String addr;
        // The address comes from whichever view the current mode shows; the hidden one is ignored
        // even if it holds text.
        if (isUseBound) {
            addr = tvAddr.getText().toString();
        } else {
            addr = etUnbound.getText().toString();
        }

        // Only an exactly empty string is rejected, so text of spaces passes; checks run contact,
        // phone, address in that order and stop at the first failure.
        if ("".equals(contact)) {
            JdryMessageBox.jdryToast(this, "现场联系人不能为空！");
            return;
        }

        if ("".equals(phoneNumber)) {
            JdryMessageBox.jdryToast(this, "现场联系电话不能为空！");
            return;
        }

        if ("".equals(addr)) {
            JdryMessageBox.jdryToast(this, "现场联系地址不能为空！");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, RepairReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("contact", contact);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("addr", addr);

        intent.putExtras(bundle);
        // The caller receives result code 1 with the contact, phoneNumber and addr extras, the
        // same keys initData reads.
        setResult(1, intent);
        closeActivity();

    }

    /**
     * 显示PopupWindow
     *
     * @param parent 锚点View
     */
    private void showPopupWindow(View parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_addr_select, null);

        LinearLayout llWrap = (LinearLayout) view.findViewById(R.id.ll_wrap);
        List<LoginJson.Rooms> roomsList = LoginBean.getInstance().getRooms();
        // With no rooms list nothing is built and no popup is shown.
        if (null != roomsList) {
            int size = roomsList.size();
            llWrap.removeAllViews();
            for (int i = 0; i < size; i++) {
                LoginJson.Rooms room = roomsList.get(i);

                // Rows read as community, building and room joined by commas, e.g. community Park,
                // building 3, room 101 gives Park,3,101.
                String addr = room.communityName + "," + room.buildName + "," + room.roomNo;
                LinearLayout ll = getAddrLinearLayout(addr);

                // 去除最后一个的下面的线
                if (i == size - 1) {
                    // The row layout's second child is taken to be its divider, so
                    // layout_addr_textview must keep a LinearLayout at index 1.
                    LinearLayout llDivider = (LinearLayout) ll.getChildAt(1);
                    llDivider.setVisibility(View.GONE);
                }

                llWrap.addView(ll, i);
            }

            Screen screen = new Screen(this);

            if (popupWindow == null) {
                // Sized to the full screen with focus enabled, so the popup covers the whole
                // activity.
                popupWindow = new PopupWindow(view, screen.getWidth(), screen.getHeight(), true);
            }
            // A popup kept from an earlier show takes the rows just built.
            popupWindow.setContentView(view);
            // ARGB colour with alpha 0x99 over black, a translucent backdrop behind the address
            // rows.
            ColorDrawable dw = new ColorDrawable(0x99000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * 获取一个LinearLayout
     *
     * @param text 地址
     * @return LinearLayout
     */
    private LinearLayout getAddrLinearLayout(String text) {
        LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_addr_textview, null);
        TextView tv = (TextView) ll.findViewById(R.id.tv);
        tv.setText(text);

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v.findViewById(R.id.tv);
                // Picking a row overwrites the bound-address text, so saveInfo uses the choice
                // only while the bound mode is active.
                tvAddr.setText(tv.getText().toString());
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        return ll;
    }
}
