/*
 * Loads the visit records of the logged-in owner through the app's generic JSON post and shows
 * them in a pull-to-refresh list, or in an empty-state view when there are none. getVisitorHistory
 * builds a BasePara naming a server class and method, with the owner id as data plus the login
 * token. It hands this to JDRYHttp.Post along with a CommonRes that names this class and its two
 * callback methods as strings. visitorSuccessCallBack parses the status, message and data fields
 * of the reply, and visitorFailCallBack switches to the empty-state view.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.VisitorItemJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.view.adapter.VisitorHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_visitor_history_backup)
public class MyVisitorAuthHistoryActivityBackup extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;
    @ViewInject(R.id.sfl_visitor_history)
    private SwipeRefreshLayout sfl;
    @ViewInject(R.id.no_data_visitor)
    private LinearLayout noDataInclude;
    @ViewInject(parentId = R.layout.no_net_or_data_or_err_info, value = R.id.iv_net_exception)
    private ImageView ivNetException;
    @ViewInject(parentId = R.layout.no_net_or_data_or_err_info, value = R.id.tv_main_info_tip)
    private TextView tvMainInfoTips;
    @ViewInject(parentId = R.layout.no_net_or_data_or_err_info, value = R.id.tv_extra_info_tip)
    private TextView tvExtraInfoTips;
    @ViewInject(R.id.lv_visitor_history)
    private ListView lvVisitorHistory;
    /**
     * Shared login state that supplies the owner id and token for each request.
     */
    private LoginBean loginBean = LoginBean.getInstance();

    private List<VisitorItemJson> visitorItemJsonList = new ArrayList<>();
    private VisitorHistoryAdapter visitorHistoryAdapter = null;

    @Event(value = R.id.btn_go_visitorauth)
    private void tvOnclick(View view) {
        openNewActivity(VisitorAuthActivity.class);
    }


    @Event(value = R.id.ibtn_back, parentId = R.layout.title_sub)
    private void goBackImageClick(View view) {
        closeActivity();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress bar is shown once before the first request, and every path through both
        // callbacks dismisses it.
        showProcessBar();

        initTitle();
        initData();
        getVisitorHistory();
    }

    @Override
    public void onRefresh() {
        getVisitorHistory();
        // The refresh spinner is stopped right after the request is sent, not when its reply
        // arrives.
        setSwipeRefresh();
    }

    private void initTitle() {
        tvSubTitle.setText("来访历史");
    }

    private void initData() {
        visitorHistoryAdapter = new VisitorHistoryAdapter(this);
        lvVisitorHistory.setAdapter(visitorHistoryAdapter);
        JdrySwipeRefresh.setSwipeRefreshLayoutStyle(sfl, this);
    }

    private void getVisitorHistory() {
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.visitor.controller.VisitManageAppController";
        bp.methodName = "loadVisitRecByOwner";

        Map map = new HashMap();
        map.put("ownerId",loginBean.getOwnerId());

        bp.token = loginBean.getToken();
        bp.data = map;

        // The callbacks are named here only by strings, so renaming this class,
        // visitorSuccessCallBack or visitorFailCallBack means changing these strings too.
        // NoticeActivity passes true as the last argument on its first load, while this class
        // always passes false.
        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.MyVisitorAuthHistoryActivityBackup",
                "visitorSuccessCallBack", "visitorFailCallBack", false);

        JDRYHttp.Post(this, bp, commonRes);
    }

    public void visitorSuccessCallBack(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        int state = jsonObject.getInteger("status");
        String msg = jsonObject.getString("message");
        String data = jsonObject.getString("data");

        // The data field is parsed into rows before the status is checked, so a reply whose status
        // is not 1 is still parsed but its rows go unused.
        List<VisitorItemJson> tempList = JSONArray.parseArray(data, VisitorItemJson.class);
        // Status 1 with no rows shows the empty-state view and returns early. Any other status
        // toasts the server message and leaves the current list and views unchanged.
        if (1 == state) {
            if (tempList == null || tempList.size() == 0) {
                sfl.setVisibility(View.GONE);
                lvVisitorHistory.setVisibility(View.GONE);
                noDataInclude.setVisibility(View.VISIBLE);
                ivNetException.setImageResource(R.mipmap.img_empty3x);
                tvMainInfoTips.setText("没有来访历史信息");
                tvExtraInfoTips.setText("该业主没有来访历史信息");

                dismissProcessBar();
                return;
            }

            // The old list is emptied, and the field then points at the freshly parsed list, which
            // goes to the adapter.
            if (visitorItemJsonList.size() != 0) {
                visitorItemJsonList.clear();
            }
            visitorItemJsonList = tempList;
            visitorHistoryAdapter.update(visitorItemJsonList);
        } else {
            toast(msg);
        }
        dismissProcessBar();
    }

    /**
     * On a failed request, the list and refresh layout are hidden and the no-history texts are
     * shown, keeping whatever state image the layout already had.
     */
    public void visitorFailCallBack(Throwable throwable) {
        dismissProcessBar();

        sfl.setVisibility(View.GONE);
        lvVisitorHistory.setVisibility(View.GONE);
        noDataInclude.setVisibility(View.VISIBLE);
        tvMainInfoTips.setText("没有来访历史信息");
        tvExtraInfoTips.setText("该业主没有来访历史信息");
    }

    private void setSwipeRefresh() {
        if (sfl.isRefreshing()) {
            sfl.setRefreshing(false);
        }
    }
}
