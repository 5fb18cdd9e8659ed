/*
 * 显示登录业主的缴费记录，LoginBean 中每个房屋对应 ViewPager 的一页，下方有一排指示点。initViewPager 为每个房屋建立一个
 * PayHelper，包含页面视图、列表、刷新布局和适配器。随后 initData 为每个房屋各发一次 getPaidHostoryByRoom 请求；httpSucessCallBack
 * 取第一条记录的房屋 ID，交给 processPageData 找到该房屋的 helper 并填充列表。pos 和 pageRoomsObject 记录当前选中的房屋，点击记录会带着
 * pageFlag 1 和该房屋打开 PayDetailActivity。下拉刷新只停止刷新动画。
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.helper.PayBean;
import com.peltavo.ihv.helper.PayHelper;
import com.peltavo.ihv.helper.PayView;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.http.jsonentity.PayHistoryItemJson;
import com.peltavo.ihv.http.jsonentity.PayHistoryJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.view.JdryRefreshLayout;
import com.peltavo.ihv.view.adapter.PayArrearageAdapter;
import com.peltavo.ihv.view.adapter.PayPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_history)
public class PayHistoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;

    //轮播点
    @ViewInject(R.id.ll_indication_group)
    private LinearLayout llIndicationGroup;

    //ViewPager
    @ViewInject(R.id.vp_page_history)
    private ViewPager vpView;

    /**
     * 房屋数量在字段初始化时读取一次，早于 onCreate，之后不再更新；initViewPager 和 initData 都循环到这个数量。
     */
    private LoginBean loginBean = LoginBean.getInstance();
    private int roomSize = loginBean.getRooms().size();
    /**
     * 本类中从不修改，所以 ViewPager 总是从第一个房屋开始。
     */
    private int defaultSelectIndex = 0;
    private List<LoginJson.Rooms> roomsList = null;
    /**
     * 当前高亮页的下标；onPageSelected 先把这个点置灰再更新它，onRefresh 用它选择刷新布局。
     */
    private int pos = 0;
    /**
     * 当前选中页的房屋，随被点击的记录一起发送。
     */
    private LoginJson.Rooms pageRoomsObject = null;
    /**
     * 按房屋顺序每个房屋一个 helper，所以列表下标、页面下标和指示点下标一一对应。
     */
    private List<PayHelper> payHelperList = new ArrayList<>();

    @Event(value = R.id.btn_sub_menu_left, parentId = R.layout.title_sub)
    private void goBackImageClick(View view) {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initData();
        // Marks indicator child 0 and helper 0, when there is a room.
        initFirstPageIndication();
    }

    private void initTitle(){
        tvSubTitle.setText("缴费历史");
    }

    private void initData(){
        initViewPager();
        // 请求按房屋顺序发出，回复则由 processPageData 按房屋 ID 而非顺序匹配到页面。
        for (int i = 0; i < roomSize; i++) {
            LoginJson.Rooms rooms = roomsList.get(i);
            getArrearageList(rooms.roomId);
        }
    }

    /**
     * 页面指示
     */
    private void initFirstPageIndication(){
        // 没有房屋时既没有 helper 也没有指示点，这里返回可避免访问不存在的第 0 个子视图。
        if (payHelperList.size() == 0) {
            return;
        }
        ((ImageView)llIndicationGroup.getChildAt(0)).setImageResource(R.mipmap.indication_green);
        pageRoomsObject = payHelperList.get(0).payView.rooms;
    }

    /**
     * 初始化 viewPage
     */
    private void initViewPager() {
        roomsList = loginBean.getRooms();
        // 没有房屋时 ViewPager 不会设置适配器。
        if (roomsList == null || roomSize == 0) {
            return;
        }

        for (int i = 0; i < roomSize; i++) {
            LoginJson.Rooms rooms = roomsList.get(i);
            initPageData(rooms, roomSize);
        }

        PayPagerAdapter jdryPagerAdapter = new PayPagerAdapter(payHelperList);
        vpView.setAdapter(jdryPagerAdapter);
        vpView.addOnPageChangeListener(this);
        vpView.setCurrentItem(defaultSelectIndex);
    }

    private void initPageData(LoginJson.Rooms room, int roomSize) {
        getLayoutInflater();
        View view = LayoutInflater.from(PayHistoryActivity.this).inflate(R.layout.pay_fragment_history, null);
        TextView tvRooms = (TextView) view.findViewById(R.id.tv_room_name);
        tvRooms.setText(room.communityName + "," + room.buildName + "," + room.roomNo);

        LayoutInflater inflaterIndication = getLayoutInflater();
        // 每次调用都会清空并重新添加全部 roomSize 个点，所以循环结束后指示点组里恰好是最后一次调用添加的 roomSize 个点。
        llIndicationGroup.removeAllViews();
        for (int i = 0; i < roomSize; i++) {
            ImageView imageView = (ImageView) inflaterIndication.inflate(R.layout.pay_fragment_indication, null);
            llIndicationGroup.addView(imageView);
        }

        ListView lvList = (ListView) view.findViewById(R.id.lv_pay_history);
        JdryRefreshLayout jdryRefreshLayout = (JdryRefreshLayout) view.findViewById(R.id.sfl_pay_history);
        JdrySwipeRefresh.setSwipeRefreshLayoutStyle(jdryRefreshLayout, this);
        TextView tvNoDataTip = (TextView) view.findViewById(R.id.tv_no_data_history);

        // helper 的视图持有者填入本页的控件，processPageData 之后才能更新正确的列表。
        PayHelper hHelper = new PayHelper(PayHistoryActivity.this, room, 1);
        PayArrearageAdapter payAdapter = hHelper.payArrearageAdapter;
        PayView payView = hHelper.payView;
        payView.view = view;
        payView.tvRoomAddress = tvRooms;
        payView.listView = lvList;
        payView.swipeRefreshLayout = jdryRefreshLayout;
        payView.tvNoDataTip = tvNoDataTip;
        payView.listView.setAdapter(payAdapter);
        payHelperList.add(hHelper);
    }

    /**
     * 网络请求 --- 提交房屋ID，获取缴费记录
     */
    private  void getArrearageList(String roomId){
        BasePara bp = new BasePara();
        Map map = new HashMap<>();

        bp.clsName = "com.peltavo.pms.chargeManager.controller.ChargeServiceInterface";
        bp.methodName = "getPaidHostoryByRoom";
        bp.token = LoginBean.getInstance().getToken();
        // map 在赋给 bp.data 之后才放入数据；两者是同一个对象，所以 roomId 仍会被发送。
        bp.data = map;
        map.put("roomId", roomId);

        // CommonRes 收到本类的类名以及 httpSucessCallBack 和 httpFailCallBack 的方法名，作为回复的处理方法。
        CommonRes commonRes = new CommonRes(PayHistoryActivity.this, "com.peltavo.ihv.activity.PayHistoryActivity", "httpSucessCallBack", "httpFailCallBack", false);
        JDRYHttp.Post(PayHistoryActivity.this, bp, commonRes);
    }

    public void httpSucessCallBack(String httpResult) {
        Log.d("历史", httpResult);
        Gson gson = new Gson();
        // 解析或更新页面时的任何异常都会被捕获并丢弃，该房屋的页面保持初始状态。
        try {
            PayHistoryJson payHistoryJson = gson.fromJson(httpResult, PayHistoryJson.class);
            if (payHistoryJson != null){
                List<PayHistoryItemJson> payHistoryItemJsons = payHistoryJson.data;
                // 记录列表为 null 或为空时不做任何改变；否则把第一条记录的 room_id 当作整个回复所属的房屋。
                if (payHistoryItemJsons != null && payHistoryItemJsons.size() != 0){
                    String roomId = payHistoryItemJsons.get(0).room_id;
                    processPageData(payHistoryItemJsons, roomId);
                }
            }
        }catch(Exception e){

        }
    }

    /**
     * 请求失败时该房屋的页面保持不变。
     */
    public void httpFailCallBack(Throwable throwable) {

    }

    /**
     * 处理网络数据
     */
    private void processPageData(List<PayHistoryItemJson> payHistoryItemJsons, String roomId) {
        PayBean payBean = null;
        PayView payView = null;
        PayArrearageAdapter payArrearageAdapter = null;
        // 三部分按房屋 ID 分别查找，ID 相同时后面的 helper 会覆盖前面的；都不匹配时，下面对 null 的访问会抛出异常，由 httpSucessCallBack 中的
        // catch 吞掉。
        for (PayHelper payHelper : payHelperList) {
            if (payHelper.payBean.rooms.roomId.equals(roomId)) {
                payBean = payHelper.payBean;
            }
            if (payHelper.payView.rooms.roomId.equals(roomId)) {
                payView = payHelper.payView;
            }
            if (payHelper.payArrearageAdapter.roomId.equals(roomId)) {
                payArrearageAdapter = payHelper.payArrearageAdapter;
            }
        }
        payBean.payHistoryItemJsonList = payHistoryItemJsons;
        payArrearageAdapter.refreshAdapter(payBean.payHistoryItemJsonList);
        setPayView(payView, payHistoryItemJsons);
    }

    /**
     * 给 payView 设置数据
     */
    private void setPayView(PayView payView, final List<PayHistoryItemJson> payHistoryItemJsons) {
        payView.tvRoomAddress.setText(payView.rooms.communityName + "," + payView.rooms.buildName + "," + payView.rooms.roomNo);
        // 有记录的回复会隐藏无数据提示并显示列表。
        payView.tvNoDataTip.setVisibility(View.GONE);
        payView.swipeRefreshLayout.setVisibility(View.VISIBLE);
        // 监听器捕获本次回复的列表，position 即对应显示的记录；发送的房屋是点击时选中页的房屋。
        payView.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("pageFlag",1);
                bundle.putSerializable("payArrearageItemJson",payHistoryItemJsons.get(position));
                bundle.putSerializable("pageRoomsObject", pageRoomsObject);
                openNewActivity(PayDetailActivity.class,bundle);
            }
        });
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        ((ImageView)llIndicationGroup.getChildAt(i)).setImageResource(R.mipmap.indication_green);
        ((ImageView)llIndicationGroup.getChildAt(pos)).setImageResource(R.mipmap.indication_gray);
        // pos 必须在两个点都设置之后再更新，因为旧值指明了要置灰的点。
        pos = i;
        pageRoomsObject = payHelperList.get(i).payView.rooms;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // 这里不发请求，刷新只是停止当前页的刷新动画。
        SwipeRefreshLayout swipeRefreshLayout = payHelperList.get(pos).payView.swipeRefreshLayout;
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
