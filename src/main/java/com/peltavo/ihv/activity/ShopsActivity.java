/*
 * Lists shops fetched by one server call, made on creation with the progress bar shown and on
 * pull-to-refresh without it. A successful result replaces dataList, which ShopsItemAdapter
 * renders. When the status is not 1, the data is null or the request fails, the list is cleared
 * and a single placeholder entry whose name is "no" or "net" is shown instead. Both callbacks stop
 * the refresh spinner.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.HomeDecorationJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdryErrorParser;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.view.adapter.ShopsItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商铺列表
 * 数据来自 com.peltavo.pms.decocompany.app.DecoCompanyForApp.decoCompanyList
 */
@ContentView(R.layout.activity_shops)
public class ShopsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;

    @ViewInject(R.id.sfl_shops)
    private SwipeRefreshLayout sfl;

    @ViewInject(R.id.lv_shops)
    private ListView lvShops;
    /**
     * Created in init. Every render passes it the current dataList.
     */
    private ShopsItemAdapter shopsItemAdapter = null;

    //存储商铺接口数据
    private List<HomeDecorationJson.Data> dataList = new ArrayList<>();

    @Event(parentId = R.layout.title_sub, value = R.id.btn_sub_menu_back)
    private void goBackImageClick(View view) {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        init();
        // true shows the progress bar for the first load. onRefresh passes false because the swipe
        // spinner already signals loading.
        getCompanyList(true);
    }

    @Override
    public void onRefresh() {
        getCompanyList(false);
    }

    private void initTitle() {
        tvSubTitle.setText("商铺");
    }

    private void init() {
        shopsItemAdapter = new ShopsItemAdapter(this);
        lvShops.setAdapter(shopsItemAdapter);

        JdrySwipeRefresh.setSwipeRefreshLayoutStyle(sfl, this);
    }

    private void getCompanyList(boolean isShowProcessBar) {
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.decocompany.app.DecoCompanyForApp";
        bp.methodName = "decoCompanyList";
        bp.token = LoginBean.getInstance().getToken();

        CommonRes commonRes = new CommonRes(ShopsActivity.this
                , "com.peltavo.ihv.activity.ShopsActivity"
                , "getHomeDecorationListSuccessCallBack"
                , "getHomeDecorationListFailCallBack"
                , isShowProcessBar);
        JDRYHttp.Post(ShopsActivity.this, bp, commonRes);
    }

    /**
     * The finally block stops the spinner even when parsing throws. If parsing yields null, the
     * list on screen is left unchanged.
     */
    public void getHomeDecorationListSuccessCallBack(String result) {
        Gson gson = new Gson();
        HomeDecorationJson homeDecorationJson = null;
        try {
            homeDecorationJson = gson.fromJson(result, HomeDecorationJson.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (sfl.isRefreshing()) {
                sfl.setRefreshing(false);
            }
        }

        if (homeDecorationJson != null) {
            dataList.clear();
            int status = homeDecorationJson.status;
            String msg = homeDecorationJson.message;
            if (1 == status) {
                List<HomeDecorationJson.Data> temp = homeDecorationJson.data;
                if (null == temp) {
                    setHomeDataList("no");
                } else {
                    // dataList becomes the parsed list itself, so later clear and add calls act on
                    // it.
                    dataList = temp;
                    renderListView(dataList);
                }
            } else {
                setHomeDataList("no");
                toast(msg);
            }
        }
    }

    /**
     * The list is cleared before the "net" placeholder is added, so only that entry shows.
     */
    public void getHomeDecorationListFailCallBack(Throwable ex) {
        dataList.clear();
        String info = JdryErrorParser.getHttpError(ex);
        toast(info);
        setHomeDataList("net");
        //发生异常时也了结束下拉刷新这个loading状态
        if (sfl.isRefreshing()) {
            sfl.setRefreshing(false);
        }
    }

    private void renderListView(List<HomeDecorationJson.Data> dataList) {
        shopsItemAdapter.update(dataList);
    }

    /**
     * Appends one placeholder entry whose name carries the reason. Callers clear dataList first,
     * so the adapter receives just this entry.
     */
    private void setHomeDataList(String info) {
        HomeDecorationJson.Data homeData = new HomeDecorationJson.Data();
        homeData.name = info;
        dataList.add(homeData);
        renderListView(dataList);
    }
}
