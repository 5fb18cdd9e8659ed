/*
 * Lets a logged-in user confirm a property unit picked on earlier screens and bind to it with an
 * SMS code sent to that unit's owner phone. onCreate reads the chosen unit from the intent extras,
 * shows its address and asks the server for the owner phone; only a non-empty answer makes the
 * phone line visible, and only that line allows sending. The send button starts a one-second
 * countdown on handlerTime and requests a code, and the bind button posts the entered code. A bind
 * status of 3 triggers a fresh login whose result refreshes and persists the shared LoginBean
 * before the success screen opens. The fields mobilePhone, roomId, recLen and singleOwnerProperty
 * carry state between these asynchronous callbacks.
 */
package com.peltavo.ihv.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.beans.SingleOwnerProperty;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.BaseResJson;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.multilevel.tree.bean.Node;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryPersistence;
import com.peltavo.ihv.util.PhoneNumberUtil;
import com.peltavo.ihv.view.DialogPage;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @类名 BindHouseActivity
 * @描述 绑定房产信息界面
 */
@ContentView(R.layout.activity_bind_house)
public class BindHouseActivity extends BaseActivity {

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;
    /**
     * Seconds left on the send countdown. handlerTime decrements it, and it is set back to 60 on
     * timeout, on a repeated send and when the code request answers with status 0.
     */
    private int recLen = 60;

    @ViewInject(R.id.tv_mobile_phone)
    private TextView tvMobilePhone;
    @ViewInject(R.id.btn_send)
    private Button btnSend;
    @ViewInject(R.id.tv_greeting)
    private TextView tvGreetings;//问候词
    @ViewInject(R.id.tv_content)
    private TextView tvContent;//提示内容
    @ViewInject(R.id.tv_user_address)
    private TextView tvUserAddress;

    @ViewInject(R.id.et_check_code)
    private EditText edCheckCode;

    /**
     * Shared login singleton; its phone, password and token feed the requests on this screen.
     */
    private LoginBean loginBean = LoginBean.getInstance();
    private String userPhone = null;
    private String roomId = null;
    private String firstNodeName = null;
    private String secondNodeName = null;
    private String thirdNodeName = null;
    /**
     * Comma-joined four-level address shown in tvUserAddress, which btnSendClick checks to decide
     * whether an address was chosen.
     */
    private String bindInfo = "";
    /**
     * Owner phone returned by getOwnerPhone. It stays null until that answers, and while it is
     * null or empty getVerifyCode sends nothing.
     */
    private String mobilePhone = null;
    /**
     * Kept from the bind response so loginSuccessCallBack can pass it on to the success screen.
     */
    private SingleOwnerProperty singleOwnerProperty = null;

    /**
     * 返回
     */
    @Event(value = R.id.back_title_img, parentId = R.layout.default_header)
    private void goBackImgClick(View v) {
        closeActivity();
    }

    @Event(R.id.bind_house_list)
    private void bindHouseListClick(View v) {
        openNewActivity(BindFirstContentActivity.class);
    }

    @Event(R.id.btn_send)
    private void btnSendClick(View v) {
        // The address check goes by the displayed text, which only initPageParameter fills.
        String userAddress = tvUserAddress.getText().toString();
        if (userAddress == null || "".equals(userAddress)) {
            JdryMessageBox.jdryToast(this, "您没有选择地址");
        } else if (tvMobilePhone.getVisibility() == View.INVISIBLE){
            JdryMessageBox.jdryToast(this, "该套房子没有业主电话，无法发送验证码");
        } else {
            if (!PhoneNumberUtil.isMobileNO(userPhone)) {
                JdryMessageBox.jdryToast(this, "您没有输入手机号不正确");
            } else {
                // Any text other than exactly "发送", including the "发 送" and "已发送" that the handler
                // writes, takes the else branch, which resets recLen to 60 before restarting the
                // countdown and the request.
                String btnText = btnSend.getText().toString();
                if ("发送".equals(btnText)) {
                    initTimeHandler();
                    getVerifyCode();
                } else {
                    recLen = 60;
                    initTimeHandler();
                    getVerifyCode();
                }
            }
        }
    }


    /**
     * 验证绑定请求
     */
    @Event(R.id.btn_bind_next)
    private void btnBindNextClick(View v) {
        String checkCode = edCheckCode.getText().toString();
        if (checkCode == null || "".equals(checkCode)) {
            JdryMessageBox.jdryToast(this, "您没有输入验证码");
        } else {
            verifyOwnerCode();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHeader();
        initUserPhone();
        initTextViewContent();
        // Runs last because it fills the address and fires the owner-phone request.
        initPageParameter();
    }

    /**
     * 初始化页面参数
     */
    private void initPageParameter() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Whenever any extras are present, a "forthNode" Node must be among them, since its id
            // and name are read without a null check.
            Node forthNode = (Node) bundle.getSerializable("forthNode");
            firstNodeName = bundle.getString("firstNodeName");
            secondNodeName = bundle.getString("secondNodeName");
            thirdNodeName = bundle.getString("thirdNodeName");
            //套房ID
            roomId = forthNode.getId();
            // Example: names "A", "B", "C" and node name "D" give "A,B,C,D"; a missing level name
            // appears as "null".
            bindInfo = firstNodeName + "," + secondNodeName + "," + thirdNodeName + "," + forthNode.getName();
            tvUserAddress.setText(bindInfo);
            getOwnerMobilePhone(roomId);
        }
    }

    private void initHeader() {
        tvTitle.setText("绑定信息确认");
    }

    private void initUserPhone() {
        userPhone = loginBean.getPhone();
    }

    /**
     * 初始化textView显示内容
     */
    private void initTextViewContent() {
        tvGreetings.setText(Html.fromHtml("<b>" + PhoneNumberUtil.format(LoginBean.getInstance().getPhone()) + "</b><font color='#686868'>的用户：</font>"));//设置问候词的内容
        tvContent.setText(Html.fromHtml("并未检测到您的业主信息，将不能完整使用智慧乐湾相关功能。" +
                "<font color='#209E85'><b>业主或租户</b></font>本人请联系物业确认手机号与物管系统中一致，并重新注册。" +
                "<font color='#209E85'><b>家属</b></font>请填写房产地址，通过业主获取邀请码。"));
    }

    /**
     * Drives the countdown. Each message 1 decrements recLen and schedules another one a second
     * later while recLen stays above 0. Starting from 60, the first tick shows "59(s)". After 60
     * ticks recLen reaches 0, and the else branch restores the button, shows the failure dialog
     * and resets the count.
     */
    final Handler handlerTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Decrementing before the check is why the first visible value is 59 rather
                    // than 60.
                    --recLen;
                    if (recLen > 0) {
                        Message message = handlerTime.obtainMessage(1);
                        handlerTime.sendMessageDelayed(message, 1000);
                        btnSend.setText(String.valueOf(recLen) + "(s)");
                        btnSend.setBackgroundResource(R.color.choosePressColor);
                        btnSend.setClickable(false);
                        // Once the code field has text, the countdown ends early: the button is
                        // re-enabled as "已发送", no failure dialog appears, and recLen keeps its
                        // current value.
                        String etCheckStr = edCheckCode.getText().toString();
                        if (etCheckStr != null && !"".equals(etCheckStr)) {
                            // Removes the tick just scheduled a few lines above, so nothing
                            // further arrives.
                            handlerTime.removeMessages(msg.what);
                            btnSend.setText("已发送");
                            btnSend.setBackgroundResource(R.drawable.login_press_style);
                            btnSend.setClickable(true);
                        }
                    } else {
                        btnSend.setText("发 送");
                        showDialog("验证码获取失败，请重新获取");
                        btnSend.setBackgroundResource(R.drawable.login_press_style);
                        btnSend.setClickable(true);
                        recLen = 60;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initTimeHandler() {
        // The first tick arrives one second after the press, so the button changes text and
        // becomes disabled only then.
        Message message = handlerTime.obtainMessage(1);
        handlerTime.sendMessageDelayed(message, 1000);    // send message
    }

    @Override
    protected void onDestroy() {
        // A tick left after the screen is gone would show its dialog on a finished screen.
        handlerTime.removeMessages(1);
        super.onDestroy();
    }

    private void showDialog(String msg) {
        // The dialog comes from the register_dialog layout; its confirm button does nothing but
        // dismiss it.
        DialogPage myDialog = new DialogPage(this, getWindowManager(), R.layout.register_dialog);
        Button btn = (Button) myDialog.mDialogView.findViewById(R.id.tv_confirm);
        TextView textView = (TextView) myDialog.mDialogView.findViewById(R.id.tv_info_tip);
        textView.setText(msg);
        //显示,居中
        myDialog.showDialog(Gravity.CENTER);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

    }

    /**
     * 通过套房号获取业主手机号
     */
    private void getOwnerMobilePhone(String ownerPropertyId) {

        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
        bp.methodName = "getOwnerPhone";
        Map map = new HashMap();
        map.put("ownerPropertyId", ownerPropertyId);
        bp.data = map;
        bp.token = loginBean.getToken();
        // The callbacks are named as strings together with this class's full name, so renaming the
        // class or these public methods means changing the strings too.
        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.BindHouseActivity", "getOwnerPhoneSuccessCallBack", "getOwnerPhoneFailCallBack", false);
        JDRYHttp.Post(this, bp, commonRes);
    }

    public void getOwnerPhoneSuccessCallBack(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        int state = jsonObject.getInteger("status");
        // Status 1 is the only value that reads the phone; any other status leaves the phone line
        // hidden and sending blocked.
        if (1 == state) {
            mobilePhone = jsonObject.getString("mobilePhone");
            if (mobilePhone != null && !mobilePhone.equals("")) {
                // Masks the middle four digits of each run of eleven digits, so "12345678901"
                // becomes "123****8901". A number without such a run is shown unmasked.
                String formatPhone = mobilePhone.replaceAll("(\\d{3})\\d{4}(\\d{4})" , "$1****$2");
                tvMobilePhone.setVisibility(View.VISIBLE);
                tvMobilePhone.setText("将发送验证码到这个 " + formatPhone + " 手机");
            }
        }
    }

    public void getOwnerPhoneFailCallBack(Throwable result) {

    }


    /**
     * 业主操作APP端验证码
     */
    private void getVerifyCode() {
        // Without an owner phone no request goes out, but the caller has already started the
        // countdown, so it runs down to the failure dialog.
        if (mobilePhone != null && !"".equals(mobilePhone)) {
            BasePara bp = new BasePara();
            bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
            bp.methodName = "getVerifyCode";
            Map map = new HashMap();
            map.put("mobilePhone", mobilePhone);
            map.put("type", "03");
            bp.data = map;
            CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.BindHouseActivity", "verifySuccessCallBack", "verifyFailCallBack", true);
            JDRYHttp.Post(this, bp, commonRes);
        }

    }

    /**
     * 验证APP端发送手机验证码回调接口
     *
     * @param result
     */
    public void verifySuccessCallBack(String result) {
        Gson gson = new Gson();
        BaseResJson baseResJson = null;
        try {
            // A parse failure leaves baseResJson null, so the method then does nothing and the
            // countdown continues.
            baseResJson = gson.fromJson(result, BaseResJson.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Status 0 is handled as a failed send. The server message is shown, the countdown is
        // stopped and the button and recLen are restored. Any other status leaves the countdown
        // running.
        if (baseResJson != null && baseResJson.status == 0) {
            JdryMessageBox.jdryToast(this, baseResJson.message);
            handlerTime.removeMessages(1);
            btnSend.setText("发 送");
            btnSend.setBackgroundResource(R.drawable.login_press_style);
            btnSend.setClickable(true);
            recLen = 60;
        }
    }

    public void verifyFailCallBack(Throwable result) {

    }


    /**
     * 业主绑定app端操作
     */
    private void verifyOwnerCode() {
        // The bar is shown before the empty check; the bind callbacks hide it when the request
        // answers.
        showProcessBar();
        String checkCode = edCheckCode.getText().toString();
        if (checkCode == null || "".equals(checkCode)) {
            JdryMessageBox.jdryToast(this, "请输入验证码");
        } else {
            BasePara bp = new BasePara();
            bp.token = loginBean.getToken();
            bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
            bp.methodName = "verifyOwnerCode";
            Map map = new HashMap();
            map.put("mobilePhone", mobilePhone);
            map.put("verifyCode", checkCode);
            map.put("regPhone", userPhone);
            map.put("roomId", roomId);
            bp.data = map;
            CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.BindHouseActivity", "verifyOwnerCodeSuccessCallBack", "verifyOwnerCodeFailCallBack", false);
            JDRYHttp.Post(this, bp, commonRes);
        }
    }

    public void verifyOwnerCodeSuccessCallBack(String result) {
        dismissProcessBar();
        Gson gson = new Gson();
        try {
            // Stored on the field so that loginSuccessCallBack can forward it. A parse failure
            // keeps whatever value the field already held.
            this.singleOwnerProperty = gson.fromJson(result, SingleOwnerProperty.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (singleOwnerProperty != null) {
            int state =  singleOwnerProperty.getStatus();
            // Only status 3 goes on to log in again. Every other status shows the server message
            // in the dialog.
            if (3 == state) {
                JdryMessageBox.jdryToast(this, singleOwnerProperty.getMessage());
                login();
            }  else {
                showDialog(singleOwnerProperty.getMessage());
            }
        }
    }

    public void verifyOwnerCodeFailCallBack(Throwable result) {
        dismissProcessBar();
    }


    /**
     * 登录请求
     */
    public void login() {
        // Logs in again with the stored phone and password, so the token and rooms reflect the new
        // binding.
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
        bp.methodName = "ownerLogin";
        Map map = new HashMap();
        map.put("username", loginBean.getPhone());
        map.put("password", loginBean.getPwd());
        bp.data = map;
        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.BindHouseActivity", "loginSuccessCallBack", "loginFailCallback", true);
        JDRYHttp.Post(this, bp, commonRes);
    }

    public void loginSuccessCallBack(String result) {
        dismissProcessBar();
        Gson json = new Gson();
        LoginJson loginResJson = null;
        try {
            loginResJson = json.fromJson(result, LoginJson.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (loginResJson != null) {
            int state = loginResJson.status;
            if (1 == state) {//登陆成功
                LoginJson.Data loginJsonData = loginResJson.data;
                if (loginJsonData != null && !"".equals(loginJsonData)) {
                    // Updates the singleton first, so the phone and password put in the bundle
                    // come from the refreshed instance.
                    initLoginBean(loginResJson);
                    Bundle bundle = new Bundle();
                    bundle.putInt("entranceFlag", 1);
                    bundle.putString("roomId", roomId);
                    bundle.putSerializable("singleOwnerProperty", singleOwnerProperty);
                    bundle.putString("mobilePhone", loginBean.getPhone());
                    bundle.putString("password", loginBean.getPwd());
                    openNewActivity(RegisterSuccessOwnerActivity.class,bundle);
                } else {
                    JdryMessageBox.jdryToast(this, "没有用户信息");
                }
            } else {
                JdryMessageBox.jdryToast(this, loginResJson.message);
            }
        }

    }

    public void loginFailCallback(Throwable ex) {
        dismissProcessBar();
    }


    /**
     * Copies the login response into the singleton. Phone and password are written back from the
     * same instance, so they stay as they were.
     */
    private void initLoginBean(LoginJson loginJson) {
        LoginJson.Data logiData = loginJson.data;
        LoginBean.getInstance().setOwnerHeadImg(logiData.ownerHeadImg);
        LoginBean.getInstance().setOwnerId(logiData.ownerId);
        LoginBean.getInstance().setOwnerName(logiData.ownerName);
        LoginBean.getInstance().setOwnerNickName(logiData.ownerNickName);
        LoginBean.getInstance().setToken(loginJson.token);
        LoginBean.getInstance().setPhone(loginBean.getPhone());
        LoginBean.getInstance().setPwd(loginBean.getPwd());
        LoginBean.getInstance().setOwnerIdentity(logiData.ownerIdentity);
        // The updated bean is persisted only when the response lists rooms; otherwise only the
        // in-memory singleton changes.
        if (loginJson.data.rooms != null) {
            LoginBean.getInstance().setRooms(loginJson.data.rooms);
            saveSerializeObject(LoginBean.getInstance());
        }
    }



    /**
     * Serializes the bean to a string and saves it under "loginJson" in private mode. Any failure
     * is only printed and leaves the earlier saved copy in place.
     */
    private void saveSerializeObject(LoginBean loginBean) {
        try {
            String s = JdryPersistence.serialize(loginBean);
            JdryPersistence.saveObject(this, s, "loginJson", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
