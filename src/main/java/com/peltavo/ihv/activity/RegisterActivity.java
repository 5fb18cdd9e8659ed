/*
 * Registers an account in three chained steps. The verify-code request shares the countdown
 * pattern of the password-reset screen, but sends type "01". register() checks the form and posts
 * ownerRegister. register() also stores phone and pwd in fields, because the later login() and
 * openRegisterSuccess read them. A success with status 3 fills RegisterBean and the LoginBean
 * token. It then starts login() and lzRegister. lzRegister stores local user data through UserDb,
 * and ownerIdentity decides which success page opens. Login results are copied into LoginBean and
 * serialised under "loginJson".
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.beans.RegisterBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.BaseResJson;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.http.jsonentity.RegisterJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryPersistence;
import com.peltavo.ihv.util.PhoneNumberUtil;
import com.peltavo.ihv.view.DialogPage;
import com.lz.bean.RegisterModel;
import com.lz.db.UserDb;
import com.lz.http.HttpCallback;
import com.lz.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity{
	
	@ViewInject(R.id.et_user_phone)
	private EditText etUserPhone;//手机号码
	@ViewInject(R.id.et_user_pwd)
	private EditText etUserPwd;//密码
	@ViewInject(R.id.et_re_user_pwd)
	private EditText etReUserPwd;//重复密码
	@ViewInject(R.id.et_check_code)
	private EditText etCkeckCode;//验证码
	@ViewInject(R.id.btn_send)
	private Button btnSend;
	/**
	 * Seconds left on the resend countdown. Each handler tick lowers it by one, and it is reset to
	 * 60 when the countdown ends or the code request returns status 0.
	 */
	private int recLen = 60;
	/**
	 * Set from the form in register() and used afterwards by login(), initLoginBean and
	 * openRegisterSuccess. They stay null until next has been pressed once.
	 */
	private String phone = null;
	private String pwd = null;
	private String rePwd = null;
	/*
	 * 获取验证码
	 */
	@Event(R.id.btn_send)
	private void btnSendClick(View v){
		String userPhone=etUserPhone.getText().toString();
		if(userPhone!=null&&!"".equals(userPhone)){
			if(!PhoneNumberUtil.isMobileNO(userPhone)){
				JdryMessageBox.jdryToast(this, "您没有输入手机号不正确");
				return;
			}
		}else{
			JdryMessageBox.jdryToast(this, "您没有输入手机号");
			return;
		}
		// The countdown starts before the code request is posted. The button only locks on the
		// first tick one second later.
		initTimeHandler();
		getVerifyCode(userPhone);
	}
	
	@Event(R.id.btn_next)
	private void btnNextClick(View v){
		register();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	// 设置倒计时
	private void initTimeHandler(){
		Message message1=handlerTime.obtainMessage(1);
		// Message what 1 is the only case handlerTime acts on.
		handlerTime.sendMessageDelayed(message1, 1000);
	}
	final Handler handlerTime =new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				// The first tick shows "59(s)". The 59th tick brings recLen to 0 and runs the else
				// branch.
				recLen--;
				if(recLen>0){
					Message message1=handlerTime.obtainMessage(1);
					handlerTime.sendMessageDelayed(message1, 1000);
					btnSend.setText(String.valueOf(recLen)+"(s)");
					btnSend.setBackgroundResource(R.color.choosePressColor);
					btnSend.setClickable(false);
					String etCheckStr=etCkeckCode.getText().toString();
					// When the code field has text, the next tick is removed and the label becomes
					// "已发送". recLen is left where it was and the button stays unclickable.
					if(etCheckStr!=null&&!"".equals(etCheckStr)){
						handlerTime.removeMessages(msg.what);
						btnSend.setText("已发送");
					}
				}else{
					btnSend.setText("发 送");
					// Unlike the password-reset screen, this dialog uses the tip text from the
					// register_dialog layout as it is.
					showDialog();
					btnSend.setBackgroundResource(R.drawable.login_press_style);
					btnSend.setClickable(true);
					recLen=60;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	//倒计时结束时，弹出对话框提示用户
	private void showDialog(){
		final DialogPage dialogPage = new DialogPage(this, getWindowManager(), R.layout.register_dialog);
		Button button = (Button) dialogPage.mDialogView.findViewById(R.id.tv_confirm);
		dialogPage.showDialog(Gravity.CENTER);//显示dialog
		//设置dialog按钮监听
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogPage.dismiss();
			}
		});
	}
	
	private void getVerifyCode(String phone){
		BasePara bp = new BasePara();
		bp.clsName="com.peltavo.pms.basicInfo.view.OwnerInfoView";
		bp.methodName="getVerifyCode";
		Map<String , String> map =new HashMap<String , String>();
		map.put("mobilePhone", phone);
		map.put("type", "01");
		bp.data=map;
		// Despite its name, verifySuccessCallBack handles the reply to getVerifyCode. The names
		// are passed as strings, so they must match the public methods below.
		CommonRes commonRes=new CommonRes(this, "com.peltavo.ihv.activity.RegisterActivity", "verifySuccessCallBack", "verifyFailCallBack", true);
		JDRYHttp.Post(this, bp, commonRes);
	}
	public void verifySuccessCallBack(String result){
		Gson gson=new Gson();
		BaseResJson response=null;
		try{
			response=gson.fromJson(result, BaseResJson.class);
		}catch(Exception e){
			e.printStackTrace();
		}

		if(response!=null){
			// Status 0 shows the server message and cancels the countdown. Any other status, or a
			// body Gson cannot parse, leaves the countdown running.
			if(0==response.status){
				JdryMessageBox.jdryToast(this, response.message);
				handlerTime.removeMessages(1);
				btnSend.setText("发 送");
				btnSend.setBackgroundResource(R.drawable.login_press_style);
				btnSend.setClickable(true);
				recLen = 60;
			}
		}
	}
	public void verifyFailCallBack(Throwable ex){
		JdryMessageBox.jdryToast(this, "无法连接到服务器，请稍后再试！");
	}
	/*
	 * 注册
	 */
	private void register(){
		phone=etUserPhone.getText().toString();
		pwd=etUserPwd.getText().toString();
		rePwd=etReUserPwd.getText().toString();
		// Phone, password and repeat must all be non-empty and the two passwords must be equal.
		// The verify code is sent as typed, even when empty.
		if(phone!=null&&!"".equals(phone)){
		}else{
			JdryMessageBox.jdryToast(this, "请输入手机号");
			return;
		}
		if(pwd!=null&&!"".equals(pwd)){
		}else{
			JdryMessageBox.jdryToast(this, "请输入密码");
			return;
		}
		if(rePwd!=null&&!"".equals(rePwd)){
		}else{
			JdryMessageBox.jdryToast(this, "请再次输入密码");
			return;
		}
		if(!pwd.equals(rePwd)){
			JdryMessageBox.jdryToast(this, "您两次输入密码不一样，请重新输入");
			return;
		}
		BasePara bp = new BasePara();
		bp.clsName="com.peltavo.pms.basicInfo.view.OwnerInfoView";
		bp.methodName="ownerRegister";
		Map<String , String> map =new HashMap<String , String>();
		map.put("mobilePhone", phone);
		map.put("password", pwd);
		map.put("verifyCode", etCkeckCode.getText().toString());
		bp.data = map;
		CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.RegisterActivity", "registerSuccessCallBack", "registerFailCallBack", true);
		JDRYHttp.Post(this, bp, commonRes);
	}
	
	
	//注册回调
	public void registerSuccessCallBack(String result){
		Gson gson=new Gson();
		RegisterJson response=null;
		try{
			response=gson.fromJson(result, RegisterJson.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(response!=null){
			int state = response.status;
			// Only status 3 counts as success here. Any other status just shows the server
			// message.
			if(3 == state){				 
				JdryMessageBox.jdryToast(this, response.message);
				// RegisterBean must be filled before lzRegister, because openRegisterSuccess reads
				// RegisterBean's data to choose its branch.
				initRegisterBean(response);
				LoginBean.getInstance().setToken(response.token);/*token单独保存，作为全局变量*/
				int ownerIdentity = response.data.ownerIdentity;
				// Both branches log in and register with HttpHelper. With ownerIdentity not 0,
				// RegisterSuccessActivity opens at once and openRegisterSuccess returns early.
				// With 0, the next page opens only when lzRegister's callback arrives.
				if(ownerIdentity != 0){//非业主：注册成功页
					login();
					lzRegister(phone);
					openNewActivity(RegisterSuccessActivity.class);
				}else{//业主：大后台注册后进入绑定信息确认页
					login();
					lzRegister(phone);
				}
			}else{
				JdryMessageBox.jdryToast(this, response.message);
			}
		}
	}

	//注册失败
	public void registerFailCallBack(Throwable ex){
		JdryMessageBox.jdryToast(this, "无法连接到服务器，请稍后再试！");
	}
	/*
	 * 初始化
	 */
	private void initRegisterBean(RegisterJson response) {
		RegisterBean registerBean = RegisterBean.getInstance();
		registerBean.setToken(response.token);
		registerBean.setData(response.data);
	}
	/*
	 * 登陆
	 */
	public void login(){
		BasePara bp = new BasePara();
		bp.clsName="com.peltavo.pms.basicInfo.view.OwnerInfoView";
		bp.methodName="ownerLogin";
		Map<String , String> map =new HashMap<String , String>();
		// Logs in with the phone and password held from register(), so this only makes sense after
		// register() has stored them.
		map.put("username", phone);
		map.put("password", pwd);
		bp.data=map;
		CommonRes commonRes=new CommonRes(this, "com.peltavo.ihv.activity.RegisterActivity", "loginSuccessCallBack", "loginFailCallback", true);
		JDRYHttp.Post(this, bp, commonRes);
	}
	public void loginSuccessCallBack(String result){
		Gson json=new Gson();
		LoginJson loginResJson=null;
		try{
			loginResJson=json.fromJson(result, LoginJson.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(loginResJson!=null){
			int state = loginResJson.status;
			if(1 == state){
				LoginJson.Data data = loginResJson.data;
				// data is a LoginJson.Data, so comparing it with "" is never true; in practice
				// only a null data is skipped. Status values other than 1 are ignored without any
				// message.
				if(!(data == null || "".equals(data))) {
					initLoginBean(loginResJson);
				}
			}
		}
	}
	public void loginFailCallback(Throwable ex){
	}

	private void initLoginBean(LoginJson loginResJson) {
		LoginJson.Data data = loginResJson.data;
		LoginBean.getInstance().setOwnerHeadImg(data.ownerHeadImg);
		LoginBean.getInstance().setOwnerId(data.ownerId);
		LoginBean.getInstance().setOwnerName(data.ownerName);
		LoginBean.getInstance().setOwnerNickName(data.ownerNickName);
		// This overwrites the token set from the register response with the one from the login
		// reply. logoutFlag is set to 1.
		LoginBean.getInstance().setToken(loginResJson.token);
		LoginBean.getInstance().setPhone(phone);
		LoginBean.getInstance().setPwd(pwd);
		LoginBean.getInstance().setOwnerIdentity(data.ownerIdentity);
		LoginBean.getInstance().setLogoutFlag(1);
		LoginBean.getInstance().setRooms(loginResJson.data.rooms);
		saveSerializeObject(LoginBean.getInstance());
	}
	//把登陆信息以序列化方式存在手机
	private void saveSerializeObject(LoginBean loginJson){
		try {
			String serialStr=JdryPersistence.serialize(loginJson);
			// The serialised LoginBean is saved under the key "loginJson" in private mode. A
			// failure is only printed and does not stop the flow.
			JdryPersistence.saveObject(this, serialStr, "loginJson", MODE_PRIVATE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 大后台注册
	 * @param phone
	 */
	private void lzRegister(final String phone){
		RegisterModel model = new RegisterModel(phone);
		HttpHelper.getApi().register(model).enqueue(new HttpCallback<RegisterModel>() {
			@Override
			public void succeed(RegisterModel data) {
				// On success the phone number and the returned openid are saved through UserDb.
				// The failure path skips this but still goes on to openRegisterSuccess.
				UserDb.setPhoneNumber(RegisterActivity.this, phone);
				UserDb.setOpenId(RegisterActivity.this, data.getValue().getOpenid());
				openRegisterSuccess();
			}

			@Override
			public void failure(int code, String msg) {
				openRegisterSuccess();
			}
		});
	}

	/**
	 * 跳转新页面显示信息
	 */
	private void openRegisterSuccess(){
		// Only ownerIdentity 0 continues. The other identities were already sent to
		// RegisterSuccessActivity in registerSuccessCallBack.
		if(RegisterBean.getInstance().getData().ownerIdentity != 0){
			return;
		}
		Bundle bundle = new Bundle();
		// RegisterSuccessOwnerActivity gets entranceFlag 0 plus the phone and password under
		// "mobilePhone" and "password".
		bundle.putInt("entranceFlag", 0);
		bundle.putString("mobilePhone", phone);
		bundle.putString("password", pwd);
		openNewActivity(RegisterSuccessOwnerActivity.class,bundle);
	}
}
