/*
 * Shows one repair order, fetched by id from the server, and drives its cancel, pay and comment
 * actions. onCreate reads the id and posts the detail request. httpDetailSucessCallBack passes the
 * parsed data to processDetailData, which builds the timeline, the images, the comment display,
 * the status-dependent button and the cached CommentBean. For orders past WAIT_CONFIRM that are
 * neither cancelled nor under warranty, setBtn starts a second request; its callback fills the
 * cost labels and tags them with the charge ids that goPay reads. A successful cancel, and some
 * activity results, reload the detail, so every field is rewritten on each response.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.CommentBean;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.beans.PayCommonBean;
import com.peltavo.ihv.beans.RepairDetailItemBean;
import com.peltavo.ihv.helper.REPAIR_CLIENT_STATUS;
import com.peltavo.ihv.helper.RepairCost;
import com.peltavo.ihv.helper.RepairStatus;
import com.peltavo.ihv.helper.RepairStatusHelper;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.BaseResJson;
import com.peltavo.ihv.http.jsonentity.ChargeItemJson;
import com.peltavo.ihv.http.jsonentity.ChargeJson;
import com.peltavo.ihv.http.jsonentity.RepairTimeLineItemJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.system.SystemConstant;
import com.peltavo.ihv.util.ContentUtil;
import com.peltavo.ihv.util.DisplayUtil;
import com.peltavo.ihv.util.ImageLoaderUtil;
import com.peltavo.ihv.util.JdryListViewUtil;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryOnClickListener;
import com.peltavo.ihv.util.JdryPay;
import com.peltavo.ihv.util.JdryPayCallback;
import com.peltavo.ihv.util.MoneyUtils;
import com.peltavo.ihv.view.DialogPage;
import com.peltavo.ihv.view.adapter.RepairDetailItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_repair_detail)
public class RepairDetailActivity extends BaseActivity implements JdryPayCallback {

  @ViewInject(R.id.tv_time)
  private TextView tvTime;
  @ViewInject(R.id.tv_content)
  private TextView tvContent;
  @ViewInject(R.id.tv_status)
  private TextView tvStatus;
  @ViewInject(R.id.lv_repair_detail)
  private ListView lvRepairDetail;
  /**
   * Timeline rows shown by the adapter; updateUI clears and rebuilds it on every detail response,
   * so it never mixes rows from two loads.
   */
  private ArrayList<RepairDetailItemBean> list = new ArrayList<RepairDetailItemBean>();
  private RepairDetailItemAdapter repairDetailItemAdapter = null;
  @ViewInject(R.id.tv_btn)
  private TextView tvBtn;
  @ViewInject(R.id.tv_cancle)
  private TextView tvCancle;
  @ViewInject(R.id.tv_cost_total)
  private TextView tvCostTotal;
  @ViewInject(R.id.tv_labour_cost)
  private TextView tvLabourConst;
  @ViewInject(R.id.tv_material_cost)
  private TextView tvMaterialCost;
  @ViewInject(R.id.tv_is_pay)
  private TextView tvIsPay;
  @ViewInject(R.id.ll_repair_images)
  private LinearLayout llRepairImages;
  @ViewInject(R.id.image_1)
  private ImageView imageView1;
  @ViewInject(R.id.image_2)
  private ImageView imageView2;
  @ViewInject(R.id.image_3)
  private ImageView imageView3;
  /**
   * Only three thumbnail slots exist; setLlRepairImages fills them in order and ignores any extra
   * URLs for display.
   */
  public ImageView[] imageViews = null;
  @ViewInject(R.id.rl_wait_pay_and_comment)
  private RelativeLayout rlWaitPayAndComment;// 待支付与评价父布局
  @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
  private TextView tvTitle;
  @ViewInject(parentId = R.layout.title_sub, value = R.id.btn_sub_menu_right)
  private TextView tvRight;
  @ViewInject(R.id.tv_satisfy)
  private TextView tvSatisfy;
  @ViewInject(R.id.tv_satisfy_content)
  private TextView tvSatisfyContent;
  @ViewInject(R.id.et_comment_other)
  private TextView commentContent;
  @ViewInject(R.id.ll_comment_wrap)
  private LinearLayout llCommentWrap;
  @ViewInject(R.id.iv_start_0)
  private ImageView ivStart0;
  @ViewInject(R.id.iv_start_1)
  private ImageView ivStart1;
  @ViewInject(R.id.iv_start_2)
  private ImageView ivStart2;
  @ViewInject(R.id.sv)
  private ScrollView sv;
  @ViewInject(R.id.ll_repair_starts)
  private LinearLayout repairStartsLL;
  @ViewInject(R.id.ll_repair_extra_content)
  private LinearLayout repairExtraContentLL;
  /**
   * Order id taken from the "id" extra; it is sent as mtr_id for the detail, as workId for the
   * bill and as mtn_id for the cancel request.
   */
  private String orderId;
  /**
   * Filled in goPay and handed to PayFailActivity from payResult when payment fails.
   */
  private PayCommonBean payCommonBean = null;
  /**
   * Created lazily by setCommentBean on the first detail response; goComment and payResult write
   * costs and images into it.
   */
  private CommentBean commentBean = null;
  /**
   * Every image URL from the last detail response, including those beyond the three thumbnails;
   * this is the list the pager opens.
   */
  private String[] imageArrays = null;
  /**
   * COMMENT_CODE is also the request code for the comment screen. onActivityResult compares both
   * constants against the result code, not the request code.
   */
  public static final int COMMENT_CODE = 0;
  public static final int PAY_CODE = 1;
  /**
   * Status of the last kept timeline entry; httpCostCallBack shows the pay and comment panel only
   * when this is above 2.
   */
  private int eventStatus = 0;

  /**
   * 返回按钮
   */
  @Event(value = R.id.back, parentId = R.layout.title_sub)
  private void returnOnClick(View view) {
    closeActivity();
  }

  /**
   * 显示图片/打开新的图片页面
   */
  @Event(R.id.ll_repair_images)
  private void showPictures(View view) {
    // The thumbnail panel is made visible only when the response carried an image array, so a tap
    // on the hidden panel does nothing.
    if (llRepairImages.getVisibility() == View.VISIBLE) {
      if (imageArrays != null && imageArrays.length != 0) {
        // The pager always opens at the first image, whichever thumbnail was tapped.
        imageBrower(0, imageArrays);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The base call must run first so that the injected views exist before the init steps touch
    // them.
    super.onCreate(savedInstanceState);
    initHeader();
    initBtn();
    // initData may start the detail request before initListView creates the adapter that updateUI
    // later uses.
    initData();
    initListView();
  }

  private void initBtn() {
    // The cancel link opens a confirmation dialog; the request is only sent after the user
    // confirms it.
    tvCancle.setOnClickListener(new JdryOnClickListener() {

      @Override
      public void JdryOnClick(View v) {
        showCancelDialog();
      }

    });
  }

  private void initHeader() {
    tvTitle.setText("报障报修");
  }

  private void initData() {
    // The thumbnail array is built here, before httpDetail, because setLlRepairImages indexes into
    // it when the response arrives.
    this.imageViews = new ImageView[] {this.imageView1, this.imageView2, this.imageView3};
    Bundle bundle = this.getIntent().getExtras();
    // Without extras no request is made and the page stays empty.
    if (bundle != null) {
      orderId = bundle.getString("id");
      this.httpDetail();
    }
  }

  private void initListView() {
    repairDetailItemAdapter = new RepairDetailItemAdapter(this);
    lvRepairDetail.setAdapter(repairDetailItemAdapter);
    // At this point the list is normally still empty; rows arrive through updateUI.
    repairDetailItemAdapter.refreshAdapter(list);
    // Called after every adapter refresh in this class so that the list height matches its rows.
    JdryListViewUtil.setListViewHeightBasedOnChildren(lvRepairDetail);
    this.sv.scrollTo(0, 0);
  }

  /**
   * 设置报障报修图片的url地址后台返回图片的url 图片布局放在正文内容下面 将图片布局显示
   *
   * @param imageUrls
   */
  private void setLlRepairImages(JSONArray imageUrls) {
    // A null array, from a missing img_url field, leaves the panel hidden and imageArrays
    // unchanged.
    if (imageUrls != null) {
      this.llRepairImages.setVisibility(View.VISIBLE);
      int size = imageUrls.size();
      // The URL array is sized to the full response. For example, five URLs fill three thumbnails
      // and all five entries here.
      this.imageArrays = new String[size];
      for (int i = 0; i < size; i++) {
        String url = (String) imageUrls.get(i);
        // Only three image views exist; the later URLs are kept for the pager alone.
        if (i < this.imageViews.length) {
          this.imageViews[i].setVisibility(View.VISIBLE);
          ImageLoaderUtil.setImageSrc(url, imageViews[i], ImageLoaderUtil.getDisplayImageOptions(
              R.mipmap.img_pic_default, R.mipmap.img_pic_default, R.mipmap.img_pic_default));
        }
        this.imageArrays[i] = url;
      }
    }
  }

  /**
   * 打开ImagePagerActivity浏览大图
   */
  private void imageBrower(int position, String[] urls) {
    Intent intent = new Intent(this, ImagePagerActivity.class);
    // The pager receives the full URL array and the starting index under the keys "image_urls" and
    // "image_index".
    intent.putExtra("image_urls", urls);
    intent.putExtra("image_index", position);
    intent.setFlags(2);
    startActivity(intent);
  }

  /**
   * 正确更新UI的代码
   *
   * @param json 详情JSONObject对象
   * @param repairStatus 当前状态对应的中文显示
   * @param payFlag 是否已经缴费
   * @param cancleFlag 是否已经取消
   * @param lineItemJsons 时间轴数据的解析集合
   */
  private void updateUI(JSONObject json, RepairStatus repairStatus, int payFlag, int cancleFlag,
      List<RepairTimeLineItemJson> lineItemJsons) {
    // Writes the header fields, then the action button, then rebuilds the timeline from
    // lineItemJsons.
    this.tvTime.setText(json.getString("repair_time"));
    this.tvContent.setText(ContentUtil.getFormatContent(json.getString("repair_content")));
    this.tvStatus.setText(repairStatus.statusDes);

    // 设置按钮点击事件
    this.setBtn(repairStatus.repairClientStatus.ordinal(), json);

    list.clear();
    int count = lineItemJsons.size();
    // Walks the list from its end, so the entry received last appears first. With statuses [0, 1,
    // 3] the rows come out as 3, 1, 0.
    while (--count >= 0) {
      RepairTimeLineItemJson tmp = lineItemJsons.get(count);
      RepairDetailItemBean bean = new RepairDetailItemBean();
      // Each row's label is computed with the order-wide payFlag and cancelFlag, not per-entry
      // flags.
      bean.status = RepairStatusHelper.getRepairStatus(tmp.status, payFlag, cancleFlag).statusDes;
      bean.processor = tmp.handler_dept + " " + tmp.handler;
      // A missing phone becomes an empty string so the adapter never receives null here. The
      // department and handler are concatenated as-is, so a null part prints as "null".
      bean.phoneNumber = tmp.handler_phone == null ? "" : tmp.handler_phone;
      bean.time = tmp.handle_time;
      bean.headImg = tmp.headImg;// 设置与头像相关的信息
      list.add(bean);
    }
    // Clears the adapter's own data before handing it the rebuilt list, so a reload does not show
    // duplicate rows.
    repairDetailItemAdapter.clear();
    repairDetailItemAdapter.refreshAdapter(list);
    JdryListViewUtil.setListViewHeightBasedOnChildren(lvRepairDetail);
    this.sv.smoothScrollTo(0, 1000);
  }

  /**
   * 根据状态值设置按钮显示不同的信息
   */
  private void setBtn(int status, JSONObject jsonObject) {
    // Any status ordinal up to WAIT_CONFIRM keeps the cancel link visible. A cancelled order hides
    // it. Every other status goes on to the warranty-or-bill check.
    if (status <= REPAIR_CLIENT_STATUS.WAIT_CONFIRM.ordinal()) {
      tvCancle.setVisibility(View.VISIBLE);
    } else if (status == REPAIR_CLIENT_STATUS.CANCLE.ordinal()) {
      tvCancle.setVisibility(View.GONE);
    } else if (status == REPAIR_CLIENT_STATUS.WAIT_CONFIRM.ordinal()) {

    } else {
      // 判断走质保逻辑还是线上支付后评价逻辑
      String mtn_type = jsonObject.getString("mtn_type");// 维修类型，0是质保期内维修
      // mtn_type "0" marks warranty repair; the costs are struck through and no bill is requested.
      // Any other value, including null, fetches the bill through httpCost.
      if (mtn_type != null && !"".equals(mtn_type) && "0".equals(mtn_type)) {
        rlWaitPayAndComment.setVisibility(View.VISIBLE);
        // 费用加删除线
        this.tvCostTotal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        this.tvMaterialCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        this.tvLabourConst.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        this.tvIsPay.setText("质保期内维修，免费");
      } else {
        // 查询费用数据
        this.httpCost();
      }
    }
    // This second chain picks the button's text, colour, payment label and click action. It runs
    // for every status, including ones handled above.
    if (status == REPAIR_CLIENT_STATUS.WAIT_PAY.ordinal()) {
      tvBtn.setText("支 付");
      // The pay button gets the red background; all other states use the green one.
      tvBtn.setBackgroundColor(0xFFC84646);
      this.tvIsPay.setText("未支付");
      // Pay and comment use JdryOnClickListener, whereas the return buttons use a plain
      // OnClickListener.
      tvBtn.setOnClickListener(new JdryOnClickListener() {

        @Override
        public void JdryOnClick(View v) {
          goPay();
        }
      });
    } else if (status == REPAIR_CLIENT_STATUS.WAIT_COMMENT.ordinal()) {
      tvBtn.setText("评 价");
      tvBtn.setBackgroundColor(0xFF209E85);
      this.tvIsPay.setText("已支付");
      tvBtn.setOnClickListener(new JdryOnClickListener() {

        @Override
        public void JdryOnClick(View v) {
          goComment();
        }
      });
    } else if (status == REPAIR_CLIENT_STATUS.FINISH.ordinal()) {
      tvBtn.setText("返回");
      tvBtn.setBackgroundColor(0xFF209E85);
      this.tvIsPay.setText("已支付");
      tvBtn.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          closeActivity();
        }
      });
    } else {
      tvBtn.setText("返回");
      tvBtn.setBackgroundColor(0xFF209E85);
      tvBtn.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          closeActivity();
        }
      });
    }
  }

  /**
   * 跳转评价页面
   */
  private void goComment() {
    Bundle bundle = new Bundle();
    // sourceFlag 2 marks the repair source, as in payResult. btnFlag is set only on this path.
    this.commentBean.sourceFlag = 2; // 报障报修
    this.commentBean.btnFlag = 2;
    // Costs are copied from the labels as displayed, with the "￥" and the prefixes still in them,
    // so processCost must have run for real figures.
    this.commentBean.sumCost = this.tvCostTotal.getText().toString();
    this.commentBean.labCost = this.tvLabourConst.getText().toString();
    this.commentBean.materialCost = this.tvMaterialCost.getText().toString();
    this.commentBean.imageArrays = this.imageArrays;// 图片封装
    bundle.putSerializable("commentBean", this.commentBean);

    Intent intent = new Intent();
    intent.setClass(this, RepairCommentActivity.class);
    intent.putExtras(bundle);
    // The result comes back through onActivityResult.
    startActivityForResult(intent, COMMENT_CODE);
  }

  /**
   * 发起支付，金额中去掉货币符号与空格
   */
  private void goPay() {
    JdryPay jdryPay = new JdryPay(this);
    // The total label reads "￥ " plus the amount (see setTextCost), so stripping the symbol and
    // trimming leaves the bare number. For example, "￥ 120.50" becomes "120.50".
    String amount = this.tvCostTotal.getText().toString().replace("￥", "").trim();
    if (amount != null && !"".equals(amount)) {
      int nAmount = MoneyUtils.getFormatMoney(amount);

      // A zero converted amount means no payment is started and payCommonBean is left untouched.
      if (nAmount != 0) {

        // The tags hold the labour and material charge ids set in processCost; they are null if
        // the bill has not arrived.
        String laboutTag = (String) this.tvLabourConst.getTag();
        String materialTag = (String) this.tvMaterialCost.getTag();

        String chargeTypeName = "维修费";
        // 费用ids
        String chargeIds = "";
        // The ids are joined with a comma and empty parts are skipped. Labour "a" with material
        // "b" gives "a,b"; material "b" alone gives "b".
        if (laboutTag != null && !laboutTag.equals("")) {
          chargeIds += laboutTag;
        }
        if (materialTag != null && !materialTag.equals("")) {
          if (!chargeIds.equals("")) {
            chargeIds += "," + materialTag;
          } else {
            chargeIds = materialTag;
          }
        }
        Map<String, String> options = new HashMap<>();
        options.put("charge_ids", chargeIds);
        options.put("optionalType", "");

        jdryPay.pay(options, nAmount, chargeTypeName, this);
        // payCommonBean is filled after pay is called and is read only by the failure branch of
        // payResult.
        if (this.payCommonBean == null) {
          payCommonBean = new PayCommonBean();
        }
        payCommonBean.chargeTypeName = chargeTypeName;
        payCommonBean.chargeTotal = amount;
        payCommonBean.chargeIds = chargeIds;
      }
    }
  }

  /**
   * 请求数据，调用接口获取报障详情的json
   */
  private void httpDetail() {
    BasePara bp = new BasePara();
    Map<String, Object> map = new HashMap<String, Object>();
    // The server class and method are named in the request parameters; the token comes from the
    // login singleton.
    bp.clsName = "com.peltavo.pms.assignWork.controller.ReportDetailInterface";
    bp.methodName = "getReportDetailInfo";
    bp.token = LoginBean.getInstance().getToken();
    bp.data = map;
    map.put("mtr_id", orderId);
    // The success and failure handlers are named here as strings together with this class's name,
    // so these strings must stay in step with the public method names below.
    CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.RepairDetailActivity",
        "httpDetailSucessCallBack", "httpDetailFailCallBack", true);
    JDRYHttp.Post(this, bp, commonRes);
  }


  public void httpDetailSucessCallBack(String str) {
    JSONObject jsonObject = JSON.parseObject(str);
    // A missing "status" field makes this unboxing throw, before any branch runs.
    int state = jsonObject.getInteger("status");
    String msg = jsonObject.getString("message");
    String data = jsonObject.getString("data");
    // The data field arrives as a nested JSON string, which is parsed a second time into an
    // object.
    JSONObject dataJson = JSON.parseObject(data);
    // Only status 1 counts as success; any other value shows the server message as a toast.
    if (1 == state) {
      // 返回成功后处理详情数据
      this.processDetailData(dataJson);
    } else {
      JdryMessageBox.jdryToast(this, msg);
    }
  }

  public void httpDetailFailCallBack(Throwable ex) {
    // Covers transport failures only; a reply with a non-1 status is handled in the success
    // callback.
    JdryMessageBox.jdryToast(this, "无法连接到服务器，请稍后再试！");
  }

  /**
   * 拆分JsonObject获取数据
   *
   * @param jsonObject
   */
  private void processDetailData(JSONObject jsonObject) {
    List<RepairTimeLineItemJson> lineItemJsons = new ArrayList<RepairTimeLineItemJson>();
    JSONArray jsonArray = jsonObject.getJSONArray("data");
    // A missing "data" array gives zero timeline entries. The check at jsonArray != null below
    // then skips the whole UI update.
    int jsonArraySize = jsonArray == null ? 0 : jsonArray.size();
    for (int i = 0; i < jsonArraySize; i++) {
      RepairTimeLineItemJson rj = new RepairTimeLineItemJson();
      String handle_time = jsonArray.getJSONObject(i).getString("handle_time");
      String handler = jsonArray.getJSONObject(i).getString("handler");
      String handler_dept = jsonArray.getJSONObject(i).getString("handler_dept");
      String handler_phone = jsonArray.getJSONObject(i).getString("handler_phone");
      // getInteger returns a boxed value, so an entry without "status" throws when it is unboxed
      // here.
      int status = jsonArray.getJSONObject(i).getInteger("status");
      String headImg = jsonArray.getJSONObject(i).getString("head_img");// 获取头像
      if (4 != status) {// 状态4的记录不加入时间轴
        rj.handle_time = handle_time;
        rj.handler = handler;
        rj.handler_dept = handler_dept;
        rj.handler_phone = handler_phone;
        rj.status = status;
        rj.headImg = headImg;
        lineItemJsons.add(rj);
      }
    }

    String imageUrl = jsonObject.getString("img_url");// 获取图片地址
    // img_url is itself a JSON array encoded as a string, so it is parsed separately.
    JSONArray imageUrls = JSON.parseArray(imageUrl);// 获取图片URL地址



    int remoteStatus = 0;
    int cancelFlag = 0;
    if (jsonArray != null) {
      int size = lineItemJsons.size();
      if (size > 0) {
        // The current status is taken from the last kept entry, after status-4 entries are
        // dropped. An empty timeline leaves it at 0 and eventStatus unchanged.
        remoteStatus = lineItemJsons.get(size - 1).status;
        this.eventStatus = remoteStatus;
      }
      // 可能的情况，CancelFlag为NULL值
      String cancleFlagString = jsonObject.getString("cancelFlag");
      // A null or empty cancelFlag counts as 0; any other value must be an integer string or
      // parseInt throws.
      if (!"".equals(cancleFlagString) && cancleFlagString != null) {
        cancelFlag = Integer.parseInt(cancleFlagString);
      }

      // 订单完成后才有评论信息
      if (remoteStatus == REPAIR_CLIENT_STATUS.FINISH.ordinal()) {
        this.getCommentData(jsonObject);
      }
      // 设置图片显示
      this.setLlRepairImages(imageUrls);

      // payFlag is read twice with getInteger and unboxed into an int, so a missing payFlag throws
      // here.
      RepairStatus repairStatus = RepairStatusHelper.getRepairStatus(remoteStatus,
          jsonObject.getInteger("payFlag"), cancelFlag);
      updateUI(jsonObject, repairStatus, jsonObject.getInteger("payFlag"), cancelFlag,
          lineItemJsons);
      // 并缓存需要上传的数据
      this.setCommentBean(jsonObject, repairStatus);
      // Re-applies the warranty styling after setBtn, covering statuses whose branch in setBtn
      // skips the warranty check.
      this.setFreeCost(jsonObject);
    }
  }

  /**
   * 处理后台返回的评论数据
   *
   * @param jsonObject 详情数据
   */
  private void getCommentData(JSONObject jsonObject) {
    // 根据获取的状态值判断评阶显示相关的信息内容
    String dispatch_evaluate = jsonObject.getString("dispatch_evaluate");// 已经有评论了就创建
    if (dispatch_evaluate != null && !"".equals(dispatch_evaluate)) {
      // 获取满意度标签数据更新UI
      this.llCommentWrap.setVisibility(View.VISIBLE);
      this.setSatisfyFlags(dispatch_evaluate);
    }
    String dispatch_visit_lev = jsonObject.getString("dispatch_visit_lev");
    if (dispatch_visit_lev != null && !"".equals(dispatch_visit_lev)) {
      // 获取满意度内容
      this.repairStartsLL.setVisibility(View.VISIBLE);
      // dispatch_visit_lev must be an integer string; its value also selects how many stars
      // getSatisfyContent shows.
      this.tvSatisfyContent.setText(getSatisfyContent(Integer.parseInt(dispatch_visit_lev)));
    }
    String dispatch_visit_record = jsonObject.getString("dispatch_visit_record");
    if (dispatch_visit_record != null && !"".equals(dispatch_visit_record)) {
      // 获取评论描述内容
      this.repairExtraContentLL.setVisibility(View.VISIBLE);
      this.commentContent.setText(dispatch_visit_record);
    }
    if (this.llCommentWrap.getVisibility() == View.VISIBLE
        || this.repairStartsLL.getVisibility() == View.VISIBLE
        || this.repairExtraContentLL.getVisibility() == View.VISIBLE) {
      this.tvSatisfy.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 根据满意度等级显示星级并返回满意度描述
   *
   * @param lev 评论等级
   */
  private String getSatisfyContent(int lev) {
    String content = "";
    // Level 0 shows three stars, 1 shows two and 2 shows one. Any other level shows none and
    // returns an empty description.
    switch (lev) {
      case 0:
        content = "非常满意";
        this.ivStart0.setVisibility(View.VISIBLE);
        this.ivStart1.setVisibility(View.VISIBLE);
        this.ivStart2.setVisibility(View.VISIBLE);
        break;
      case 1:
        content = "满意";
        this.ivStart0.setVisibility(View.VISIBLE);
        this.ivStart1.setVisibility(View.VISIBLE);
        break;
      case 2:
        content = "不满意";
        this.ivStart0.setVisibility(View.VISIBLE);
        break;
    }
    return content;
  }

  /**
   * 设置标签
   *
   * @param dispatch_evaluate
   */
  private void setSatisfyFlags(String dispatch_evaluate) {
    // The evaluation tags arrive as one comma-separated string. For example, "a,b" gives two tags.
    String[] strArray = dispatch_evaluate.split(",");
    this.initComment(strArray);
  }

  /**
   * 创建评价子项的布局
   *
   * @param commentStrs 每个评论选项的内容
   */
  private void initComment(String[] commentStrs) {
    // Heights, margins and padding are given in dp and converted to pixels for this screen.
    int height = DisplayUtil.dip2px(this, 26f);
    int margin = DisplayUtil.dip2px(this, 6f);
    int padding = DisplayUtil.dip2px(this, 14f);
    int size = commentStrs.length;
    int i = 0;
    int llIndex = 0;
    int tvIndex = 0;
    LinearLayout ll = null;
    // The same LayoutParams objects are shared by every row and every tag created below.
    LayoutParams tvparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    tvparams.setMargins(margin, 0, margin, 0);
    LayoutParams llparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    llparams.setMargins(0, margin, 0, margin);
    while (i < size) {

      // A new centred row starts every third tag. Seven tags give rows holding 3, 3 and 1.
      if (i % 3 == 0) {// 每行布局的内容个数
        ll = new LinearLayout(this);
        ll.setLayoutParams(llparams);
        ll.setGravity(Gravity.CENTER);
        tvIndex = 0;
        // Rows are inserted at increasing indexes from 0, so they appear above any children
        // already in llCommentWrap.
        this.llCommentWrap.addView(ll, llIndex++);
      }
      TextView tv = new TextView(this);
      tv.setText(commentStrs[i]);
      tv.setHeight(height);
      tv.setLayoutParams(tvparams);
      tv.setGravity(Gravity.CENTER);
      tv.setPadding(padding, 0, padding, 0);
      tv.setTextSize(10f);
      tv.setTextColor(0xFFFDFBF3);
      tv.setBackgroundResource(R.drawable.repair_comment_circle_select);
      ll.addView(tv, tvIndex++);
      // Each tag carries its background resource id as its tag, marking it as selected.
      tv.setTag(R.drawable.repair_comment_circle_select);
      ++i;
    }
  }

  /**
   * 如果是质保的话处理UI相关的显示逻辑
   */
  private void setFreeCost(JSONObject jsonObject) {
    // 判断走质保逻辑还是线上支付后评价逻辑
    String mtn_type = jsonObject.getString("mtn_type");// 维修类型，0是质保期内维修
    // Same warranty test and styling as in setBtn, applied after updateUI whatever the status.
    if (mtn_type != null && !"".equals(mtn_type) && "0".equals(mtn_type)) {
      // 费用加删除线
      this.tvCostTotal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
      this.tvMaterialCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
      this.tvLabourConst.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
      this.tvIsPay.setText("质保期内维修，免费");
    }
  }

  /**
   * 请求工单的账单信息
   */
  private void httpCost() {
    BasePara bp = new BasePara();
    Map<String, Object> map = new HashMap<String, Object>();
    bp.clsName = "com.peltavo.pms.chargeManager.controller.ChargeServiceInterface";
    bp.methodName = "getArrearInfoByWorkId";
    bp.token = LoginBean.getInstance().getToken();
    bp.data = map;
    map.put("workId", orderId);
    // Only a success handler is named for this request.
    CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.RepairDetailActivity",
        "httpCostCallBack", true);
    JDRYHttp.Post(this, bp, commonRes);
  }

  public void httpCostCallBack(String str) {
    Gson json = new Gson();
    try {
      ChargeJson chargeJson = json.fromJson(str, ChargeJson.class);
      // A non-1 status shows the server message; otherwise the bill is shown.
      if (1 != chargeJson.status) {
        JdryMessageBox.jdryToast(this, chargeJson.message);
      } else {
        List<ChargeItemJson> data = chargeJson.data;
        int size = data.size();
        List<String> stringList = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
          String charge_ids = chargeJson.data.get(i).charge_ids;
          if (charge_ids != null && !"".equals(charge_ids)) {
            stringList.add(charge_ids);
          }
        }
        // 设置费用显示
        this.processCost(chargeJson);
        // The pay and comment panel is revealed only when a bill arrived and the last timeline
        // status is above 2.
        if (this.eventStatus > 2) {
          this.rlWaitPayAndComment.setVisibility(View.VISIBLE);
        }
      }
    } catch (Exception e) {
      JdryMessageBox.jdryToast(this, "获取账单失败！");
    }
  }

  /**
   * 获取参数设置费用，只取第一条账单
   *
   * @param chargeJson
   */
  private void processCost(ChargeJson chargeJson) {
    ChargeItemJson chargeItemJson = chargeJson.data.get(0);
    // receive_amount decides whether a bill exists. If it is empty, all three labels read zero and
    // the id tags keep their old values.
    String arrearageAmount = chargeItemJson.receive_amount;
    if (arrearageAmount != null && !"".equals(arrearageAmount)) {
      RepairCost repairCost = new RepairCost();
      // RepairCost splits the bill into totals and per-type charge ids; the ids are stored as view
      // tags for goPay.
      repairCost.setData(chargeItemJson.charge_type_name, arrearageAmount,
          chargeItemJson.charge_ids, chargeItemJson.receive_total);
      this.setTextCost(repairCost.getTotalCost(), repairCost.getLabourCost(),
          repairCost.getMaterialCost());
      this.tvLabourConst.setTag(repairCost.getLabourChargeId());
      this.tvMaterialCost.setTag(repairCost.getMaterialChargeId());
    } else {
      this.setTextCost("0", "0", "0");
    }
  }

  private void setTextCost(String total, String labour, String material) {
    // The total uses "￥ " with a space, which goPay strips. The labour and material labels add
    // text prefixes and are never parsed back.
    this.tvCostTotal.setText("￥ " + total);
    this.tvLabourConst.setText("人工费 ￥" + labour);
    this.tvMaterialCost.setText("材料费 ￥" + material);
  }

  /**
   * 取消工单
   */
  private void httpCancle() {
    // Without an order id no request is sent and nothing is shown.
    if (orderId == null || "".equals(orderId)) {
      return;
    }
    BasePara bp = new BasePara();
    Map<String, Object> map = new HashMap<String, Object>();
    bp.clsName = "com.peltavo.pms.assignWork.controller.ReportDetailInterface";
    bp.methodName = "gusetRepairCancel";
    bp.token = LoginBean.getInstance().getToken();
    bp.data = map;
    map.put("mtn_id", orderId);
    // Besides the order id, the request sends type "1" and the owner id of the logged-in user as
    // cust_no.
    map.put("type", "1");
    map.put("cust_no", LoginBean.getInstance().getOwnerId());
    CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.RepairDetailActivity",
        "httpCancleCallBack", true);
    JDRYHttp.Post(this, bp, commonRes);
  }

  public void httpCancleCallBack(String str) {
    Gson json = new Gson();
    try {
      BaseResJson baseResJson = json.fromJson(str, BaseResJson.class);
      if (1 != baseResJson.status) {
        JdryMessageBox.jdryToast(this, "取消工单失败！");
      } else {
        JdryMessageBox.jdryToast(this, "您已成功取消工单！");
        // After a successful cancel the detail is fetched again, so the new status, button and
        // cancel link are redrawn.
        httpDetail();
      }
    } catch (Exception e) {
      JdryMessageBox.jdryToast(this, "取消工单失败！");
    }
  }

  /**
   * 评价与支付按钮的回调，回来后因需要重新刷新界面
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The switch is on resultCode, so any returning activity that sets result 0 or 1 reloads the
    // detail; other results change nothing.
    switch (resultCode) {
      case COMMENT_CODE:
        this.httpDetail();
        break;
      case PAY_CODE:
        this.httpDetail();
        break;
    }
  }

  /**
   * 上传服务端的参数初步设置抽取
   *
   * @param json
   */
  private void setCommentBean(JSONObject json, RepairStatus repairStatus) {
    // The bean is kept across reloads and only these fields are overwritten; the cost and image
    // fields set elsewhere remain.
    if (this.commentBean == null) {
      this.commentBean = new CommentBean();
    }
    this.commentBean.content = json.getString("repair_content");// 设置为报障报修的内容
    this.commentBean.createTime = json.getString("repair_time");// 设置创建时间
    this.commentBean.eventId = this.orderId;// 设置订单ID号
    this.commentBean.statusName = repairStatus.statusDes;// 设置订单的状态信息
    this.commentBean.mtnType = json.getString("mtn_type");// 维修类型
  }

  /**
   * 支付结果回调
   */
  @Override
  public void payResult(int code) {
    Bundle bundle = new Bundle();
    switch (code) {
      // On success the result page receives the comment bean with the current cost labels and all
      // image URLs.
      case JdryPay.PAY_SUCESS:
        // 支付成功跳转支付结果页面
        this.commentBean.sourceFlag = 2; // 报障报修
        this.commentBean.sumCost = this.tvCostTotal.getText().toString();
        this.commentBean.labCost = this.tvLabourConst.getText().toString();
        this.commentBean.materialCost = this.tvMaterialCost.getText().toString();
        this.commentBean.imageArrays = this.imageArrays;// 图片封装
        bundle.putSerializable("commentBean", commentBean);
        this.openNewActivity(PayResultActivity.class, bundle);
        break;
      case JdryPay.PAY_CANCLE:
        JdryMessageBox.jdryToast(this, "支付取消");
        break;
      // On failure the failure page receives the payment details cached in goPay, together with a
      // page flag for the repair context.
      case JdryPay.PAY_FAIL:
        bundle.putInt("page_flag", SystemConstant.REPAIR_PAY_DETAIL_FAIL);
        bundle.putSerializable("payCommonBean", payCommonBean);
        this.openNewActivity(PayFailActivity.class, bundle);
        break;
      case JdryPay.PAY_OTHER:
        JdryMessageBox.jdryToast(this, "未知支付错误");
        break;

    }

  }

  private void showCancelDialog() {
    // The dialog is inflated from a shared layout; its tip text and both buttons are looked up in
    // mDialogView after showDialog runs.
    final DialogPage dialogPage = new DialogPage(this, this.getWindowManager(), R.layout.dialog_common);
    dialogPage.showDialog(Gravity.CENTER);
    View view = dialogPage.mDialogView;
    TextView textView = (TextView) view.findViewById(R.id.tv_dialog_tip);
    textView.setText("撤销工单后无法恢复，确定要删除工单？");
    final TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
    TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancle);
    tvOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The cancel request is sent before the dialog closes; its result arrives later in
        // httpCancleCallBack.
        httpCancle();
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

}
