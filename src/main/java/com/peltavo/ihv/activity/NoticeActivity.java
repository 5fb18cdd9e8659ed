/*
 * Fetches the latest month's notices, lists them, and opens a detail screen for a tapped notice.
 * getLatestNotice posts a BasePara naming a server class and method with the login token, passing
 * true on the first load and false on a pull-down refresh. It names the two callbacks as strings
 * in CommonRes. When the reply is empty, carries a status other than 1, or the request fails, the
 * list is replaced by a single placeholder item whose content is "no" or "net", and the click
 * handler skips such placeholders.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.LastMonthNoticeItemJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.view.adapter.NoticeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_notice)
public class NoticeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;
    @ViewInject(R.id.sfl_disclosure)
    private SwipeRefreshLayout sfl;
    @ViewInject(R.id.lv_disclosure)
    private ListView lvDisclosure;
    
    private NoticeAdapter noticeAdapter = null;
    private LoginBean loginBean = LoginBean.getInstance();

    /**
     * Rows handed to the adapter: either the server's notices or a single placeholder item.
     */
    private List<LastMonthNoticeItemJson> dataList = new ArrayList<>();

    @Event(value = R.id.ibtn_back, parentId = R.layout.title_sub)
    private void goBackImageClick(View view) {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
        initAdapter();
        getLatestNotice(true);
    }

    @Override
    public void onRefresh() {
        getLatestNotice(false);
    }

    private void initTitle() {
        tvSubTitle.setText("公告");
    }

    private void initAdapter() {
        noticeAdapter = new NoticeAdapter(this);
        lvDisclosure.setAdapter(noticeAdapter);

        JdrySwipeRefresh.setSwipeRefreshLayoutStyle(sfl, this);
    }

    private void getLatestNotice(boolean flag) {
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.msgandnotice.service.impl.AppInteface";
        bp.methodName = "getLastesdMonthNotice";

        bp.token = loginBean.getToken();

        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.NoticeActivity",
                "getLatestNoticeSuccessCallBack", "getLatestNoticeFailCallBack", flag);

        JDRYHttp.Post(this, bp, commonRes);
    }

    public void getLatestNoticeSuccessCallBack(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        int state = jsonObject.getInteger("status");
        String str = jsonObject.getString("data");

        // The refresh spinner stops before parsing, whatever the reply holds.
        stopRefresh();
        List<LastMonthNoticeItemJson> latestNoticeJson = JSONArray.parseArray(str, LastMonthNoticeItemJson.class);
        // Rows are checked before the status. An empty list shows the "no" placeholder with no
        // toast even if the status is not 1, while a non-empty list with a status other than 1
        // toasts the server message first.
        if (latestNoticeJson != null && latestNoticeJson.size() != 0) {
            if (1 == state) {
                initLatestNOticeData(latestNoticeJson);
            } else {
                String msg = jsonObject.getString("message");
                toast(msg);
                setNoDataInfo("no");
            }
        } else {
            setNoDataInfo("no");
        }
    }

    public void getLatestNoticeFailCallBack(Throwable ex) {
        stopRefresh();
        // A failed request marks the placeholder with "net" instead of "no".
        setNoDataInfo("net");
    }

    private void stopRefresh(){
        if(sfl.isRefreshing()){
            sfl.setRefreshing(false);
        }
    }

    private void setNoDataInfo(String string){
        dataList.clear();
        // The placeholder is an ordinary item whose content field carries the marker string, so
        // the adapter receives a one-row list.
        LastMonthNoticeItemJson lastMonthNoticeItemJson = new LastMonthNoticeItemJson();
        lastMonthNoticeItemJson.content = string;
        dataList.add(lastMonthNoticeItemJson);
        // Placeholder rows use the home_normal_style selector, while real notices use
        // home_press_style.
        lvDisclosure.setSelector(R.drawable.home_normal_style);
        noticeAdapter.update(dataList);
    }

    private void initLatestNOticeData(List<LastMonthNoticeItemJson> datas) {
        if(dataList!=null){
            dataList.clear();
        }

        lvDisclosure.setSelector(R.drawable.home_press_style);
        // The field now points at the server's list, so clicks index into the same rows the
        // adapter shows.
        dataList = datas;
        noticeAdapter.update(dataList);
        // The click listener is set only after a successful load and stays in place after a later
        // failure, which is why the handler checks for placeholder rows.
        initLvListener();
    }

    private void initLvListener() {
        lvDisclosure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int item, long l) {
                LastMonthNoticeItemJson lastMonthNoticeJson = dataList.get(item);
                // Row 0 whose content is "no" is skipped, and the inner test skips content "net".
                // For example, the single "no" placeholder at position 0 opens nothing, while a
                // real notice is passed under the key "data" to NoticeDetailActivity.
                if (item != 0 || !lastMonthNoticeJson.content.equals("no")) {
                    if (!lastMonthNoticeJson.content.equals("net")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", lastMonthNoticeJson);
                        openNewActivity(NoticeDetailActivity.class, bundle);
                    }
                }

            }
        });
    }
}
