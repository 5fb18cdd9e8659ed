/*
 * Lets a logged-in user send a complaint or suggestion together with contact, phone and address
 * details. On create it fills those three fields from the LoginBean singleton. The edit action
 * hands the current values to RepairInfoEditActivity, and returned extras overwrite them.
 * Submitting first rejects emoji in the description, then checks each field and the description,
 * appends the details to the description text and posts it. The class name and the two callback
 * method names are passed to CommonRes as strings, so renaming either callback means changing
 * those strings too.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryOnClickListener;
import com.peltavo.ihv.util.PhoneNumberUtil;
import com.peltavo.ihv.view.emojiFilter.EmojiFilter;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_consult_report)
public class ConsultReportActivity extends BaseActivity{

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_report_repair)
    private TextView tvReportRepair;
    @ViewInject(R.id.tv_contact)
    private TextView tvContact;
    @ViewInject(R.id.tv_phone_number)
    private TextView tvPhoneNumber;
    @ViewInject(R.id.tv_addr)
    private TextView tvAddr;
    @ViewInject(R.id.et_des)
    private EditText etDes;
    @ViewInject(R.id.tv_consult_input_tip)
    private TextView tvInputTip;


    /**
     * Request code for the edit screen; onActivityResult never compares it, so any result that
     * carries data is applied.
     */
    public static final int INFO_EDIT = 0x001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initHeader();

        initBtn();

        initData();
    }

    private void initBtn() {
        tvReportRepair.setOnClickListener(new JdryOnClickListener() {
            @Override
            public void JdryOnClick(View v) {
                // The whole description is screened before any field validation or network call,
                // so an emoji blocks sending even when other fields are empty.
                boolean result = EmojiFilter.isEmoji(etDes.getText().toString());
                if (result) {
                    JdryMessageBox.jdryToast(ConsultReportActivity.this, "咨询描述中不能输入表情");
                } else {
                    httpRepair();
                }
            }
        });

        etDes.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is computed from a fixed 256, so 10 typed characters show
                // "还可以输入246个字".
                tvInputTip.setText("还可以输入" + (256 - s.length()) + "个字");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Event(parentId = R.layout.title_sub, value = R.id.iv_back)
    private void backOnClick(View v) {
        closeActivity();
    }

    @Event(R.id.tv_consult_edit)
    private void editInfoOnClick(View v) {
        repairInfoEditClick(v);
    }


    private void initHeader() {
        tvTitle.setText("投诉建议");
    }

    private void initData() {
        // The screen shows the formatted phone, but the request's in_call value is read again from
        // LoginBean unformatted.
        tvPhoneNumber.setText(PhoneNumberUtil.format(LoginBean.getInstance().getPhone()));
        tvContact.setText(LoginBean.getInstance().getOwnerName());
        LoginJson.Rooms defaultRoom = LoginBean.getInstance().getDefaultRoom();
        if(defaultRoom != null){
            // Community, building and room are joined with commas; without a default room the
            // address view keeps its layout text.
            String addr = defaultRoom.communityName + "," +defaultRoom.buildName + "," +defaultRoom.roomNo;
            tvAddr.setText(addr);
        }
    }

    /**
     * 点击编辑进行信息修改
     */
    private void repairInfoEditClick(View view) {
        // The bundle carries what is currently displayed, including values from an earlier edit,
        // so the edit screen starts from them.
        Intent intent = new Intent();
        intent.setClass(this, RepairInfoEditActivity.class);
        //设置不需要进行改变的信息
        Bundle bundle = new Bundle();
        bundle.putString("contact", tvContact.getText().toString());
        bundle.putString("phoneNumber", tvPhoneNumber.getText().toString());
        bundle.putString("addr", tvAddr.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, INFO_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Data is null when the edit screen closes without returning an intent, and then the three
        // fields stay as they were.
        if (data != null) {
            Bundle bundle = data.getExtras();
            tvContact.setText(bundle.getString("contact"));
            tvPhoneNumber.setText(bundle.getString("phoneNumber"));
            String addr = bundle.getString("addr");
            tvAddr.setText(addr);
        }
    }

    private void httpRepair() {
        String tvCurrentContact = tvContact.getText().toString();
        String tvCurrentPhone = tvPhoneNumber.getText().toString();
        String tvCurrentAddr = tvAddr.getText().toString();
        // Checks run in the order contact, phone, address; the first empty one shows its toast and
        // nothing is sent.
        if (tvCurrentContact.equals("") || tvCurrentContact == null) {
            JdryMessageBox.jdryToast(ConsultReportActivity.this, "联系人不能为空");

        } else if (tvCurrentPhone.equals("") || tvCurrentContact == null) {
            JdryMessageBox.jdryToast(ConsultReportActivity.this, "电话不能为空");
        } else if (tvCurrentAddr.equals("") || tvCurrentContact == null) {
            JdryMessageBox.jdryToast(ConsultReportActivity.this, "地址不能为空");
        } else {
            String content = etDes.getText().toString();
            // A description of only spaces, such as "   ", is treated as missing.
            if ("".equals(content) || content.trim().equals("")) {
                dismissProcessBar();
                JdryMessageBox.jdryToast(ConsultReportActivity.this, "未填写描述!");
            } else {
                // With description "漏水", contact A, phone B and address C, mtn_detail becomes "漏水
                // 现场联系人: A 现场联系电话: B 地址: C".
                content += " 现场联系人: ";
                content += tvContact.getText().toString();
                content += " 现场联系电话: ";
                content += tvPhoneNumber.getText().toString();
                content += " 地址: ";
                content += tvAddr.getText().toString();
                BasePara bp = new BasePara();
                bp.clsName = "com.peltavo.pms.assignWork.controller.AssignWorkServiceInterface";
                bp.methodName = "getComplaintAndSuggestion";
                bp.token = LoginBean.getInstance().getToken();
                Map<String, String> map = new HashMap<>();
                // Both event codes are fixed at "1", and the address goes out on its own as well
                // as inside mtn_detail.
                map.put("event_source", "1");
                map.put("event_type", "1");
                map.put("in_call", LoginBean.getInstance().getPhone());
                map.put("address", tvCurrentAddr);
                map.put("mtn_detail", content);
                bp.data = map;
                CommonRes commonRes = new CommonRes(this,
                        "com.peltavo.ihv.activity.ConsultReportActivity",
                        "repairReportSucessCallBack",
                        "onError",
                        true);
                JDRYHttp.Post(this, bp, commonRes);
            }
        }
    }

    /**
     * A status of 1 clears the description, shows the server message, opens ConsultListActivity
     * and closes this screen. Any other status only shows the message, so the form stays filled
     * for another try.
     */
    public void repairReportSucessCallBack(final String str) {
        JSONObject json = JSON.parseObject(str);
        int state = json.getInteger("status");
        String msg = json.getString("message");
        if (1 == state) {
            reset();
            JdryMessageBox.jdryToast(this, msg);
            openNewActivity(ConsultListActivity.class);
            closeActivity();
        }else {
            JdryMessageBox.jdryToast(this, msg);
        }
    }

    public void onError(final Throwable ex) {
        // A connection failure hides the progress bar and shows a fixed message instead of the
        // exception text.
        dismissProcessBar();
        JdryMessageBox.jdryToast(ConsultReportActivity.this, "无法连接到服务器，请稍后再试！");
    }

    private void reset() {
        etDes.setText("");
    }
}
