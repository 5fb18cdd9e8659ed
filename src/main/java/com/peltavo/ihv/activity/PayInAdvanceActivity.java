/*
 * Lets an owner prepay a room's property fee for one month, three months or one year, then starts
 * the payment. initData reads the room and the monthly charge from the intent extras and selects
 * the one-month option, and each option click recomputes the total shown in tvBottomMoney. goPay
 * reads that shown total back as the amount, sends it to JdryPay with room and owner fields, and
 * keeps the same details in payCommonBean. payResult then routes to the success page, or hands
 * payCommonBean to the failure page so the payment can be retried there.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.beans.PayCommonBean;
import com.peltavo.ihv.beans.PhoneNum;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryPay;
import com.peltavo.ihv.util.JdryPayCallback;
import com.peltavo.ihv.util.MoneyUtils;
import com.peltavo.ihv.view.ShowPayWayFromBottom;
import com.peltavo.ihv.system.SystemConstant;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 预交物业费页面
 *
 */
@ContentView(R.layout.activity_pay_advance)
public class PayInAdvanceActivity extends BaseActivity implements JdryPayCallback{
	
	@ViewInject(parentId=R.layout.title_sub, value=R.id.tv_sub_menu_title)
	private TextView tvSubTitle;//标题
	
	@ViewInject(R.id.tv_room)
	private TextView tvRoom;//房屋信息
	@ViewInject(R.id.tv_pay_price_100)
	private TextView tvPayPrice100;//一个月物业费
	@ViewInject(R.id.tv_pay_price_200)
	private TextView tvPayPrice200;//三个月物业费
	@ViewInject(R.id.tv_pay_price_300)
	private TextView tvPayPrice300;//一年物业费
	@ViewInject(R.id.tv_remainder)
	private TextView tvRemainder;//账户剩余
	@ViewInject(R.id.tv_house_cost)
	private TextView tvHouseCost;//物业费
	@ViewInject(R.id.tv_bottom_money)
	private TextView tvBottomMoney;//底部价格显示
	
	@ViewInject(R.id.tv_pay_all)
	private TextView tvPayAllBtn;//立即支付
	@ViewInject(R.id.ll_pay_in_advance_btn)
	private LinearLayout llPayBtn;
	
	/**
	 * The three option views in the order one month, three months, one year; setPayPrice
	 * highlights by index, so this order must match its cases.
	 */
	private TextView[] textViews = null;
	/**
	 * Monthly charge from the intent; zero when the extra is missing or empty, and still null when
	 * the intent carries no extras at all.
	 */
	private BigDecimal propertyCharges = null;//物业费
	private LoginJson.Rooms rooms = null;
	private LoginBean loginBean = LoginBean.getInstance();
	private PayCommonBean payCommonBean = null;
	
	/**
	 * These values match the string tags on the option views; setPayPrice parses the tag into one
	 * of them and also uses it as the month multiplier.
	 */
	private static final int ONE_MONTH = 1;//一个月物业费
	private static final int THREE_MONTH = 3;//三个月物业费
	private static final int ONE_YEAR = 12;//一年物业费
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		initData();
	}

	private void initTitle(){
		tvSubTitle.setText("预交物业缴费");
	}
	
	private void initData(){
		
		textViews = new TextView[]{tvPayPrice100, tvPayPrice200, tvPayPrice300};
		
		Bundle bundle = getIntent().getExtras();
		if(null != bundle){
			this.rooms =  (LoginJson.Rooms) bundle.getSerializable("roomObject");
			String tmp = bundle.getString("propertyCharges");
			// With no charge the pay button is greyed and made unclickable, and
			// tvPayInAdvanceClick checks that flag before paying.
			if(null == tmp || "".equals(tmp)){
				propertyCharges = new BigDecimal(0);
				tvHouseCost.setText("0.00");
				llPayBtn.setBackgroundResource(R.drawable.pay_all_gray_coner);
				llPayBtn.setClickable(false);
				tvPayAllBtn.setClickable(false);
			}else{
				propertyCharges = new BigDecimal(tmp);
				// Shows the BigDecimal as parsed, keeping its scale, so "120.50" stays "120.50".
				tvHouseCost.setText(propertyCharges+"");
			}
			tvRoom.setText(rooms.communityName + "," + rooms.buildName + "," + rooms.roomNo);
			String feeFloat = bundle.getString("feeFloat");
			if(null == feeFloat || "".equals(feeFloat)){
				tvRemainder.setText("￥0.00");
			}else{
				tvRemainder.setText(feeFloat);
			}
			// Preselects one month so the bottom total is filled as soon as the page opens.
			setPayPrice(tvPayPrice100);
		}
	}
	
	@Event(value=R.id.btn_sub_menu_left, parentId=R.layout.title_sub)
	private void goBackImageClick(View view){
			closeActivity();
	}
	
	@Event(R.id.tv_pay_all)
	private void tvPayInAdvanceClick(View view){
		if(!tvPayAllBtn.isClickable()) return;
		//调后台支付
		goPay();
	}
	
	private void payWay(){
		List<PhoneNum> phoneNumList = new ArrayList<PhoneNum>();
		PhoneNum phoneNum = new PhoneNum();
		phoneNum.imageRes = R.mipmap.img_alipay;
		phoneNum.phoneNum = "支付宝";
		phoneNumList.add(phoneNum);
		
		PhoneNum phoneNum1 = new PhoneNum();
		phoneNum1.imageRes = R.mipmap.wechat;
		phoneNum1.phoneNum = "微信支付";
		phoneNumList.add(phoneNum1);
		
		WindowManager windowManager = getWindowManager(); 
		ShowPayWayFromBottom showBottomPhone = new ShowPayWayFromBottom(this, windowManager, phoneNumList);
		showBottomPhone.showDialog();
	}
	
	@Event(R.id.tv_pay_price_100)
	private void tvPayPrice100Click(View view){
		setPayPrice(view);
	}
	
	@Event(R.id.tv_pay_price_200)
	private void tvPayPrice200Click(View view){
		setPayPrice(view);
	}
	
	@Event(R.id.tv_pay_price_300)
	private void tvPayPrice300Click(View view){
		setPayPrice(view);
	}
	
	
	private void goPay(){
		JdryPay jdryPay = new JdryPay(this);
		// The amount comes from the displayed text, so it depends on setPayPrice writing "￥ " plus
		// the number; for example "￥ 361.50" becomes "361.50" after removing the sign and
		// trimming.
		String amount = tvBottomMoney.getText().toString().replace("￥", "").trim();int nAmount = 0;
		if(amount == null || "".equals(amount)){return;}
		// Converted with MoneyUtils.getFormatMoney; a zero result ends here without calling
		// JdryPay or filling payCommonBean.
		nAmount = MoneyUtils.getFormatMoney(amount);
		if(nAmount == 0){return;}
		String chargeTypeName = "预交物业费用";
		// Sent as optionalType and stored in payCommonBean.type, so a retry from the failure page
		// sends the same type.
		String type = "02";
		Map<String,String> options=new HashMap<String,String>();
		options.put("topupAmount",amount);
		options.put("roomId",rooms.roomId);
		options.put("roomNo",rooms.roomNo);
		options.put("ownerId",loginBean.getOwnerId());
		options.put("ownerName",loginBean.getOwnerName());
		options.put("optionalType",type);
		jdryPay.pay(options, nAmount, chargeTypeName,this);
		// Filled after the payment starts and reused across attempts; payResult serialises it only
		// on failure.
		if(null == payCommonBean){
			payCommonBean = new PayCommonBean();
		}
		payCommonBean.chargeTypeName = chargeTypeName;
		payCommonBean.chargeTotal = amount;
		payCommonBean.type = type;
		payCommonBean.roomId = rooms.roomId;
		payCommonBean.roomNo = rooms.roomNo;
		payCommonBean.ownerId = loginBean.getOwnerId();
		payCommonBean.ownerName = loginBean.getOwnerName();
	}
	
	@Override
	public void payResult(int summaryState) {
		Bundle bundle = new Bundle();
		switch (summaryState) {
		case JdryPay.PAY_SUCESS:
			// Flag 5 makes PayManagerSuccessActivity close both itself and this page when the user
			// continues.
			bundle.putInt("page_flag", 5);
			openNewActivity(PayManagerSuccessActivity.class,bundle);
			break;
		case JdryPay.PAY_CANCLE:
			JdryMessageBox.jdryToast(this, "支付取消");
			break;
		case JdryPay.PAY_FAIL:
			// The failure page uses this flag to close this page too, and the bean to rebuild the
			// same payment request.
			bundle.putInt("page_flag", SystemConstant.PAY_MODEL_IN_ADVANCE_FAIL);
			bundle.putSerializable("payCommonBean", payCommonBean);
			openNewActivity(PayManagerFailActivity.class,bundle);
			break;
		case JdryPay.PAY_OTHER:
			JdryMessageBox.jdryToast(this, "未知支付错误");
			break;

		default:
			break;
		}
	}

	
	/**
	 * Reads the clicked view's tag as an int, highlights the matching option and writes charge ×
	 * months to the bottom total; for example a charge of 120.50 with tag 3 gives 361.50, shown as
	 * "￥ 361.50". A tag matching no case leaves highlight and total unchanged.
	 */
	private void setPayPrice(View view){
		int tag = Integer.valueOf((String)view.getTag());
		BigDecimal nAmount;
		switch (tag) {
		case ONE_MONTH:
			textViews[0].setBackgroundResource(R.drawable.add_address_press_btn_circle);
			textViews[1].setBackgroundResource(R.drawable.add_address_btn_circle);
			textViews[2].setBackgroundResource(R.drawable.add_address_btn_circle);
			tvBottomMoney.setText("￥ " + propertyCharges);
			break;
		case THREE_MONTH:
			textViews[0].setBackgroundResource(R.drawable.add_address_btn_circle);
			textViews[1].setBackgroundResource(R.drawable.add_address_press_btn_circle);
			textViews[2].setBackgroundResource(R.drawable.add_address_btn_circle);
			nAmount = propertyCharges.multiply(new BigDecimal(THREE_MONTH));
			tvBottomMoney.setText("￥ " + nAmount);
			break;
		case ONE_YEAR:
			textViews[0].setBackgroundResource(R.drawable.add_address_btn_circle);
			textViews[1].setBackgroundResource(R.drawable.add_address_btn_circle);
			textViews[2].setBackgroundResource(R.drawable.add_address_press_btn_circle);
			nAmount = propertyCharges.multiply(new BigDecimal(ONE_YEAR));
			tvBottomMoney.setText("￥ " + nAmount);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The "#.00" pattern always gives two decimals and drops a leading zero, so 0.5 becomes ".50"
	 * and 12 becomes "12.00".
	 */
	public String formatDouble(double d) {
        DecimalFormat df = new DecimalFormat("#.00");  
        return df.format(d);
    }
}
