/*
 * Shows the detail of one complaint or suggestion as a short timeline. onCreate reads the "id"
 * extra and posts a getComplaintDetailInfo request for it. On success the reply is parsed with
 * fastjson. When its status is 1, processDetailData builds three timeline entries if comp_status
 * is 3 or more and two entries otherwise, and updateUI fills the header views and the list. The
 * CommonRes object names this class and its two public callback methods as strings, so those names
 * line up with the methods below.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.ConsultDetailItemBean;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.helper.ConsultStatusHelper;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.ConsultDetailBeanJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.ContentUtil;
import com.peltavo.ihv.util.JdryListViewUtil;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.view.adapter.ConsultDetailItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_consult_detail)
public class ConsultDetailActivity extends BaseActivity {
    @ViewInject(parentId = R.layout.title_sub, value = R.id.btn_sub_menu_right)
    private TextView tvRight;
    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;

    @ViewInject(R.id.sv)
    private ScrollView sv;
    @ViewInject(R.id.tv_time)
    private TextView tvTime;

    @ViewInject(R.id.tv_content)
    private TextView tvContent;
    @ViewInject(R.id.tv_status)
    private TextView tvStatus;
    private String content;

    @ViewInject(R.id.rl_wait_pay_and_comment)
    private RelativeLayout rlWaitPayAndComment;
    @ViewInject(R.id.tv_cancle)
    private TextView tvCancle;
    @ViewInject(R.id.tv_btn)
    private TextView tvBtn;
    @ViewInject(R.id.tv_is_pay)
    private TextView tvIsPay;

    @ViewInject(R.id.lv_repair_detail)
    private ListView lvRepairDetail;
    /**
     * Display rows shared with the adapter; updateUI clears and refills this list on every
     * successful reply.
     */
    private ArrayList<ConsultDetailItemBean> list = new ArrayList<>();
    private ConsultDetailItemAdapter repairDetailItemAdapter = null;

    private String orderId;

    /**
     * Phone number shown on the customer-service entries of the timeline.
     */
    private String telPhone ="0000-00000000";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHeader();
        // initData starts the request before initListView creates the adapter; updateUI uses that
        // adapter, so a reply must be handled only after onCreate returns.
        initData();
        initListView();
    }

    private void initHeader() {
        tvTitle.setText("投诉建议");
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // Without extras no request is sent and the list stays empty.
        if (null != bundle) {
            orderId = bundle.getString("id");
            httpDetail();
        }
    }

    /**
     * 请求投诉建议的详情数据
     */
    private void httpDetail() {
        BasePara bp = new BasePara();
        Map<Object, Object> map = new HashMap<Object, Object>();

        // AssignWorkServiceInterface/getComplaintDetailInfo
        bp.clsName = "com.peltavo.pms.assignWork.controller.AssignWorkServiceInterface";
        bp.methodName = "getComplaintDetailInfo";
        bp.token = LoginBean.getInstance().getToken();
        bp.data = map;

        // The server receives the "id" extra under the key mtn_id.
        map.put("mtn_id", orderId);

        CommonRes commonRes = new CommonRes(
                this, "com.peltavo.ihv.activity.ConsultDetailActivity", "httpDetailSucessCallBack", "httpDetailFailCallBack", true
        );
        JDRYHttp.Post(this, bp, commonRes);
    }

    /**
     * 投诉建议详情数据请求成功的响应方法
     */
    public void httpDetailSucessCallBack(String result) {
        ConsultDetailBeanJson consultDetailBeanJson = JSON.parseObject(result, ConsultDetailBeanJson.class);

        int status = consultDetailBeanJson.getStatus();
        String msg = consultDetailBeanJson.getMessage();

        // Only status 1 counts as success; any other status shows the server's message instead.
        if (1 == status) {
            processDetailData(consultDetailBeanJson.getData());
        } else {
            toast(msg);
        }
    }

    /**
     * 投诉建议详情数据请求失败的响应方法
     */
    public void httpDetailFailCallBack(Throwable ex) {
        JdryMessageBox.jdryToast(this, "无法连接到服务器，请稍后再试！");
    }

    private void initListView() {
        repairDetailItemAdapter = new ConsultDetailItemAdapter(this);
        lvRepairDetail.setAdapter(repairDetailItemAdapter);
        repairDetailItemAdapter.refreshAdapter(list);
        JdryListViewUtil.setListViewHeightBasedOnChildren(lvRepairDetail);
        sv.scrollTo(0, 0);
    }

    /**
     * 处理哪些状态的数据显示哪些item
     */
    private void processDetailData(ConsultDetailBeanJson.DataBeanX json/*请求回来的总数据*/) {
        List<ConsultDetailBeanJson.DataBeanX.DataBean> datas = null;
        List<ConsultDetailBeanJson.DataBeanX.DataBean> jsonList = json.getData();
        // comp_status arrives as a string; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        int comp_status = Integer.valueOf(json.getComp_status()).intValue();
        // 3 is the threshold: for example, "3" gives the three-entry completed timeline and "2"
        // gives the two-entry timeline.
        if (comp_status >= 3) {//已完成（>=3则为已完成）
            datas = finnishConsultDetailItemHandlerTimeJson(json, jsonList);
        } else {//小于3则为其他状态
            datas = noFinnishConsultDetailItemHandlerTimeJson(json, jsonList);
        }
        updateUI(datas, json);
    }

    /**
     * 生成已完成状态下的3个item
     */
    private List<ConsultDetailBeanJson.DataBeanX.DataBean> finnishConsultDetailItemHandlerTimeJson(ConsultDetailBeanJson.DataBeanX json/*请求回来的总数据*/, List<ConsultDetailBeanJson.DataBeanX.DataBean> jsonList/*请求回来的list数据*/) {
        // Builds the submission, processing and completed entries in that order. With records of
        // status "0" and "3" and an overall status of "3", the first entry takes the time of the
        // "0" record, the processing entry stays blank because size is 2, and the completed entry
        // takes the time of the "3" record.
        int size = jsonList.size();/*请求item的数量*/
        List<ConsultDetailBeanJson.DataBeanX.DataBean> datas = new ArrayList<>();

        //业主自己提交的咨询（不是服务器请求回来的，需要手动添加）
        ConsultDetailBeanJson.DataBeanX.DataBean repairTimeLineItemJson = new ConsultDetailBeanJson.DataBeanX.DataBean();
        repairTimeLineItemJson.setHandle_time("");
        repairTimeLineItemJson.setCname(LoginBean.getInstance().getOwnerName());
        repairTimeLineItemJson.setHandler_dept("业主");
        repairTimeLineItemJson.setStatusName("提出咨询");
        repairTimeLineItemJson.setHandler_phone(LoginBean.getInstance().getPhone());
        repairTimeLineItemJson.setHeadImgres(R.mipmap.owner);

        // The loop does not stop at a match, so if several records have status "0", the last one's
        // time is used.
        for (int i = 0; i < size; i++) {
            // A record with a null comp_status throws a NullPointerException here.
            if (jsonList.get(i).getComp_status().equals("0")) {/*取状态为0的记录的时间*/
                repairTimeLineItemJson.setHandle_time(jsonList.get(i).getHandle_time());
            }
        }
        datas.add(0, repairTimeLineItemJson);//提到首位

        //待处理（进行中--手动添加）
        ConsultDetailBeanJson.DataBeanX.DataBean processingItem = new ConsultDetailBeanJson.DataBeanX.DataBean();
        processingItem.setStatusName("处理中");
        processingItem.setCname("客服");
        processingItem.setHandler_dept("客服服务部");
        processingItem.setHandler_phone(telPhone);//处理人联系电话,维修人员提供，客服为公司客服电话
        processingItem.setHandle_time("");
        processingItem.setHeadImgres(R.mipmap.client_server);
        // The processing time is filled only when the server returns exactly one record; with any
        // other count it stays empty.
        if (1 == size) {
            processingItem.setHandle_time(jsonList.get(0).getHandle_time());
        }/*请求item的数量为1次*/
        datas.add(1, processingItem);

        //待评价/完成等（已完成--手动添加）
        ConsultDetailBeanJson.DataBeanX.DataBean finishedItem = new ConsultDetailBeanJson.DataBeanX.DataBean();
        finishedItem.setStatusName("已完成");
        finishedItem.setCname("客服");
        finishedItem.setHandler_dept("客服服务部");
        finishedItem.setHandler_phone(telPhone);//处理人联系电话,维修人员提供，客服为公司客服电话
        finishedItem.setHandle_time("");
        finishedItem.setHeadImgres(R.mipmap.client_server);
        for (int i = 0; i < size; i++) {
            // The last record whose status equals the overall status supplies the completion time.
            if (json.getComp_status().equals(jsonList.get(i).getComp_status())) {
                finishedItem.setHandle_time(jsonList.get(i).getHandle_time());
            }
        }
        datas.add(2, finishedItem);
        return datas;
    }

    /**
     * 生成未完成状态下的2个item
     */
    private List<ConsultDetailBeanJson.DataBeanX.DataBean> noFinnishConsultDetailItemHandlerTimeJson(ConsultDetailBeanJson.DataBeanX json/*请求回来的总数据*/, List<ConsultDetailBeanJson.DataBeanX.DataBean> jsonList/*请求回来的list数据*/) {
        // The submission entry keeps an empty time here, unlike the completed case; only the
        // processing entry looks for a record whose status equals the overall status.
        List<ConsultDetailBeanJson.DataBeanX.DataBean> datas = new ArrayList<>();

        //业主自己提交的咨询（不是服务器请求回来的，需要手动添加）
        ConsultDetailBeanJson.DataBeanX.DataBean repairTimeLineItemJson = new ConsultDetailBeanJson.DataBeanX.DataBean();
        repairTimeLineItemJson.setHandle_time("");//处理时间
        repairTimeLineItemJson.setCname(LoginBean.getInstance().getOwnerName());
        repairTimeLineItemJson.setHandler_dept("业主");
        repairTimeLineItemJson.setStatusName("提出咨询");
        repairTimeLineItemJson.setHandler_phone(LoginBean.getInstance().getPhone());
        repairTimeLineItemJson.setHeadImgres(R.mipmap.owner);
        datas.add(0, repairTimeLineItemJson);//提到首位

        //待处理（进行中--手动添加）
        ConsultDetailBeanJson.DataBeanX.DataBean processingItem = new ConsultDetailBeanJson.DataBeanX.DataBean();
        processingItem.setStatusName("处理中");
        processingItem.setCname("客服");
        processingItem.setHandler_dept("客服服务部");
        processingItem.setHandler_phone(telPhone);//处理人联系电话,维修人员提供，客服为公司客服电话
        processingItem.setHandle_time("");
        processingItem.setHeadImgres(R.mipmap.client_server);
        int size = jsonList.size();
        for (int i = 0; i < size; i++) {
            if (json.getComp_status().equals(jsonList.get(i).getComp_status())) {
                processingItem.setHandle_time(jsonList.get(i).getHandle_time());
            }
        }
        datas.add(1, processingItem);

        return datas;
    }

    /**
     * 刷新界面数据
     */
    private void updateUI(List<ConsultDetailBeanJson.DataBeanX.DataBean> datas, ConsultDetailBeanJson.DataBeanX json) {
        tvTime.setText(json.getComp_createTime());

        String contentFormat = ContentUtil.getFormatContent(json.getComp_detail());
        tvContent.setText(contentFormat);

        // The status label comes from the helper's statusDes for the numeric comp_status.
        tvStatus.setText(ConsultStatusHelper.getConsultStatus(Integer.valueOf(json.getComp_status()).intValue()).statusDes);

        int comp_status = Integer.valueOf(json.getComp_status()).intValue();
        // The reply view is made visible only for completed items; for lower statuses this code
        // leaves it as the layout defines it.
        if (comp_status >= 3) {
            rlWaitPayAndComment.setVisibility(View.VISIBLE);
            tvIsPay.setVisibility(View.VISIBLE);
            tvIsPay.setText(json.getComp_reply());
        }

        list.clear();
        /*json列表转换成展示的item列表*/
        ConsultDetailBeanJson.DataBeanX.DataBean tmp;
        // Walks datas backwards, so the newest step is listed first: three entries at indexes 2,
        // 1, 0 appear as completed, processing, then submission.
        for (int count = datas.size(); --count >= 0; ) {
            tmp = datas.get(count);

            ConsultDetailItemBean bean = new ConsultDetailItemBean();
            bean.status = tmp.getStatusName();
            // The processor column joins department and name with a single space.
            bean.processor = tmp.getHandler_dept() + " " + tmp.getCname();
            bean.phoneNumber = tmp.getHandler_phone();
            bean.time = tmp.getHandle_time();
            bean.headImg = tmp.getHead_img();
            bean.headImgRes = tmp.getHeadImgres();

            list.add(bean);
        }
        repairDetailItemAdapter.update(list);
        // The list sits inside a ScrollView, so its height is measured again from the new rows
        // before scrolling back to the top.
        JdryListViewUtil.setListViewHeightBasedOnChildren(lvRepairDetail);
        sv.smoothScrollTo(0, 0);
    }

    @Event(value = R.id.ll_returnOnClick, parentId = R.layout.title_sub)
    private void returnOnClick(View view) {
        this.closeActivity();
    }

    /**
     * The bottom button also just closes this screen.
     */
    @Event(R.id.tv_btn)
    private void tvBtnBackClick(View view) {
        this.closeActivity();//返回上一页
    }

}
