/*
 * Shows one property-fee charge for a room and lets the user pay it when it is unpaid. pageFlag 0
 * means an unpaid arrearage; any other flag means a paid history record. onCreate sets the title,
 * fills the views from the launching Intent's extras in addComponent, then wires the pay-all
 * button. Before calling goPay, that button's handler checks the charge ids PayMgtFeeBtnBean has
 * recorded for this room. goPay reads the amount back from the bottom total text and starts
 * JdryPay with this activity as the callback. payResult then opens a success or a failure page,
 * and on failure it passes along the charge details kept in payCommonBean.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.beans.PayCommonBean;
import com.peltavo.ihv.beans.PayMgtFeeBtnBean;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.http.jsonentity.PayArrearageItemJson;
import com.peltavo.ihv.http.jsonentity.PayHistoryItemJson;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryOnClickListener;
import com.peltavo.ihv.util.JdryPay;
import com.peltavo.ihv.util.JdryPayCallback;
import com.peltavo.ihv.util.JdryTime;
import com.peltavo.ihv.util.MoneyUtils;
import com.peltavo.ihv.system.SystemConstant;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements JdryPayCallback so goPay can hand this activity to JdryPay.pay and receive the
 * outcome in payResult.
 */
@ContentView(R.layout.activity_pay_detail)
public class PayDetailActivity extends BaseActivity implements JdryPayCallback{

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;

    /**
     * This is the same view that goPayHistoryClick handles; addComponent makes it visible only for
     * an arrearage (pageFlag 0), and that visibility gates the click.
     */
    @ViewInject(parentId = R.layout.title_sub, value = R.id.btn_sub_menu_right)
    private TextView tvSubRightTitle;

    @ViewInject(R.id.tv_fee_title)
    private TextView tvFeeTitle;

    @ViewInject(R.id.tv_money_value)
    private TextView tvMoneyValue;

    @ViewInject(R.id.tv_house_value)
    private TextView tvHouseAddress;

    @ViewInject(R.id.tv_owner_value)
    private TextView tvOwnerValue;

    @ViewInject(R.id.tv_state_value)
    private TextView tvStateValue;

    @ViewInject(R.id.tv_late_fee_value)
    private TextView tvLateFeeValue;

    @ViewInject(R.id.tv_end_time)
    private TextView tvEndTime;

    @ViewInject(R.id.tv_per_money)
    private TextView tvPerMoney;

    @ViewInject(R.id.tv_bottom_money)
    private TextView tvBottomMoney;

    @ViewInject(R.id.tv_pay_all)
    private TextView tvPayAll;

    @ViewInject(R.id.iv_shadow)
    private ImageView ivShadow;

    @ViewInject(R.id.ll_pay_btn)
    private LinearLayout llPayBtn;

    @ViewInject(R.id.ll_fee)
    private LinearLayout linearLayout;

    //点击返回箭头按钮
    @Event(value = R.id.btn_sub_menu_left, parentId = R.layout.title_sub)
    private void goBackImageClick(View view) {
        closeActivity();
    }

    //点击右边的缴费历史文字
    @Event(value = R.id.btn_sub_menu_right, parentId = R.layout.title_sub)
    private void goPayHistoryClick(View view) {
        // The right title becomes visible only in the pageFlag 0 branch of addComponent, so on a
        // paid-record view the history link does nothing.
        if (tvSubRightTitle.getVisibility() == View.VISIBLE) {
            openNewActivity(PayHistoryActivity.class);
        }
    }

    /**
     * Set only in the pageFlag 0 branch of addComponent; the pay handler and goPay read its
     * room_id, charge_ids and charge_type_name.
     */
    private PayArrearageItemJson payArrearageItemJson = null;
    /**
     * Created the first time goPay reaches JdryPay and overwritten in place on each later attempt;
     * payResult passes it to the failure page.
     */
    private PayCommonBean payCommonBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        // Without extras, every view keeps its layout default and payArrearageItemJson stays null.
        initData();
        payClick();
    }

    private void payClick(){
        tvPayAll.setOnClickListener(new JdryOnClickListener(){
            @Override
            public void JdryOnClick(View v) {
                // Entries of other rooms are skipped; every branch breaks, so only the first entry of
                // this room is checked. A null value means nothing is recorded for this room yet. The
                // recorded value is a comma-joined list of whole charge ids.
                super.JdryOnClick(v);
                // When no entry holds this room's id, the loop ends without paying or showing
                // anything.
                List<Map<String,String>> mapList = PayMgtFeeBtnBean.getInstance().getFeeBtnIds();
                int size = mapList.size();
                for (int i = 0;i < size; i++){
                    Map<String,String> map = mapList.get(i);
                    if (!map.containsKey(payArrearageItemJson.room_id)){
                        continue;
                    }
                    String value = map.get(payArrearageItemJson.room_id);
                    String chargeId = payArrearageItemJson.charge_ids;
                    // Commas are added on both sides so that only whole ids match. For example,
                    // value "12,15" with chargeId "15" gives ",12,15," containing ",15,", so the
                    // already-paid toast shows; chargeId "5" finds no ",5," and payment starts.
                    if (value == null){
                        goPay();
                        break;
                    }else if (("," + value + ",").contains("," + chargeId + ",")){
                        JdryMessageBox.jdryToast(PayDetailActivity.this,"您已经缴费了");
                        break;
                    }else {
                        goPay();
                        break;
                    }
                }
            }
        });
    }

    private void initTitle(){
        tvSubTitle.setText("物业缴费");
    }
    private void initData(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            addComponent(bundle);
        }
    }

    private void addComponent(Bundle bundle){
        // Bundle.getInt returns 0 for a missing key, so extras without pageFlag take the arrearage
        // branch.
        int pageFlag = bundle.getInt("pageFlag");
        LoginJson.Rooms room = (LoginJson.Rooms) bundle.getSerializable("pageRoomsObject");
        tvHouseAddress.setText(room.communityName+ "," + room.buildName + "," + room.roomNo);
        tvOwnerValue.setText(LoginBean.getInstance().getOwnerName());
        if (pageFlag == 0){
            // Flag 0 expects a PayArrearageItemJson; the other branch reads a PayHistoryItemJson
            // from the same key, which is what PayHistoryActivity sends with pageFlag 1.
            payArrearageItemJson = (PayArrearageItemJson) bundle.getSerializable("payArrearageItemJson");
            tvSubRightTitle.setVisibility(View.VISIBLE);
            tvSubRightTitle.setText("缴费历史");
            tvFeeTitle.setText(payArrearageItemJson.end_time + payArrearageItemJson.charge_type_name);
            tvMoneyValue.setText("￥" + payArrearageItemJson.arrearage_amount);
            tvEndTime.setText(payArrearageItemJson.end_time);
            BigDecimal arrearage_amount = payArrearageItemJson.arrearage_amount;
            // compareTo returns 1 only for a positive amount. Zero or a negative amount shows ￥
            // 0.00 here while tvBottomMoney still shows the raw figure; for example, -5 gives ￥
            // 0.00 here and ￥-5 at the bottom.
            if (arrearage_amount.compareTo(BigDecimal.ZERO) == 1){
                tvPerMoney.setText("￥" + arrearage_amount);
            }else {
                tvPerMoney.setText("￥ 0.00");
            }
            tvBottomMoney.setText("￥" + payArrearageItemJson.arrearage_amount);
            // The shadow and pay buttons are shown only for an unpaid charge; the paid branch
            // leaves them at their layout visibility.
            ivShadow.setVisibility(View.VISIBLE);
            llPayBtn.setVisibility(View.VISIBLE);
            tvStateValue.setText("待缴费");
            tvLateFeeValue.setText(payArrearageItemJson.begin_time);
        }else {
            PayHistoryItemJson payHistoryItemJson = (PayHistoryItemJson) bundle.getSerializable("payArrearageItemJson");
            // History dates are formatted by JdryTime as yyyy-MM-dd text, and the end date also
            // prefixes the fee title.
            String endTime = JdryTime.transferLongToDateDay(payHistoryItemJson.end_date, "yyyy-MM-dd");
            String startTime = JdryTime.transferLongToDateDay(payHistoryItemJson.begin_date, "yyyy-MM-dd");
            tvStateValue.setText("已缴费");
            tvFeeTitle.setText(endTime + payHistoryItemJson.charge_type_name);
            tvMoneyValue.setText("￥" + payHistoryItemJson.paid_amount);
            tvEndTime.setText(endTime);
            tvPerMoney.setText("￥" + payHistoryItemJson.paid_amount);
            tvBottomMoney.setText("￥" + payHistoryItemJson.paid_amount);
            tvLateFeeValue.setText(startTime);
        }
    }

    //开始支付
    private void goPay(){
        JdryPay jdryPay = new JdryPay(PayDetailActivity.this);
        // The amount is read back from the displayed bottom total, so "￥120.50" becomes "120.50".
        String amount = tvBottomMoney.getText().toString().replace("￥", "").trim();
        if (amount != null && !"".equals(amount)) {
            int nAmount = MoneyUtils.getFormatMoney(amount);
            // A zero result from MoneyUtils.getFormatMoney blocks the payment with a toast.
            if (nAmount == 0) {
                JdryMessageBox.jdryToast(PayDetailActivity.this, "费用不能为0");
            } else {
                String chargeIds = payArrearageItemJson.charge_ids;
                String chargeTypeName = payArrearageItemJson.charge_type_name;
                Map<String, String> options = new HashMap<>();
                options.put("charge_ids", chargeIds);
                options.put("optionalType", "");
                // This activity is passed as the callback, so the outcome comes back through
                // payResult.
                jdryPay.pay(options, nAmount, chargeTypeName, this);

                if (payCommonBean == null) {
                    payCommonBean = new PayCommonBean();
                }
                // The total is stored as the stripped text rather than nAmount, so a later reader
                // gets the same string that goPay parsed.
                payCommonBean.chargeIds = chargeIds;
                payCommonBean.chargeTypeName = chargeTypeName;
                payCommonBean.chargeTotal = amount;
            }
        } else {
            JdryMessageBox.jdryToast(PayDetailActivity.this, "费用不能为空");
        }
    }

    //支付结果
    @Override
    public void payResult(int result) {
        // One bundle serves both cases that open a page; cancel and unknown results only toast and
        // keep this page open.
        Bundle bundle = new Bundle();
        switch (result) {
            case JdryPay.PAY_SUCESS:
                JdryMessageBox.jdryToast(PayDetailActivity.this, "支付成功");
                // Success opens the success page with page_flag 4; the failure case passes
                // PAY_MODEL_DETAIL_FAIL and payCommonBean instead.
                bundle.putInt("page_flag", 4);
                openNewActivity(PayManagerSuccessActivity.class, bundle);
                break;
            case JdryPay.PAY_CANCLE:
                JdryMessageBox.jdryToast(PayDetailActivity.this, "支付取消");
                break;
            case JdryPay.PAY_FAIL:
                bundle.putInt("page_flag", SystemConstant.PAY_MODEL_DETAIL_FAIL);
                bundle.putSerializable("payCommonBean", payCommonBean);
                openNewActivity(PayManagerFailActivity.class, bundle);
                break;
            case JdryPay.PAY_OTHER:
                JdryMessageBox.jdryToast(PayDetailActivity.this, "未知支付错误");
                break;
            default:
                break;
        }
    }
}
