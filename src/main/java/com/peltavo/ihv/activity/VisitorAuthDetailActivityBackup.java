/*
 * Builds a visitor pass QR code on the device instead of fetching a password. Room and time-window
 * values from the intent extras are merged with the owner's data from LoginBean and serialized to
 * JSON. That JSON is Base64-encoded and prefixed before it is handed to an async task that draws
 * the code into ivQRCode. onCreate must call getPageData before createChineseQRCodeWithLogo,
 * because the task is given whatever QRString holds at that moment. Tapping the pop-up icon shows
 * the finished bitmap enlarged in a dialog. Save and share use the same screenshot-to-file routine
 * as the detail screen.
 */
package com.peltavo.ihv.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.beans.VisitorJsonBean;
import com.peltavo.ihv.thread.AnsyTaskQRcodeCreate;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.MediaScanner;
import com.peltavo.ihv.view.DialogPage;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.io.FileOutputStream;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_visitor_auth_detail_backup)
public class VisitorAuthDetailActivityBackup extends BaseActivity {
	@ViewInject(R.id.rl_qr_code)
	private RelativeLayout rlQRCode = null;
	@ViewInject(value = R.id.tv_sub_menu_title,parentId = R.layout.title_sub)
	private TextView tvSubTitle = null;
	@ViewInject(R.id.iv_QRCode)
	private ImageView ivQRCode = null;
	@ViewInject(R.id.tv_visitor_time_per)
	private TextView tvVisitorTime = null;	
	
	/**
	 * Created anew on every showDialog call; the click listener dismisses whichever instance is
	 * stored here.
	 */
	private DialogPage dialogPage = null;
	private View dialogView = null;
	private ImageView ivCode = null;
	private String address = null;
	private String day = null;
	private String startHour = null;
	private String endHour = null;
	/**
	 * Starts empty; stays empty if the intent has no extras, and the QR task then encodes an empty
	 * string.
	 */
	private String QRString = "";
	/**
	 * Validity text shown both on the page and in the pop-up dialog, built once in getPageData.
	 */
	private String timeStr = "";
	private String roomId = null;
	private LoginBean loginBean = LoginBean.getInstance();
	private static final int SAVE_SCREEN_SHOT = 0;
	private static final int SHARE_SCREEN_SHOT = 1;

	@Event(value = R.id.tv_sharing_pwd)
	private void sharedClick(View view) {
		showShare();
	}
	
	@Event(value = R.id.iv_left,parentId = R.layout.title_sub)
	private void goBackImageClick(View view) {
		closeActivity();
	}
	
	@Event(value=R.id.iv_pop_up)
	private void openQRCodeClick(View view){
		showDialog();
	}
	
	@Event(value = R.id.tv_save_pwd)
	private void saveAuthClick(View view) {
		saveScreenShot(SAVE_SCREEN_SHOT);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		showProcessBar();
		initTitle();
		getPageData();
		// Must follow getPageData, since the task copies QRString when it is constructed.
		createChineseQRCodeWithLogo();
	}

	private void initTitle() {
		tvSubTitle.setText("访客");
	}
	
	private void getPageData(){
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			address = bundle.getString("address");
			day = bundle.getString("day");
			startHour = bundle.getString("startHour");
			endHour = bundle.getString("endHour");
			roomId = bundle.getString("roomId");
			VisitorJsonBean jsonBean = new VisitorJsonBean();
			// Owner fields come from the shared LoginBean singleton, not from the extras.
			jsonBean.ownerId = loginBean.getOwnerId();
			jsonBean.ownerName = loginBean.getOwnerName();
			jsonBean.ownerPhone = loginBean.getPhone();
			jsonBean.roomAddress = address;
			jsonBean.roomId = roomId;
			jsonBean.day = day;
			// Hours arrive without minutes; for example startHour "9" and endHour "18" become
			// "9:00" and "18:00" in the JSON.
			jsonBean.startHour = startHour+":00";
			jsonBean.endHour = endHour+":00";
			QRString = JSON.toJSONString(jsonBean);
			//把JSON字符串转换为base64编码,前面加上"roomId"
			String QRStringTmp = str2Base64Str(QRString);
			// The literal text roomId is prepended to the Base64 text, not the value of the roomId
			// field.
			QRString = "roomId" + QRStringTmp;
			// For day "2" with hours 9 and 18, this yields the prefix text followed by "2
			// 9:00~18:00".
			timeStr = "有效期：" + day+" "+startHour+":00~"+endHour+":00";
			tvVisitorTime.setText(timeStr);
		}
	}
	
	/**
	 * 返回字符串的base64编码
	 */
	public String str2Base64Str(String str){
    	// Encodes with the sauronsoftware Base64 class and wraps the result in a new String.
    	return new String(Base64.encode(str));
    }
    
    /**
	 * 异步任务生成中文二维码，参数：
	 * 1.当前Activity
	 * 2.二维码内容
	 * 3.需要填充的view
	 */
	private void createChineseQRCodeWithLogo(){
		AnsyTaskQRcodeCreate ansyTaskQRcodeCreate = new AnsyTaskQRcodeCreate(this,QRString,ivQRCode);
		// Runs off the UI thread, so ivQRCode may still be empty when the user taps the pop-up
		// icon; showDialog checks for that.
		ansyTaskQRcodeCreate.execute();
	}
	
	/**
	 * 显示二维码弹窗
	 */
	private void showDialog(){
		// The cast assumes the QR task set a bitmap; before that the drawable is null, which is
		// handled below.
		BitmapDrawable drawable = (BitmapDrawable)ivQRCode.getDrawable();
		if(drawable == null){
			toast("二维码正在生成中……");
		}else{
			Bitmap image = drawable.getBitmap();
			// Second guard for a drawable that exists but carries no bitmap yet.
			if(image == null){
				toast("二维码正在生成中……");
			}else{
				// Inflates the visitor_pass layout; mDialogView must be read after construction so
				// the views below can be looked up in it.
				dialogPage = new DialogPage(this, getWindowManager(),R.layout.visitor_pass);
				dialogView=dialogPage.mDialogView;
				dialogPage.showDialog(Gravity.CENTER);
				ivCode = (ImageView)dialogView.findViewById(R.id.iv_QRCode_pass);
				// Reuses the same Bitmap object already shown on the page; the dialog does not
				// render it again.
				ivCode.setImageBitmap(image);
				TextView tvTime = (TextView)dialogView.findViewById(R.id.tv_visitor_times);
				tvTime.setText(timeStr);
				LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.ll_visitor_pass);
				// Tapping anywhere on the pass layout closes the dialog.
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogPage.dismiss();
					}
				});
			}
		}
	}	
	
	private void showShare() {
	  	ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// title标题
		oks.setTitle("");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("");
		// text是分享文本
		oks.setText("");
		// 分享二维码区域的截图
		String filePath = shareScreenShot(SHARE_SCREEN_SHOT);
		oks.setImagePath(filePath);//确保SDcard下面存在此张图片 
         
       // url是分享链接
		oks.setUrl("");
		// comment是对这条分享的评论
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("");
		// 启动分享GUI
		oks.show(this);  	
	}

	
	private void saveScreenShot(int code){
        generateScreenshot(rlQRCode,code);
	}
	
	private String shareScreenShot(int code){
        generateScreenshot(rlQRCode,code);
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
		return sdCardPath + File.separator + "screenshot.png";
	}
	
	private void generateScreenshot(View view,int code) {
		view.setDrawingCacheEnabled(true);
		// Renders the QR region, including the time text inside it, into the drawing cache;
		// createBitmap then copies it so it outlives disabling the cache.
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		MediaScanner mediaScanner = new MediaScanner(this);    
        view.setDrawingCacheEnabled(false);
		if (bitmap != null) {
			try {
				String sdCardPath = Environment.getExternalStorageDirectory().getPath();
				// Same fixed file name as shareScreenShot returns, so save and share overwrite one
				// file.
				String filePath = sdCardPath + File.separator + "screenshot.png";
				File file = new File(filePath);
				FileOutputStream os = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.flush();
				os.close();
				String[] filePaths = new String[] { filePath };
				String[] mimeTypes = {
						MimeTypeMap.getSingleton().getMimeTypeFromExtension("png")};
						// Registers the file with the media store using the MIME type that
						// MimeTypeMap gives for png.
						mediaScanner.scanFiles(filePaths,mimeTypes);
						if(code == SAVE_SCREEN_SHOT)
							JdryMessageBox.jdryToast(this,"保存成功！");
			} catch (Exception e) {
				// Only saving reports failure; a failed share still opens the share UI with the
				// old or missing file.
				if(code == SAVE_SCREEN_SHOT)
					JdryMessageBox.jdryToast(this,"保存失败");
			}
		}
	}
}
