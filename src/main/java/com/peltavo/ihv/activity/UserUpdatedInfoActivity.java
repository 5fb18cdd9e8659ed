/*
 * Edits one profile field chosen by the update_flag extra: 1 nickname, 2 account name, 3 mobile.
 * Save checks that the text is non-empty and has no emoji, then posts ownerInfoUpdate with the
 * edited field from the text box and the other three from LoginBean. A status 1 reply writes the
 * text into LoginBean, saves it under "loginJson" and returns to the caller with the update code
 * in the result intent's flags and the text under "text".
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryPersistence;
import com.peltavo.ihv.view.emojiFilter.EmojiFilter;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_nick_name)
public class UserUpdatedInfoActivity extends BaseActivity {
	/**
	 * Update codes shared with UserAccountActivity; they arrive as the update_flag extra and go
	 * back as the result intent's flags.
	 */
	public  static final int CODE_UP_NICKNAME = 1;
	public  static final int CODE_UP_ACCOUNT= 2;
	public  static final int CODE_UP_MOBILE = 3;
	@ViewInject(parentId = R.layout.title_sub,value=R.id.tv_sub_menu_title)
	private TextView tvTitle;                 // 展示主窗口标题内容
	@ViewInject(R.id.et_user_nick_name) 
	private EditText etUserNickName; // 用户信息输入窗口
	private int flag=0;
	/**
	 * Stays 0 and is passed to setResult; UserAccountActivity does not check it.
	 */
	private int resultCode=0;      //返回码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}
	private void initUI() {
		tvTitle.setText("信息编辑");
		Intent intent = getIntent();
		// A missing extra gives 0, which matches no code, so getMap returns an empty map and
		// getUpdateString returns null.
		flag = intent.getIntExtra("update_flag", 0);
		String userNickName = intent.getStringExtra("userReferentInfo");
		if(userNickName!=null&&!"".equals(userNickName)){
			etUserNickName.setText(userNickName);
			// Puts the cursor after the prefilled text.
			etUserNickName.setSelection(userNickName.length());
		}
	}
	@Event(parentId = R.layout.title_bar,value=R.id.iv_title_bar_left_btn)
    private void goBackClick(View view){
    	closeActivity();
    }
	@Event(R.id.btn_save_user_info_nick_name) 
	private void btnSaveClick(View view) {
		updateUserNickName();
	}
	public void updateUserNickName(){
		String userNickName=etUserNickName.getText().toString();
		if(userNickName!=null&&!"".equals(userNickName)){
			//检查输入中是否含有系统表情符号
			boolean isEmoji=EmojiFilter.isEmoji(etUserNickName.getText().toString());
			if(isEmoji){
				JdryMessageBox.jdryToast(this,getUpdateString()+"不能是表情");
			}else{
				BasePara bp = new BasePara();
			    bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
			    bp.methodName = "ownerInfoUpdate";
			    bp.token = LoginBean.getInstance().getToken();
			    bp.data = getMap();
			    // The reply comes back by name to the two callbacks below on this class.
			    CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.UserUpdatedInfoActivity", "updateUserNickNameSuccessCallBack","updateUserNickNameFailCallBack",true);
			    JDRYHttp.Post(this, bp, commonRes);
			}
		}else{
			JdryMessageBox.jdryToast(this,"请输入您要修改的"+getUpdateString());
		}
	}
	 public void updateUserNickNameSuccessCallBack(String result){
	        JSONObject jsonObject = JSON.parseObject(result);
	        String msg = jsonObject.getString("message");
	        int state = jsonObject.getInteger("status");
	        // The local copy changes only after the server accepts, then the result goes back; on
	        // any other status the screen stays open with the server's message.
	        if(1==state){
	            JdryMessageBox.jdryToast(this, msg);
	            updateUserInfo();
	            goBackActivity();
	        }else{
	            JdryMessageBox.jdryToast(this, msg);
	        }
	    }
	 public void updateUserNickNameFailCallBack(Throwable ex){
	        
	    }
	/**
	 * Builds the full four-field record the server takes; for example, with flag 2 the text box
	 * goes in as ownerName while nickname, phone and avatar are copied from LoginBean.
	 */
	private Map getMap() {
		Map map = new HashMap();
		switch (flag) {
		 case CODE_UP_NICKNAME:
			map.put("ownerNickName", etUserNickName.getText().toString());
			map.put("mobilePhone", LoginBean.getInstance().getPhone());
			map.put("ownerName", LoginBean.getInstance().getOwnerName());
			map.put("ownerHeadImg", LoginBean.getInstance().getOwnerHeadImg());
			break;
		 case CODE_UP_ACCOUNT:
				map.put("ownerName", etUserNickName.getText().toString());
				map.put("ownerNickName", LoginBean.getInstance().getOwnerNickName());
				map.put("mobilePhone", LoginBean.getInstance().getPhone());
				map.put("ownerHeadImg", LoginBean.getInstance().getOwnerHeadImg());
				break;
		 case CODE_UP_MOBILE:
				map.put("mobilePhone", etUserNickName.getText().toString());
				map.put("ownerNickName", LoginBean.getInstance().getOwnerNickName());
				map.put("ownerName", LoginBean.getInstance().getOwnerName());
				map.put("ownerHeadImg", LoginBean.getInstance().getOwnerHeadImg());
				break;
		default:
			break;
		}
		return map;
	}
	private String getUpdateString() {
		String ret=null;
		switch (flag) {
		case CODE_UP_NICKNAME:
			ret ="昵称";
			break;
		case CODE_UP_ACCOUNT:
			ret ="姓名";
			break;
		case CODE_UP_MOBILE:
			ret ="手机";
			break;
		default:
			break;
		}
		return ret;
	}
	 private void goBackActivity(){
	     Intent intent = new Intent();
	     // The caller reads the update code from getFlags, so it is stored as the intent flags
	     // rather than as an extra.
	     intent.setFlags(flag);
	     intent.putExtra("text", etUserNickName.getText().toString());
	     setResult(resultCode, intent);
	     closeActivity();
	     
	   }
	 private void updateUserInfo(){
			String tmp=etUserNickName.getText().toString();
			// CODE_UP_MOBILE is written to the phone; any other code but CODE_UP_NICKNAME to the
			// owner name.
			if(flag == CODE_UP_NICKNAME){
				LoginBean.getInstance().setOwnerNickName(tmp);
				saveSerializeObject(LoginBean.getInstance());
			}else if(flag == CODE_UP_MOBILE){
				LoginBean.getInstance().setPhone(tmp);
				saveSerializeObject(LoginBean.getInstance());
			}else{
				LoginBean.getInstance().setOwnerName(tmp);
				saveSerializeObject(LoginBean.getInstance());
			}
		}
	 /**
	     * 将对象序列化到缓存 params:要缓存的对象
	     * */
	    private void saveSerializeObject(LoginBean loginJson){
	        // A failure is printed and swallowed, so LoginBean can already hold the new value even
	        // when the saved copy does not.
	        try{
	            String str = JdryPersistence.serialize(loginJson);
	            JdryPersistence.saveObject(this, str, "loginJson", MODE_PRIVATE);
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	    }
}
