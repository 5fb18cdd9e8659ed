package com.peltavo.ihv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdryPersistence;
import com.lz.bean.OpenidModel;
import com.lz.bean.SipInfoModel;
import com.lz.call.LzIdoor;
import com.lz.db.UserDb;
import com.lz.http.HttpCallback;
import com.lz.http.HttpHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.launcher_page)
public class LauncherActivity extends BaseActivity {
    private String phone = null, pwd = null;
    /**
     * Shared session singleton. init reads phone and pwd from it, and initLoginBean writes them
     * back after a successful login.
     */
    private LoginBean userInfoTable = LoginBean.getInstance();

    @ViewInject(R.id.tv_copy)
    TextView tv_copy;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // The year comes from the device clock, so the line always shows the current calendar
        // year.
        tv_copy.setText("© " + year + "  示例云科  All Right Reserved");
        this.initTimeHandler();

    }

    /**
     * Countdown of one-second ticks. initTimeHandler sends the first tick after 1 s and each tick
     * subtracts one, so starting at 3 the ticks at 1 s and 2 s reschedule (3→2, 2→1) and the tick
     * at 3 s reaches 0 and calls init.
     */
    private int recLen = 3;// 延迟时间

    private void initTimeHandler() {
        Message msg = handlerTime.obtainMessage(1);// 发送消息
        handlerTime.sendMessageDelayed(msg, 1000);// 延迟1s
    }

    /**
     * 延迟3s判断是否登录
     */
    private void init() {
        phone = userInfoTable.getPhone();
        pwd = userInfoTable.getPwd();
        // Either value missing counts as no saved credentials, so the login screen opens with the
        // singleton passed as an extra. An empty string is not treated as missing and still goes
        // on to login().
        if (phone == null || pwd == null) {
            goLoginActivity(userInfoTable);
        } else {
            this.login();
        }
    }

    /**
     * Tick handler created on the main thread during construction. onDestroy clears its queue so
     * that a screen closed during the countdown never reaches init.
     */
    private Handler handlerTime = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recLen--;
                    if (recLen > 0) {
                        Message message = handlerTime.obtainMessage(1);
                        handlerTime.sendMessageDelayed(message, 1000);
                    } else {
                        //判断是否登录
                        init();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 登录函数
     */
    public void login() {
        BasePara bp = new BasePara();
        // Sends the stored phone as username together with the stored password. No token is set
        // here; the reply carries one, and initLoginBean stores it.
        bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
        bp.methodName = "ownerLogin";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", phone); // 用户名
        map.put("password", pwd);
        bp.data = map;

        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.LauncherActivity",
                "loginSuccessCallBack", "loginFailCallback", false);
        JDRYHttp.Post(this, bp, commonRes);
    }

    public void loginSuccessCallBack(String result) {
        Gson json = new Gson();
        LoginJson loginResJson = null;
        try {
            loginResJson = json.fromJson(result, LoginJson.class);
        } catch (Exception e) {
            e.printStackTrace();
            // A reply that Gson cannot parse opens the main screen here. loginResJson then stays
            // null, so the status check below is skipped and goMainActivity is not called a second
            // time.
            goMainActivity();
        }
        if (loginResJson != null) {
            int state = loginResJson.status;
            // Only status 1 stores the session and goes on to the SIP step. Any other status, like a
            // reply that does not parse, still opens the main screen, but without a refreshed session.
            if (1 == state) {
                initLoginBean(loginResJson);
                LauncherActivity.this.getSipInfo();
            } else {
                goMainActivity();
            }
        }
    }

    public void loginFailCallback(Throwable ex) {
        goMainActivity();
    }


    private void initLoginBean(LoginJson loginJson) {
        // Copies the profile fields, the token, the rooms list and the credentials used for this
        // login into the singleton, sets the logout flag to 1, and then saves the whole object.
        LoginJson.Data data = loginJson.data;
        LoginBean.getInstance().setOwnerHeadImg(data.ownerHeadImg);
        LoginBean.getInstance().setOwnerId(data.ownerId);
        LoginBean.getInstance().setOwnerName(data.ownerName);
        LoginBean.getInstance().setOwnerNickName(data.ownerNickName);
        LoginBean.getInstance().setToken(loginJson.token);
        LoginBean.getInstance().setPhone(phone);
        LoginBean.getInstance().setPwd(pwd);
        LoginBean.getInstance().setOwnerIdentity(data.ownerIdentity);
        LoginBean.getInstance().setLogoutFlag(1);
        LoginBean.getInstance().setRooms(loginJson.data.rooms);
        //序列化对象，并保存
        saveSerializeObject(LoginBean.getInstance());
    }

    /**
     * 保存序列化对象
     *
     * @param loginBean
     */
    private void saveSerializeObject(LoginBean loginBean) {
        try {
            //序列化userInfoTable对象
            String info = JdryPersistence.serialize(loginBean);
            //把序列化后的UserInfoTable对象保存在本地
            JdryPersistence.saveObject(LauncherActivity.this, info, "loginJson", MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void goMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        this.closeActivity();
    }

    private void goLoginActivity(LoginBean loginBean) {
        Intent intent = new Intent();
        // Passing the singleton through putExtra requires LoginBean to be a type Intent accepts as
        // an extra.
        intent.putExtra("loginBean", loginBean);
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        this.closeActivity();
    }

    /**
     * 获取sip信息
     */
    public void getSipInfo() {
        String openId = UserDb.getOpenId(this);
        if (TextUtils.isEmpty(openId)) {
            goMainActivity();
        } else {
            OpenidModel openidModel = new OpenidModel();
            openidModel.setOpenid(openId);
            // The SIP lookup runs asynchronously. Both of its callbacks end in goMainActivity, and
            // the account is added only when sip_info is non-empty.
            HttpHelper.getApi().getSipInfo(openidModel).enqueue(new HttpCallback<SipInfoModel>() {
                @Override
                public void succeed(SipInfoModel response) {
                    String sip_info = response.getValue().getSip_info();
                    if (!TextUtils.isEmpty(sip_info)) {
                        LzIdoor.getMethod().addAccount(sip_info);
                    }
                    goMainActivity();
                }

                @Override
                public void failure(int status, String message) {
                    goMainActivity();
                }
            });
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops a delayed init after the activity is gone. The field is
        // nulled afterwards, so nothing may use handlerTime after this point.
        handlerTime.removeCallbacksAndMessages(null);
        handlerTime = null;
    }
}
