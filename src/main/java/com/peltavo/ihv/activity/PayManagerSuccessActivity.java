/*
 * Common success page shown after a payment. The page_flag from the intent decides which screens
 * the continue button closes, and the home button clears every screen and opens MainActivity.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.util.AppManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 缴费成功统一
 */
@ContentView(R.layout.activity_pay_manager_success)
public class PayManagerSuccessActivity extends BaseActivity {

	@ViewInject(parentId=R.layout.title_sub, value=R.id.tv_sub_menu_title)
	private TextView tvSubTitle;//标题
	
	@ViewInject(parentId=R.layout.title_sub, value=R.id.btn_sub_menu_left)
	private LinearLayout goBackLL;
	
	/**
	 * 0 when the intent has no extras, which matches no case, so the continue button then does
	 * nothing.
	 */
	private int sourceFlag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
	}

	private void initView() {
		tvSubTitle.setText("支付成功");
		goBackLL.setVisibility(View.GONE);
	}
	
	private void initData(){
		Bundle bundle = getIntent().getExtras();
		if(null != bundle){
			this.sourceFlag = bundle.getInt("page_flag");
		}
	}
	
	@Event(R.id.btn_pay_success_index)
	private void goAppIndexClick(View view){
		AppManager.getAppManager().finishAllActivity();
		openNewActivity(MainActivity.class);
	}
	
	@Event(R.id.btn_go_to_comment)
	private void nowCommentOnClick(View view){
		choosePage();
	}
	
	/**
	 * Flag 3 closes only this page; flags 4 and 5 also finish PayDetailActivity or
	 * PayInAdvanceActivity, and PayInAdvanceActivity sends 5.
	 */
	private void choosePage(){
		switch (sourceFlag) {
		case 3:
			closeActivity();
			break;
		case 4:
			closeActivity();
			appManager.finishActivity(PayDetailActivity.class);
			break;
		case 5:
			closeActivity();
			appManager.finishActivity(PayInAdvanceActivity.class);
			break;

		default:
			break;
		}
	}
}
