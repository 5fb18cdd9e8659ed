/*
 * Shows the user's repair orders on three swipeable pages, each a list inside a pull-to-refresh
 * layout, and starts payment for an order's bill. Every onResume and pull-to-refresh posts one
 * history request; a good reply goes to RepairDataHelper, which supplies each page's list and
 * badge count, while empty, failed or unparsable replies give every page one placeholder row
 * marked no or net. pay keeps the order id and requests its bill, processCost starts JdryPay, and
 * payResult routes the outcome. Pages, adapters, refresh layouts, badges and underlines share
 * indexes 0 to 2.
 */
package com.peltavo.ihv.activity;

import android.graphics.Color;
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
import com.peltavo.ihv.beans.CommentBean;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.beans.PayCommonBean;
import com.peltavo.ihv.beans.RepairListItemBean;
import com.peltavo.ihv.helper.RepairDataHelper;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.ChargeItemJson;
import com.peltavo.ihv.http.jsonentity.ChargeJson;
import com.peltavo.ihv.http.jsonentity.RepairListItemJson;
import com.peltavo.ihv.http.jsonentity.RepairListJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.system.SystemConstant;
import com.peltavo.ihv.util.JdryErrorParser;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryPay;
import com.peltavo.ihv.util.JdryPayCallback;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.util.MoneyUtils;
import com.peltavo.ihv.view.JdryRefreshLayout;
import com.peltavo.ihv.view.adapter.JdryPagerAdapter;
import com.peltavo.ihv.view.adapter.RepairListItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_repair_list)
public class RepairListActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, JdryPayCallback {
    /**
     * Pairs one page's list with its refresh layout; stopRefresh walks these to end every spinner.
     */
    public class ViewPageItemComponent {
        public ListView mListView;
        public JdryRefreshLayout mJdryRefreshLayout;
    }

    @ViewInject(R.id.vp_view)
    private ViewPager vpView;

    /**
     * Index i of both arrays belongs to page i of the pager, the same index used for adapters and
     * datas; init takes its tab count from this array.
     */
    private int[] tvCountIds = {R.id.tv_repair_count, R.id.tv_pay_comment_count, R.id.tv_all_count};
    private int[] llLinesIds = {R.id.ll_repair_line, R.id.ll_pay_comment_line, R.id.ll_all_line};

    private ArrayList<View> viewContainter = new ArrayList<View>();// 将要分页显示的View装入数组中
    private ArrayList<TextView> tvCounts = null;
    private ArrayList<LinearLayout> lines = null;

    /**
     * Three slots each, created in init; adapters[i] is bound to page i's list in initViewPager.
     */
    private Object[] datas = null;
    private RepairListItemAdapter[] adapters = null;

    private RepairDataHelper repairDataHelper = null;

    /**
     * False until the first list reply or failure arrives; from then on http never shows the
     * progress bar, including for later onResume calls.
     */
    private boolean isRefresh = false;// 是否刷新

    // 支付的相关变量
    private PayCommonBean payCommonBean = null;
    /**
     * Built fresh on each successful payment and passed to PayResultActivity.
     */
    private CommentBean commentBean = null;

    private final int selectColor = Color.WHITE;
    private final int normalColor = 0xFF209E85;

    /**
     * Tab whose underline is currently highlighted; onPageSelected resets it before moving the
     * highlight.
     */
    private int lastSelectindex = 0;
    private int defaultSelectIndex = 0;

    private List<ViewPageItemComponent> viewPageItemComponentList = new ArrayList<ViewPageItemComponent>();

    /**
     * Set by pay before the bill request and read by payResult, so a second pay call before the
     * first result overwrites it.
     */
    private String eventId = null;// 评论的id

    @Event(value = R.id.btn_sub_menu_return, parentId = R.layout.title_sub)
    private void returnOnClick(View v) {
        closeActivity();
    }

    /**
     * Tab headers only move the pager; the underline follows through onPageSelected.
     */
    @Event(value = R.id.ll_repair)
    private void llRepairOnClick(View v) {
        vpView.setCurrentItem(0);
    }

    @Event(value = R.id.ll_pay_comment)
    private void llPayCommentOnClick(View v) {
        vpView.setCurrentItem(1);
    }

    @Event(value = R.id.ll_all)
    private void llAllOnClick(View v) {
        vpView.setCurrentItem(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置默认选项
        lastSelectindex = defaultSelectIndex;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including the first start, so the list is reloaded
        // each time.
        http();
    }

    @Override
    public void onRefresh() {
        http();
    }

    private void init() {
        int tabCount = tvCountIds.length;

        tvCounts = new ArrayList<TextView>(tabCount);
        lines = new ArrayList<LinearLayout>(tabCount);

        for (int i = 0; i < tabCount; i++) {
            tvCounts.add((TextView) findViewById(tvCountIds[i]));
            lines.add((LinearLayout) findViewById(llLinesIds[i]));
        }

        // The page count is fixed at three here while tabCount comes from tvCountIds, so all these
        // arrays must have the same length; initViewPager indexes adapters by page.
        datas = new Object[3];// 三个选项卡
        adapters = new RepairListItemAdapter[3];// 三个选项卡
        for (int i = 0; i < 3; i++) {
            datas[i] = new ArrayList<>();
            adapters[i] = new RepairListItemAdapter(this);
        }

        initViewPager();
    }

    private void initViewPager() {
        // 获得界面转换器根据XML
        View viewRepair = LayoutInflater.from(this).inflate(R.layout.viewpager_repair_list, null);
        View viewPayComment = LayoutInflater.from(this).inflate(R.layout.viewpager_repair_list, null);
        View viewAll = LayoutInflater.from(this).inflate(R.layout.viewpager_repair_list, null);
        // 添加进入数组
        viewContainter.add(viewRepair);
        viewContainter.add(viewPayComment);
        viewContainter.add(viewAll);

        int size = viewContainter.size();
        for (int i = 0; i < size; i++) {
            // 对每一个ViewPageItem进行初始化
            View view = viewContainter.get(i);
            TextView tvBack = (TextView) view.findViewById(R.id.tv_back);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeActivity();

                }
            });

            ListView lvList = (ListView) view.findViewById(R.id.lv_repair_list);
            JdryRefreshLayout jdryRefreshLayout = (JdryRefreshLayout) view.findViewById(R.id.sfl_repair);
            JdrySwipeRefresh.setSwipeRefreshLayoutStyle(jdryRefreshLayout, this);

            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView tv = (TextView) view.findViewById(R.id.tv_content);

                    // Placeholder rows carry the marker no or net as their tag instead of an order
                    // id and do nothing when tapped; any other tag opens RepairDetailActivity with
                    // it under id.
                    String orderId = (String) tv.getTag();
                    if (orderId.equals("no") || orderId.equals("net")) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("id", orderId);
                    openNewActivity(RepairDetailActivity.class, bundle);
                }
            });

            lvList.setAdapter(adapters[i]);

            // Components are appended in page order, so list position i matches page i for
            // stopRefresh and setNoData.
            setViewPageItemComponentList(lvList, jdryRefreshLayout);
        }
        // 填充ViewPager的数据适配器
        JdryPagerAdapter jdryPagerAdapter = new JdryPagerAdapter(viewContainter);
        vpView.setAdapter(jdryPagerAdapter);

        vpView.addOnPageChangeListener(this);

        // 设置当前的View
        vpView.setCurrentItem(lastSelectindex);
        // All underlines are reset first, then only the starting tab's is highlighted; later moves
        // go through onPageSelected.
        clearLine();
        lines.get(lastSelectindex).setBackgroundColor(selectColor);

    }

    /**
     * Http
     */
    private void http() {
        BasePara bp = new BasePara();
        Map<String, String> map = new HashMap<String, String>();
        bp.clsName = "com.peltavo.pms.assignWork.controller.ReportDetailInterface";
        bp.methodName = "getRepairHistory";
        bp.token = LoginBean.getInstance().getToken();
        // bp.data holds the map by reference, so the phone entry put afterwards is still sent.
        bp.data = map;

        map.put("phone", LoginBean.getInstance().getPhone());
        if (!isRefresh)// 如果不是刷新则显示进度拦，否则不显示
        {
            showProcessBar();
        }
        // CommonRes gets this class's name and the success and failure method names as strings;
        // the public callbacks below carry those names and must keep matching them.
        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.RepairListActivity", "httpSucessCallBack",
                "httpFailCallBack", false);
        JDRYHttp.Post(this, bp, commonRes);
    }

    /**
     * http成功回调函数
     *
     * @param result
     */
    public void httpSucessCallBack(String result) {
        if (!isRefresh) {
            isRefresh = true;
            dismissProcessBar();
        }
        // Every refresh spinner is stopped before parsing, so a reply that fails to parse still
        // ends the pull gesture.
        stopRefresh();

        Gson json = new Gson();
        try {
            RepairListJson repairListJson = json.fromJson(result, RepairListJson.class);
            // Status 1 with a non-empty data list is the only path that fills the tabs; status 1
            // with no items, any other status, and a parse exception all leave the no placeholder
            // in every tab.
            if (1 == repairListJson.status) {
                List<RepairListItemJson> listItemJsons = repairListJson.data;
                if (null != listItemJsons && listItemJsons.size() != 0) {
                    processListData(repairListJson);
                } else {
                    // 显示没有内容数据
                    setNoData("no");
                }
            } else {
                toast(repairListJson.message);
                // 显示没有内容数据
                setNoData("no");
            }
        } catch (Exception e) {
            toast("获取数据失败！");
            setNoData("no");
        }
    }

    /**
     * http失败回调函数
     *
     * @param ex
     */
    public void httpFailCallBack(Throwable ex) {
        if (!isRefresh) {
            isRefresh = true;
            dismissProcessBar();
        }
        // A transport failure marks every tab with the net placeholder instead of no.
        toast(JdryErrorParser.getHttpError(ex).toString());
        stopRefresh();
        // 显示网络错误数据
        setNoData("net");
    }

    private void processListData(RepairListJson json) {
        // The helper is created once and re-fed on each reply.
        if (null == repairDataHelper) {
            repairDataHelper = new RepairDataHelper();
        }

        repairDataHelper.setData(json);

        // Lists and badges are cleared before refilling so a tab whose count drops to zero keeps
        // no stale rows or badge.
        clearAdapters();
        clearTvCounts();

        setRepairDatas();
    }

    private void setRepairDatas() {
        RepairListItemAdapter adapter;
        // Each tab with a zero count gets a single no placeholder; otherwise its adapter gets the
        // helper's list. Only the first two tabs get a count badge; the all tab never shows one.
        if (repairDataHelper.getRepairCount() == 0) {
            setRepariDataList("no", 0);
        } else {
            adapter = adapters[0];
            adapter.refreshAdapter(repairDataHelper.getRepairList());

            tvCounts.get(0).setVisibility(View.VISIBLE);
            tvCounts.get(0).setText(getCountForInt(repairDataHelper.getRepairCount()));
        }

        if (repairDataHelper.getPayCommentCount() == 0) {
            setRepariDataList("no", 1);
        } else {
            adapter = adapters[1];
            adapter.refreshAdapter(repairDataHelper.getPayCommentList());

            tvCounts.get(1).setVisibility(View.VISIBLE);
            tvCounts.get(1).setText(getCountForInt(repairDataHelper.getPayCommentCount()));
        }

        if (repairDataHelper.getAllCount() == 0) {
            setRepariDataList("no", 2);
        } else {
            adapter = adapters[2];
            adapter.refreshAdapter(repairDataHelper.getAll());

        }
    }

    /**
     * 设置对应的数据显示情况
     *
     * @param type (no-无数据, net-网络错误)
     */
    private void setNoData(String type) {
        // Every page gets a placeholder of the given type and every badge is hidden.
        int size = viewPageItemComponentList.size();
        for (int i = 0; i < size; i++) {
            setRepariDataList(type, i);
            // 清空数量显示
            clearTvCounts();
        }
    }

    /**
     * @param orderId 订单id(no-无数据, net-网络错误)
     * @param pos     index
     */
    private void setRepariDataList(String orderId, int pos) {
        // The placeholder is a one-item list whose bean has only orderId set, to no or net; the
        // item click handler checks this value to ignore it.
        List<RepairListItemBean> repairListItemBeanList = new ArrayList<RepairListItemBean>();
        RepairListItemBean repairListItemBean = new RepairListItemBean();
        repairListItemBean.orderId = orderId;

        repairListItemBeanList.add(repairListItemBean);

        adapters[pos].update(repairListItemBeanList);
    }

    private void setViewPageItemComponentList(ListView lvList, JdryRefreshLayout jdryRefreshLayout) {
        ViewPageItemComponent viewPageItemComponent = new ViewPageItemComponent();
        viewPageItemComponent.mListView = lvList;
        viewPageItemComponent.mJdryRefreshLayout = jdryRefreshLayout;

        viewPageItemComponentList.add(viewPageItemComponent);
    }

    private String getCountForInt(int count) {
        // Counts above 9 collapse to 9+: 12 gives 9+, 7 gives 7; zero counts never reach this
        // method.
        return count > 9 ? "9+" : count + "";
    }

    private void clearAdapters() {
        int size = adapters.length;
        for (int i = 0; i < size; i++) {
            adapters[i].clear();
        }
    }

    private void clearTvCounts() {
        int size = tvCounts.size();
        for (int i = 0; i < size; i++) {
            tvCounts.get(i).setVisibility(View.GONE);
        }
    }

    private void clearLine() {
        int size = lines.size();
        for (int i = 0; i < size; i++) {
            lines.get(i).setBackgroundColor(normalColor);
        }
    }

    private void stopRefresh() {
        int size = viewPageItemComponentList.size();
        for (int i = 0; i < size; i++) {
            JdryRefreshLayout jdryRefreshLayout = viewPageItemComponentList.get(i).mJdryRefreshLayout;
            // Only layouts currently refreshing are told to stop.
            if (null != jdryRefreshLayout && jdryRefreshLayout.isRefreshing()) {
                jdryRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Opens RepairCommentActivity with the bundle as given; this activity adds nothing to it.
     */
    public void comment(Bundle bundle) {
        openNewActivity(RepairCommentActivity.class, bundle);
    }

    public void pay(String id) {
        // The id is kept for payResult, which sends it on as the comment's eventId after a
        // successful payment.
        eventId = id;
        httpCost(id);
    }

    /**
     * Http
     */
    private void httpCost(String id) {
        BasePara bp = new BasePara();
        Map<String, String> map = new HashMap<String, String>();
        bp.clsName = "com.peltavo.pms.chargeManager.controller.ChargeServiceInterface";
        bp.methodName = "getArrearInfoByWorkId";
        bp.token = LoginBean.getInstance().getToken();
        bp.data = map;

        map.put("workId", id);

        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.RepairListActivity", "httpCostCallBack",
                true);
        JDRYHttp.Post(this, bp, commonRes);
    }

    public void httpCostCallBack(String result) {
        Gson json = new Gson();
        try {
            ChargeJson chargeJson = json.fromJson(result, ChargeJson.class);
            // Any status other than 1 shows the server message; a parse failure or an exception
            // thrown in processCost, such as from an empty data list, ends in the failure toast.
            if (1 != chargeJson.status) {
                JdryMessageBox.jdryToast(this, chargeJson.message);
            } else {
                processCost(chargeJson);
            }
        } catch (Exception e) {
            JdryMessageBox.jdryToast(this, "获取账单失败！");
        }
    }

    private void processCost(ChargeJson chargeJson) {

        // Only the first bill item is used.
        ChargeItemJson chargeItemJson = chargeJson.data.get(0);

        String arrearageAmount = chargeItemJson.receive_amount;
        // A missing receive_amount stops here with a toast; a missing receive_total further down
        // stops without one.
        if (null == arrearageAmount || "".equals(arrearageAmount)) {
            JdryMessageBox.jdryToast(RepairListActivity.this, "未获取到此订单费用!");
            return;
        }

        String chargeTotal = chargeItemJson.receive_total;
        String chargeIds = chargeItemJson.charge_ids;
        String chargeTypeName = chargeItemJson.charge_type_name;

        JdryPay jdryPay = new JdryPay(this);
        // 如果选择的没有值则不进行请求
        if (null != chargeTotal && !"".equals(chargeTotal)) {
            // MoneyUtils.getFormatMoney turns the total text into the integer amount passed to
            // JdryPay; a result of 0 is refused with a toast.
            int nAmount = MoneyUtils.getFormatMoney(chargeTotal);
            if (nAmount == 0) {
                JdryMessageBox.jdryToast(this, "账单费用为0!");
            } else {
                Map<String, String> options = new HashMap<String, String>();
                options.put("charge_ids", chargeIds);
                // optionalType is sent as an empty string.
                options.put("optionalType", "");
                jdryPay.pay(options, nAmount, chargeTypeName, this);

                // Keeps the charge type, total and ids for the PAY_FAIL branch of payResult, which
                // passes them to PayFailActivity.
                if (null == payCommonBean) {
                    payCommonBean = new PayCommonBean();
                }

                payCommonBean.chargeTypeName = chargeTypeName;
                payCommonBean.chargeTotal = chargeTotal;
                payCommonBean.chargeIds = chargeIds;
            }
        }

    }

    // 支付返回
    @Override
    public void payResult(int result) {
        Bundle bundle = new Bundle();
        switch (result) {
            case JdryPay.PAY_SUCESS:
                // A success opens PayResultActivity with a CommentBean marked as coming from this
                // list and carrying the paid order's id.
                commentBean = new CommentBean();
                commentBean.sourceFlag = RepairCommentActivity.FROM_REPAIR_LIST;
                commentBean.eventId = eventId;// 评论的id
                bundle.putSerializable("commentBean", commentBean);
                openNewActivity(PayResultActivity.class, bundle);
                break;
            case JdryPay.PAY_CANCLE:
                JdryMessageBox.jdryToast(RepairListActivity.this, "支付取消");
                break;
            case JdryPay.PAY_FAIL:
                // A failure opens PayFailActivity with the repair pay-fail page flag and the bill
                // details kept in processCost.
                bundle.putInt("page_flag", SystemConstant.REPAIR_PAY_FAIL);
                bundle.putSerializable("payCommonBean", payCommonBean);
                openNewActivity(PayFailActivity.class, bundle);
                break;
            case JdryPay.PAY_OTHER:
                JdryMessageBox.jdryToast(RepairListActivity.this, "未知支付错误");
                break;
            default:
                break;

        }
    }

    /**
     * Scroll progress and state changes need no handling; only the final page selection moves the
     * underline.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The old highlight is cleared before the new one is set, so exactly one underline is
        // white; when position equals lastSelectindex the same line ends highlighted.
        lines.get(lastSelectindex).setBackgroundColor(normalColor);
        lines.get(position).setBackgroundColor(selectColor);
        lastSelectindex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
