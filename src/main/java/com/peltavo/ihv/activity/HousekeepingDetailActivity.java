/*
 * Shows one housekeeping work order, named by the "id" extra, and lets the owner cancel it, pay
 * for it or comment on it. initData posts a detail request; httpSucessCallBack passes the reply to
 * initUIData and processDetailData. processDetailData derives a client status from the order
 * state, pay flag and cancel flag, then fills the timeline list, the comment area and commentBean.
 * setBtn uses that status to show the cancel action or the cost panel, and it can start httpCost.
 * httpCost stores the bill total in tvCostTotal's text and the charge ids in its tag, and goPay
 * reads both back before calling JdryPay, whose outcome arrives in payResult. Network replies are
 * routed to public callback methods named as strings in each CommonRes, so those method names must
 * stay in step with the strings.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.CommentBean;
import com.peltavo.ihv.beans.HousekeepingDetailItemBean;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.beans.PayCommonBean;
import com.peltavo.ihv.helper.HOUSEKEEPING_CLIENT_STATUS;
import com.peltavo.ihv.helper.HousekeepingStatus;
import com.peltavo.ihv.helper.HousekeepingStatusHelper;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.ChargeItemJson;
import com.peltavo.ihv.http.jsonentity.ChargeJson;
import com.peltavo.ihv.http.jsonentity.HousekeepingDetailJson;
import com.peltavo.ihv.http.jsonentity.HousekeepingDetailSubDataJson;
import com.peltavo.ihv.http.jsonentity.HousekeepingTimeLineItemJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.ContentUtil;
import com.peltavo.ihv.util.DisplayUtil;
import com.peltavo.ihv.util.JdryListViewUtil;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryOnClickListener;
import com.peltavo.ihv.util.JdryPay;
import com.peltavo.ihv.util.JdryPayCallback;
import com.peltavo.ihv.util.JdryTime;
import com.peltavo.ihv.util.MoneyUtils;
import com.peltavo.ihv.view.DialogPage;
import com.peltavo.ihv.view.adapter.HousekeepingDetailItemAdapter;
import com.peltavo.ihv.system.SystemConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_housekeeping_detail)
public class HousekeepingDetailActivity extends BaseActivity implements JdryPayCallback {
	/**
	 * Request code that goComment passes to startActivityForResult when it opens the comment
	 * screen.
	 */
	public static final int COMMENT_CODE = 0;
	public static final int PAY_CODE = 1;

	@ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
	private TextView tvTitle = null;

	@ViewInject(parentId = R.layout.title_sub, value = R.id.btn_sub_menu_right)
	private TextView tvRight = null;

	@ViewInject(R.id.lv_repair_detail)
	private ListView lvRepairDetail = null;

	@ViewInject(R.id.sv)
	private ScrollView sv = null;
	/**
	 * Timeline rows shown in lvRepairDetail; the adapter is given this list, and updateUI clears
	 * and rebuilds it on every detail reply.
	 */
	private ArrayList<HousekeepingDetailItemBean> list = new ArrayList<HousekeepingDetailItemBean>();
	private HousekeepingDetailItemAdapter repairDetailItemAdapter = null;

	@ViewInject(R.id.tv_time)
	private TextView tvTime = null;

	@ViewInject(R.id.tv_content)
	private TextView tvContent = null;

	@ViewInject(R.id.tv_status)
	private TextView tvStatus = null;

	@ViewInject(R.id.tv_btn)
	private TextView tvBtn = null;

	@ViewInject(R.id.tv_cancle)
	private TextView tvCancle = null;

	@ViewInject(R.id.rl_wait_pay_and_comment)
	private RelativeLayout rlWaitPayAndComment = null;

	/**
	 * Values sent as "type" in the cancel request: NO_DISPATCH while the order still waits for
	 * dispatch, WAIT_CONFIRM for any other cancellable status.
	 */
	private static final String NO_DISPATCH = "1";
	private static final String WAIT_CONFIRM = "2";
	/**
	 * Sent as the "reson" field of every cancel request.
	 */
	private static final String CANCEL_REASON = "业主取消";

	@ViewInject(R.id.tv_cost_total)
	private TextView tvCostTotal = null;
	@ViewInject(R.id.tv_is_pay)
	private TextView tvIsPay = null;
	/**
	 * Bill summary built by processCost; it stays null until a bill with a non-empty
	 * receive_amount arrives, and it is handed to PayFailActivity when payment fails.
	 */
	private PayCommonBean payCommonBean = null;

	@ViewInject(R.id.tv_satisfy_hk)
	private TextView tvSatisfy = null;

	@ViewInject(R.id.tv_satisfy_content)
	private TextView tvSatisfyContent = null;
	@ViewInject(R.id.et_comment_other)
	private TextView commentContent = null;
	@ViewInject(R.id.ll_comment_repair)
	private LinearLayout commentPartLL = null;
	@ViewInject(R.id.ll_repair_extra_content)
	private LinearLayout repairExtraContentLL = null;
	@ViewInject(R.id.ll_comment_wrap)
	private LinearLayout llCommentWrap = null;

	@ViewInject(R.id.iv_start_0)
	private ImageView ivStart0 = null;
	@ViewInject(R.id.iv_start_1)
	private ImageView ivStart1 = null;
	@ViewInject(R.id.iv_start_2)
	private ImageView ivStart2 = null;

	@ViewInject(R.id.ll_repair_starts)
	private LinearLayout repairStartsLL = null;

	/**
	 * 评论和付款后要用到的实体类
	 */
	private CommentBean commentBean = null;

	/**
	 * 工单号
	 */
	public String eventId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData starts the detail request and initListView attaches the adapter that updateUI
		// later refills.
		super.onCreate(savedInstanceState);
		initHeader();
		initData();
		initListView();
	}

	@Override
	public void payResult(int code) {

		Bundle bundle = new Bundle();

		switch (code) {
		case JdryPay.PAY_SUCESS:
			commentBean.sourceFlag = 4;
			commentBean.btnFlag = 4;
			bundle.putSerializable("commentBean", commentBean);
			openNewActivity(PayResultActivity.class, bundle);
			break;
		case JdryPay.PAY_CANCLE:
			JdryMessageBox.jdryToast(this, "支付取消");
			break;
		case JdryPay.PAY_FAIL:
			bundle.putInt("page_flag", SystemConstant.HOUSEKEEPING_PAY_DETAIL_FAIL);
			bundle.putSerializable("payCommonBean", payCommonBean);
			openNewActivity(PayFailActivity.class, bundle);
			break;
		case JdryPay.PAY_OTHER:
			JdryMessageBox.jdryToast(this, "未知支付错误");
			break;
		}
	}

	// 标题布局初始化
	private void initHeader() {
		tvTitle.setText("家政详情");
	}

	private void initData() {
		// With no extras or an empty id, the method returns before showing the progress bar, so
		// the screen stays empty and no request is made.
		Bundle bundle = this.getIntent().getExtras();
		if (null == bundle) {
			return;
		}

		this.eventId = bundle.getString("id");
		if (null == eventId || "".equals(eventId)) {
			return;
		}

		showProcessBar();// 显示正在加载
		getHousekeepingDetail();// 获取详情
	}

	/**
	 * 家政撤单
	 * 
	 * @param type
	 */
	private void httpCancel(String type) {

		// Cancel request: the order number, the current time, the fixed reason and the type code
		// chosen in showCancelDialog; the reply goes to httpCancelSucessCallBack or
		// httpCancelFailCallBack.
		BasePara bp = new BasePara();
		bp.clsName = "com.peltavo.pms.houseWork.controller.HouseworkEventSendInterface";
		bp.methodName = "houseWorkDispatchSingle";
		bp.token = LoginBean.getInstance().getToken();
		Map<String, String> map = new HashMap<String, String>();
		bp.data = map;

		map.put("event_no", eventId);
		// The arrival time is the current device time in the given pattern, for example
		// "2000-01-01 09:30:00".
		map.put("arrv_time", JdryTime.getStrDate("yyyy-MM-dd HH:mm:ss"));
		map.put("reson", CANCEL_REASON);
		map.put("type", type);

		CommonRes commonRes = new CommonRes(HousekeepingDetailActivity.this,
				"com.peltavo.ihv.activity.HousekeepingDetailActivity",
				"httpCancelSucessCallBack", "httpCancelFailCallBack", false);

		JDRYHttp.Post(HousekeepingDetailActivity.this, bp, commonRes);
	}

	public void httpCancelSucessCallBack(String result) {
		// The reply is read with fastjson. Status 1 means the order was cancelled, so the server
		// message is shown and the screen closes; any other status shows the message and keeps the
		// screen open.
		JSONObject jsonObject = JSON.parseObject(result);
		String msg = jsonObject.getString("message");
		int state = jsonObject.getInteger("status");

		if (1 == state) {
			toast(msg);
			closeActivity();

		} else {
			toast(msg);
		}
	}

	public void httpCancelFailCallBack(Throwable ex) {
		toast("无法连接到服务器，请稍后再试！");
	}

	/**
	 * 获取家政详情
	 */
	private void getHousekeepingDetail() {

		BasePara bp = new BasePara();
		bp.clsName = "com.peltavo.pms.houseWork.controller.HouseWorkOwnerInterface";
		bp.methodName = "getHouseWorkEventDeatail";
		bp.token = LoginBean.getInstance().getToken();
		Map<String, String> map = new HashMap<String, String>();
		bp.data = map;

		map.put("event_no", eventId);

		CommonRes commonRes = new CommonRes(HousekeepingDetailActivity.this,
				"com.peltavo.ihv.activity.HousekeepingDetailActivity",
				"httpSucessCallBack", "httpFailCallBack", false);

		JDRYHttp.Post(HousekeepingDetailActivity.this, bp, commonRes);
	}

	public void httpFailCallBack(Throwable ex) {
		dismissProcessBar();
		JdryMessageBox.jdryToast(HousekeepingDetailActivity.this,
				"无法连接到服务器，请稍后再试！");
	}

	public void httpSucessCallBack(String result) {
		// Gson parsing: a parse exception leaves the object null, so malformed and null replies
		// both end in the same failure toast.
		Gson gson = new Gson();
		HousekeepingDetailJson housekeepingDetailJson = null;
		try {
			housekeepingDetailJson = gson.fromJson(result,
					HousekeepingDetailJson.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null == housekeepingDetailJson) {
			dismissProcessBar();
			toast("获取数据失败！");
			return;
		}

		int state = housekeepingDetailJson.status;
		String msg = housekeepingDetailJson.message;

		// Only status 1 fills the screen; the progress bar is dismissed on every path.
		if (1 == state) {
			initUIData(housekeepingDetailJson);// 加载界面
			processDetailData(housekeepingDetailJson.data);
		} else {
			toast(msg);
		}

		dismissProcessBar();// 关闭正在加载
	}

	/**
	 * 初始化ListView的布局
	 */
	private void initListView() {
		// The adapter starts with the empty list. Because the ListView sits inside a ScrollView,
		// its height is recomputed from its children and the scroll view is reset to the top.
		repairDetailItemAdapter = new HousekeepingDetailItemAdapter(
				HousekeepingDetailActivity.this);
		lvRepairDetail.setAdapter(repairDetailItemAdapter);
		repairDetailItemAdapter.refreshAdapter(list);
		JdryListViewUtil.setListViewHeightBasedOnChildren(lvRepairDetail);
		sv.scrollTo(0, 0);
	}

	/**
	 * 处理界面数据
	 * 
	 * @param data
	 */
	private void processDetailData(HousekeepingDetailSubDataJson data) {

		// Nothing is filled unless gustDetail is present, so the status, buttons, comments and
		// commentBean all depend on it.
		List<HousekeepingTimeLineItemJson> gustDetail = data.gustDetail;

		if (null != gustDetail) {

			int remoteStatus = data.event_state;
			String cancelFlagStr = data.cancelFlag;// 是否撤销
			// A null or empty cancelFlag counts as 0; any other value is parsed as an integer.
			int cancleFlag = 0;
			if (null != cancelFlagStr && !"".equals(cancelFlagStr)) {
				cancleFlag = Integer.parseInt(cancelFlagStr);
			}

			// 如果工单完成
			if (remoteStatus == HOUSEKEEPING_CLIENT_STATUS.FINISH.ordinal()) {
				getCommentData(data);
			}

			// 处理工单状态
			HousekeepingStatus repairStatus = HousekeepingStatusHelper
					.getHousekeepingStatus(remoteStatus, data.payFlag,
							cancleFlag);

			// 更新界面UI数据
			updateUI(data, repairStatus, data.payFlag, cancleFlag);

			// 设置实体类，用于传值
			setCommentBean(data, repairStatus);
		}
	}

	/**
	 * 刷新界面的数据
	 * 
	 * @param data
	 * @param repairStatus
	 */
	private void updateUI(HousekeepingDetailSubDataJson data,
			HousekeepingStatus repairStatus, int payFlag, int cancleFlag) {

		// This overwrites the raw content set by initUIData with the formatted version.
		tvTime.setText(data.accept_time);
		tvContent.setText(ContentUtil.getFormatContent(data.event_content));
		tvStatus.setText(repairStatus.statusDes);
		// The cost panel and buttons depend on the enum ordinal of the derived client status, not
		// on the raw server state.
		setBtn(repairStatus.repairClientStatus.ordinal());

		list.clear();
		int count = data.gustDetail.size();

		// Walks the server array from its last element to its first, so the list is reversed;
		// entries with handle_status 4 are dropped. Example: [a, b, c] where c has status 4
		// becomes [b, a].
		while (--count >= 0) {

			HousekeepingTimeLineItemJson tmp = data.gustDetail.get(count);
			if (4 == tmp.handle_status) {
				continue;
			}
			HousekeepingDetailItemBean bean = new HousekeepingDetailItemBean();
			// 通过Http结果获取到的服务器状态
			HousekeepingStatus hkClientStatus = HousekeepingStatusHelper
					.getHousekeepingStatus(tmp.handle_status, payFlag,
							cancleFlag);
			bean.status = hkClientStatus.statusDes;
			bean.processor = tmp.handler_dept + " " + tmp.handlers;
			// A missing phone becomes an empty string rather than null.
			bean.phoneNumber = null == tmp.handler_phone ? ""
					: tmp.handler_phone;
			bean.time = tmp.handle_time;
			bean.headImg = tmp.head_img;

			list.add(bean);
		}
		// The adapter is cleared before the rebuilt list is handed over, and then the ListView
		// height is recomputed for the new row count.
		repairDetailItemAdapter.clear();
		repairDetailItemAdapter.refreshAdapter(list);
		JdryListViewUtil.setListViewHeightBasedOnChildren(lvRepairDetail);
	}

	/**
	 * 设置实体类
	 * 
	 * @param data
	 * @param repairStatus
	 */
	private void setCommentBean(HousekeepingDetailSubDataJson data,
			HousekeepingStatus repairStatus) {
		// Created once and then reused, so a later detail reply overwrites these fields on the
		// same object that goComment and payResult pass on.
		if (null == commentBean) {
			commentBean = new CommentBean();
		}

		commentBean.content = data.event_content;
		commentBean.createTime = data.accept_time;
		commentBean.eventId = data.event_no;
		commentBean.statusName = repairStatus.statusDes;
		commentBean.gustDetail = data.gustDetail;
	}

	/**
	 * 初始化界面数据
	 * 
	 * @param housekeepingDetailJson
	 */
	private void initUIData(HousekeepingDetailJson housekeepingDetailJson) {

		// Sets the raw content only when it is non-empty; updateUI later replaces it with the
		// formatted text whenever gustDetail is present.
		HousekeepingDetailSubDataJson housekeepingDetailSubDataJson = housekeepingDetailJson.data;

		if (null != housekeepingDetailSubDataJson) {
			// 事件内容
			String content = housekeepingDetailSubDataJson.event_content;
			if (null != content && !"".equals(content)) {
				tvContent.setText(content);
			}
		}
	}

	/**
	 * 设置按钮状态
	 * 
	 * @param status
	 *            ：当前状态
	 */
	private void setBtn(int status) {

		// All these tests compare enum ordinals, so they depend on the declaration order of
		// HOUSEKEEPING_CLIENT_STATUS. Any status up to and including WAIT_CONFIRM shows the cancel
		// action, and the listener captures the status so the dialog can choose the type code.
		if (status <= HOUSEKEEPING_CLIENT_STATUS.WAIT_CONFIRM.ordinal()) {
			tvCancle.setVisibility(View.VISIBLE);
			tvCancle.setOnClickListener(new JdryOnClickListener() {
				@Override
				public void JdryOnClick(View view) {
					showCancelDialog(status);
				}
			});

		} else if (status == HOUSEKEEPING_CLIENT_STATUS.CANCLE.ordinal()) {
			tvCancle.setVisibility(View.GONE);
		} else if (status != HOUSEKEEPING_CLIENT_STATUS.WAIT_CONFIRM.ordinal()) {
			rlWaitPayAndComment.setVisibility(View.VISIBLE);
			httpCost();
		}

		// This second chain is independent of the first: it sets only the bottom button's label,
		// background and action, plus the paid/unpaid text.
		if (status == HOUSEKEEPING_CLIENT_STATUS.WAIT_PAY.ordinal()) {
			tvBtn.setText("支 付");
			tvBtn.setBackgroundResource(R.drawable.logout_press_style);
			tvIsPay.setText("未支付");

			tvBtn.setOnClickListener(new JdryOnClickListener() {
				@Override
				public void JdryOnClick(View view) {
					goPay();
				}
			});
		} else if (status == HOUSEKEEPING_CLIENT_STATUS.WAIT_COMMENT
				.ordinal()) {
			tvBtn.setText("评 价");
			tvBtn.setBackgroundColor(0xff209e85);
			tvIsPay.setText("已支付");
			tvBtn.setOnClickListener(new JdryOnClickListener() {
				@Override
				public void JdryOnClick(View view) {
					goComment();
				}
			});
		} else if (status == HOUSEKEEPING_CLIENT_STATUS.FINISH.ordinal()) {
			tvBtn.setText("返回");
			tvBtn.setBackgroundColor(0xff209e85);
			tvIsPay.setText("已支付");
			tvBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					closeActivity();
				}
			});
		} else {
			tvBtn.setText("返回");
			tvBtn.setBackgroundColor(0xff209e85);
			tvBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					closeActivity();
				}
			});
		}
	}

	/**
	 * 显示取消的对话框
	 * 
	 * @param status
	 */
	private void showCancelDialog(final int status) {

		// Builds the confirmation dialog from the common layout. The dialog is dismissed as soon
		// as the cancel request is sent, before any reply arrives.
		final DialogPage dialogPage = new DialogPage(this, getWindowManager(),
				R.layout.dialog_common);
		dialogPage.showDialog(Gravity.CENTER);

		View view = dialogPage.mDialogView;
		TextView tvTip = (TextView) view.findViewById(R.id.tv_dialog_tip);

		tvTip.setText("撤销工单后无法恢复，确定要删除工单？");

		TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancle);

		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WAIT_DISPATCH sends NO_DISPATCH; any other status that reaches here sends
				// WAIT_CONFIRM.
				if (status == HOUSEKEEPING_CLIENT_STATUS.WAIT_DISPATCH
						.ordinal()) {
					httpCancel(NO_DISPATCH);
				} else {
					httpCancel(WAIT_CONFIRM);
				}

				dialogPage.dismiss();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPage.dismiss();
			}
		});
	}

	/**
	 * 跳转到评论界面
	 */
	private void goComment() {
		Bundle bundle = new Bundle();
		// These flag values match the ones payResult sets on success; the comment screen's result
		// returns under COMMENT_CODE.
		commentBean.sourceFlag = 4;
		commentBean.btnFlag = 4;
		bundle.putSerializable("commentBean", commentBean);

		Intent intent = new Intent();
		intent.setClass(HousekeepingDetailActivity.this,
				HousekeepingCommentActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, COMMENT_CODE);
	}

	/**
	 * 发起支付
	 */
	private void goPay() {

		JdryPay jdryPay = new JdryPay(HousekeepingDetailActivity.this);
		// The amount is read back from the displayed text, which processCost wrote as "￥ " plus
		// the total. Example: "￥ 12.50" becomes "12.50".
		String amount = tvCostTotal.getText().toString().replace("￥", "").trim();
		if (null == amount || "".equals(amount)) {
			JdryMessageBox.jdryToast(HousekeepingDetailActivity.this, "费用为空，无法支付");
		} else {

			// MoneyUtils converts the text to an integer amount, and a result of zero blocks
			// payment.
			int nAmount = MoneyUtils.getFormatMoney(amount);
			if (nAmount == 0) {
				JdryMessageBox
						.jdryToast(HousekeepingDetailActivity.this, "费用为0元，无法支付");
			} else {
				// The charge ids come from the tag that processCost set next to the displayed
				// total.
				String tvCostTotalTag = (String) tvCostTotal.getTag();
				Map<String, String> options = new HashMap<String, String>();
				options.put("charge_ids", tvCostTotalTag);
				options.put("optionalType", "");
				jdryPay.pay(options, nAmount, "家政服务费用",
						HousekeepingDetailActivity.this);
			}
		}
	}

	/**
	 * 初始化费用
	 */
	private void httpCost() {

		// Bill lookup keyed by the work order number; the reply goes only to httpCostCallBack,
		// since no failure callback is named here.
		BasePara bp = new BasePara();
		Map<String, String> map = new HashMap<String, String>();

		bp.clsName = "com.peltavo.pms.chargeManager.controller.ChargeServiceInterface";
		bp.methodName = "getArrearInfoByWorkId";
		bp.token = LoginBean.getInstance().getToken();
		bp.data = map;
		map.put("workId", eventId);

		CommonRes commonRes = new CommonRes(HousekeepingDetailActivity.this,
				"com.peltavo.ihv.activity.HousekeepingDetailActivity",
				"httpCostCallBack", true);

		JDRYHttp.Post(HousekeepingDetailActivity.this, bp, commonRes);
	}

	public void httpCostCallBack(String str) {
		Gson json = new Gson();
		ChargeJson chargeJson;
		try {
			// The try block covers both parsing and processCost, so a malformed reply or an error
			// while applying the bill both end in the same "获取账单失败" toast.
			chargeJson = json.fromJson(str, ChargeJson.class);

			if (1 != chargeJson.status) {
				JdryMessageBox.jdryToast(HousekeepingDetailActivity.this,
						chargeJson.message);
			} else {
				processCost(chargeJson);
			}
		} catch (Exception e) {
			JdryMessageBox.jdryToast(HousekeepingDetailActivity.this, "获取账单失败！");
			return;
		}
	}

	/**
	 * 处理费用数据
	 * 
	 * @param chargeJson
	 */
	private void processCost(ChargeJson chargeJson) {
		String chargeTypeName = null;
		String chargeTotal = null;

		String charge_ids = null;

		// Only the first bill item is used; an empty data list throws here and is caught by
		// httpCostCallBack.
		ChargeItemJson chargeItemJson = chargeJson.data.get(0);

		// 欠费金额
		String arrearageAmount = chargeItemJson.receive_amount;
		// With no outstanding amount, the method returns before the total, tag or payCommonBean
		// are set.
		if (null == arrearageAmount || "".equals(arrearageAmount)) {
			return;
		}

		// 费用名称
		chargeTypeName = chargeItemJson.charge_type_name;
		// 费用合计
		chargeTotal = chargeItemJson.receive_total;

		// 账单ID
		charge_ids = chargeItemJson.charge_ids;

		// The "￥ " prefix is what goPay strips off; the tag carries the charge ids for the payment
		// options.
		tvCostTotal.setText("￥ " + chargeTotal);
		tvCostTotal.setTag(charge_ids);
		if (null == payCommonBean) {
			payCommonBean = new PayCommonBean();
		}
		payCommonBean.chargeIds = charge_ids;
		payCommonBean.chargeTotal = chargeTotal;
		payCommonBean.chargeTypeName = chargeTypeName;

		// Copies the total into commentBean so that the comment and payment result screens receive
		// it.
		commentBean.sumCost = chargeTotal;
	}

	/**
	 * 方法名：getCommentData 功能：初始化评论区，并设置控件的内容
	 * 
	 * @param data
	 */
	private void getCommentData(HousekeepingDetailSubDataJson data) {
		// 报修评价
		String dispatch_evaluate = data.dispatch_evaluate;
		// The three comment parts are optional and independent: each non-empty part makes the
		// comment block and its own section visible.
		if (null != dispatch_evaluate && !"".equals(dispatch_evaluate)) {

			// 设置评论可见
			isVisibility();
			llCommentWrap.setVisibility(View.VISIBLE);
			// 设置评论内容
			setSatisfyFlags(dispatch_evaluate);

		}

		// 维修结果评价
		String dispatch_visit_lev = data.dispatch_visit_lev;
		if (null != dispatch_visit_lev && !"".equals(dispatch_visit_lev)) {
			// 设置评论可见
			isVisibility();
			repairStartsLL.setVisibility(View.VISIBLE);
			// Levels 0, 1 and 2 show three, two and one stars; a non-numeric value would throw
			// here.
			int tmpInt = Integer.parseInt(dispatch_visit_lev);
			tvSatisfyContent.setText(getSatisfyContent(tmpInt));
		}

		// 文字评论
		String dispatch_visit_record = data.dispatch_visit_record;
		if (null != dispatch_visit_record && !"".equals(dispatch_visit_record)) {
			// 设置评论可见
			isVisibility();
			repairExtraContentLL.setVisibility(View.VISIBLE);
			commentContent.setText(dispatch_visit_record);
		}

		// The satisfaction heading appears only when at least one of the three sections is
		// visible.
		if (llCommentWrap.getVisibility() == View.VISIBLE
				|| repairStartsLL.getVisibility() == View.VISIBLE
				|| repairExtraContentLL.getVisibility() == View.VISIBLE) {
			tvSatisfy.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 方法名：isVisibility 功能：评价部分 commentPartLL 不可见时将其设为可见
	 */
	private void isVisibility() {
		// Only turns the block on; nothing here hides it again.
		if (commentPartLL.getVisibility() == View.GONE) {
			commentPartLL.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 方法名：getSatisfyContent 功能：根据编号设置满意度内容
	 * 
	 * @param lev
	 */
	private String getSatisfyContent(int lev) {

		// Example: level 1 gives "满意" and shows the first two stars. Unknown levels return an
		// empty string and change no stars; stars are only ever made visible, never hidden.
		String content = "";
		switch (lev) {
		case 0:
			content = "非常满意";
			ivStart0.setVisibility(View.VISIBLE);
			ivStart1.setVisibility(View.VISIBLE);
			ivStart2.setVisibility(View.VISIBLE);
			break;
		case 1:
			content = "满意";
			ivStart0.setVisibility(View.VISIBLE);
			ivStart1.setVisibility(View.VISIBLE);
			break;
		case 2:
			content = "不满意";
			ivStart0.setVisibility(View.VISIBLE);
			break;
		default:
			content = "";
			break;
		}

		return content;
	}

	/**
	 * 用于设置满意度
	 * 
	 * @param dispatch_evaluate
	 */
	private void setSatisfyFlags(String dispatch_evaluate) {
		// Each comma-separated entry becomes one tag; for example, "a,b,c,d" gives four tags.
		String[] strArray = dispatch_evaluate.split(",");
		initComment(strArray);
	}

	/**
	 * 将服务器传来的文字一一赋值，同时设置其背景
	 * 
	 * @param commentStrs
	 */
	private void initComment(String[] commentStrs) {

		// Sizes are given in dp and converted to pixels for the current screen density.
		int height = DisplayUtil.dip2px(HousekeepingDetailActivity.this, 26); // 控件高度
		int margin = DisplayUtil.dip2px(HousekeepingDetailActivity.this, 6); // 控件左右边距
		int padding = DisplayUtil.dip2px(HousekeepingDetailActivity.this, 14); // 控件内边距
		int tvIndex = 0;
		int llIndex = 0;

		int size = commentStrs.length;
		LinearLayout ll = null;

		// tv参数
		LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvparams.setMargins(margin, 0, margin, 0);

		// ll参数
		LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llparams.setMargins(0, margin, 0, margin); // 控制LinearLayout之间的距离

		for (int i = 0; i < size; i++) {

			// Tags are grouped three per row. With four tags, row 0 holds three and row 1 holds
			// one. Rows are inserted at index 0, 1, … so they come before any children
			// llCommentWrap already has.
			if (i % 3 == 0) {
				// 每三个文本框，新建一个LinearLayout
				ll = new LinearLayout(HousekeepingDetailActivity.this);
				ll.setLayoutParams(llparams);
				ll.setGravity(Gravity.CENTER);
				llCommentWrap.addView(ll, llIndex++);
				tvIndex = 0;
			}
			TextView tv = new TextView(HousekeepingDetailActivity.this);
			tv.setText(commentStrs[i]);
			tv.setHeight(height);
			tv.setLayoutParams(tvparams);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(padding, 0, padding, 0);
			tv.setTextSize(10);
			tv.setTextColor(0xfffdfbf3);

			tv.setBackgroundResource(R.drawable.repair_comment_circle_select);
			ll.addView(tv, tvIndex++);
			// The tag records which background drawable the view was given.
			tv.setTag(R.drawable.repair_comment_circle_select);
		}
	}

	/**
	 * Bound by the xUtils event annotation to the title bar's left button; it simply closes the
	 * screen.
	 */
	@Event(value = R.id.btn_sub_menu_left, parentId = R.layout.title_sub)
	private void returnOnClick(View view) {
		closeActivity();
	}
}
