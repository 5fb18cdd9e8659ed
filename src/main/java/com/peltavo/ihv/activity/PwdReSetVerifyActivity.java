/*
 * Runs the second step of a password reset. The user enters a phone number, asks for a code, then
 * submits the code for checking before moving on to PwdReSetActivity. Pressing send checks the
 * number, starts a one-second Handler countdown on recLen and posts a getVerifyCode request.
 * Pressing next posts checkVerifyCode. Both requests go through JDRYHttp.Post with a CommonRes
 * that names this class and the public callback methods to run on success or failure. The
 * countdown keeps the send button locked until it runs out, until the code field is filled, or
 * until the code request returns status 0.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.BaseResJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.PhoneNumberUtil;
import com.peltavo.ihv.view.DialogPage;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pwd_verify)
public class PwdReSetVerifyActivity extends BaseActivity{

	@ViewInject(R.id.et_user_phone)
	private EditText etUserPhone;//手机号码
	@ViewInject(R.id.et_check_code)
	private EditText etUserCheckCode;//验证码
	@ViewInject(R.id.btn_send)
	private Button btnSend;
	/**
	 * Seconds left on the resend countdown. It is 60 between countdowns and drops by one on each
	 * handler tick. It goes back to 60 when the countdown runs out or when the code request
	 * answers with status 0.
	 */
	private int recLen = 60; 

	@Event(R.id.btn_send)
	private void btnSendClick(View v){
		String userPhone=etUserPhone.getText().toString();
		// getText().toString() gives a string here, so what really matters is emptiness. A
		// non-empty number must also pass PhoneNumberUtil.isMobileNO before anything is sent.
		if(userPhone!=null&&!"".equals(userPhone)){
			if(!PhoneNumberUtil.isMobileNO(userPhone)){
				JdryMessageBox.jdryToast(this, "您没有输入手机号不正确");
				return;
			}
		}else{
			JdryMessageBox.jdryToast(this, "您没有输入手机号");
			return;
		}
		// The countdown starts before the request is posted. The button is only locked on the
		// first tick, one second later. getCodeSuccessCallBack stops the countdown again if the
		// server answers with status 0.
		initTimeHandler();
		getVerifyCode(userPhone);
	}

	@Event(R.id.btn_pwd_next)
	private void btnPwdNextClick(View v){
		String userPhone=etUserPhone.getText().toString();
		// Only emptiness is checked for the phone here. An empty code field also stops the method
		// before any request is made.
		if(userPhone!=null&&!"".equals(userPhone)){
			
		}else{
			JdryMessageBox.jdryToast(this, "您没有输入手机号");
			return;
		}
		String checkCode=etUserCheckCode.getText().toString();
		if(checkCode!=null&&!"".equals(checkCode)){
			verifyCode(userPhone,checkCode);
		}else{
			JdryMessageBox.jdryToast(this, "您没有输入手机号");
			return;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/*获取验证码
	 * @param phone
	 */
	private void getVerifyCode(String phone){
		BasePara bp=new BasePara();
		bp.clsName="com.peltavo.pms.basicInfo.view.OwnerInfoView";
		bp.methodName="getVerifyCode";
		Map<String , String> map =new HashMap<String , String>();
		map.put("mobilePhone", phone);
		// The phone number and the literal type "02" go into the data map. RegisterActivity sends
		// the same request with "01".
		map.put("type", "02");
		bp.data=map;
		// The callback methods are passed by name as strings. Renaming getCodeSuccessCallBack or
		// getCodeFailCallBack must be matched here, and both are declared public.
		CommonRes commonRes=new CommonRes(this, "com.peltavo.ihv.activity.PwdReSetVerifyActivity", "getCodeSuccessCallBack", "getCodeFailCallBack", true);
		JDRYHttp.Post(this, bp, commonRes);
	}
	public void getCodeSuccessCallBack(String result){
		Log.d("忘记密码-获取验证码", result);
		Gson gson=new Gson();
		BaseResJson response=null;
		try{
			// If Gson cannot parse the body, response stays null. Nothing then happens and the
			// countdown keeps running.
			response=gson.fromJson(result, BaseResJson.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(response!=null){
			// Status 0 shows the server message and undoes the countdown: the pending tick is
			// removed, the send button is restored and recLen goes back to 60. Any other status
			// leaves the countdown running.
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
	public void getCodeFailCallBack(Throwable ex){
		JdryMessageBox.jdryToast(this, "无法连接到服务器，请稍后再试！");
	}
	private void verifyCode(String phone,String verifyCode){
		BasePara bp=new BasePara();
		bp.clsName="com.peltavo.pms.basicInfo.view.OwnerInfoView";
		bp.methodName="checkVerifyCode";
		Map<String , String> map =new HashMap<String , String>();
		map.put("mobilePhone", phone);
		map.put("verifyCode", verifyCode);
		bp.data=map;
		CommonRes commonRes=new CommonRes(this, "com.peltavo.ihv.activity.PwdReSetVerifyActivity", "verifySuccessCallBack", "verifyFailCallBack", true);
		JDRYHttp.Post(this, bp, commonRes);
	}
	
	public void verifySuccessCallBack(String result){
		Log.d("忘记密码-检验验证码", result);
		JSONObject jsonObject= JSON.parseObject(result);
		// The fastjson parse reads the status and message fields straight from the raw result,
		// unlike the Gson entity used for the code request.
		int state=jsonObject.getInteger("status");
		String msg=jsonObject.getString("message");
		// Only status 1 moves on. PwdReSetActivity receives the phone under the key "phone", read
		// again from the input field rather than taken from the request.
		if(1==state){
			String phone=etUserPhone.getText().toString();
			Bundle bundle=new Bundle();
			bundle.putString("phone", phone);
			openNewActivity(PwdReSetActivity.class,bundle);
		}else{
			JdryMessageBox.jdryToast(this, msg);
		}
	}
	public void verifyFailCallBack(Throwable ex){
		JdryMessageBox.jdryToast(this, "无法连接到服务器，请稍后再试！");
	}
	
	/**
	 * Handler() binds to the Looper of the thread that builds the activity, so handleMessage runs
	 * there and can update the views.
	 */
	final Handler handlerTime =new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				// For example, the first tick turns 60 into 59 and shows "59(s)". The 59th tick
				// reaches 0 and takes the else branch.
				recLen--;
				if(recLen>0){
					Message message1=handlerTime.obtainMessage(1);
					handlerTime.sendMessageDelayed(message1, 1000);
					btnSend.setText(String.valueOf(recLen)+"(s)");
					btnSend.setBackgroundResource(R.color.choosePressColor);
					btnSend.setClickable(false);
					String etCheckStr=etUserCheckCode.getText().toString();
					// Once the code field has text, the tick just posted is removed and the label
					// becomes "已发送". The countdown stops there with the button still not clickable
					// and recLen unchanged.
					if(etCheckStr!=null&&!"".equals(etCheckStr)){
						handlerTime.removeMessages(msg.what);
						btnSend.setText("已发送");
					}
				}else{
					btnSend.setText("发 送");
					// When time runs out, a dialog is shown, the button becomes clickable again
					// and recLen is reset for the next request.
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
	
	private void initTimeHandler(){
		// What 1 is the only case the handler acts on. The first tick arrives one second after the
		// click.
		Message message1=handlerTime.obtainMessage(1);
		handlerTime.sendMessageDelayed(message1, 1000);
	}
	
		//倒计时结束时，弹出对话框提示用户
		private void showDialog(){
			final DialogPage dialogPage = new DialogPage(this, getWindowManager(), R.layout.register_dialog);
			Button button = (Button) dialogPage.mDialogView.findViewById(R.id.tv_confirm);
			TextView tv_info_tip=(TextView)dialogPage.mDialogView.findViewById(R.id.tv_info_tip);
			tv_info_tip.setText("获取验证码失败，请重试");
			dialogPage.showDialog(Gravity.CENTER);//显示dialog
			//设置dialog按钮监听
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialogPage.dismiss();
				}
			});
		}

}
