/*
 * 支付失败后的重新支付页面：从启动 Intent 的 extras 读取 page_flag 和 PayCommonBean，"重新支付" 按钮用这个 bean 发起新的 JdryPay
 * 支付。pageFlag 为 5 时走预交费分支，发送预交金额、type、房屋和业主字段；其它值发送 bean 中的 charge ids。"返回" 按钮和重新支付成功都经过
 * chooseGoPage：它关闭本页，对详情类和预交类标志还会关闭发起支付的那个页面。onCreate 隐藏了标题栏的返回箭头。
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
 * 支付失败，重新支付的页面
 */
@ContentView(R.layout.activity_pay_fail_page)
public class PayFailActivity extends BaseActivity implements JdryPayCallback{
    //标题
    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;

    //返回箭头
    @ViewInject(R.id.btn_sub_menu_left)
    private LinearLayout goBackLL;

    /**
     * 没有 extras 或没有该 key 时保持 0；chooseGoPage 中没有任何 case 匹配的值会让返回按钮和支付成功都停留在本页。
     */
    private int pageFlag = 0; //页面标志
    /**
     * extras 中没有 payCommonBean 时为 null，此时 chooseGoPay 只弹出提示。
     */
    private PayCommonBean payCommonBean = null;

    /**
     * 重新支付
     */
    @Event(R.id.btn_order_list_repay)
    private void repayOnClick(View v) {
        chooseGoPay();
    }

    /**
     * 返回订单列表
     */
    @Event(R.id.btn_return_order_list)
    private void returnOrderListOnClick(View v) {
        chooseGoPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvSubTitle.setText("支付失败");
        goBackLL.setVisibility(View.GONE);
        initData();
    }

    private void initData(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            pageFlag = bundle.getInt("page_flag");
            payCommonBean = (PayCommonBean) bundle.getSerializable("payCommonBean");
        }
    }

    /**
     * 重新支付
     */
    private void chooseGoPay(){
        if (payCommonBean == null){
            JdryMessageBox.jdryToast(this,"费用为空，不能重新支付");
        }else {
            // 只有字面值 5 选择预交费参数；其它标志（包括 0）都用 bean 的 charge ids 重新支付。
            if (pageFlag == 5){
                goPayInAdvance(payCommonBean);
            }else {
                goPay(payCommonBean);
            }
        }
    }

    /**
     * goBack
     */
    private void chooseGoPage(){
        // 前三个普通失败标志只关闭本页；后四个详情和预交标志还会通过 appManager 关闭发起支付的页面，用户因此越过该页返回。
        switch (pageFlag){
            case SystemConstant.REPAIR_PAY_FAIL:
                closeActivity();
                break;
            case SystemConstant.HOUSEKEEPING_PAY_FAIL:
                closeActivity();
                break;
            case SystemConstant.PAY_MODEL_INDEX_FAIL:
                closeActivity();
                break;
            case SystemConstant.PAY_MODEL_DETAIL_FAIL:
                closeActivity();
                appManager.finishActivity(PayDetailActivity.class);
                break;
            case SystemConstant.PAY_MODEL_IN_ADVANCE_FAIL:
                closeActivity();
                appManager.finishActivity(PayActivity.class);
                break;
            case SystemConstant.REPAIR_PAY_DETAIL_FAIL:
                closeActivity();
                appManager.finishActivity(RepairDetailActivity.class);
                break;
            case SystemConstant.HOUSEKEEPING_PAY_DETAIL_FAIL:
                closeActivity();
                appManager.finishActivity(HousekeepingDetailActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 供重新支付的公用方法
     */
    private void goPay(PayCommonBean payCommonBean){
        // 检查方式与 PayDetailActivity.goPay 相同，作用在保存的 chargeTotal 文本上（如 "120.50"）；金额为空或换算为 0 时只弹出提示。
        String amount = payCommonBean.chargeTotal;
        String chargeIds = payCommonBean.chargeIds;
        String feeName = payCommonBean.chargeTypeName;
        JdryPay jdryPay = new JdryPay(PayFailActivity.this);
        if (amount != null && !"".equals(amount)) {
            int nAmount = MoneyUtils.getFormatMoney(amount);
            if (nAmount == 0) {
                JdryMessageBox.jdryToast(PayFailActivity.this, "费用为0元，无法支付");
            } else {
                Map<String, String> options = new HashMap<>();
                options.put("charge_ids", chargeIds);
                options.put("optionalType", "");
                jdryPay.pay(options, nAmount, feeName, this);
            }
        } else {
            JdryMessageBox.jdryToast(PayFailActivity.this, "费用为空，无法支付");
        }
    }

    /**
     * 提前缴费的 支付
     */
    private void goPayInAdvance(PayCommonBean payCommonBean){
        String amount = payCommonBean.chargeTotal;
        JdryPay jdryPay = new JdryPay(PayFailActivity.this);
        if (amount != null && !"".equals(amount)) {
            int nAmount = MoneyUtils.getFormatMoney(amount);
            if (nAmount == 0) {
                JdryMessageBox.jdryToast(PayFailActivity.this, "预交费用为0元，无法预交");
            } else {
                Map<String, String> options = new HashMap<>();
                // topupAmount 放的是原始金额文本，nAmount 则另外传给 pay；bean 中为 null 的字段会以 null 值放入 HashMap。
                options.put("topupAmount", amount);
                options.put("type", payCommonBean.type);
                options.put("roomId", payCommonBean.roomId);
                options.put("roomNo", payCommonBean.roomNo);
                options.put("ownerId", payCommonBean.ownerId);
                options.put("ownerName", payCommonBean.ownerName);
                jdryPay.pay(options, nAmount, payCommonBean.chargeTypeName, this);
            }
        } else {
            JdryMessageBox.jdryToast(PayFailActivity.this, "预交费用为空，无法预交");
        }
    }

    @Override
    public void payResult(int result) {
        // 只有支付成功会通过 chooseGoPage 离开；取消、失败和未知结果只弹出提示，留在本页以便再次重试。
        switch (result) {
            case JdryPay.PAY_SUCESS:
                JdryMessageBox.jdryToast(PayFailActivity.this, "支付成功");
                chooseGoPage();
                break;
            case JdryPay.PAY_CANCLE:
                JdryMessageBox.jdryToast(PayFailActivity.this, "支付取消");
                break;
            case JdryPay.PAY_FAIL:
                JdryMessageBox.jdryToast(PayFailActivity.this, "支付失败");
                break;
            case JdryPay.PAY_OTHER:
                JdryMessageBox.jdryToast(PayFailActivity.this, "未知支付错误");
                break;
            default:
                break;
        }
    }
}
