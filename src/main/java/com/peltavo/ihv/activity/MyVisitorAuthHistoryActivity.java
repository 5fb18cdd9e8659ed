/*
 * Shows the signed-in user's door-opening log as a paged list, with pull-down refresh, pull-up
 * load-more and a panel for choosing the open type. The request body openidModel carries openid,
 * page and type. The page and type fields here are copies: each entry point (onRefresh, onLoad,
 * chooseType) changes them and then writes them into the model before calling openDoorLogs. The
 * Retrofit reply reaches visitorSuccessCallBack, which uses isLoadMore to either replace
 * doorInfoList or append to it, while failed replies go through endPull. The list and refresh
 * layout are swapped with the empty-state views by visibility, depending on whether any rows came
 * back.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.util.ImageLoaderUtil;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.view.JdryRefreshLayout;
import com.lz.adapter.CommonAdapter;
import com.lz.adapter.ViewHolder;
import com.lz.bean.OpenDoorInfo;
import com.lz.bean.OpenDoorLogsModel;
import com.lz.db.UserDb;
import com.lz.http.Config;
import com.lz.http.HttpHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@ContentView(R.layout.activity_my_visitor_history)
public class MyVisitorAuthHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, JdryRefreshLayout.OnLoadListener {

    @ViewInject(R.id.no_data_visitor)
    private LinearLayout noDataInclude;
    @ViewInject(parentId = R.layout.no_net_or_data_or_err_info, value = R.id.iv_net_exception)
    private ImageView ivNetException;
    @ViewInject(parentId = R.layout.no_net_or_data_or_err_info, value = R.id.tv_main_info_tip)
    private TextView tvMainInfoTips;
    @ViewInject(parentId = R.layout.no_net_or_data_or_err_info, value = R.id.tv_extra_info_tip)
    private TextView tvExtraInfoTips;

    @ViewInject(R.id.sfl_visitor_history)
    private JdryRefreshLayout sfl;

    @ViewInject(R.id.lv_visitor_history)
    private ListView lvVisitorHistory;

    @ViewInject(parentId = R.layout.title_sub, value = R.id.btn_sub_menu_right)
    private TextView tvRightSubTitle;

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;

    /**
     * Request body reused for every call. Changing the page or type fields has no effect until the
     * new value is also set on this model.
     */
    private OpenDoorLogsModel openidModel;
    //当前页码
    private int page = 0;
    //开门类型
    private int type = 2;
    private String errorInfo = "获取数据失败~";
    /**
     * Rows shown by the adapter. A refresh swaps this reference for the list in the reply, and
     * load-more appends to whichever list it holds; the isLoadMore flag set by the last entry
     * point decides which happens.
     */
    private List<OpenDoorInfo> doorInfoList = new ArrayList<OpenDoorInfo>();

    //上拉加载更多标记
    private boolean isLoadMore = false;
    /**
     * The same default picture is passed for all three image states; rows without a picture URL
     * get it set directly instead.
     */
    private DisplayImageOptions options = ImageLoaderUtil.getDisplayImageOptions(R.mipmap.img_pic_default, R.mipmap.img_pic_default, R.mipmap.img_pic_default);
    private CommonAdapter<OpenDoorInfo> adapter;

    @ViewInject(R.id.tv_call_open)
    private TextView tv_call_open;

    @ViewInject(R.id.tv_net_open)
    private TextView tv_net_open;

    @ViewInject(R.id.ll_type)
    private LinearLayout ll_type;

    @Event(R.id.btn_go_visitorauth)
    private void tvOnclick(View view) {
        openNewActivity(VisitorAuthActivity.class);
    }


    @Event(value = R.id.ibtn_back, parentId = R.layout.title_sub)
    private void goBackImageClick(View view) {
        closeActivity();
    }


    @Event(value = R.id.btn_sub_menu_right, parentId = R.layout.title_sub)
    private void tvOnclickOpenType(View view) {
        // Tapping the title's right button toggles the open-type panel between shown and gone.
        if (ll_type.getVisibility() == View.GONE) {
            ll_type.setVisibility(View.VISIBLE);
        } else {
            ll_type.setVisibility(View.GONE);
        }

    }

    //呼叫开门按钮
    @Event(R.id.tv_call_open)
    private void tvOnclickCallOpenDoor(View view) {
        chooseType(view);

    }

    //远程开门按钮
    @Event(R.id.tv_net_open)
    private void tvOnclickNetOpenDoor(View view) {
        chooseType(view);
    }


    private void chooseType(View view) {
        // The tapped button's tag must hold an integer string, which becomes the type sent to the
        // server; a non-numeric tag makes Integer.valueOf throw.
        String tag = view.getTag().toString();
        // Clearing isLoadMore and resetting the page to 0 makes the reply replace the list instead
        // of appending to it.
        isLoadMore = false;
        type = Integer.valueOf(tag);
        page = 0;
        openidModel.setType(type);
        openidModel.setPage(page);
        openDoorLogs();
        // The panel is hidden once a type is chosen, while the request is still in flight.
        ll_type.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initAdapater();
    }

    private void initData() {
        tvSubTitle.setText("访客记录");
        tvRightSubTitle.setText("开门类型");
        tvRightSubTitle.setVisibility(View.VISIBLE);
        // This activity serves as both the pull-down listener (onRefresh) and the pull-up listener
        // (onLoad).
        JdrySwipeRefresh.setSwipeLoadMoreRefreshLayoutStyle(sfl, this, this);

        String openId = UserDb.getOpenId(this);
        openidModel = new OpenDoorLogsModel();
        openidModel.setOpenid(openId);
        openidModel.setPage(page);
        openidModel.setType(type);

        // The call only queues the request. Retrofit delivers its callback on the main thread
        // after onCreate has returned, and by then initAdapater has built the adapter that the
        // callback uses.
        openDoorLogs();
    }

    private void initAdapater() {
        adapter = new CommonAdapter<OpenDoorInfo>(this, doorInfoList, R.layout.visitor_record_item) {

            @Override
            public void convert(ViewHolder holder, OpenDoorInfo openDoorInfo) {
                holder.setText(R.id.tv_record_name, "小区：" + openDoorInfo.getCommunity());
                holder.setText(R.id.tv_record_door_no, "门号：" + openDoorInfo.getDoor_no());
                holder.setText(R.id.tv_record_time, "时间：" + openDoorInfo.getOccur_time());
                // A getIs_success value of 0 shows 否 (no); any other value, such as 1, shows 是
                // (yes).
                holder.setText(R.id.tv_record_open, "门是否打开：" + (openDoorInfo.getIs_success() == 0 ? "否" : "是"));

                ImageView imageView = holder.getView(R.id.iv_record);
                String imgUrl = openDoorInfo.getPic_url();
                // Only a null URL falls back to the default picture set directly; any other value
                // goes to the image loader with options.
                if (imgUrl != null) {
                    ImageLoaderUtil.setImageSrc(openDoorInfo.getPic_url(), imageView, options);
                } else {
                    holder.setImageResource(R.id.iv_record, R.mipmap.img_pic_default);
                }

            }
        };

        lvVisitorHistory.setAdapter(adapter);

        lvVisitorHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes doorInfoList, which matches the adapter's rows because every
                // setItems call passes that same list.
                toast(doorInfoList.get(position).getDoor_no());
            }
        });
    }

    /**
     * Each outcome dismisses the progress bar. A non-2xx reply, an empty body and a network
     * failure all toast errorInfo, end the pull (see endPull) and leave the list as it is.
     */
    public void openDoorLogs() {
        showProcessBar();
        HttpHelper.getApi().openDoorLogs(openidModel).enqueue(new Callback<OpenDoorInfo>() {
            @Override
            public void onResponse(Call<OpenDoorInfo> call, Response<OpenDoorInfo> response) {
                dismissProcessBar();
                if (!response.isSuccessful()) {
                    toast(errorInfo);
                    endPull();
                    return;
                }

                // A successful HTTP reply still carries its own result code, which
                // visitorSuccessCallBack checks against Config.SUCCEED.
                if (response.body() != null) {
                    OpenDoorInfo result = response.body();
                    visitorSuccessCallBack(result);
                } else {
                    toast(errorInfo);
                    endPull();
                }

            }

            @Override
            public void onFailure(Call<OpenDoorInfo> call, Throwable t) {
                dismissProcessBar();
                toast(errorInfo);
                endPull();
            }
        });
    }

    /**
     * Stops the refresh and load-more indicators after a failed request. A failed pull-up lowers
     * the page again, so the next pull-up asks for the same page.
     */
    private void endPull() {
        sfl.setRefreshing(false);
        sfl.setLoading(false);
        if (isLoadMore) {
            page = page - 1;
        }
    }

    /**
     * 返回数据
     *
     * @param result
     */
    public void visitorSuccessCallBack(OpenDoorInfo result) {
        dismissProcessBar();
        List<OpenDoorInfo> openDoorInfos = result.getValue();
        int state = result.getCode();
        // Any code other than Config.SUCCEED shows the empty-state view through
        // visitorFailCallBack, for refresh and load-more alike.
        if(Config.SUCCEED == state){
            if(!isLoadMore){
                //下拉刷新
                if (sfl.isRefreshing()) {
                    sfl.setRefreshing(false);
                }

                // The list reference is replaced by the reply's list rather than copied into, so
                // later load-more appends go straight into that object.
                doorInfoList = openDoorInfos;
                // A null or empty result hides the refresh layout and the list; rows show them
                // again.
                if (openDoorInfos == null || openDoorInfos.size() == 0) {
                    sfl.setVisibility(View.GONE);
                    lvVisitorHistory.setVisibility(View.GONE);
                    noDataInclude.setVisibility(View.VISIBLE);
                    ivNetException.setImageResource(R.mipmap.img_empty3x);
                    tvMainInfoTips.setText("没有来访记录信息");
                    tvExtraInfoTips.setText("该业主没有来访记录信息");
                } else {
                    sfl.setVisibility(View.VISIBLE);
                    lvVisitorHistory.setVisibility(View.VISIBLE);
                    noDataInclude.setVisibility(View.GONE);
                    adapter.setItems(doorInfoList);
                }
            }else{
                //上拉加载更多
                if (openDoorInfos != null) {
                    // A null page adds nothing, but the adapter is still refreshed with the
                    // current list.
                    doorInfoList.addAll(openDoorInfos);
                }
                adapter.setItems(doorInfoList);
                // The load-more spinner is stopped 1000 ms after the rows are set, not at once.
                sfl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sfl.setLoading(false);
                    }
                }, 1000);
            }
        }else{
            visitorFailCallBack();
        }

    }

    /**
     * Shows the empty-state view with the no-records texts. Unlike the empty-result branch, it
     * leaves the state image as it is.
     */
    public void visitorFailCallBack() {
        sfl.setVisibility(View.GONE);
        lvVisitorHistory.setVisibility(View.GONE);
        noDataInclude.setVisibility(View.VISIBLE);
        tvMainInfoTips.setText("没有来访记录信息");
        tvExtraInfoTips.setText("该业主没有来访记录信息");
    }

    //refresh
    @Override
    public void onRefresh() {
        isLoadMore = false;
        // Only the page returns to 0; the type last chosen stays in the model.
        page = 0;
        openidModel.setPage(page);
        openDoorLogs();
    }

    //loadMore
    @Override
    public void onLoad() {
        // Setting isLoadMore makes a successful reply append to doorInfoList. For example, with
        // page at 2 a pull-up sends page 3; if that fails, endPull returns page to 2 and the next
        // pull-up sends 3 again.
        isLoadMore = true;
        // The page is raised before the request; a failed request lowers it again (endPull).
        page = page + 1;
        openidModel.setPage(page);
        openDoorLogs();
    }
}
