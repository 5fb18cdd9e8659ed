/*
 * Lists the user's housekeeping orders on three swipeable pages: page 0 (housekeeping list), page
 * 1 (pay/comment) and page 2 (all). Each page has a ListView inside a pull-to-refresh layout.
 * Every onResume and every pull-to-refresh posts one request for the user's orders, addressed by a
 * server class and method name. HousekeepingDataHelper splits the response into the three adapters
 * and the count badges. An empty or failed load puts a one-item placeholder whose orderId is "no"
 * or "net" into the pages. Payment runs pay() → httpCost() → httpCostCallBack() → processCost() →
 * JdryPay → payResult(), which opens the result or failure screen.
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
import com.peltavo.ihv.beans.CommentBean;
import com.peltavo.ihv.beans.HousekeepingListItemBean;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.beans.PayCommonBean;
import com.peltavo.ihv.helper.HousekeepingDataHelper;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.ChargeItemJson;
import com.peltavo.ihv.http.jsonentity.ChargeJson;
import com.peltavo.ihv.http.jsonentity.HousekeepingListItemJson;
import com.peltavo.ihv.http.jsonentity.HousekeepingListJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdryErrorParser;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryPay;
import com.peltavo.ihv.util.JdryPayCallback;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.util.MoneyUtils;
import com.peltavo.ihv.view.JdryRefreshLayout;
import com.peltavo.ihv.view.adapter.HousekeepingListItemAdapter;
import com.peltavo.ihv.view.adapter.JdryPagerAdapter;
import com.peltavo.ihv.system.SystemConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_housekeeping_list)
public class HousekeepingListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, JdryPayCallback {

    /**
     * Badge views, indexed like the pager pages; this array and llLinesIds must stay the same
     * length and order as the three pages.
     */
    final private int[] tvCountIds = {R.id.tv_repair_count,R.id.tv_pay_comment_count,
            R.id.tv_all_count};

    /**
     * Underline views under each tab header, highlighted with selectColor for the current page.
     */
    final private int[] llLinesIds = {R.id.ll_repair_line,R.id.ll_pay_comment_line,
            R.id.ll_all_line};

    //当前页面，用来获取ListView
    private ArrayList<View> viewContainter = new ArrayList<View>();

    /**
     * Filled in init() in tvCountIds order, so tvCounts.get(i) is page i's badge.
     */
    private ArrayList<TextView> tvCounts = null;

    private ArrayList<LinearLayout> lines = null;

    @ViewInject(R.id.vp_view)
    private ViewPager vpView;

    private Object[] datas = null;

    /**
     * One adapter per page, same index as the pager page and as viewContainter.
     */
    private HousekeepingListItemAdapter[] adapters = null;

    private HousekeepingDataHelper housekeepingDataHelper = null;

    /**
     * Opaque white (ARGB) for the selected tab's underline; normalColor is opaque green for the
     * other tabs.
     */
    final private int selectColor = 0xffffffff;

    final private int normalColor = 0xff209e85;

    /**
     * Page whose underline is currently highlighted, so onPageSelected() can reset it before
     * highlighting the new one.
     */
    private int lastSelectindex = 0;

    private int defaultSelectIndex = 0;

    private PayCommonBean payCommonBean = null;

    private CommentBean commentBean = null;

    /**
     * Stays false until the first success callback. While false, each request shows the progress
     * bar. The failure callback dismisses the bar but leaves this false, so the next load shows
     * the bar again.
     */
    private boolean isRefresh = false;

    /**
     * Filled in initViewPager() in page order; its size drives setNoData() and stopRefresh().
     */
    private List<ViewPageItemComponent> viewPageItemComponentList = new ArrayList<ViewPageItemComponent>();

    @Event(value = R.id.ll_back)
    private void returnOnClick(View v)
    {
        closeActivity();
    }

    @Event(value = R.id.ll_repair)
    private void llRepairOnClick(View v)
    {
        // Tab headers only change the pager page; onPageSelected() then moves the underline.
        vpView.setCurrentItem(0);
    }

    @Event(value = R.id.ll_pay_comment)
    private void llPayCommentOnClick(View v)
    {
        vpView.setCurrentItem(1);
    }

    @Event(value = R.id.ll_all)
    private void llAllOnClick(View v)
    {
        vpView.setCurrentItem(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before init(), because initViewPager() uses it for the starting page and
        // underline.
        lastSelectindex = defaultSelectIndex;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the lists refresh after returning from the detail, comment
        // or payment screens.
        http();
    }

    @Override
    public void onRefresh() {
        http();
    }

    private void init(){
        int tabCount = tvCountIds.length;
        tvCounts = new ArrayList<TextView>(tabCount);
        lines = new ArrayList<LinearLayout>(tabCount);
        for(int i=0; i<tabCount; i++){
            tvCounts.add((TextView)findViewById(tvCountIds[i]));
            lines.add((LinearLayout)findViewById(llLinesIds[i]));
        }

        datas = new Object[3];
        adapters = new HousekeepingListItemAdapter[3];
        // The count of three here must match the three pages inflated in initViewPager(), since
        // adapters[i] is bound to page i.
        for(int i=0; i<3; i++){
            datas[i] = new ArrayList<HousekeepingListItemBean>();
            adapters[i] = new HousekeepingListItemAdapter(this);
        }

        initViewPager();
    }

    //创建ViewPager
    private void initViewPager() {
        //三个ListView界面
        getLayoutInflater();
        // The same layout is inflated three times, so each page has its own ListView and refresh
        // layout with the same ids.
        View viewRepair = LayoutInflater.from(this).inflate(R.layout.viewpager_housekeeping_list, null);
        View viewPayComment = LayoutInflater.from(this).inflate(R.layout.viewpager_housekeeping_list, null);
        View viewAll = LayoutInflater.from(this).inflate(R.layout.viewpager_housekeeping_list, null);
        viewContainter.add(viewRepair);
        viewContainter.add(viewPayComment);
        viewContainter.add(viewAll);

        int size = viewContainter.size();
        for(int i=0; i<size; i++){
            View view = viewContainter.get(i);
            //返回键
            TextView tvBack = (TextView)view.findViewById(R.id.tv_back);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeActivity();
                }
            });
            ListView lvList = (ListView)view.findViewById(R.id.lv_repair_list);
            JdryRefreshLayout jdryRefreshLayout = (JdryRefreshLayout)view.findViewById(R.id.sfl_repair);
            JdrySwipeRefresh.setSwipeRefreshLayoutStyle(jdryRefreshLayout, this);

            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                                TextView tv = (TextView)view.findViewById(R.id.tv_content);
                                                // The row's tv_content tag carries the order id. The
                                                // placeholder rows tagged "no" or "net" are not
                                                // opened.
                                                String tag = (String)tv.getTag();
                                                if(!tag.equals("no") && !tag.equals("net")){
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("id",tag);
                                                    openNewActivity(HousekeepingDetailActivity.class,bundle);
                                                }
                                            }
                                        });
            lvList.setAdapter(adapters[i]);
            // Registered in page order, so viewPageItemComponentList index i is page i.
            setViewPageItemComponentList(jdryRefreshLayout, lvList);
        }

        JdryPagerAdapter jdryPagerAdapter = new JdryPagerAdapter(viewContainter);
        vpView.setAdapter(jdryPagerAdapter);
        vpView.addOnPageChangeListener(this);
        // The starting page and its underline are set together; clearLine() first resets all
        // underlines to normalColor.
        vpView.setCurrentItem(lastSelectindex);
        clearLine();
        lines.get(lastSelectindex).setBackgroundColor(selectColor);
    }

    private void http(){
        if(!isRefresh){
            showProcessBar();
        }

        BasePara bp = new BasePara();
        // The server class and method to call, plus a data map whose only key is "call_phone", set
        // to the logged-in phone.
        bp.clsName = "com.peltavo.pms.houseWork.controller.HouseWorkOwnerInterface";
        bp.methodName = "getAllHouseWorkEventInfo";
        bp.token = LoginBean.getInstance().getToken();
        Map<String, String> map = new HashMap<String, String>();
        bp.data = map;
        String phone = LoginBean.getInstance().getPhone();
        map.put("call_phone", phone);

        // The callbacks are named as strings, so renaming httpSucessCallBack or httpFailCallBack
        // must be matched here.
        CommonRes commonRes = new CommonRes(HousekeepingListActivity.this,
                "com.peltavo.ihv.activity.HousekeepingListActivity",
                "httpSucessCallBack",
                "httpFailCallBack",
                false);
        JDRYHttp.Post(HousekeepingListActivity.this, bp, commonRes);
    }

    public void httpSucessCallBack(String result){
        if(!isRefresh){
            isRefresh = true;
            dismissProcessBar();
        }

        Gson json = new Gson();
        try
        {
            HousekeepingListJson housekeepingListJson = json.fromJson(result, HousekeepingListJson.class);
            // Status 1 means success. Any other status shows the server message and falls back to
            // the "no" placeholder.
            if(1 == housekeepingListJson.status)
            {
                List<HousekeepingListItemJson> listItemJsons = housekeepingListJson.data;
                // A null or empty order list fills every page with the "no" placeholder instead of
                // clearing them.
                if(listItemJsons == null || listItemJsons.size() == 0){
                    setNoData("no");
                }else {
                    processListData(housekeepingListJson);
                }
            }else {
                toast(housekeepingListJson.message);
                setNoData("no");
            }
        }catch (Exception e){
            toast("获取数据失败！");
            setNoData("no");
        }finally {
            stopRefresh();
        }
    }

    /**
     * A transport failure marks every page with the "net" placeholder rather than "no".
     */
    public void httpFailCallBack(Throwable ex){
        dismissProcessBar();
        toast(JdryErrorParser.getHttpError(ex).toString());
        stopRefresh();
        setNoData("net");
    }

    /**
     * The helper is created once and reused. The adapters and badges are cleared before refilling,
     * so a page that now has no data loses its old badge.
     */
    private void processListData(HousekeepingListJson json){
        if(housekeepingDataHelper == null){
            housekeepingDataHelper = new HousekeepingDataHelper();
        }

        housekeepingDataHelper.setData(json);

        clearAdapters();
        clearTvCounts();

        setHousekeepingDatas();
    }

    private void setHousekeepingDatas(){

        // Pages 0 and 1 get either their list plus a badge, or a "no" placeholder. Page 2 never
        // shows a badge.
        if(housekeepingDataHelper.getHousekeepingListCount() == 0){
            setHousekeepingDataList("no",0);
        }else{
            adapters[0].update(housekeepingDataHelper.getHousekeepingList());
            tvCounts.get(0).setVisibility(View.VISIBLE);
            tvCounts.get(0).setText(getCountForInt(housekeepingDataHelper.getHousekeepingListCount()));
        }

        if(housekeepingDataHelper.getPayCommentCount() == 0){
            setHousekeepingDataList("no",1);
        }else{
            adapters[1].update(housekeepingDataHelper.getPayCommentList());
            tvCounts.get(1).setVisibility(View.VISIBLE);
            tvCounts.get(1).setText(getCountForInt(housekeepingDataHelper.getPayCommentCount()));
        }

        if(housekeepingDataHelper.getAllCount() == 0){
            setHousekeepingDataList("no",2);
        }else {
            adapters[2].update(housekeepingDataHelper.getAll());
        }
    }

    private String getCountForInt(int count){
        // Caps the badge text: 12 gives "9+" and 3 gives "3". A count of 0 never reaches here,
        // because zero counts take the placeholder branch.
        return (count > 9)?"9+":""+count;
    }

    private void clearAdapters(){
        int size = adapters.length;
        for(int i=0; i<size; i++){
            adapters[i].clear();
        }
    }

    private void clearTvCounts(){
        int size = tvCounts.size();
        for(int i=0; i<size; i++){
            tvCounts.get(i).setVisibility(View.GONE);
        }
    }

    private void clearLine(){
        int size = lines.size();
        for(int i=0; i<size; i++){
            lines.get(i).setBackgroundColor(normalColor);
        }
    }

    private void stopRefresh() {
        int size = viewPageItemComponentList.size();
        for(int i=0; i<size; i++){
            JdryRefreshLayout jdryRefreshLayout = viewPageItemComponentList.get(i).mJdryRefreshLayout;
            if(jdryRefreshLayout != null && jdryRefreshLayout.isRefreshing()){
                jdryRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Puts the same placeholder on every registered page and hides all badges.
     */
    private void setNoData(String string){
        int size = viewPageItemComponentList.size();
        for(int i=0; i<size; i++){
            setHousekeepingDataList(string, i);
            clearTvCounts();
        }
    }

    private void setHousekeepingDataList(String string, int pos){
        // The placeholder is a one-item list whose bean has only orderId set to the marker; the
        // row click handler skips it by that value.
        List<HousekeepingListItemBean> housekeepingListItemBeanList = new ArrayList<HousekeepingListItemBean>();
        HousekeepingListItemBean housekeepingListItemBean = new HousekeepingListItemBean();
        housekeepingListItemBean.orderId = string;
        housekeepingListItemBeanList.add(housekeepingListItemBean);
        adapters[pos].update(housekeepingListItemBeanList);
    }

    private void setViewPageItemComponentList(JdryRefreshLayout jdryRefreshLayout, ListView lvList){
        ViewPageItemComponent viewPageItemComponent = new ViewPageItemComponent();
        viewPageItemComponent.mListView = lvList;
        viewPageItemComponent.mJdryRefreshLayout = jdryRefreshLayout;
        viewPageItemComponentList.add(viewPageItemComponent);
    }

    /**
     * Opens the comment screen with whatever bundle the caller prepared.
     */
    public void comment(Bundle bundle){
        openNewActivity(HousekeepingCommentActivity.class,bundle);
    }

    /**
     * Set by pay() and read in payResult() after payment finishes, so the comment screen gets the
     * order id.
     */
    String eventId = null;

    public void pay(String id){
        eventId = id;
        httpCost(id);
    }

    private void httpCost(String id){
        BasePara bp = new BasePara();
        Map<String, String> map = new HashMap<String, String>();
        bp.clsName = "com.peltavo.pms.chargeManager.controller.ChargeServiceInterface";
        bp.methodName = "getArrearInfoByWorkId";
        bp.token = LoginBean.getInstance().getToken();
        bp.data = map;
        map.put("workId", id);

        // Only a success callback is named, so a transport failure on this request invokes no
        // method of this activity.
        CommonRes commonRes = new CommonRes(HousekeepingListActivity.this,
                "com.peltavo.ihv.activity.HousekeepingListActivity",
                "httpCostCallBack",
                true);
        JDRYHttp.Post(HousekeepingListActivity.this, bp, commonRes);
    }

    public void httpCostCallBack(String result){
        Gson json = new Gson();
        try
        {
            ChargeJson chargeJson = json.fromJson(result, ChargeJson.class);
            // Status 1 means success; any other status shows the server message and nothing is
            // paid.
            if(1 != chargeJson.status){
                JdryMessageBox.jdryToast(this, chargeJson.message);
            }else{
                processCost(chargeJson);
            }
        }catch (Exception e){
            JdryMessageBox.jdryToast(this,"获取账单失败！");
        }
    }

    private void processCost(ChargeJson chargeJson){
        // Only the first charge entry is used. A null or empty list throws, and httpCostCallBack()
        // catches it and shows its bill-failure toast.
        ChargeItemJson chargeItemJson = chargeJson.data.get(0);

        String arrearageAmount = chargeItemJson.receive_amount;

        // receive_amount only decides whether a fee exists. The amount actually charged comes from
        // receive_total below.
        if(arrearageAmount != null && !"".equals(arrearageAmount)){
            String chargeTotal = chargeItemJson.receive_total;
            String chargeIds = chargeItemJson.charge_ids;
            String chargeTypeName = chargeItemJson.charge_type_name;

            JdryPay jdryPay = new JdryPay(this);

            if(chargeTotal != null && !"".equals(chargeTotal)){
                // A total that converts to 0 starts no payment and shows no message.
                int nAmount = MoneyUtils.getFormatMoney(chargeTotal);
                if (nAmount != 0) {
                    Map<String, String> options = new HashMap<String, String>();
                    options.put("charge_ids", chargeIds);
                    options.put("optionalType", "");
                    jdryPay.pay(options, nAmount, "家政服务费", this);

                    // One bean is reused across payments and overwritten here. PayFailActivity
                    // receives it on failure so it can show this charge.
                    if(payCommonBean == null){
                        payCommonBean = new PayCommonBean();
                    }
                    payCommonBean.chargeTypeName = chargeTypeName;
                    payCommonBean.chargeTotal = chargeTotal;
                    payCommonBean.chargeIds = chargeIds;
                }
            }
        }else{
            JdryMessageBox.jdryToast(this,"未获取到此订单费用!");
        }
    }

    @Override
    public void payResult(int code) {
        Bundle bundle = new Bundle();
        switch(code) {
            case JdryPay.PAY_SUCESS:
                commentBean = new CommentBean();
                commentBean.eventId = eventId;
                commentBean.sourceFlag = 3;
                bundle.putSerializable("commentBean",commentBean);
                openNewActivity(PayResultActivity.class,bundle);
                break;
            case JdryPay.PAY_CANCLE:
                JdryMessageBox.jdryToast(this, "支付取消");
                break;
            case JdryPay.PAY_FAIL:
                bundle.putInt("page_flag",SystemConstant.HOUSEKEEPING_PAY_FAIL);
                bundle.putSerializable("payCommonBean",payCommonBean);
                openNewActivity(PayFailActivity.class,bundle);
                break;
            case JdryPay.PAY_OTHER:
                JdryMessageBox.jdryToast(this, "未知支付错误");
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //state的状态有三个，0表示什么都没做，1正在滑动，2滑完了
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //表示在前一个page滑动到后一个page的时候，特别是positionOffset不为0，在滑动中途position是不变的
    }

    @Override
    public void onPageSelected(int position) {
        //看下当前的position传进来就可以进行操作了,比如动态改变tabLayout的tab样式
        lines.get(lastSelectindex).setBackgroundColor(normalColor);
        lines.get(position).setBackgroundColor(selectColor);
        lastSelectindex = position;
    }

    /**
     * Pairs each page's list with its refresh layout. Only the refresh layout is read here, in
     * stopRefresh().
     */
    public class ViewPageItemComponent{
        public ListView mListView;
        public JdryRefreshLayout mJdryRefreshLayout;

        public ViewPageItemComponent(){}
    }

}
