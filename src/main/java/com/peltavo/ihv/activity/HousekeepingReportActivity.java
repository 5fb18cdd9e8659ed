/*
 * Lets a logged-in owner book a housekeeping visit. onCreate fills the contact, phone and address
 * fields from the shared LoginBean session. The edit row opens HousekeepingInfoEditActivity with
 * those values, and onActivityResult writes the returned values back. The submit button checks all
 * three fields, then posts them joined into one text value together with the session phone and
 * token. The reply goes to submitSuccessCallBack or submitFailCallBack, which show a toast and
 * close the screen only when the status is 1.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * 家政预约
 */
@ContentView(R.layout.activity_housekeeping_report)
public class HousekeepingReportActivity extends BaseActivity{
    private String tvAddressStr = "";
    private static final int REQUEST_PICK = 0;
    /**
     * Request code passed to startActivityForResult in repairInfoEditClick and compared in
     * onActivityResult, so both places depend on this one constant.
     */
    public static final int INFO_EDIT = 1;


    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;//标题

    @ViewInject(R.id.tv_phone_number)
    private TextView tvPhoneNumber;

    @ViewInject(R.id.tv_contact)
    private TextView tvContact;

    @ViewInject(R.id.tv_addr)
    private TextView tvAddr;

    /**
     * Injected from the same view id as tvReportHousekeeping below. onCreate attaches the submit
     * listener through this field, while submitClick reads clickability through the other one.
     */
    @ViewInject(R.id.tv_report_housekeeping)
    private TextView tvReportHoseKeeping;

    @ViewInject(R.id.tv_report_housekeeping)
    private TextView tvReportHousekeeping;

    @Event(value = R.id.iv_left_arrow,parentId = R.layout.title_sub)
    private void returnOnClick(View v){
        super.closeActivity();
    }
    @Event(value = R.id.ll_info_edit)
    private void editInfoOnClick(View v){
        this.repairInfoEditClick(v);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clicks on the submit view arrive through JdryOnClickListener's JdryOnClick and go on
        // into submitClick.
        tvReportHoseKeeping.setOnClickListener(new JdryOnClickListener() {
            @Override
            public void JdryOnClick(View v) {
                submitClick(v);
            }
        });
        this.initHeader();//初始化标题栏
        this.initData();//初始化预约信息
    }

    /**
     * 申请家政预约
     *
     * @param v
     */
    private void submitClick(View v) {
        //判断现场地址是否为空,现场联系人是否为空,联系电话是否为空
        String addr = tvAddr.getText().toString();
        // Checks run in the order address, contact, phone, and the first empty one shows its own
        // toast and stops. A value made only of spaces passes, since only the exact empty string
        // is rejected.
        if (addr == null || "".equals(addr)) {
            JdryMessageBox.jdryToast(this, "现场地址不能为空!");
            return;
        }

        String contact = tvContact.getText().toString();
        if (contact == null || "".equals(contact)) {
            JdryMessageBox.jdryToast(this, "联系人不能为空!");
            return;
        }
        String phoneNumber = tvPhoneNumber.getText().toString();
        if (phoneNumber == null || "".equals(phoneNumber)) {
            JdryMessageBox.jdryToast(this, "联系电话不能为空！");
            return;
        }

        // The request is sent only while the submit view still reports itself clickable; otherwise
        // the user is told a booking was already made.
        boolean clickable = tvReportHousekeeping.isClickable();
        if (clickable) {
            this.submitHousekeepingApply();
        } else {
            JdryMessageBox.jdryToast(this, "您已经预约过了");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != RESULT_OK && requestCode == INFO_EDIT && data!=null) {
            // Reads the same three keys that repairInfoEditClick put into the outgoing bundle, and
            // overwrites all three fields with them.
            Bundle bundle = data.getExtras();
            String contact = bundle.getString("contact");
            String phoneNumber = bundle.getString("phoneNumber");
            String addr = bundle.getString("addr");
            tvContact.setText(contact);
            tvPhoneNumber.setText(phoneNumber);
            tvAddr.setText(addr);

        }
    }


    /**
     * 初始化标题栏，设置ihv界面不同的标题
     */
    private void initHeader() {
        tvTitle.setText("家政预约");
    }

    /**
     * 初始化预约信息
     */
    private void initData() {
        // 从LoginBean里面获取手机号，请求参数里面需要
        tvPhoneNumber.setText(PhoneNumberUtil.format(LoginBean.getInstance().getPhone()));
        tvContact.setText(LoginBean.getInstance().getOwnerName());
        LoginJson.Rooms defaultRoom = LoginBean.getInstance().getDefaultRoom();
        if(defaultRoom!=null){
            // The address is the default room's community, building and room joined with commas,
            // so community A, building 3, room 101 gives "A,3,101". With no default room the
            // address field keeps whatever the layout set, and submitClick rejects it if that is
            // empty.
            tvAddressStr = defaultRoom.communityName+","+defaultRoom.buildName+","+defaultRoom.roomNo;
            tvAddr.setText(tvAddressStr);
        }
    }


    /**
     * 点击联系人那里的编辑按钮跳转到HousekeepingInfoEditActivity页面进行联系信息编辑
     */
    private void repairInfoEditClick(View v) {
        Intent intent = new Intent();
        // 跳转发起的view以及目标view
        intent.setClass(this, HousekeepingInfoEditActivity.class);

        Bundle bd = new Bundle();
        // 键值对
        bd.putString("contact", tvContact.getText().toString());
        bd.putString("phoneNumber", tvPhoneNumber.getText().toString());
        bd.putString("addr", tvAddr.getText().toString());

        intent.putExtras(bd);
        // INFO_EDIT lets onActivityResult recognise the reply from the edit screen.
        startActivityForResult(intent, INFO_EDIT);

    }

    /**
     * 提交家政预约请求
     */
    private void submitHousekeepingApply() {
        // 拼接联系人\联系方式\地址
        String otherStr = "";
        // 联系人
        otherStr += " 现场联系人: ";
        // The three field values are joined with labelled separators into one string. Contact X,
        // phone P and address A give " 现场联系人: X 现场联系电话: P 地址: A", which is sent to the server as
        // "other".
        otherStr += tvContact.getText().toString();
        // 联系方式
        otherStr += " 现场联系电话: ";
        otherStr += tvPhoneNumber.getText().toString();
        // 地址
        otherStr += " 地址: ";
        otherStr += tvAddr.getText().toString();

        BasePara bp = new BasePara();
        // clsName and methodName name the server-side handler, data holds the request fields, and
        // token carries the session token from login.
        bp.clsName = "com.peltavo.pms.houseWork.controller.HouseWorkOwnerInterface";
        bp.methodName = "ownerEventSupply";

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("event_from", "1"); // 事件来源
        // call_phone is the raw session phone from LoginBean. The phone inside "other" is whatever
        // the field shows: either the number initData formatted with PhoneNumberUtil, or the one
        // the edit screen returned.
        map.put("call_phone", LoginBean.getInstance().getPhone()); // 业主电话
        map.put("other", otherStr);
        bp.data = map;
        bp.token = LoginBean.getInstance().getToken();

        // The reply handlers are named here by this class name and two method-name strings, which
        // refer to submitSuccessCallBack and submitFailCallBack below.
        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.HousekeepingReportActivity",
                "submitSuccessCallBack", "submitFailCallBack", true);
        JDRYHttp.Post(this, bp, commonRes);
    }

    /**
     * 提交家政预约请求回调
     *
     * @param result
     */
    public void submitSuccessCallBack(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        // Status 1 means the booking was accepted, so its message is shown and the screen closes.
        // Any other status shows the server message and leaves the form filled in for another try.
        int state = jsonObject.getInteger("status");
        String msg = jsonObject.getString("message");
        if (1 == state) {
            JdryMessageBox.jdryToast(this, msg);
            super.closeActivity();
        } else {
            JdryMessageBox.jdryToast(this, msg);
        }
    }


    public void submitFailCallBack(Throwable ex) {
        // Any request failure shows a fixed connection message and keeps the form open.
        JdryMessageBox.jdryToast(this, "无法连接到服务器，请稍后再试！");
    }

}
