/*
 * Sets a new login password for the phone number passed in by the previous screen. The click
 * handler validates both entries and the phone, then reSetPwd posts a resetPassword request
 * through JDRYHttp. CommonRes receives this class and its callback methods as name strings, so
 * reSetPwdSuccessCallBack and reSetPwdFailCallBack must stay public and keep their names and
 * parameter types. On status 1 the page closes itself and PwdReSetVerifyActivity.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.ReSetPwdJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdryMessageBox;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 重置登录密码
 */
@ContentView(R.layout.activity_pwd_set)
public class PwdReSetActivity extends BaseActivity {

	@ViewInject(R.id.tv_up_greeting)
	private TextView tvUpGreeting;

	@ViewInject(R.id.et_user_pwd)
	private EditText etUserPwd;
	@ViewInject(R.id.et_re_user_pwd)
	private EditText etReUserPwd;
	
	private String userPhone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Needs the intent to carry extras; the phone may still be null, and that case is caught
		// before sending.
		this.userPhone = bundle.getString("phone");
		// The phone is inserted into HTML markup, so it shows in a coloured font inside the
		// greeting.
		tvUpGreeting.setText(Html.fromHtml("尊贵的云溪苑业主 "+
				"<font color='#209E85' style='font-style: bold;'>" + userPhone + "</font>"
						+ "，您好："));
	}

	@Event(R.id.btn_pwd_set_success_login)
	private void btnPwdSetSuccessLoginClick(View view) {
		String pwd = etUserPwd.getText().toString();
		String rePwd = etReUserPwd.getText().toString();

		// Checks run in order: first entry, second entry, equality, then phone; only the first
		// failure is shown and nothing is sent.
		if (null != pwd && !"".equals(pwd)) {
			if (null != rePwd && !"".equals(rePwd)) {
				if (pwd.equals(rePwd)) {
					//重置账户密码
					if(null != userPhone && !"".equals(userPhone)){
						reSetPwd(userPhone, pwd);
					}else{
						JdryMessageBox.jdryToast(this, "没有获取到您的手机号");
					}
				} else {
					JdryMessageBox.jdryToast(this, "两次输入密码不一致，请重新输入");
				}
			} else {
				JdryMessageBox.jdryToast(this, "请再次输入新密码");
			}
		} else {
			JdryMessageBox.jdryToast(this, "请输入新密码");
		}
	}

	private void reSetPwd(String phone, String pwd){
   		BasePara bp = new BasePara();
		// Names the server-side handler and method; the data map carries mobilePhone and password.
		bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
		bp.methodName = "resetPassword";
		Map map = new HashMap();
        map.put("mobilePhone", phone);//电话
        map.put("password", pwd);//密码
		bp.data = map;
		// The callbacks are found by these class and method name strings, so renaming either
		// method breaks the response handling.
		CommonRes commonRes = new CommonRes(this,"com.peltavo.ihv.activity.PwdReSetActivity","reSetPwdSuccessCallBack","reSetPwdFailCallBack",true);
		JDRYHttp.Post(this, bp, commonRes);
	}
	
    public void reSetPwdSuccessCallBack(String result){
           Log.d("重置密码", result);
    	   Gson gson = new Gson();
    	   ReSetPwdJson resJson = null;
		try {
			// A parse failure leaves resJson null, and then no message is shown.
			resJson = gson.fromJson(result, ReSetPwdJson.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	   if(null != resJson){
    		   int state = resJson.status;
    		   // Only status 1 counts as success; any other value shows a failure toast and keeps
    		   // the page open.
    		   if(1 == state){
    			   JdryMessageBox.jdryToast(this, "重置密码成功");
    			   closeActivity();
    			   appManager.finishActivity(PwdReSetVerifyActivity.class);
    		   }else{
    			   JdryMessageBox.jdryToast(this, "重置密码失败");
    		   }
    	   }
    }
    
    public void reSetPwdFailCallBack(Throwable result){
    }
}
