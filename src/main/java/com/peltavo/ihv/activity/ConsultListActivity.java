/*
 * Lists the user's complaints on two ViewPager pages: page 0 is the repair tab and page 1 is
 * "all". Each page is inflated from the same layout and holds a ListView and a pull-to-refresh
 * layout. http posts getComplaintHistory with the login phone; both the first load and every
 * pull-down use it. The success callback parses the reply with Gson and hands it to
 * ConsultDataHelper, which supplies the list for each page and the repair count. Placeholder rows
 * whose content is "no" (empty or bad reply) or "net" (connection failure) ignore taps. A progress
 * bar is shown only until the first reply arrives, tracked by isRefresh.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.ConsultListItemBean;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.helper.ConsultDataHelper;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.ConsultListItemJson;
import com.peltavo.ihv.http.jsonentity.ConsultListJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.view.JdryProgressBar;
import com.peltavo.ihv.view.JdryRefreshLayout;
import com.peltavo.ihv.view.adapter.ConsultListItemAdapter;
import com.peltavo.ihv.view.adapter.JdryPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_consult_list)
public class ConsultListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.vp_consult)
    private ViewPager vpConsult;

    /**
     * These two arrays are indexed alike: index 0 is the repair tab and index 1 the all tab,
     * matching the page order and adapters.
     */
    private int[] tvCountIds = {R.id.tv_repair_count, R.id.tv_all_count};
    private int[] llLinesIds = {R.id.ll_handle_line, R.id.ll_all_line};

    private ArrayList<View> viewContainter = new ArrayList<>();

    /**
     * Index of the tab whose underline currently has selectColor; onPageSelected uses it to
     * restore the old tab's colour.
     */
    private int lastSelectindex;
    private ArrayList<TextView> tvCounts = null;
    private ArrayList<LinearLayout> lines = null;
    private Object[] datas = null;
    private ConsultListItemAdapter[] adapters = null;

    private ConsultDataHelper consultDataHelper = null;

    /**
     * Shown only for the first request; isRefresh stays false until the first callback, success or
     * failure, dismisses it.
     */
    private JdryProgressBar repairJdryProgressBar;
    private boolean isRefresh = false;

    private final int selectColor = 0xFFFFFFFF;
    private final int normalColor = 0xFF209E85;

    private int defaultSelectIndex = 0;

    private List<ViewPageItemComponent> viewPageItemComponentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 下拉刷新ViewPager
     */
    @Override
    public void onRefresh() {
        http();
    }

    private void init() {
        lastSelectindex = defaultSelectIndex;
        // The loop length comes from tvCountIds, so llLinesIds must be at least as long.
        int length = tvCountIds.length;
        tvCounts = new ArrayList<>(length);
        lines = new ArrayList<>(length);
        for (int count = 0; count < length; count++) {
            tvCounts.add((TextView) this.findViewById(tvCountIds[count]));
            lines.add((LinearLayout) this.findViewById(llLinesIds[count]));
        }
        // The fixed size 2 must equal the number of pages inflated in initViewPager, because
        // adapters[count] is read for each page.
        datas = new Object[2];
        adapters = new ConsultListItemAdapter[2];
        for (int count = 0; count < 2; count++) {
            datas[count] = new ArrayList<ConsultListItemBean>();
            adapters[count] = new ConsultListItemAdapter(this);
        }
        initViewPager();
        http();
    }

    @Event(R.id.ll_returnOnClick)
    private void returnOnClick(View view) {
        closeActivity();
    }

    /************************************************************初始化ViewPager************************************************************/
    private void initViewPager() {
        // Calling from through an instance is the static LayoutInflater.from(this).
        LayoutInflater lf = getLayoutInflater().from(this);
        View viewRepair = lf.inflate(R.layout.viewpager_consult_list, null);
        View viewAll = lf.inflate(R.layout.viewpager_consult_list, null);

        // The order of insertion fixes page indexes: viewRepair is page 0 and viewAll is page 1.
        viewContainter.add(viewRepair);
        viewContainter.add(viewAll);

        int size = viewContainter.size();
        // Each page gets the back button, pull-to-refresh, tap handler and adapter of the same
        // index, and is recorded for stopRefresh and setNoData.
        for (int count = 0; count < size; count++) {
            View view = viewContainter.get(count);
            TextView tvBack = (TextView) view.findViewById(R.id.tv_back);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeActivity();
                }
            });

            ListView lvList = (ListView) view.findViewById(R.id.lv_repair_list);
            JdryRefreshLayout jdryRefreshLayout = (JdryRefreshLayout) view.findViewById(R.id.sfl_repair);

            //设置下拉刷新
            JdrySwipeRefresh.setSwipeRefreshLayoutStyle(jdryRefreshLayout, this);

            //设置ListView
            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's text decides whether it is a placeholder; for a real row the
                    // view's tag is cast to String and passed as the order id.
                    TextView tv = (TextView) view.findViewById(R.id.tv_content);
                    String content = tv.getText().toString();
                    if (content.equals("no") || content.equals("net")) {
                        return;
                    }
                    String orderId = (String) tv.getTag();
                    Bundle bundle = new Bundle();
                    // Key "id" is the extra that ConsultDetailActivity reads to load the detail.
                    bundle.putString("id", orderId);
                    bundle.putString("content", content);
                    openNewActivity(ConsultDetailActivity.class, bundle);
                }
            });
            lvList.setAdapter(adapters[count]);
            /**
             * 将listview与jdryRefreshLayout储存起来，方便更改listview的item显示时，同步设置回调方法（例如：加载时要使jdryRefreshLayout不可滚动）
             */
            setViewPageItemComponentList(lvList,jdryRefreshLayout);
        }

        JdryPagerAdapter jdryPagerAdapter = new JdryPagerAdapter(viewContainter);
        vpConsult.setAdapter(jdryPagerAdapter);
        vpConsult.addOnPageChangeListener(this);

        /*设置当前选中的页面及颜色*/
        vpConsult.setCurrentItem(defaultSelectIndex);
        // Only the default tab's underline is coloured here; the other keeps the colour set in the
        // layout.
        lines.get(defaultSelectIndex).setBackgroundColor(selectColor);
    }

    /*********************************************************ViewPager选择事件************************************************************/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // 0 维修中 1 全部
    @Override
    public void onPageSelected(int position) {
        lines.get(lastSelectindex).setBackgroundColor(normalColor);
        lines.get(position).setBackgroundColor(selectColor);
        lastSelectindex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Event(value = R.id.ll_repair)
    private void llRepairOnClick(View view) {
        // Tapping a tab header pages the ViewPager; onPageSelected then moves the highlight.
        vpConsult.setCurrentItem(0);
    }

    @Event(value = R.id.ll_all)
    private void llAllOnClick(View view) {
        vpConsult.setCurrentItem(1);
    }

    /*********************************************************Http************************************************************/

    /**
     * 请求所有的投诉建议类型的订单
     */
    private void http() {
        BasePara bp = new BasePara();

        bp.clsName = "com.peltavo.pms.assignWork.controller.AssignWorkServiceInterface";
        bp.methodName = "getComplaintHistory";
        bp.token = LoginBean.getInstance().getToken();

        Map<Object, Object> map = new HashMap<Object, Object>();
        bp.data = map;
        String phone = LoginBean.getInstance().getPhone();
        map.put("in_call", phone);

        // The null check stops a second progress bar when a refresh starts before the first reply.
        if (!isRefresh) {
            if (null == repairJdryProgressBar) {
                repairJdryProgressBar = JdryProgressBar.show(this);
            }
        }

        CommonRes commonRes = new CommonRes(
                this, "com.peltavo.ihv.activity.ConsultListActivity", "httpSucessCallBack", "httpFailCallBack", false
        );
        JDRYHttp.Post(this, bp, commonRes);
    }

    /**
     * 请求成功调用的方法
     */
    public void httpSucessCallBack(String result) {
        // The first reply dismisses the progress bar and marks later loads as refreshes, so they
        // use only the pull-down spinner.
        if (!isRefresh) {
            isRefresh = true;
            repairJdryProgressBar.dismiss();
        }
        stopRefresh();
        Gson json = new Gson();
        ConsultListJson consultListJson = null;
        // A parse failure, or a reply that parses to null, puts the "no" placeholder on both tabs.
        // The server's message is toasted if parsing succeeded, a failure note otherwise.
        try {
            consultListJson = json.fromJson(result, ConsultListJson.class);
            // Status 1 with a non-empty data list goes to processListData; an empty list, or any
            // other status, shows the "no" placeholder.
            if (1 == consultListJson.status) {
                List<ConsultListItemJson> data = consultListJson.data;
                if (null != data && data.size() != 0) {
                    processListData(consultListJson);
                } else {
                    setNoData("no");
                }
            } else {
                toast(consultListJson.message);
                setNoData("no");
            }
        } catch (Exception e) {
            if (null != consultListJson) {
                toast(consultListJson.message);
            } else {
                toast("获取数据失败！");
            }
            setNoData("no");
        }

    }

    /**
     * 请求失败调用的方法
     */
    public void httpFailCallBack(Throwable ex) {
        for (ViewPageItemComponent viewPageItemComponent : viewPageItemComponentList) {
            clearTvCounts();
        }
        // "net" marks a connection failure, as opposed to the "no" used for empty or bad replies.
        setNoData("net");
        if (!isRefresh) {
            isRefresh = true;
            repairJdryProgressBar.dismiss();
        }
        stopRefresh();
    }

    /*********************************************************处理请求的数据************************************************************/

    private void setNoData(String noDataType) {
        // Each recorded page gets its own one-row placeholder list in the adapter with the same
        // index. clearTvCounts only sets the badge text to "0" and leaves visibility unchanged.
        int size = viewPageItemComponentList.size();
        for (int count = 0; count < size; count++) {
            List<ConsultListItemBean> consultListItemBeanList = new ArrayList<>();
            ConsultListItemBean consultListItemJson = new ConsultListItemBean();
            consultListItemJson.content = noDataType;
            consultListItemBeanList.add(consultListItemJson);
            adapters[count].update(consultListItemBeanList);
            clearTvCounts();
        }
    }

    /**
     * 处理请求的数据
     *
     * @param consultListJson
     */
    private void processListData(ConsultListJson consultListJson) {
        // The helper is created once and reused; setData replaces its contents on each successful
        // reply.
        if (null == consultDataHelper) {
            consultDataHelper = new ConsultDataHelper();
        }
        consultDataHelper.setData(consultListJson);

        // Both adapters are cleared before handleAdapter refills them; a page with no rows gets
        // the "no" placeholder.
        clearAdapters();
        handleAdapter("no");

        // Only the repair tab's badge is updated here. The badge is shown only for a positive
        // count; otherwise it is hidden.
        int size = consultDataHelper.getRepairCount();
        if (size > 0) {
            tvCounts.get(0).setVisibility(View.VISIBLE);
            tvCounts.get(0).setText(getCountForInt(size));
        } else {
            tvCounts.get(0).setVisibility(View.GONE);
        }
    }

    /**
     * 处理adapter
     *
     * @param noDataType
     */
    private void handleAdapter(String noDataType) {
        // Each page is handled separately, so one page can show rows while the other shows the
        // placeholder.
        List<ConsultListItemBean> repairList = consultDataHelper.getRepairList();
        if (null == repairList || repairList.size() == 0) {
            List<ConsultListItemBean> consultListItemBeanList = new ArrayList<>();
            ConsultListItemBean consultListItemJson = new ConsultListItemBean();
            consultListItemJson.content = noDataType;
            consultListItemBeanList.add(consultListItemJson);
            adapters[0].update(consultListItemBeanList);
        } else {
            adapters[0].update(repairList);
        }

        List<ConsultListItemBean> all = consultDataHelper.getAll();
        if (null == all || all.size() == 0) {
            List<ConsultListItemBean> consultListItemBeanList = new ArrayList<>();
            ConsultListItemBean consultListItemJson = new ConsultListItemBean();
            consultListItemJson.content = noDataType;
            consultListItemBeanList.add(consultListItemJson);
            adapters[1].update(consultListItemBeanList);
        } else {
            adapters[1].update(all);
        }
    }

    /**
     * 记录listview与jdryRefreshLayout，方便更改listview的item显示时，同步设置回调方法（例如：加载时要使jdryRefreshLayout不可滚动）
     */
    private void setViewPageItemComponentList(ListView listView, JdryRefreshLayout jdryRefreshLayout) {
        // Entries are appended in page order, so list index equals page index and adapter index.
        ViewPageItemComponent viewPageItemComponent = new ViewPageItemComponent();
        viewPageItemComponent.mListView = listView;
        viewPageItemComponent.jdryRefreshLayout = jdryRefreshLayout;
        viewPageItemComponentList.add(viewPageItemComponent);
    }

    /**
     * 清除数量的显示
     */
    private void clearTvCounts() {
        int size = tvCounts.size();
        for (int count = 0; count < size; count++) {
            tvCounts.get(count).setText("0");
        }
    }

    private String getCountForInt(int count) {
        // Counts above 9 are capped as "9+"; for example, 10 gives "9+" and 7 gives "7".
        return (count > 9) ? "9+" : ("" + count);
    }

    private void clearAdapters() {
        int size = adapters.length;
        for (int count = 0; count < size; count++) {
            adapters[count].clear();
        }
    }

    /**
     * 记录listview与jdryRefreshLayout，方便更改listview的item显示时，同步设置回调方法（例如：加载时要使jdryRefreshLayout不可滚动）
     */
    public class ViewPageItemComponent {
        /**
         * Fields are filled by setViewPageItemComponentList; stopRefresh checks jdryRefreshLayout
         * for null before using it.
         */
        public JdryRefreshLayout jdryRefreshLayout;
        public ListView mListView;
    }

    /**
     * Runs after every reply, so whichever page was pulled down stops its spinner.
     */
    private void stopRefresh() {
        int size = viewPageItemComponentList.size();
        for (int count = 0; count < size; count++) {
            ViewPageItemComponent viewPageItemComponent = viewPageItemComponentList.get(count);
            JdryRefreshLayout jdryRefreshLayout = viewPageItemComponent.jdryRefreshLayout;
            if (jdryRefreshLayout != null) {
                if (jdryRefreshLayout.isRefreshing()) {
                    jdryRefreshLayout.setRefreshing(false);
                }
            }
        }
    }
}
