/*
 * Repair entry screen: it sets the title bar text and icon, then routes the title's right area to
 * RepairListActivity and the repair button to RepairReportActivity.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.response.CommonRes;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_repair)
public class RepairActivity extends BaseActivity{

	@ViewInject(parentId = R.layout.title_sub_right_pic, value = R.id.tv_sub_menu_title)
	private TextView tvSubTitle;
	@ViewInject(parentId = R.layout.title_sub_right_pic, value = R.id.tv_right)
	private TextView tvRight;
	@ViewInject(parentId =R.layout.title_sub_right_pic, value = R.id.iv_right)
	private ImageView ivRight;
	

	@Event(value = R.id.iv_go_back, parentId = R.layout.title_sub_right_pic)
	private void goBackImageClick(View v){
		closeActivity();
	}
	
	/**
	 * The whole right area, both text and icon, opens the work-order list.
	 */
	@Event(value = R.id.llt_right, parentId = R.layout.title_sub_right_pic)
	private void worksheetClick(View v){
		openNewActivity(RepairListActivity.class);
	}
	
	@Event(R.id.tv_repair)
	private void reportRepairClick(View v){
		openNewActivity(RepairReportActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initTitle();
	}
	
	/**
	 * 初始化title部分 
	 */
	private void initTitle(){
		tvSubTitle.setText("报障报修");
		tvRight.setText("工单");
		ivRight.setImageResource(R.mipmap.img_gongdan);
	}
	
	/**
	 * Posts the logged-in owner's token and phone from LoginBean to getRepairHistory. Both
	 * callbacks only log, so the screen never changes from the result.
	 */
	private void getRepairList(){
		LoginBean loginBean = LoginBean.getInstance();
		BasePara bp = new BasePara();
		bp.token = loginBean.getToken();
		bp.clsName = "com.peltavo.pms.assignWork.controller.ReportDetailInterface";
		bp.methodName = "getRepairHistory";
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", LoginBean.getInstance().getPhone());
		bp.data = map;
		// The callbacks are bound by name, so these strings must match the public method names
		// below.
		CommonRes commonRes = new CommonRes(this, RepairActivity.class.getName(),
				"repairSuccessCallBack", "repairFailCallBack", false);
		JDRYHttp.Post(this, bp, commonRes);
	}
	
	public void repairSuccessCallBack(String result){
		Log.d("报障报修成功->", result);
	}
	
	public void repairFailCallBack(Throwable ex){
		Log.d("报障报修失败->",ex.getMessage());
	}

}
