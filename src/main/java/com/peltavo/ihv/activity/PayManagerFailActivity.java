/*
 * Shows a failed payment and offers to retry it or to leave. Its state is page_flag and the
 * PayCommonBean taken from the intent. The retry button rebuilds the JdryPay request from that
 * bean, while the leave button and a successful retry both use page_flag to decide which screens
 * close.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.PayCommonBean;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryPay;
import com.peltavo.ihv.util.JdryPayCallback;
import com.peltavo.ihv.util.MoneyUtils;
import com.peltavo.ihv.system.SystemConstant;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 缴费失败
 */
@ContentView(R.layout.activity_pay_manager_fail)
public class PayManagerFailActivity extends BaseActivity implements JdryPayCallback{

	@ViewInject(parentId=R.layout.title_sub, value=R.id.tv_sub_menu_title)
	private TextView tvSubTitle;

	/**
	 * The back button is hidden, so the page is left only through its own buttons.
	 */
	@ViewInject(parentId=R.layout.title_sub, value=R.id.btn_sub_menu_left)
	private LinearLayout goBackLL;

	/**
	 * Stays 0 when the intent has no extras; a value matching none of the three constants makes
	 * chooseGoPage do nothing.
	 */
	private int pageFlag = 0;
	private PayCommonBean payCommonBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
	}

	private void initView() {
		tvSubTitle.setText("支付失败");
		goBackLL.setVisibility(View.GONE);
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			this.pageFlag = bundle.getInt("page_flag");
			payCommonBean = (PayCommonBean) bundle.getSerializable("payCommonBean");
		}
	}

	@Event(R.id.btn_pay_success_list)
	private void returnOrderListOnClick(View view) {
		chooseGoPage();
	}
	
	@Event(R.id.btn_repay)
	private void repayOnClick(View view){
			chooseGoPay();
	}

	// 重新支付
	private void chooseGoPay(){
		// The bean is absent when the opening screen passed none, so there is nothing to retry.
		if(null == payCommonBean){
			JdryMessageBox.jdryToast(this, "费用为空，不能重新支付");
		}else{
			goPayInAdvance(payCommonBean);
		}
	}
	
	/**
	 * Always closes this page; for the detail and prepay flows it also finishes the page that
	 * started the payment.
	 */
	private void chooseGoPage(){
		switch (pageFlag) {
		case SystemConstant.PAY_MODEL_INDEX_FAIL:
			closeActivity();
			break;
		case SystemConstant.PAY_MODEL_DETAIL_FAIL:
			closeActivity();
			appManager.finishActivity(PayDetailActivity.class);
			break;
		case SystemConstant.PAY_MODEL_IN_ADVANCE_FAIL:
			closeActivity();
			appManager.finishActivity(PayInAdvanceActivity.class);
			break;

		default:
			break;
		}
	}

	private void goPayInAdvance(PayCommonBean payCommonBean) {
		// Same checks as PayInAdvanceActivity.goPay, but each rejected amount is reported with a
		// toast instead of being ignored.
		String amount = payCommonBean.chargeTotal;int nAmount=0;
		JdryPay jdryPay = new JdryPay(this);
		if(amount == null || "".equals(amount)){
			JdryMessageBox.jdryToast(PayManagerFailActivity.this, "预交费用为空，无法预交");
			return;
		}
		nAmount = MoneyUtils.getFormatMoney(amount);
		if(nAmount == 0){
			JdryMessageBox.jdryToast(PayManagerFailActivity.this, "预交费用为0元，无法预交");
			return;
		}
		// Keys mirror those sent by PayInAdvanceActivity.goPay, so the retried request carries the
		// same room, owner and type.
		Map<String,String> options=new HashMap<String,String>();
		options.put("topupAmount",amount);
		options.put("optionalType",payCommonBean.type);
		options.put("roomId",payCommonBean.roomId);
		options.put("roomNo",payCommonBean.roomNo);
		options.put("ownerId",payCommonBean.ownerId);
		options.put("ownerName",payCommonBean.ownerName);
		jdryPay.pay(options, nAmount, payCommonBean.chargeTypeName,this);
	}
	
	@Override
	public void payResult(int summaryState) {
		switch (summaryState) {
		case JdryPay.PAY_SUCESS:
			JdryMessageBox.jdryToast(this, "支付成功");
			// A successful retry leaves the same way the leave button does.
			chooseGoPage();
			break;
		case JdryPay.PAY_CANCLE:
			JdryMessageBox.jdryToast(this, "支付取消");
			break;
		case JdryPay.PAY_FAIL:
			// A failed retry keeps this page open so the user can try again.
			JdryMessageBox.jdryToast(this, "支付失败");
			break;
		case JdryPay.PAY_OTHER:
			JdryMessageBox.jdryToast(this, "未知支付错误");
			break;

		default:
			break;
		}
	}
}
