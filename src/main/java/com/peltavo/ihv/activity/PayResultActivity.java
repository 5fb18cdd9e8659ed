/*
 * After a payment, offers to rate the service now or later, routing by the sourceFlag inside the
 * CommentBean from the intent. Rating now forwards the same bean to a repair or housekeeping
 * rating screen; rating later closes this page and, depending on the flag, pages beneath it.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.CommentBean;
import com.peltavo.ihv.util.AppManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *  支付结果
 */
@ContentView(R.layout.activity_pay_result_page)
public class PayResultActivity extends BaseActivity{

	@ViewInject(parentId=R.layout.title_sub, value=R.id.tv_sub_menu_title)
	private TextView tvSubTitle;//标题
	
	@ViewInject(R.id.btn_sub_menu_left)
	private LinearLayout goBackLL;
	
	private int page = 0;
	private CommentBean commentBean = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
	}
	
	private void initView(){
		tvSubTitle.setText("支付成功");
		goBackLL.setVisibility(View.GONE);
	}
	
	private void initData(){
		Bundle bundle = getIntent().getExtras();
		if(null != bundle){
			commentBean = (CommentBean) bundle.getSerializable("commentBean");
			// When extras exist, the commentBean extra must be present, since its sourceFlag is
			// read at once; with no extras page stays 0 and neither button does anything.
			this.page = commentBean.sourceFlag;
		}
	}
	
	@Event(R.id.btn_pay_success_index)
	private void goAppIndexClick(View view){
		AppManager.getAppManager().finishAllActivity();
		openNewActivity(MainActivity.class);
	}
	
	/**
	 * Every case passes the same commentBean on; cases 1 and 3 close this page first, while 2 and
	 * 4 leave it on the stack beneath the rating screen.
	 */
	@Event(R.id.btn_go_to_comment)
	private void nowCommentOnClick(View view){
		Bundle bundle = new Bundle();
		switch (page) {
		case 1:
			closeActivity();
			bundle.putSerializable("commentBean", commentBean);
			openNewActivity(RepairCommentActivity.class,bundle);
			break;
		case 2:
			//保修列表=>保修详情
			bundle.putSerializable("commentBean", commentBean);
			openNewActivity(RepairCommentActivity.class,bundle);
			break;
		case 3:
			//投诉 =》直接在投诉处评价
			appManager.finishActivity(this);
			bundle.putSerializable("commentBean", commentBean);
			openNewActivity(HousekeepingCommentActivity.class,bundle);
			break;
		case 4:
			//家政=》直接在支付完成后立即评价
			bundle.putSerializable("commentBean", commentBean);
			openNewActivity(HousekeepingCommentActivity.class,bundle);
			break;

		default:
			break;
		}
	}

	@Event(R.id.btn_go_to_comment_later)
	private void laterCommentOnClick(View view){
		// Case 2 also finishes RepairDetailActivity; case 4 finishes the detail and list pages and
		// then opens a new HousekeepingListActivity in place of the old one.
		switch (page) {
		case 1:
			//保修=》保修单生成
			closeActivity();
			break;
		case 2:
			//保修列表=》保修详情
			closeActivity();
			appManager.finishActivity(RepairDetailActivity.class);
			break;
		case 3:
			//投诉=》投诉列表=》投诉详情=》生成投诉单
			closeActivity();
			break;
		case 4:
			//家政=》支付完成后进入订单列表
			closeActivity();
			appManager.finishActivity(HousekeepingDetailActivity.class);
			appManager.finishActivity(HousekeepingListActivity.class);
			openNewActivity(HousekeepingListActivity.class);
			break;

		default:
			break;
		}
	}
	
	@Event(value=R.id.btn_sub_menu_left, parentId=R.layout.title_sub)
	private void backOnClick(View v){
			closeActivity();
	}
}
