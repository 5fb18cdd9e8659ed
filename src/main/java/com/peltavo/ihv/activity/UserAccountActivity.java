/*
 * Shows the signed-in owner's profile from the shared LoginBean instance and lets the user edit
 * it, change the avatar or log out. Nickname and account edits open UserUpdatedInfoActivity and
 * come back through onActivityResult, which uses the flags on the returned intent to pick the
 * field. An avatar change runs in a fixed order: gallery pick and crop, file upload,
 * fileUploadSucess parsing the returned address into uploadPicJson, an ownerInfoUpdate post, then
 * updateUserNickNameSuccessCallBack copying that address into LoginBean and saving it. The HTTP
 * helpers are given this class and its callback method names as strings, so renaming those methods
 * or this class breaks the replies.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.UploadPicJson;
import com.peltavo.ihv.http.response.CommonFileRes;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.system.IdCheck;
import com.peltavo.ihv.system.JdryConfig;
import com.peltavo.ihv.util.ImageLoaderUtil;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryPersistence;
import com.peltavo.ihv.view.CircleImageView;
import com.lz.call.LzIdoor;
import com.lz.db.UserDb;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_user_account)
public class UserAccountActivity extends BaseActivity{
	@ViewInject(parentId = R.layout.title_sub,value=R.id.tv_sub_menu_title)
	private TextView tvTitle;                   // 展示主窗口标题内容
	@ViewInject(R.id.tv_user_mobile) 
	private TextView tvUserMobile; // 用户手机号码
	@ViewInject(R.id.tv_user_account) 
	private TextView tvUserAccount; // 用户账号
	@ViewInject(R.id.tv_update_user_info_nick_name) 
	private TextView tvUserNickname; // 用户昵称
	@ViewInject(R.id.iv_user_image) 
	private CircleImageView ivUserImg; // 用户头像
	@ViewInject(R.id.iv_user_image_hide) 
	private ImageView ivUserImgHide; // 用户头像
	/**
	 * Holds the last parsed upload reply; fileUploadSucess sets it and
	 * updateUserNickNameSuccessCallBack reads its data later, so it must last across both
	 * requests.
	 */
	private UploadPicJson uploadPicJson = null;
    private String[] uploadImages = null;
    private LoginBean loginBean=LoginBean.getInstance();
    /**
     * Passed to startActivityForResult for every edit; onActivityResult does not look at it.
     */
    private int requestCode =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHeader();
		initData();
	}
	private void initHeader() {
		tvTitle.setText("账号设置");
	}
	/**
	 * Each label is set only when its LoginBean value is non-null and non-empty, so an empty value
	 * leaves the layout's own text in place and a missing avatar makes no image request.
	 */
	private void initData() {
		String userNickName=loginBean.getOwnerNickName();
		String userAccount=loginBean.getOwnerName();
		String userPhone=loginBean.getPhone();
		String userHeadImage=loginBean.getOwnerHeadImg();
		if(userNickName!=null&&!"".equals(userNickName)){
		  tvUserNickname.setText(userNickName);
		}
		if(userAccount!=null&&!"".equals(userAccount)){
			tvUserAccount.setText(userAccount);
		}
		if(userPhone!=null&&!"".equals(userPhone)){
			tvUserMobile.setText(userPhone);
		}
		if(userHeadImage!=null&&!"".equals(userHeadImage)){
			ImageLoaderUtil.setImageSrc(userHeadImage, ivUserImg,ImageLoaderUtil.getDisplayImageOptions(R.mipmap.img_portrait_default3x, 
            		R.mipmap.img_portrait_default3x,R.mipmap.img_portrait_default3x));
		}
	}
	@Event(parentId = R.layout.title_bar,value=R.id.iv_title_bar_left_btn)
    private void goBackArrowImgClick(View view){
    	closeActivity();
    }
	/**
	 * Logs out: unbinds the door-lock account, clears the stored phone number and openId, and
	 * opens LoginActivity with logout set to 1.
	 */
	@Event(R.id.btn_account_setting_goback) 
	private void goBackClick(View view) {
		// 解绑用户门锁关联
		LzIdoor.getMethod().deleteAccount();
		// 退出清空用户部分信息
		UserDb.setPhoneNumber(this, null);
		UserDb.setOpenId(this, null);
		// 返回值携带参数
		Bundle bundle=new Bundle();
		bundle.putInt("logout", 1);
		LoginBean loginBean=LoginBean.getInstance();
		// The bundle is filled before clearData runs on the same singleton below.
		bundle.putSerializable("loginBean", loginBean);
		// 清空当前的Bean类
		LoginBean.getInstance().clearData();
		openNewActivity(LoginActivity.class,bundle);
	}
	@Event(R.id.rl_update_user_info_nick_name) 
	private void updateUserNickNameClick(View view) {
		updateUserReferenceInfo(UserUpdatedInfoActivity.CODE_UP_NICKNAME,tvUserNickname.getText().toString());
	}
	@Event(R.id.rl_update_user_account) 
	private void updateUserAccountClick(View view) {
		// Owners may not change the account here and are told to go to the property front desk;
		// everyone else gets the editor.
		boolean  isOnwer =IdCheck.isOwner();
		if(isOnwer){
			JdryMessageBox.jdryToast(this,"确需修改，请到物业前台处理");
		}else{
			updateUserReferenceInfo(UserUpdatedInfoActivity.CODE_UP_ACCOUNT,tvUserAccount.getText().toString());
		}	
	}
	@Event(R.id.rl_update_user_pwd) 
	private void updateUserPwdClick(View view) {
		openNewActivity(PwdReSetVerifyActivity.class);
	}
	@Event(R.id.rl_update_user_image) 
	private void updateUserImageClick(View view) {
		// Single-image pick with cropping; the subscriber runs once a picture is chosen.
		RxGalleryFinal
		 .with(this)
		 .image()
		 .radio()
		 .crop()
		 .imageLoader(ImageLoaderType.GLIDE)
		 .subscribe(new RxBusResultSubscriber<ImageRadioResultEvent>() {
		  @Override
		  protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
			  // The chosen file's original path is both uploaded and shown at once, before the
			  // server answers.
			  String imageUrl=imageRadioResultEvent.getResult().getOriginalPath();
			  String[] images={imageUrl};
			  //上传图片,并且更新头像;
			  uploadUserImage(images);
			  //显示上传图片
			  ivUserImg.setVisibility(View.GONE);
			  ivUserImgHide.setVisibility(View.VISIBLE);
			  x.image().bind(ivUserImgHide, imageUrl,ImageLoaderUtil.getImageOptions(R.mipmap.img_portrait_default3x,true));   
		  }
         }).openGallery();
	}
	/**
	 * Sends the current value and which field it is; UserUpdatedInfoActivity reads these same two
	 * extra keys, so they must match there.
	 */
	private void updateUserReferenceInfo(int flag, String userReferentInfo) {
		Intent intent  = new Intent();
		intent.putExtra("userReferentInfo", userReferentInfo);
		intent.putExtra("update_flag", flag);
		intent.setClass(this, UserUpdatedInfoActivity.class);
		startActivityForResult(intent, requestCode);		
	}
	/**
	 * The reply goes by name to fileUploadSucess or fileUploadFail on this class; the upload
	 * address comes from the "userImage" entry of JdryConfig.
	 */
	public void uploadUserImage(String[] images){
	    CommonFileRes commonFileRes = new CommonFileRes(UserAccountActivity.this,
	            "com.peltavo.ihv.activity.UserAccountActivity","fileUploadSucess","fileUploadFail",true);
	    //上传图片
	    String uploadUrl= JdryConfig.getImgUrl("userImage");
	    JDRYHttp.uploadImg(images, uploadUrl, commonFileRes);
	}
	/**
     * 上传头像的图片返回路径
     * */
    public void fileUploadSucess(String result) {
    	Gson gson = new Gson();
    	try{
    		// A parse failure is only printed and leaves uploadPicJson as it was, so the check
    		// below can still see an earlier reply.
    		uploadPicJson = gson.fromJson(result,UploadPicJson.class);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	if(uploadPicJson !=null){
    		int state=uploadPicJson.status;
    		String msg=uploadPicJson.message;
    		// Only status 1 goes on to the profile update with the address in data; any other
    		// status shows the server's message.
    		if(1 == state){
    		    //将新的头像地址更新到服务端
    		    updateUserHeadImg(uploadPicJson.data);
    		} else {
    			JdryMessageBox.jdryToast(this, msg);
    		}
    	}
    }
    public void fileUploadFail(IOException e) {
    }
    /**
     * 将对象序列化到缓存 params:要缓存的对象
     * */
    private void saveSerializeObject(LoginBean loginJson){
        try{
            String str = JdryPersistence.serialize(loginJson);
            JdryPersistence.saveObject(this, str, "loginJson", MODE_PRIVATE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only a returned intent is handled; resultCode and requestCode are not checked, and the
    	// field comes from getFlags, where UserUpdatedInfoActivity puts its update code: for
    	// example, flags 1 sets the nickname label and 2 the account label.
    	if(data!=null){
    		String text = data.getStringExtra("text");
            int flag=data.getFlags();
            switch (flag) {
            case  UserUpdatedInfoActivity.CODE_UP_NICKNAME:
            	tvUserNickname.setText(text);
            	break;
            case  UserUpdatedInfoActivity.CODE_UP_ACCOUNT:
            	tvUserAccount.setText(text);
            	break;
			default:
				break;
			}
    	}
        
    }
    /**
     * 将新的头像地址更新到服务端
     * */
    public void updateUserHeadImg(String url){
        // The update sends all four fields, with nickname, phone and name from LoginBean plus the
        // new avatar address, so the other fields are resent unchanged.
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
        bp.methodName = "ownerInfoUpdate";
        bp.token = LoginBean.getInstance().getToken();
			Map map = new HashMap();
			map.put("ownerNickName", LoginBean.getInstance().getOwnerNickName());
			map.put("mobilePhone", LoginBean.getInstance().getPhone());
			map.put("ownerName", LoginBean.getInstance().getOwnerName());
			map.put("ownerHeadImg", url);
		bp.data = map;
        CommonRes commonRes = new CommonRes(this,"com.peltavo.ihv.activity.UserAccountActivity", "updateUserNickNameSuccessCallBack","updateUserNickNameFailCallBack",false);
        JDRYHttp.Post(this, bp, commonRes);
    }
    public void updateUserNickNameSuccessCallBack(String result){
        JSONObject jsonObject = JSON.parseObject(result);
        String msg = jsonObject.getString("message");
        int state = jsonObject.getInteger("status");
        if(1==state){
            JdryMessageBox.jdryToast(this, msg);
            // The address comes from the upload reply kept in uploadPicJson, not from this reply;
            // with no address the toast shows, LoginBean and the saved copy stay as they were, and
            // dismissProcessBar below is not reached.
            if(uploadPicJson.data==null){return;}
            LoginBean.getInstance().setOwnerHeadImg(uploadPicJson.data);
            try{
                saveSerializeObject(LoginBean.getInstance());
            }catch(Exception e){
            }
        }else{
            JdryMessageBox.jdryToast(this, msg);
        }
        dismissProcessBar();
    }
    public void updateUserNickNameFailCallBack(Throwable ex){
        JdryMessageBox.jdryToast(this, "无法连接到服务器，请稍后再试！");
    }
}
