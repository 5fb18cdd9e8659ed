package com.peltavo.ihv.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.BindDefaultHouseActivity;
import com.peltavo.ihv.activity.ConsultActivity;
import com.peltavo.ihv.activity.DisclosureActivity;
import com.peltavo.ihv.activity.ExerciseActivity;
import com.peltavo.ihv.activity.HouseKeepingActivity;
import com.peltavo.ihv.activity.NoticeActivity;
import com.peltavo.ihv.activity.PanoramicDetailActivity;
import com.peltavo.ihv.activity.PanoramicViewActivity;
import com.peltavo.ihv.activity.PayActivity;
import com.peltavo.ihv.activity.RepairActivity;
import com.peltavo.ihv.activity.ShopsActivity;
import com.peltavo.ihv.activity.ShopsDetailActivity;
import com.peltavo.ihv.activity.UserUpdatedInfoActivity;
import com.peltavo.ihv.activity.VisitorAuthActivity;
import com.peltavo.ihv.beans.HomeFunBean;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.db.NoticeTable;
import com.peltavo.ihv.db.NoticeTableHelper;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.HomeDecorationJson;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.http.jsonentity.WxJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.system.IdCheck;
import com.peltavo.ihv.util.AppManager;
import com.peltavo.ihv.util.JdryErrorParser;
import com.peltavo.ihv.util.JdryListViewUtil;
import com.peltavo.ihv.view.DialogPage;
import com.peltavo.ihv.view.GlideImageLoader;
import com.peltavo.ihv.view.adapter.HomeFunAdapter;
import com.peltavo.ihv.view.adapter.ShopsItemAdapter;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment {

    @ViewInject(R.id.gv_home) private GridView gvHome;
    @ViewInject(R.id.tv_notice_counts) private TextView tvNoticeCounts;
    @ViewInject(R.id.icv_home) private Banner imageCycleView;
    @ViewInject(R.id.rl_white) private RelativeLayout relativeLayout;
    @ViewInject(R.id.lv_index_shops) private ListView lvIndexShops;



    /**
     * The three arrays are parallel by index: grid position i shows funResource[i] and funText[i]
     * and opens funClass[i]. The click rules below hard-code positions 5 to 9, so reordering or
     * inserting an entry changes which features need a name, a room or the external app.
     */
    private int[] funResource = {R.mipmap.home_consult, R.mipmap.home_housekeeping,
            R.mipmap.home_repair, R.mipmap.home_pay, R.mipmap.home_disclosure,
            R.mipmap.img_activity3x, R.mipmap.home_shops, R.mipmap.home_visitor_auth,
            R.mipmap.img_golf3x,R.mipmap.img_panorama3x}; //图片数组
    private String[] funText = {"投诉建议", "家政服务", "报障报修", "缴费",
            "信息公开", "活动", "商铺", "访客授权", "高尔夫", "乐湾全景"}; //文字数组
    private Class<?>[] funClass = {ConsultActivity.class,HouseKeepingActivity.class,RepairActivity.class,
            PayActivity.class,DisclosureActivity.class,ExerciseActivity.class,ShopsActivity.class,
            VisitorAuthActivity.class,ExerciseActivity.class,PanoramicViewActivity.class}; //跳转页面对应数组

    private static final int NO_ROOM_FLAG=1;

    private LoginBean loginBean = LoginBean.getInstance();
    //无缝轮播图数据
    public List<String> cycleImgs = new ArrayList<>();
    public List<String> cycleImgsUrl = new ArrayList<>();
    public List<String> cycleImgTitle = new ArrayList<>();

    private ShopsItemAdapter shopsItemAdapter = null;
    private List<HomeDecorationJson.Data> dataList = new ArrayList<>();

    /**
     * 点击通知跳转到通知界面
     * @param v
     */
    @Event(R.id.iv_notice)
    private void ivNoticeClick(View v){
        openOtherActivity(getContext(),NoticeActivity.class);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached here, before any company-list response can call renderListView.
        shopsItemAdapter = new ShopsItemAdapter(getContext());
        lvIndexShops.setAdapter(shopsItemAdapter);
        initGridView();
        getWxInfo(); //获取微信消息通知栏信息，显示无缝轮播
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto play runs only while the fragment is started and is stopped again in onStop.
        imageCycleView.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        imageCycleView.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The company list and the unread count are requested again each time the fragment
        // resumes.
        getCompanyList();
        getLatestNotice(); //查询最新通知，如果有新的消息显示红点
    }


    /** 获取消息
     *
     */
    private void getWxInfo(){
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.wechatToApp.service.impl.WechatToAppServiceImpl";
        bp.methodName = "getMatterInfoForApp";
        bp.token = LoginBean.getInstance().getToken();
        // The success and failure callbacks are named here as strings, together with this class
        // name. The public methods below must keep exactly these names for the response to reach
        // them.
        CommonRes res = new CommonRes(getContext(), "com.peltavo.ihv.fragment.HomeFragment"
                ,"getWxInfoSuccessCallBack", "getWxInfoFailCallBack",false);
        res.setObj(this);
        JDRYHttp.Post(getContext(), bp, res);
    }

    public void getWxInfoSuccessCallBack(String result){
        WxJson wxJson = JSON.parseObject(result,WxJson.class);
        int status = wxJson.getStatus();
        String msg = wxJson.getMessage();
        if(1==status){
            List<WxJson.DataBean> dataBeanList = wxJson.getData();
            // An empty or missing list returns before clearing, so the banner keeps whatever it
            // showed before.
            if (dataBeanList==null || dataBeanList.size()==0) return;

            cycleImgs.clear();
            cycleImgsUrl.clear();
            cycleImgTitle.clear();
            // Null beans are skipped for all three lists together, so image, URL and title stay
            // aligned with the banner position used in OnBannerClick.
            for (WxJson.DataBean dataBean : dataBeanList) {
                if (dataBean != null) {
                    cycleImgs.add(dataBean.getThumbUrl());
                    cycleImgsUrl.add(dataBean.getUrl());
                    cycleImgTitle.add(dataBean.getTitle());
                }
            }

            imageCycleView.setBannerStyle(5);
            imageCycleView.setImageLoader(new GlideImageLoader());
            imageCycleView.setImages(cycleImgs);
            imageCycleView.setBannerAnimation(Transformer.DepthPage);
            imageCycleView.setBannerTitles(cycleImgTitle);
            //设置自动轮播
            imageCycleView.isAutoPlay(true);
            //设置轮播时间
            imageCycleView.setDelayTime(3500);
            //设置指示器位置（当banner模式中有指示器时）
            imageCycleView.setIndicatorGravity(6);
            imageCycleView.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {

                    // The position is the banner index, which matches cycleImgsUrl because the
                    // lists were filled in the same loop.
                    String url = cycleImgsUrl.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("title","乐湾国际城");
                    bundle.putString("url",url);
                    openOtherActivity(getContext(), PanoramicDetailActivity.class,bundle);

                }
            });
            //开始轮播
            imageCycleView.start();
        }else {
           toast(msg);
        }
    }

    public void getWxInfoFailCallBack(Throwable result){
        String error = JdryErrorParser.getHttpError(result);
        toast(error);
    }


    /**
     * 初始化GridView
     */
    private void initGridView() {
        final HomeFunAdapter homeFunAdapter = new HomeFunAdapter(getContext());//创建适配器
        List<HomeFunBean> homeFunBeanList = new ArrayList<>();
        // The count comes from funResource, so funText and funClass must be at least as long.
        int funCount = funResource.length;
        for (int i = 0; i < funCount; i++) {//存入实体Bean
            HomeFunBean homeFunBean = new HomeFunBean();
            homeFunBean.id = funResource[i];
            homeFunBean.text = funText[i];
            homeFunBeanList.add(homeFunBean);
        }
        gvHome.setAdapter(homeFunAdapter); //填充适配器
        homeFunAdapter.refreshAdapter(homeFunBeanList);//更新适配器
        // The grid height is computed for 4 columns after the adapter is filled, then passed on to
        // size the white area behind it.
        int gridViewHeight = JdryListViewUtil.setGridViewHeightBasedOnChildren(gvHome,4);
        homeFunAdapter.notifyDataSetChanged();
        setRelativeLayout(gridViewHeight);
        gvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String ownerName = loginBean.getOwnerName();
                boolean isVisitor = IdCheck.isVisitor();
                boolean isHasDefaultRoom = IdCheck.isHasDefaultRoom();

                 // Visitors always get the dialog. Otherwise a user goes on to the room check when
                 // isHasDefaultRoom() is true, or for position 6 (shops) or 9 (panorama)
                 // regardless of that result.
                 if (isVisitor) {
                    showCancelDialog(NO_ROOM_FLAG);
                } else if (isHasDefaultRoom || position==6 || position==9) {
                    isBindHouse(ownerName,position); //判断是否绑定房产,无房产不跳转除商铺和全景的功能
                }else {
                    showCancelDialog(NO_ROOM_FLAG);//无法使用提示消息
                }
            }
        });
    }

    /**
     * No rooms shows the dialog. More than one room goes straight to the name check. Exactly one
     * room takes the limited path when its roomId is null or empty.
     */
    private void isBindHouse(String ownerName,int position){
        List<LoginJson.Rooms> roomsList = loginBean.getRooms();
        if (roomsList != null && !roomsList.isEmpty()) {
            //绑定多个房产，跳转
            if (1 < roomsList.size()) {
                setOwnerGoPage(ownerName,position);  //判断是否已设置姓名，能否跳转
            } else { //只绑定一个房产，先判断是否是默认房产
                String roomID = roomsList.get(0).roomId;
                if (roomID == null || "".equals(roomID)) {
                    setOwnerOrFamilyTip(position);
                } else {
                    setOwnerGoPage(ownerName,position);  //判断是否已设置姓名，能否跳转
                }
            }
        } else {
            showCancelDialog(NO_ROOM_FLAG);
        }
    }

    private void setOwnerOrFamilyTip(int position){
        boolean isOwner = IdCheck.isOwner();
        if (isOwner) {

            // With a single room whose id is empty, an owner can open only positions 5, 6, 8 and
            // 9. Positions 0 to 4 and 7 show a toast, and non-owners get the dialog.
            if (position>=5 && position!=7) { //只开放活动、商铺、高尔夫和全景
                if (position==8){
                    openNewApp();
                } else {
                    openOtherActivity(getContext(), funClass[position]);
                }
            } else {
                toast("信息不完整，请联系物业");
            }
        } else {
            showCancelDialog(NO_ROOM_FLAG);
        }
    }

    private void setOwnerGoPage(String ownerName,int position){
        // Only positions 0, 1, 2 and 7 need the owner's name. For example, position 3 (pay) opens
        // without it, but position 0 (consult) with an empty name goes to the profile screen.
        if (position > 2 && position != 7) {
            openGolfApp(position);
        } else {
            if (ownerName == null || "".equals(ownerName)) {
                toast("请先设置姓名");
                goToUpdateInfo();
            } else {
                openOtherActivity(getContext(), funClass[position]);
            }
        }
    }

    private void goToUpdateInfo(){
        Intent intent = new Intent();
        intent.putExtra("userReferentInfo",LoginBean.getInstance().getOwnerName());
        intent.putExtra("update_flag",UserUpdatedInfoActivity.CODE_UP_ACCOUNT);
        intent.setClass(getContext(),UserUpdatedInfoActivity.class);
        startActivity(intent);
    }


    private void openGolfApp(int position){
        // Position 8 launches the external golf app, even though funClass[8] holds
        // ExerciseActivity.
        if (8 == position) {
            openNewApp();
        } else {
            openOtherActivity(getContext(), funClass[position]);
        }
    }

    /**
     * 跳转到高尔夫应用
     */
    private void openNewApp() {

        // getLaunchIntentForPackage returns null for a package that is not installed, and openApp
        // handles that case itself. These catches cover anything thrown while starting the
        // activity.
        try {
            openApp();
        } catch (PackageManager.NameNotFoundException name) {
            toast("请安装乐湾高尔夫！");
        } catch (Exception e) {
            toast("请安装乐湾高尔夫");
            e.printStackTrace();
        }
    }


    /**
     * 无房，去绑定房的提示
     */
    private void showCancelDialog(int residentType) {
        int titleTips = residentType;
        WindowManager windowManager = getActivity().getWindowManager();
        final DialogPage dialogPage = new DialogPage(getContext(), windowManager, R.layout.dialog_common);
        // Consuming the back key keeps the dialog from closing with back; all other keys get the
        // default handling.
        dialogPage.setHeadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });


        dialogPage.showDialog(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        View view = dialogPage.mDialogView;
        TextView tvDialogTip = (TextView) view.findViewById(R.id.tv_dialog_tip);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancle);
        if (NO_ROOM_FLAG == titleTips) {
            tvDialogTip.setText("您没有设置默认房产，请设置默认房产方能正常使用相关功能");
            // In the no-room dialog, Cancel closes every activity tracked by AppManager, not only
            // the dialog.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPage.dismiss();
                    AppManager.getAppManager().finishAllActivity();
                }
            });

        } else if (NO_ROOM_FLAG == titleTips) {
            tvDialogTip.setText("您没有绑定房产，是否去绑定？");
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPage.dismiss();
                }
            });

        } else {
            tvDialogTip.setText("请补充完整姓名后可进入咨询建议/家政服务/报障报修");
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPage.dismiss();
                }
            });
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (NO_ROOM_FLAG == titleTips) {
                    openOtherActivity(getContext(), BindDefaultHouseActivity.class);
                } else if(NO_ROOM_FLAG == titleTips) {
                    openOtherActivity(getContext(), BindDefaultHouseActivity.class);
                }else{
                    intent = new Intent();
                    intent.putExtra("update_flag",UserUpdatedInfoActivity.CODE_UP_ACCOUNT);
                    goToUpdateInfo();
                }
                dialogPage.dismiss();
            }
        });

    }

    /**
     * 获取最新通知
     */
    private void getLatestNotice() {
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.msgandnotice.service.impl.AppInteface";
        bp.methodName = "getLastesdMonthNotice";
        bp.token = LoginBean.getInstance().getToken();
        CommonRes res = new CommonRes(getContext(), "com.peltavo.ihv.fragment.HomeFragment"
                ,"getLatestNoticeSuccessCallBack", "getLatestNoticeFailCallBack",false);
        res.setObj(this);
        JDRYHttp.Post(getContext(), bp, res);
    }

    public void getLatestNoticeSuccessCallBack(String result){
        JSONObject jsonObject = JSON.parseObject(result);
        int state = jsonObject.getInteger("status");
        String msg = jsonObject.getString("message");
        String dataStr = jsonObject.getString("data");
        JSONArray jsonArray = JSONArray.parseArray(dataStr);
        // Missing data returns before the status is checked, so a non-1 status with no data shows
        // no message.
        if (jsonArray == null) return;
        int size = jsonArray.size();
        if (1 == state) {
            if (size != 0) {
                // With no local records for this owner, every returned notice counts as unread.
                // Otherwise only ids not found locally for this owner are counted. For example, 5
                // returned with 3 already stored gives a badge of 2.
                List<NoticeTable> noticeTableList = NoticeTableHelper.getInstance().findAllNoticeByUserId(LoginBean.getInstance().getOwnerId());
                if (noticeTableList == null) {
                    setNoticeRedNum(size);
                } else {
                    List<String> noReadNotices = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                        String noticeId = jsonObject1.getString("id");
                        NoticeTable noticeTableNew = NoticeTableHelper.getInstance().findNoticeById(LoginBean.getInstance().getOwnerId(), noticeId);
                        if (noticeTableNew == null) {
                            noReadNotices.add(noticeId);
                        }
                    }
                    int noReadNoticeSize = noReadNotices.size();
                    // A count of zero hides the badge.
                    if (noReadNoticeSize > 0) {
                        setNoticeRedNum(noReadNoticeSize);
                    } else {
                        tvNoticeCounts.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            toast(msg);
        }
    }

    public void getLatestNoticeFailCallBack(Throwable ex){
        //no thing
    }


    /**
     * 设置通知未读红点
     */
    private void setNoticeRedNum(int size) {
        tvNoticeCounts.setVisibility(View.VISIBLE);
        // For example, 12 unread shows "9+", and 4 shows "4".
        if (9 < size) {
            tvNoticeCounts.setText("9+");
        } else {
            tvNoticeCounts.setText(String.valueOf(size));
        }
    }




    /**
     * 设置白色区域布局高度
     */
    private void setRelativeLayout(int gridViewHeight) {
        android.view.ViewGroup.LayoutParams paramRelativeLayout = relativeLayout.getLayoutParams();
        // The white area is kept 2 px shorter than the grid; a 400 px grid gives 398.
        paramRelativeLayout.height = gridViewHeight-2;
        relativeLayout.setLayoutParams(paramRelativeLayout);
    }


    /**
     * 跳转高尔夫
     */
    private void openApp() throws Exception {
        Intent startIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.peltavo.golf");
        if (startIntent == null) {
            toast("请安装乐湾高尔夫！");
        } else {
            //启动另一个应用
            startIntent.putExtra("golfFlag",1);
            startActivity(startIntent);
        }
    }


    /** 家装信息开放
     *
     */
    private void getCompanyList(){
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.decocompany.app.DecoCompanyForApp";
        bp.methodName = "decoCompanyList";
        bp.token = LoginBean.getInstance().getToken();
        CommonRes res = new CommonRes(getContext(), "com.peltavo.ihv.fragment.HomeFragment"
                ,"getHomeDecorationListSuccessCallBack", "getHomeDecorationListFailCallBack",false);
        res.setObj(this);
        JDRYHttp.Post(getContext(), bp, res);
    }

    public void getHomeDecorationListSuccessCallBack(String result){
        HomeDecorationJson homeDecorationJson = null;
        Gson gson = new Gson();
        try {
            homeDecorationJson = gson.fromJson(result, HomeDecorationJson.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure or a status other than 1 leaves the list and adapter unchanged.
        if (homeDecorationJson != null) {
            int state = homeDecorationJson.status;
            if (1 == state) {
                dataList.clear();
                List<HomeDecorationJson.Data> datas = homeDecorationJson.data;
                if (datas != null) {
                    int size = datas.size();
                    // At most 10 companies are shown. If 15 are returned, the first 10 are kept.
                    if (size > 10) {
                        for (int i = 0; i < 10; i++) {
                            dataList.add(datas.get(i));
                        }
                    } else {
                        dataList = datas;
                    }
                    renderListView(dataList);
                }
            }
        }
    }

    public void  getHomeDecorationListFailCallBack(Throwable result){
        // A failed request hides the company list; the next list received shows it again.
        lvIndexShops.setVisibility(View.GONE);
    }



    private void renderListView(List<HomeDecorationJson.Data> datas){
        // The adapter is updated first because the height below is measured from the adapter's
        // current items.
        shopsItemAdapter.update(datas);
        lvIndexShops.setVisibility(View.VISIBLE);
        setListViewHeightBasedOnChildren(lvIndexShops);
        addItemClickListener();
    }

    private void addItemClickListener(){
        lvIndexShops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click handler reads dataList by position, so it must hold the same items in
                // the same order as the adapter.
                HomeDecorationJson.Data data = dataList.get(position);
                String companyId = data.id; //家装公司唯一标示
                String logoUrl = data.logoUrl; //logo路径地址
                String phone = data.telephone; //咨询电话
                Bundle bundle = new Bundle();
                bundle.putString("companyId",companyId);
                bundle.putString("companyLogoUrl",logoUrl);
                bundle.putString("telPhone",phone);
                bundle.putString("name",data.name);
                bundle.putString("summary",data.summary);
                openOtherActivity(getContext(), ShopsDetailActivity.class,bundle);
            }
        });
    }

    /**
     * 重写listView的高度适配
     * @param lv
     */
    public  void setListViewHeightBasedOnChildren(ListView lv){
        JdryListViewUtil.setListViewHeightBasedOnChildren(lv);
    }
}
