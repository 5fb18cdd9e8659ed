/*
 * Lets an owner rate a finished housekeeping job and send the rating to the server. The rating is
 * a star choice of three levels, up to five tappable tags from a list that depends on the level,
 * and free text. Job details come from the CommentBean passed in the intent: when its sourceFlag
 * is 3, time, content, status and total cost are fetched by two server requests whose callbacks
 * fill the views; otherwise they are read straight from the bean. Submitting posts the rating, and
 * a success reply, like the back button, closes this screen and, unless the source flag is 3, the
 * payment-result and detail screens as well.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.CommentBean;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.helper.HousekeepingStatus;
import com.peltavo.ihv.helper.HousekeepingStatusHelper;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.BaseResJson;
import com.peltavo.ihv.http.jsonentity.ChargeItemJson;
import com.peltavo.ihv.http.jsonentity.ChargeJson;
import com.peltavo.ihv.http.jsonentity.HousekeepingDetailJson;
import com.peltavo.ihv.http.jsonentity.HousekeepingDetailSubDataJson;
import com.peltavo.ihv.http.jsonentity.HousekeepingTimeLineItemJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.DisplayUtil;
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

@ContentView(R.layout.activity_housekeeping_comment)
public class HousekeepingCommentActivity extends BaseActivity {
    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;
    @ViewInject(parentId = R.layout.title_sub, value = R.id.btn_sub_menu_right)
    private TextView tvRight;
    @ViewInject(R.id.tv_btn)
    private TextView tvBtn;

    @ViewInject(R.id.tv_time)
    private TextView tvTime;
    @ViewInject(R.id.tv_content)
    private TextView tvContent;
    @ViewInject(R.id.tv_cost_total)
    private TextView tvCostTotal;
    @ViewInject(R.id.et_comment_other)
    private EditText etCommentOther;
    @ViewInject(R.id.tv_satisfy)
    private TextView tvSatisfy;

    @ViewInject(R.id.ll_comment_wrap)
    private LinearLayout llCommentWrap;

    /**
     * Holds the tag views now on screen, in creation order; getTags reads their selection from
     * this list, so it must be cleared whenever the tag rows are rebuilt.
     */
    private ArrayList<TextView> textViews = new ArrayList<>();

    @ViewInject(R.id.tv_status)
    private TextView tvStatus;

    /**
     * One image view per star, index 0 to 2; the index doubles as the rating level that picks the
     * label in satisfyStrs and the tag set in initComment.
     */
    private ImageView[] starts = null;
    private String[] commentStrs = {"服务周到", "动作麻利", "业务很熟", "技术好", "很热情", "敬业", "老师傅", "工具多", "随叫随到"};
    private String[] satisfyTags = {"完成工作", "动作太慢", "业务不熟", "不注意卫生", "技术好", "很热情", "敬业", "老师傅"};
    private String[] noSatisfyTags = {"动作太慢", "未解决问题", "业务不熟", "态度差", "不注意卫生"};
    private String[] satisfyStrs = {"不满意", "满意", "非常满意"};
    private String id = "";
    /**
     * Count of tags currently selected, kept between 0 and 5 by the tag click handler and reset to
     * 0 whenever the tags are rebuilt.
     */
    private int tagCount = 0;
    private CommentBean commentBean = null;
    /**
     * Copy of commentBean.sourceFlag; 3 means details are loaded from the server, and it also
     * decides which screens commentGoOtherPage closes.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagCount = 0;
        initBtn();
        initHeader();
        initStarImageView();

        // Before any star is tapped, the tag rows show the set for level 2 (commentStrs).
        initComment(2);
        initData();
    }

    private void initHeader() {
        tvTitle.setText("家政服务");
    }

    private void initBtn() {
        tvBtn.setOnClickListener(new JdryOnClickListener() {
            @Override
            public void JdryOnClick(View view) {
                // Only the free-text field is checked for emoji; tags come from fixed lists, so
                // they need no check.
                boolean isEmojiTmp = EmojiFilter.isEmoji(etCommentOther.getText().toString());
                if (isEmojiTmp) {
                    JdryMessageBox.jdryToast(HousekeepingCommentActivity.this, "评论的内容中不能输入表情");
                } else {
                    httpComment();
                }
            }
        });
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Assumes the bundle carries a "commentBean" entry whenever it has extras; its fields
            // set the event id and source flag used by every request below.
            commentBean = (CommentBean) bundle.getSerializable("commentBean");
            flag = commentBean.sourceFlag;
            id = commentBean.eventId;
            if(flag == 3){
                // The detail and cost requests run independently; each callback fills only its own
                // views, so their replies may arrive in either order.
                getHousekeepingDetail(id);
                httpCost();
            }else{
                tvTime.setText(commentBean.createTime);
                tvContent.setText(commentBean.content);
                String charges = commentBean.sumCost;
                // Only a non-empty total is shown, so the cost view keeps its layout text when the
                // bean has no sum.
                if (charges!= null && !"".equals(charges)) {
                    tvCostTotal.setText("￥"+charges);
                }
            }

        }
    }

    private void initStarImageView() {
        int[] ids = {R.id.iv_start_0, R.id.iv_start_1, R.id.iv_start_2};
        int size = ids.length;
        starts = new ImageView[size];
        for (int i = 0; i < size; i++) {
            // A final copy of the loop index is needed for the anonymous listener to capture it.
            final int tmp = i;
            starts[i] = (ImageView)findViewById(ids[i]);
            starts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startOnclick(tmp);
                }
            });
        }
    }

    private void startOnclick(int index) {
        tvSatisfy.setText(satisfyStrs[index]);
        int size = starts.length;
        for (int i = 0; i < size; i++) {
            // Each star up to the tapped one is filled, and the tag rows are rebuilt on every such
            // pass, so only the last rebuild, for the tapped index, stays. For example, tapping
            // star 1 fills stars 0 and 1, empties star 2, and leaves the satisfyTags set with
            // nothing selected.
            if (i <= index) {
                starts[i].setImageResource(R.mipmap.img_full_star);
                textViews.clear();
                llCommentWrap.removeAllViews();
                tagCount = 0;
                initComment(i);
            } else {
                starts[i].setImageResource(R.mipmap.img_empty_star);
            }
        }
    }

    /**
     * Builds the tag rows for a level: 0 uses noSatisfyTags, 1 uses satisfyTags, any other value
     * uses commentStrs. This parameter shadows the flag field; the source flag is not involved
     * here.
     */
    private void initComment(int flag) {
        int height = DisplayUtil.dip2px(this, 26);
        int margin = DisplayUtil.dip2px(this, 6);
        int padding = DisplayUtil.dip2px(this, 14);
        int llindex = 0;
        int tvindex = 0;
        int size = 0;

        if (flag == 0) {
            size = noSatisfyTags.length;
        } else if (1 == flag) {
            size = satisfyTags.length;
        } else {
            size = commentStrs.length;
        }
        LinearLayout ll = null;
        LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvparams.setMargins(margin, 0, margin, 0);

        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        llparams.setMargins(0, margin, 0, margin);
        // three tags per row
        for (int i = 0; i < size; i++) {
            // A new centred row starts at every third tag, so 8 tags give rows of 3, 3 and 2, and
            // 5 tags give rows of 3 and 2.
            if (i % 3 == 0) {
                ll = new LinearLayout(this);
                ll.setLayoutParams(llparams);
                ll.setGravity(Gravity.CENTER);
                llCommentWrap.addView(ll, llindex);
                llindex++;
                tvindex = 0;
            }
            TextView tv = new TextView(this);

            if (flag == 0) {
                tv.setText(noSatisfyTags[i]);
            } else if (1 == flag) {
                tv.setText(satisfyTags[i]);

            } else {
                tv.setText(commentStrs[i]);
            }

            tv.setHeight(height);
            tv.setLayoutParams(tvparams);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(padding, 0, padding, 0);
            tv.setTextSize(10);
            tv.setTextColor(0xFFFDFBF3);
            tv.setBackgroundResource(R.drawable.repair_comment_circle);
            ll.addView(tv, tvindex);
            tvindex++;
            // The view's tag stores the drawable id of its current background, which is how the
            // click handler and getTags tell selected from unselected.
            tv.setTag(R.drawable.repair_comment_circle);
            textViews.add(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (Integer) view.getTag();
                    if (tag == R.drawable.repair_comment_circle) {
                        // The count is raised before the limit check. A sixth tap pushes it to 6,
                        // it is set back to 5 and the tapped view stays unselected, so at most
                        // five tags can be selected.
                        tagCount++;
                        if (tagCount > 5) {
                            tagCount = 5;
                            JdryMessageBox.jdryToast(HousekeepingCommentActivity.this, "最多只能选择5个标签！");
                        } else {
                            view.setBackgroundResource(R.drawable.repair_comment_circle_select);
                            view.setTag(R.drawable.repair_comment_circle_select);
                        }
                    } else {
                        tagCount--;
                        // The clamp keeps the count from going below zero.
                        if (tagCount < 0) {
                            tagCount = 0;
                        }
                        view.setBackgroundResource(R.drawable.repair_comment_circle);
                        view.setTag(R.drawable.repair_comment_circle);
                    }
                }
            });

        }
    }

    /**
     * Joins the texts of the selected tag views with commas, in on-screen order, e.g. selecting
     * the first and third tags gives "first,third"; with none selected it returns an empty string,
     * which httpComment treats as nothing chosen.
     */
    private String getTags() {
        String ret = "";
        int size = textViews.size();
        boolean isFirst = true;
        for (int i = 0; i < size; i++) {
            TextView tv = textViews.get(i);
            if (((Integer) tv.getTag()).intValue() == R.drawable.repair_comment_circle_select) {
                if (isFirst) {
                    ret += tv.getText().toString();
                    isFirst = false;
                } else {

                    ret += "," + tv.getText().toString();
                }
            }
        }
        return ret;
    }

    private void httpComment() {
        String tags = getTags();
        if ("".equals(tags)) {
            JdryMessageBox.jdryToast(this, "你没有选择标签！");
        } else {
            // The rating sent is the label text shown for the tapped star, not its index.
            String satisfy = tvSatisfy.getText().toString();
            String other = etCommentOther.getText().toString();
            BasePara bp = new BasePara();
            Map map = new HashMap<>();

            bp.clsName = "com.peltavo.pms.houseWork.controller.HouseWorkOwnerInterface";
            bp.methodName = "houseWorkOwnerEvaluate";
            bp.token = LoginBean.getInstance().getToken();
            bp.data = map;
            map.put("event_no", id);
            map.put("visist_levcontent", other);
            map.put("visit_evaluate", satisfy);
            map.put("visit_content", tags);
            map.put("visit_name", LoginBean.getInstance().getOwnerName());

            // The callback is named by a string, so renaming httpCommentCallBack must be matched
            // here.
            CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.HousekeepingCommentActivity",
                    "httpCommentCallBack", true);
            JDRYHttp.Post(this, bp, commonRes);
        }
    }

    /**
     * On status 1 it toasts success and leaves via commentGoOtherPage; any other status only
     * toasts failure, and parse errors are just printed, so the screen stays open for another try.
     */
    public void httpCommentCallBack(String result) {
        Gson json = new Gson();
        try {
            BaseResJson baseResJson = json.fromJson(result, BaseResJson.class);
            if (1 == baseResJson.status) {
                JdryMessageBox.jdryToast(this, "评价成功！");
                commentGoOtherPage();
            } else {
                JdryMessageBox.jdryToast(this, "评价失败！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flag 3 closes only this screen; any other flag also finishes PayResultActivity and
     * HousekeepingDetailActivity, and both non-3 branches do the same steps.
     */
    private void commentGoOtherPage() {
        if(flag == 3){
            closeActivity();
        }else if (flag == 4 && commentBean.btnFlag == 4) {
            closeActivity();
            appManager.finishActivity(PayResultActivity.class);
            appManager.finishActivity(HousekeepingDetailActivity.class);
        } else {
            closeActivity();
            appManager.finishActivity(PayResultActivity.class);
            appManager.finishActivity(HousekeepingDetailActivity.class);
        }
    }

    private void getHousekeepingDetail(String eventId) {
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.houseWork.controller.HouseWorkOwnerInterface";
        bp.methodName = "getHouseWorkEventDeatail";
        bp.token = LoginBean.getInstance().getToken();
        Map map = new HashMap<>();
        bp.data = map;
        map.put("event_no", eventId);

        // Unlike the other requests, this one registers a failure callback too, which dismisses
        // the progress bar.
        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.HousekeepingCommentActivity",
                "httpSucessCallBack", "httpFailCallBack", false);
        JDRYHttp.Post(this, bp, commonRes);
    }

    public void httpSucessCallBack(String result) {
        Gson gson = new Gson();
        HousekeepingDetailJson housekeepingDetailJson = null;
        try {
            // If parsing throws, the object stays null, so only the failure toast is shown and the
            // block that dismisses the progress bar is skipped.
            housekeepingDetailJson = gson.fromJson(result, HousekeepingDetailJson.class);
        } catch (Exception e) {
            e.printStackTrace();
            JdryMessageBox.jdryToast(this, "获取数据失败！");
        }

        if (housekeepingDetailJson != null) {
            int state = housekeepingDetailJson.status;
            String msg = housekeepingDetailJson.message;
            if (1 == state) {

                // initUIData sets the content only when it is non-empty; processDetailData then
                // sets time, content and status from the same data.
                initUIData(housekeepingDetailJson);
                processDetailData(housekeepingDetailJson.data);
            } else {
                JdryMessageBox.jdryToast(this, msg);
            }
            dismissProcessBar();
        }

    }

    /**
     * Job status is taken from the last timeline entry. A last status of 5 with fewer than 5
     * entries sets the cancel flag to 1: three entries ending in 5 give 1, while six entries
     * ending in 5 give 0. A null list leaves the views untouched; an empty list passes status 0.
     */
    private void processDetailData(HousekeepingDetailSubDataJson json) {
        List<HousekeepingTimeLineItemJson> data = json.gustDetail;
        int remoteStatus = 0;
        int cancleFlag = 0;


        if (data != null) {
            int size = data.size();
            if (size > 0) {

                remoteStatus = data.get(size - 1).handle_status;
                if (5 == remoteStatus && size < 5) {
                    cancleFlag = 1;
                }
            }
            HousekeepingStatus repairStatus = HousekeepingStatusHelper.getHousekeepingStatus(remoteStatus, json.payFlag, cancleFlag);

            updateUI(json, repairStatus, json.payFlag, cancleFlag);
        }

    }

    private void updateUI(HousekeepingDetailSubDataJson json, HousekeepingStatus repairStatus, int payFlag, int cancleFlag) {
        tvTime.setText(json.accept_time);
        tvContent.setText(json.event_content);
        tvStatus.setText(repairStatus.statusDes);

    }


    private void initUIData(HousekeepingDetailJson housekeepingDetailJson) {

        HousekeepingDetailSubDataJson housekeepingDetailSubDataJson = housekeepingDetailJson.data;

        if (housekeepingDetailSubDataJson != null) {
            String content = housekeepingDetailSubDataJson.event_content;
            if (content != null && !"".equals(content)) {
                tvContent.setText(content);
            }
        }
    }

    public void httpFailCallBack(Throwable ex) {
        dismissProcessBar();
    }

    /**
     * The charge lookup uses the housekeeping event id as the work id.
     */
    private void httpCost() {
        BasePara bp = new BasePara();
        Map map = new HashMap<>();

        bp.clsName = "com.peltavo.pms.chargeManager.controller.ChargeServiceInterface";
        bp.methodName = "getArrearInfoByWorkId";
        bp.token = LoginBean.getInstance().getToken();
        bp.data = map;
        map.put("workId", id);
        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.HousekeepingCommentActivity",
                "httpCostCallBack", true);
        JDRYHttp.Post(this, bp, commonRes);
    }

    /**
     * A non-1 status shows the server's own message. The catch also covers failures raised inside
     * processCost, so they show the bill-load failure toast.
     */
    public void httpCostCallBack(String result) {
        Gson json = new Gson();
        try {
            ChargeJson chargeJson = json.fromJson(result, ChargeJson.class);
            if (1 != chargeJson.status) {
                JdryMessageBox.jdryToast(this,  chargeJson.message);
            } else {
                processCost(chargeJson);
            }
        } catch (Exception e) {
            JdryMessageBox.jdryToast(this, "获取账单失败！");
        }
    }

    private void processCost(ChargeJson chargeJson){
        // Only the first charge item is read, and the total is shown only when its receive_amount
        // is non-empty.
        ChargeItemJson chargeItemJson = chargeJson.data.get(0);
        String arrearageAmount = chargeItemJson.receive_amount;
        if (arrearageAmount != null && !"".equals(arrearageAmount)) {
            String chargeTotal = chargeItemJson.receive_total;
            tvCostTotal.setText("￥ " + chargeTotal);
        }

    }

    /**
     * The title bar's back button leaves by the same path as a successful submit, so the same
     * screens are closed.
     */
    @Event(value = R.id.btn_sub_menu_left, parentId = R.layout.title_sub)
    private void returnOnClick(View view) {
        commentGoOtherPage();
    }
}
