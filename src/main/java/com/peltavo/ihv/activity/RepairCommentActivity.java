/*
 * Shows a finished repair order for the owner to rate, and submits the rating. The content, costs
 * and images come from one of two places: the CommentBean extra when its sourceFlag is 2, or
 * otherwise a detail request whose callback fills the screen and, unless the repair is free,
 * chains a billing request. Tapping one of three stars sets the satisfaction text and rebuilds the
 * tag chips for that level. Up to five chips can be selected, and the submit button sends the
 * level, the selected tags and free text. A successful submit or the back button then routes to
 * other pages according to the entry flag.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.CommentBean;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.helper.RepairStatus;
import com.peltavo.ihv.helper.RepairStatusHelper;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.BaseResJson;
import com.peltavo.ihv.http.jsonentity.ChargeItemJson;
import com.peltavo.ihv.http.jsonentity.ChargeJson;
import com.peltavo.ihv.http.jsonentity.RepairTimeLineItemJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.ContentUtil;
import com.peltavo.ihv.util.DisplayUtil;
import com.peltavo.ihv.util.ImageLoaderUtil;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryOnClickListener;
import com.peltavo.ihv.view.emojiFilter.EmojiFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_repair_comment)
public class RepairCommentActivity extends BaseActivity {

	@ViewInject(R.id.tv_status)
	private TextView tvStatus;
    
    @ViewInject(R.id.tv_content)
    private TextView tvContent;
    
    @ViewInject(R.id.tv_time)
    private TextView tvTime;
    
	
	/** 付费说明 **/
	@ViewInject(R.id.tv_is_pay)
	private TextView tvIsPay;

	@ViewInject(R.id.tv_cost_total)
	private TextView tvCostTotal;
	
	@ViewInject(R.id.tv_labour_cost)
	private TextView tvLabourCost;
	
	@ViewInject(R.id.tv_material_cost)
	private TextView tvMaterialCost;
	
	/** 标题头 **/
	@ViewInject(value = R.id.tv_sub_menu_title, parentId = R.layout.title_sub)
	private TextView tvTitle;
	
	@ViewInject(R.id.ll_comment_wrap)
	private LinearLayout llCommentWrap;

	@ViewInject(parentId = R.layout.title_sub, value = R.id.btn_sub_menu_right)
	private TextView tvRight;
	
	@ViewInject(R.id.tv_btn)
	private TextView tvBtn;
	
	@ViewInject(R.id.tv_satisfy)
	private TextView tvSatisfy;
	
	@ViewInject(R.id.et_comment_other)
	private EditText etCommentOther; 
	
	/**
	 * Values of flag. flag can also be 2, copied from CommentBean.sourceFlag, meaning the caller
	 * already supplied the content, costs and images.
	 */
	public static final int FROM_REPAIR_DETAIL = 0;
	public static final int FROM_REPAIR_LIST = 1;
	
	/** 装评论的textView **/
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	
	/** 评分的星星图片 **/
	private ImageView[] starts = null;
	
	/** 评论的内容 **/
	private String[] commentStrs = {"服务周到", "动作麻利", "业务很熟练",  "技术好" , "很热情", 
		"敬业", "老师傅", "工具多", "随叫随到"};
	
	/**
	 * Chip texts for level 1. noSatisfyTags serves level 0 and commentStrs serves level 2.
	 */
	private String[] satisfyTags = {"完成工作", "动作太慢", "业务不熟", "不注意卫生", "技术好" , "很热情", 
			"敬业", "老师傅"};
	
	private String[] noSatisfyTags = {"动作太慢", "未解决问题", "业务不熟", "态度差", "不注意卫生"};
	
	/**
	 * Indexed by star position. Tapping star 0, 1 or 2 shows the matching text, which httpComment
	 * later sends as dispatch_visit_lev.
	 */
	private String[] satisfyStrs = {"不满意", "满意", "非常满意"};
	
	/** 维修单的ID **/
	private String id = "";
	
	/** 已选标签的数量 **/
	private int tagCount = 0;
	
	/** 存放维修图片 **/
	@ViewInject(R.id.ll_repair_images)
	private LinearLayout llRepairImages;
	@ViewInject(R.id.image_1)
	private ImageView imageView1;
	@ViewInject(R.id.image_2)
	private ImageView imageView2;
	@ViewInject(R.id.image_3)
	private ImageView imageView3;
	/**
	 * Set in initData to the three injected image views. Both setLlRepairImages overloads index
	 * into it, so it must exist before they run.
	 */
	public ImageView[] imageViews = null;
	
	/** 用于存放上一个页面传过来的实体 **/
	private CommentBean commentBean = null;
	
	/** 评论入口的标识 **/
	private int flag = FROM_REPAIR_DETAIL;
	
	/**
	 * Every image URL of the order, including those past the third, kept for the image pager.
	 */
	private String[] imageArrays = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tagCount is reset and initComment(2) shows the highest-level chips before any star is
		// tapped. initData runs last because it reads the extras and may start a request.
		tagCount = 0;
		initBtn();
		initHeader();
		initStarImageView();
		initComment(2);
		initData();
	}

	private void initBtn() {
		tvBtn.setOnClickListener(new JdryOnClickListener() {
			
			@Override
			public void JdryOnClick(View view) {
				// Text containing emoji blocks the submission with a toast. Otherwise httpComment
				// checks the tags and posts.
				boolean isEmoji = EmojiFilter.isEmoji(etCommentOther.getText().toString());
				if(isEmoji) {
					JdryMessageBox.jdryToast(RepairCommentActivity.this, "评论的内容中不能输入表情");
				}else {
					httpComment();
				}
			}
		});
	}

	/** 初始化数据 **/
	private void initData() {
		imageViews = new ImageView[]{imageView1, imageView2, imageView3};
		// Without extras nothing is loaded. With extras a commentBean is expected, and its
		// sourceFlag chooses between showing its data directly (2) and fetching the detail.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			commentBean = (CommentBean) bundle.getSerializable("commentBean");
			this.id = commentBean.eventId;
			this.flag = commentBean.sourceFlag;
			String mtnType = commentBean.mtnType;
			if(this.flag == 2) {
				this.tvContent.setText(ContentUtil.getFormatContent(commentBean.content));
				this.setFreeCost(mtnType);
				this.setLlRepairImages(commentBean.imageArrays);
			}else {
				httpDetail();
			}
		}
		
	}
	
	private void setFreeCost(String mtn_type) {
		// mtn_type "0" marks a free repair: the three cost texts are struck through and the
		// payment note says so. Any other value shows the costs carried by commentBean.
		if(mtn_type != null && !"".equals(mtn_type) && "0".equals(mtn_type)) {
			tvCostTotal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG ); 
			tvMaterialCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG ); 
			tvLabourCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG ); 
			tvIsPay.setText("质保期内维修，免费");
			
		}else {
			tvCostTotal.setText(commentBean.sumCost);
			tvLabourCost.setText(commentBean.labCost);
			tvMaterialCost.setText(commentBean.materialCost);
		}
	}

	/**
	 * 设置故障图片
	 * @param imageUrls
	 */
	private void setLlRepairImages(String[] imageUrls){
		// Only three image views exist: the first three URLs are shown, all are kept for the
		// pager; a null or empty array leaves the image row as it was.
		if(imageUrls != null && imageUrls.length != 0) {
			llRepairImages.setVisibility(View.VISIBLE);
			int size = imageUrls.length;
			imageArrays = new String[size];
			for (int i = 0; i < size; i++) {
				String url = imageUrls[i];
				if (i < imageViews.length) {
					imageViews[i].setVisibility(View.VISIBLE);
					ImageLoaderUtil.setImageSrc(url, imageViews[i],
							ImageLoaderUtil.getDisplayImageOptions(R.mipmap.img_pic_default, R.mipmap.img_pic_default, R.mipmap.img_pic_default));
				}
				imageArrays[i] = url;
			}
		}
	}
	
	private void initStarImageView() {
		int[] ids = new int[]{R.id.iv_start_0, R.id.iv_start_1, R.id.iv_start_2};
		int size = ids.length;
		starts = new ImageView[size];
		for(int i = 0; i < size; i++) {
			// Each star's listener passes its own index, copied into a final local so the
			// anonymous class can capture it.
			final int tmp = i;
			starts[i] = (ImageView) findViewById(ids[i]);
			starts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startOnclick(tmp);
				}
			});
		}
	}

	/** 初始化头部 **/
	private void initHeader() {
		tvTitle.setText("报障报修");
	}
	
	/**
	 * Fills every star up to index and empties the rest. Each filled pass clears the chips and
	 * resets tagCount before rebuilding, so only the pass with i == index leaves chips. For
	 * example, tapping star 1 ends with the level-1 tags and nothing selected.
	 */
	private void startOnclick(int index) {
		tvSatisfy.setText(satisfyStrs[index]);
		int size = starts.length;
		for (int i = 0; i < size; i++) {
			if(i <= index) {
				starts[i].setImageResource(R.mipmap.img_full_star);
				textViews.clear();
				llCommentWrap.removeAllViews();
				tagCount = 0;
				initComment(i);
			}else {
				starts[i].setImageResource(R.mipmap.img_empty_star);
			}
		}
	}

	/** 评价内容： 0 表示不满意  1表示满意  2表示非常满意 **/
	private void initComment(int flag) {
		
		int height = DisplayUtil.dip2px(this, 26);
		int margin = DisplayUtil.dip2px(this, 6);
		int padding = DisplayUtil.dip2px(this, 14);
		// The parameter flag shadows the field flag. Here it is the satisfaction level 0, 1 or 2,
		// choosing noSatisfyTags, satisfyTags or commentStrs; the level is in dp units only for
		// sizes.
		int size = 0; 
		if(flag == 0) {
			size = noSatisfyTags.length;
		}else if(1 == flag){
			size = satisfyTags.length;
		}else {
			size = commentStrs.length;
		}
		LinearLayout ll = null;
		int k = 0, j = 0;
		LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvparams.setMargins(margin, 0, margin, 0);

		LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llparams.setMargins(0, margin, 0, margin);
		
		for (int i = 0; i < size; i++) {
			// A new centred row starts every third tag. k counts rows and j the position in the
			// current row, so eight tags give rows of 3, 3 and 2.
			if(i % 3 == 0) {
				ll = new LinearLayout(this);
				ll.setLayoutParams(llparams);
				ll.setGravity(Gravity.CENTER);
				llCommentWrap.addView(ll, k++);
				j = 0;
			}
			TextView tv = new TextView(this);
			if(flag == 0) {
				tv.setText(noSatisfyTags[i]);
			}else if(1 == flag){
				tv.setText(satisfyTags[i]);
			}else {
				tv.setText(commentStrs[i]);
			}
			tv.setHeight(height);
			tv.setLayoutParams(tvparams);
			tv.setGravity(Gravity.CENTER);
			
			tv.setPadding(padding, 0, padding, 0);
			tv.setTextSize(10f);
			tv.setTextColor(0xfffdfbf3);
			tv.setBackgroundResource(R.drawable.repair_comment_circle);
			ll.addView(tv, j++);
			// The view tag holds the background drawable id and acts as the selected marker read
			// by the click handler and by getTags.
			tv.setTag(R.drawable.repair_comment_circle);
			textViews.add(tv);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping an unselected chip raises tagCount; past 5 the count is set back to
					// 5, a toast appears and the chip stays unselected. Tapping a selected chip
					// lowers the count, never below 0, and reverts the chip.
					int tag = (Integer) view.getTag();
					if(tag == R.drawable.repair_comment_circle) {
						++tagCount;
						if(tagCount > 5) {
							tagCount = 5;
							JdryMessageBox.jdryToast(RepairCommentActivity.this, "最多只能选择5个标签！");
						}else {
							view.setBackgroundResource(R.drawable.repair_comment_circle_select);
							view.setTag(R.drawable.repair_comment_circle_select);
						}
					}else {
						--tagCount;
						if(tagCount < 0) {
							tagCount = 0;
						}
						view.setBackgroundResource(R.drawable.repair_comment_circle);
						view.setTag(R.drawable.repair_comment_circle);
					}
				}
			});
		}
	}
	
	/** 获取标签 **/
	private String getTags() {
		// Walks the chips in display order and joins the texts of the selected ones with commas;
		// two selected chips give "敬业,老师傅". With nothing selected the result is the empty string.
		String ret = "";
		int size = textViews.size();
		boolean isFirst = true;
		for (int i = 0; i < size; i++) {
			TextView tv = textViews.get(i);
			if((Integer)tv.getTag() == R.drawable.repair_comment_circle_select) {
				if(isFirst){
					ret += tv.getText().toString();
					isFirst = false;
				}else {
					ret += ("," + tv.getText().toString());
				}
			}
		}
		return ret;
	}

	private void httpComment() {
		String tags = getTags();
		// At least one tag is required. An empty tag string stops the submission with a toast.
		if("".equals(tags)) {
			JdryMessageBox.jdryToast(this, "你没有选择标签！");
		}else {
			String satisfy = tvSatisfy.getText().toString();
			String other = etCommentOther.getText().toString();
			
			BasePara bp = new BasePara();
			// Request data: the order id, event type "0", the free text, the satisfaction text
			// shown by the stars, the comma-joined tags and the owner's name from LoginBean.
			Map map = new HashMap();
			bp.clsName = "com.peltavo.pms.assignWork.controller.ReportDetailInterface";
			bp.methodName = "ownerEvaluate";
			bp.token = LoginBean.getInstance().getToken();
			bp.data = map;
			map.put("mtn_id", id);
			map.put("event_type", "0");
			map.put("dispatch_visit_record", other);
			map.put("dispatch_visit_lev", satisfy);
			map.put("dispatch_evaluate", tags);
			map.put("handle_name", LoginBean.getInstance().getOwnerName());
			
			// The response is directed by strings that match this class and the public
			// httpCommentCallBack method.
			CommonRes commonRes = new CommonRes(this,
					"com.peltavo.ihv.activity.RepairCommentActivity",
					"httpCommentCallBack", true);
			JDRYHttp.Post(this, bp, commonRes);
			
		}
	}
	
	public void httpCommentCallBack(String result) {
		Gson json = new Gson();
		try {
			BaseResJson baseResJson = json.fromJson(result, BaseResJson.class);
			// Status 1 means success: the page routing runs and this activity closes. Any other
			// status, or a parse exception, shows the same failure toast.
			if(1 != baseResJson.status) {
				JdryMessageBox.jdryToast(this, "评价失败！");
			}else {
				commentGoOtherPage();
				this.closeActivity();
			}
		} catch (Exception e) {
			JdryMessageBox.jdryToast(this, "评价失败！");
		}
	}
	
	/**
	 * The back button routes exactly as a successful submit does, without sending anything.
	 */
	@Event(value = R.id.btn_sub_return, parentId = R.layout.title_sub)
	private void returnOnClick(View view){
		commentGoOtherPage();
    }

	private void commentGoOtherPage() {
		// Entry from the list reopens the list. Entry with supplied data and btnFlag 2 only
		// finishes the detail page. Any other case finishes the pay-result and detail pages and
		// opens the list.
		if(flag == FROM_REPAIR_LIST) {
			this.closeActivity();
			this.openNewActivity(RepairListActivity.class);
		}else if(flag == 2 && commentBean.btnFlag == 2){
			this.closeActivity();
			appManager.finishActivity(RepairDetailActivity.class);
		}else{
			this.closeActivity();
			appManager.finishActivity(PayResultActivity.class);
			appManager.finishActivity(RepairDetailActivity.class);
			this.openNewActivity(RepairListActivity.class);
		}
	}
	
	private void httpCost() {
		BasePara bp = new BasePara();
		Map map = new HashMap();
		bp.clsName = "com.peltavo.pms.chargeManager.controller.ChargeServiceInterface";
		bp.methodName = "getArrearInfoByWorkId";
		bp.token = LoginBean.getInstance().getToken();
		bp.data = map;
		// Billing is looked up by the order id under the key workId, and the result reaches
		// httpCostCallBack.
		map.put("workId", id);
		CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.RepairCommentActivity",
				"httpCostCallBack", true);
		JDRYHttp.Post(this, bp, commonRes);
	}

	public void httpCostCallBack(String str) {
		Gson json = new Gson();
		try {
			ChargeJson chargeJson = json.fromJson(str, ChargeJson.class);
			// A non-1 status shows the server's own message. A parse or processing exception shows
			// a generic toast instead.
			if(1 != chargeJson.status) {
				JdryMessageBox.jdryToast(this, chargeJson.message);
			}else {
				processCost(chargeJson);
			}
		} catch (Exception e) {
			JdryMessageBox.jdryToast(this, "获取账单失败！");
		}
	}

	private void processCost(ChargeJson chargeJson) {
		// Only the first charge record is read, so an empty data list throws and lands in the
		// caller's catch.
		ChargeItemJson chargeItemJson = chargeJson.data.get(0);
		String arrearageAmount = chargeItemJson.receive_amount; 
		// An empty receive_amount means nothing is owed, and all three costs show zero.
		if(arrearageAmount == null || "".equals(arrearageAmount)) {
			tvCostTotal.setText("￥ 0.00");
			tvLabourCost.setText("人工费 ￥0.00");
			tvMaterialCost.setText("材料费 ￥0.00");
		}else {
			String chargeTypeName = chargeItemJson.charge_type_name;
			String chargeTotal = chargeItemJson.receive_total;
			String chargeIds = chargeItemJson.charge_ids;
			
			String labourCost = "0";
			String materialCost = "0";
			String labourChargeId = "";
			String materialChargeId = "";
			
			// receive_amount, charge_ids and charge_type_name are parallel comma lists. A single
			// entry is labour if its type name contains 人工, otherwise material. With two entries,
			// the first name decides the order: names "人工费,材料费" with amounts "30,20" give labour
			// 30 and material 20, and reversed names swap them. Entries beyond two are ignored.
			String[] arrageAmountArray = arrearageAmount.split(",");
			String[] chargeIdsArray = chargeIds.split(",");
			String[] chargeTypeNameArray = chargeTypeName.split(",");
			int size = chargeTypeNameArray.length;
			if(size > 0) {
				if(1 == size) {
					if(chargeTypeNameArray[0].contains("人工")) {
						labourCost = arrageAmountArray[0];
						labourChargeId = chargeIdsArray[0];
					}else {
						materialCost = arrageAmountArray[0];
						materialChargeId = chargeIdsArray[0];
					}
				}else{
					if(chargeTypeNameArray[0].contains("人工")) {
						labourCost = arrageAmountArray[0];
						labourChargeId = chargeIdsArray[0];
						materialCost = arrageAmountArray[1];
						materialChargeId = chargeIdsArray[1];
					}else {
						labourCost = arrageAmountArray[1];
						labourChargeId = chargeIdsArray[1];
						materialCost = arrageAmountArray[0];
						materialChargeId = chargeIdsArray[0];
					}
				}
				// The total comes from receive_total as sent and is not computed from the two
				// parts.
				tvCostTotal.setText("￥ " + chargeTotal);
				tvLabourCost.setText("人工费 ￥" + labourCost);
				tvMaterialCost.setText("材料费 ￥" + materialCost);
				// The charge ids are kept as view tags on the two cost texts.
				tvLabourCost.setTag(labourChargeId);
				tvMaterialCost.setTag(materialChargeId);
			}
		}
	}
	
	@Event(R.id.image_1)
	private void showPictures(View view) {
		// Only the first image view opens the pager, always at index 0. It does so only once URLs
		// have been loaded and the row is shown.
		if(llRepairImages.getVisibility() == View.VISIBLE) {
			if(imageArrays == null || imageArrays.length == 0) {
				return;
			}
			imageBrower(0, imageArrays);
		}
	}
	
	private void imageBrower(int position, String[] urls) {
		// The pager receives the full URL list under image_urls and the start position under
		// image_index.
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.setFlags(2);
		startActivity(intent);
	}
	
	/** 获取服务工单的明细信息 **/
	private void httpDetail() {
		BasePara bp = new BasePara();
		Map map = new HashMap();
		bp.clsName = "com.peltavo.pms.assignWork.controller.ReportDetailInterface";
		bp.methodName = "getReportDetailInfo";
		bp.token = LoginBean.getInstance().getToken();
		bp.data = map;
		// The order id is sent under mtr_id, and the result reaches httpDetailSucessCallBack.
		map.put("mtr_id", id);
		CommonRes commonRes = new CommonRes(this,
				"com.peltavo.ihv.activity.RepairCommentActivity",
				"httpDetailSucessCallBack", true);
		JDRYHttp.Post(this, bp, commonRes);
	}

	public void httpDetailSucessCallBack(String str) {
		// The data field is read as a string and parsed again as an object. A non-1 status shows
		// the server message instead of processing.
		JSONObject jsonObject = JSON.parseObject(str);
		int state = jsonObject.getInteger("status");
		String msg = jsonObject.getString("message");
		String data = jsonObject.getString("data");
		
		JSONObject dataJson = JSON.parseObject(data);
		if (1 == state) {
			processDetailData(dataJson);
		} else {
			JdryMessageBox.jdryToast(this, msg);
		}
	}
	
	private void processDetailData(JSONObject jsonObject) {
		// Each entry of the data array becomes a timeline item. The last entry gets a fixed
		// customer-service handler in place of the server's values.
		List<RepairTimeLineItemJson> lineItemJsons=new ArrayList<RepairTimeLineItemJson>();
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		int jsonArraySize=jsonArray == null ? 0 : jsonArray.size();
		for (int i = 0; i < jsonArraySize; i++) {
			RepairTimeLineItemJson rj=new RepairTimeLineItemJson();
			String handle_time=jsonArray.getJSONObject(i).getString("handle_time");
			String handler=jsonArray.getJSONObject(i).getString("handler");
			String handler_dept=jsonArray.getJSONObject(i).getString("handler_dept");
			String handler_phone=jsonArray.getJSONObject(i).getString("handler_phone");
			int status=jsonArray.getJSONObject(i).getInteger("status");
			rj.handle_time=handle_time;
			if (i == jsonArraySize - 1) {
				rj.handler="客服";
				rj.handler_dept="客服服务部";
				rj.handler_phone="0000-00000000";
			} else {
				rj.handler=handler;
				rj.handler_dept=handler_dept;
				rj.handler_phone=handler_phone;
			}
			rj.status=status;
			lineItemJsons.add(rj);
		}
		// img_url holds a JSON array encoded as a string, hence the second parse.
		String imageUrl = jsonObject.getString("img_url");
		JSONArray imageUrls=JSON.parseArray(imageUrl);
		setLlRepairImages(imageUrls);
		
		// The order's state comes from the last timeline entry; status 5 reached with fewer than
		// five entries sets cancleFlag to 1. Without a data array updateUI is not called, so time,
		// content and costs stay unfilled.
		int remoteStatus = 0,cancleFlag=0;
		if (jsonArray != null) {
			int size = lineItemJsons.size();
			if (size > 0) {
				remoteStatus = lineItemJsons.get(size - 1).status;
				if (5 == remoteStatus&&size<5) {
					cancleFlag=1;
				}
			}
			RepairStatus repairStatus=RepairStatusHelper.getRepairStatus(remoteStatus,jsonObject.getInteger("payFlag"),cancleFlag);
			updateUI(jsonObject, repairStatus,jsonObject.getInteger("payFlag"),cancleFlag,lineItemJsons);
		}
	}
	
	/**
	 * 设置故障图片
	 * @param imageUrls
	 */
	private void setLlRepairImages(JSONArray imageUrls){
		// Unlike the String[] overload, an empty list still shows the row. imageArrays is then
		// empty, so showPictures does nothing.
		if(imageUrls != null) {
			llRepairImages.setVisibility(View.VISIBLE);
			int size = imageUrls.size();
			imageArrays = new String[size];
			for (int i = 0; i < size; i++) {
				String url = (String) imageUrls.get(i);
				// Only three image views exist; every URL is kept for the pager.
				if (i < imageViews.length) {
					imageViews[i].setVisibility(View.VISIBLE);
					ImageLoaderUtil.setImageSrc(url, imageViews[i],
							ImageLoaderUtil.getDisplayImageOptions(R.mipmap.img_pic_default, R.mipmap.img_pic_default, R.mipmap.img_pic_default));
				}
				imageArrays[i] = url;
			}
		}
	}
	
	private void updateUI(JSONObject json, RepairStatus repairStatus,int payFlag,int cancleFlag,
			List<RepairTimeLineItemJson> lineItemJsons) {
		// Fills the time and content from the detail object, then handles costs. This is the only
		// caller of httpCost, so billing is requested only on the fetched-detail path.
		this.tvTime.setText(json.getString("repair_time"));
		this.tvContent.setText(ContentUtil.getFormatContent(json.getString("repair_content")));
		
		/**免费维修类型时划掉费用，否则查询账单**/
		String mtn_type=json.getString("mtn_type");
		if(mtn_type!=null&&!"".equals(mtn_type)&&"0".equals(mtn_type)){
			tvCostTotal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG ); 
			tvMaterialCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG ); 
			tvLabourCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG ); 
			tvIsPay.setText("质保期内维修，免费");
		}else{
			this.httpCost();
		}
	}

}
