/*
 * Shows a visitor's door-opening password for one door and lets the user save or share an image of
 * the code area. onCreate shows the progress bar and reads the door's serial number and name from
 * the intent extras. It then asks the server for the password, with the stored openId, and writes
 * the returned value into tv_share_pwd. Both callbacks dismiss the progress bar. Saving and
 * sharing both render the rlQRCode view into the same screenshot.png file on external storage.
 * Sharing then passes that file's path to the OnekeyShare dialog.
 */
package com.peltavo.ihv.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.MediaScanner;
import com.lz.bean.PwdOpenDoorModel;
import com.lz.db.UserDb;
import com.lz.http.Config;
import com.lz.http.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@ContentView(R.layout.activity_visitor_auth_detail)
public class VisitorAuthDetailActivity extends BaseActivity {
	@ViewInject(R.id.rl_qr_code)
	private RelativeLayout rlQRCode = null;
	@ViewInject(value = R.id.tv_sub_menu_title,parentId = R.layout.title_sub)
	private TextView tvSubTitle = null;
	@ViewInject(R.id.tv_door_name)
	private TextView tv_door_name = null;
	private static final int SAVE_SCREEN_SHOT = 0;
	/**
	 * Passed through saveScreenShot and shareScreenShot to generateScreenshot, where only
	 * SAVE_SCREEN_SHOT shows result toasts; sharing stays silent.
	 */
	private static final int SHARE_SCREEN_SHOT = 1;
	@ViewInject(R.id.tv_share_pwd)
	private TextView tv_share_pwd = null;
	private String serial_number = null;
	/**
	 * Toast text for all three failure cases in the password response.
	 */
	private String errorInfo = "生成失败";
	
	private LoginBean loginBean = LoginBean.getInstance();

	@Event(value = R.id.tv_sharing_pwd)
	private void sharedClick(View view) {
		showShare();
	}
	
	@Event(value = R.id.iv_left,parentId = R.layout.title_sub)
	private void goBackImageClick(View view) {
		closeActivity();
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
	}

	private void initTitle() {
		tvSubTitle.setText("访客");
	}
	
	private void getPageData(){
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			// Kept in a field as well as passed on, so the request uses the same serial number
			// that was read here.
			serial_number = bundle.getString("serial_number");
			String doorName = bundle.getString("door_name");
			tv_door_name.setText(doorName);
			// The request runs only when extras are present.
			openDoorPwd(serial_number);
		}
	}
	
	
	public void openDoorPwd(String serial_number) {
		String openId = UserDb.getOpenId(this);
		PwdOpenDoorModel pwdOpenDoorModel = new PwdOpenDoorModel(openId,serial_number);
		HttpHelper.getApi().openDoorPwd(pwdOpenDoorModel).enqueue(new Callback<PwdOpenDoorModel>() {
			@Override
			public void onResponse(Call<PwdOpenDoorModel> call,
					Response<PwdOpenDoorModel> response) {
				// Dismissed before any result check, so the bar closes on every response,
				// including error ones.
				dismissProcessBar();
				// A non-2xx response, an empty body and a body whose code differs from
				// Config.SUCCEED all end in the same errorInfo toast; only the last case has a
				// parsed model to read.
				if (!response.isSuccessful()) {
					toast(errorInfo);
				} else {
					if (response.body() == null) {
						toast(errorInfo);
					} else {
						PwdOpenDoorModel result = response.body();
						if (Config.SUCCEED == result.getCode()) {
							tv_share_pwd.setText(result.getValue());
						} else {
							toast(errorInfo);
						}
					}
				}
			}
			@Override
			public void onFailure(Call<PwdOpenDoorModel> call, Throwable t) {
				dismissProcessBar();
				// Transport-level failure, such as no network or a parse exception, with the same
				// message as errorInfo.
				toast("生成失败");
			}
		});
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
        // Must match the path built in generateScreenshot, since the file location is not returned
        // from there.
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
		return sdCardPath + File.separator + "screenshot.png";
	}
	
	private void generateScreenshot(View view,int code) {
		// Enabling and building the drawing cache renders the view's current content, including
		// the password text, into a bitmap.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// Copies the cached bitmap so the image survives disabling the cache two lines below.
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		MediaScanner mediaScanner = new MediaScanner(this);    
        view.setDrawingCacheEnabled(false);
		if (bitmap != null) {
			try {
				String sdCardPath = Environment.getExternalStorageDirectory().getPath();
				// Fixed file name, so each save or share overwrites the previous screenshot.
				String filePath = sdCardPath + File.separator + "screenshot.png";
				File file = new File(filePath);
				FileOutputStream os = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.flush();
				os.close();
				String[] filePaths = new String[] { filePath };
				String[] mimeTypes = {
						MimeTypeMap.getSingleton().getMimeTypeFromExtension("png")};
						// Registers the new file with the media store so galleries can list it,
						// using the MIME type that MimeTypeMap maps from the extension png.
						mediaScanner.scanFiles(filePaths,mimeTypes);
						if(code == SAVE_SCREEN_SHOT)
							JdryMessageBox.jdryToast(this,"保存成功！");
			} catch (Exception e) {
				// Any write or scan error lands here; sharing then proceeds with whatever file is
				// at the path.
				if(code == SAVE_SCREEN_SHOT)
					JdryMessageBox.jdryToast(this,"保存失败");
			}
		}
	}
}
