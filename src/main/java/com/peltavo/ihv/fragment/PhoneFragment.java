/*
 * Shows two pages of hotline phone numbers in a ViewPager, one for the home type (0) and one for
 * the life type (1). Each page is inflated with its own list and pull-to-refresh layout, and a
 * request is posted for each type when the view is created. Replies come back through
 * httpSucessCallBack or httpFailCallBack, which CommonRes is given by name along with this
 * fragment. A successful reply is parsed with Gson and rebuilds the matching page's list and
 * adapter. pageFlag is shared between page selection and pull-to-refresh, so a refresh re-requests
 * the type of the page currently shown.
 */
package com.peltavo.ihv.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.beans.PhoneSubBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.HotLineJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdryCall;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.view.JdryRefreshLayout;
import com.peltavo.ihv.view.adapter.JdryPagerAdapter;
import com.peltavo.ihv.view.adapter.PhoneSubAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 呼叫频道fragment
 */
@ContentView(R.layout.fragment_phone)
public class PhoneFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        ViewPager.OnPageChangeListener {

    /**
     * Tab underline views indexed by page position (0 home, 1 life); they must be set by
     * setTextViewBottomLine before changeLineStatus runs.
     */
    private TextView[] textViews = null;

    // 页面容器
    private List<View> viewContainter = new ArrayList<>();
    /**
     * Both lists are filled in page order by initViewPager, so index 0 is the home page and index
     * 1 the life page.
     */
    private List<ListView> listViews = new ArrayList<>();
    private List<JdryRefreshLayout> sfls = new ArrayList<>();
    // 热线列表
    private List<PhoneSubBean> phoneSubBeanHome = new ArrayList<>();
    /**
     * Item click listeners read these lists by row position, so their order must match what the
     * adapters were given.
     */
    private List<PhoneSubBean> phoneSubBeanLife = new ArrayList<>();

    /**
     * Indexed by page view id, which initViewPager sets to 0 or 1.
     */
    private PhoneSubAdapter[] phoneSubAdapters = new PhoneSubAdapter[2];

    private int[] hvLogoIds = {R.mipmap.img_phone_happy_valley3x, R.mipmap.img_phone_porperty,
            R.mipmap.img_phone_golf};
    private String[] hvTitles = {"示例销售中心", "示例管家", "示例球场"};
    private String[] hvNumbers = {"000-0000001", "000-0000002", "000-0000003"};

    private int[] lifeLogoIds = {R.mipmap.img_phone_water, R.mipmap.img_phone_elec,
            R.mipmap.img_phone_gas, R.mipmap.img_phone_tv};
    private String[] lifeTitles = {"贵州供水公司", "贵州电网公司", "贵州燃气公司", "贵州广电"};
    private String[] lifeNumbers = {"96015", "95958", "96777", "96789"};

    @ViewInject(R.id.vp_tabs)
    private ViewPager vpTab;

    @ViewInject(R.id.tv_lw)
    private TextView tvLw;

    @ViewInject(R.id.tv_life)
    private TextView tvLife;

    @ViewInject(parentId = R.layout.title_sub, value = R.id.iv_sub_menu_back)
    private ImageView ivBack;

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;

    /**
     * Page type for the next request: 0 home, 1 life. It is sent as "type".
     */
    private int pageFlag = 0;

    @Event(R.id.ll_home)
    private void llHomeOnClick(View view) {
        vpTab.setCurrentItem(0);
        changeLineStatus(0);
    }

    @Event(R.id.ll_pay_comment)
    private void llPayCommentOnClick(View view) {
        vpTab.setCurrentItem(1);
        changeLineStatus(1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title and the underline views must be ready before initViewPager, because it
        // registers this page listener and sets the current item, which can lead to
        // changeLineStatus using textViews.
        initTitle();
        setTextViewBottomLine();
        initViewPager(savedInstanceState);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        tvSubTitle.setText("热线");

        ivBack.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置textview下面的线
     */
    private void setTextViewBottomLine() {
        textViews = new TextView[]{tvLw, tvLife};
        // 设置默认显示页面
        textViews[0].setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Requests only the visible page's type; whichever reply or failure comes back stops every
        // page's spinner.
        getHotLine(String.valueOf(pageFlag));
    }

    private void stopRefresh() {
        // The reply does not say which page started the refresh, so every layout that is still
        // refreshing is stopped.
        for (int i = 0, j = sfls.size(); i < j; i++) {
            JdryRefreshLayout jdryRefreshLayout = sfls.get(i);
            if (jdryRefreshLayout != null && jdryRefreshLayout.isRefreshing()) {
                jdryRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager(Bundle savedInstanceState) {
        // 初始化View容器
        getLayoutInflater(savedInstanceState);
        int i = 0;
        // Exactly two pages are built, matching the two-slot phoneSubAdapters array and the two
        // underline views.
        for (int j = 2; i < j; i++) {
            View tmpView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_phone_sub, null);
            // The view id doubles as the index into phoneSubAdapters and listViews in
            // initHotLine.
            tmpView.setId(i);
            ListView lvList = ((ListView) tmpView.findViewById(R.id.lv_call));
            // The tag holds the page index as a string, for example "1" for the life page.
            lvList.setTag(String.valueOf(i));
            listViews.add(lvList);

            JdryRefreshLayout jdryRefreshLayout = (JdryRefreshLayout) tmpView.findViewById(R.id.sfl_phone);
            // Registers this fragment as the refresh listener on both layouts, so either page's
            // pull leads to onRefresh.
            JdrySwipeRefresh.setSwipeRefreshLayoutStyle(jdryRefreshLayout, this);
            jdryRefreshLayout.setTag(String.valueOf(i));
            sfls.add(jdryRefreshLayout);

            viewContainter.add(tmpView);
        }

        // 初始化ViewPager
        JdryPagerAdapter jdryPagerAdapter = new JdryPagerAdapter(viewContainter);
        vpTab.setAdapter(jdryPagerAdapter);
        vpTab.addOnPageChangeListener(this);
        vpTab.setCurrentItem(0);

        // Sends one request per page, with type "0" and then type "1"; the two replies may arrive
        // in either order.
        for (i = 0; i < viewContainter.size(); i++) {
            pageFlag = i;
            getHotLine(String.valueOf(pageFlag));
        }
    }

    /**
     * 改变textview下方线的状态
     *
     * @param position 滑动页面做标
     */
    private void changeLineStatus(int position) {
        // XOR with 1 gives the other page: position 0 hides index 1 and shows 0, position 1 hides
        // 0 and shows 1. It only works for positions 0 and 1.
        textViews[(position ^ 1)].setVisibility(View.INVISIBLE);
        textViews[position].setVisibility(View.VISIBLE);
    }

    /**
     * 获取热线信息
     *
     * @param type 页面类型：0 首页，1 生活
     */
    private void getHotLine(String type) {
        BasePara bp = new BasePara();
        // The server class and method names and the login token travel in the request body; map
        // carries the page type as the "type" value.
        bp.clsName = "com.peltavo.pms.hotLine.service.impl.HotLineServiceImpl";
        bp.methodName = "getHotLineOfApp";
        bp.token = LoginBean.getInstance().getToken();
        Map map = new HashMap();
        map.put("type", type);
        bp.data = map;
        // The callback names are passed as strings, so httpSucessCallBack and httpFailCallBack
        // must stay public and keep these exact names and parameter types.
        CommonRes commonRes = new CommonRes(getContext(), "com.peltavo.ihv.fragment.PhoneFragment", "httpSucessCallBack", "httpFailCallBack", false);
        commonRes.setObj(this);
        JDRYHttp.Post(getContext(), bp, commonRes);
    }

    /**
     * A body that Gson cannot parse is printed and ignored, and the lists stay as they were.
     */
    public void httpSucessCallBack(String result) {
        Gson gson = new Gson();
        HotLineJson hotLineJson = null;
        try {
            hotLineJson = gson.fromJson(result, HotLineJson.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hotLineJson != null) {
            initHotLine(hotLineJson);
        }
    }

    /**
     * A failed request only stops the spinners; the lists already shown are kept.
     */
    public void httpFailCallBack(Throwable ex) {
        stopRefresh();
    }

    /**
     * 初始化热线信息
     */
    private void initHotLine(HotLineJson hotLineJson) {
        stopRefresh();

        // Missing or empty data leaves the existing lists and adapters as they are.
        List<HotLineJson.DataBean> data = hotLineJson.getData();
        if (data == null || data.size() == 0) {
            return;
        }

        // Only the list of the type this reply answers is cleared, as its entries' lineType tells:
        // the two pages' replies can arrive in either order. Entries are then appended to
        // whichever list their lineType selects.
        if (data.get(0).getLineType() == 0) {
            // Example: a type-1 reply whose first entry has lineType 1 clears only
            // phoneSubBeanLife, so the home list loaded by the earlier reply is left intact.
            phoneSubBeanHome.clear();
        } else {
            phoneSubBeanLife.clear();
        }

        for (int i = 0; i < data.size(); i++) {
            HotLineJson.DataBean dataBean = data.get(i);

            if (dataBean.getLineType() == 0) { // 首页热线
                PhoneSubBean phoneSubBean = new PhoneSubBean();
                phoneSubBean.number = dataBean.getTelephone();
                phoneSubBean.imageUrl = dataBean.getImgUrl();
                phoneSubBean.title = dataBean.getName();
                phoneSubBeanHome.add(phoneSubBean);
            } else {
                PhoneSubBean phoneSubBean = new PhoneSubBean();
                phoneSubBean.number = dataBean.getTelephone();
                phoneSubBean.imageUrl = dataBean.getImgUrl();
                phoneSubBean.title = dataBean.getName();
                phoneSubBeanLife.add(phoneSubBean);
            }
        }

        // These ids were set to 0 and 1 in initViewPager, so they index phoneSubAdapters and
        // listViews directly.
        int viewHomeId = viewContainter.get(0).getId();
        int viewLifeId = viewContainter.get(1).getId();

        if (phoneSubBeanHome != null && phoneSubBeanHome.size() != 0) {
            // A fresh adapter is built from the whole list on every reply that has home entries,
            // replacing the earlier one.
            phoneSubAdapters[viewHomeId] = new PhoneSubAdapter(getContext());
            phoneSubAdapters[viewHomeId].update(phoneSubBeanHome);
            listViews.get(viewHomeId).setAdapter(phoneSubAdapters[viewHomeId]);
            listViews.get(viewHomeId).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // i is the row position, which matches phoneSubBeanHome because the adapter
                    // was filled from that list.
                    PhoneSubBean phoneSubBean = phoneSubBeanHome.get(i);
                    JdryCall.call(getContext(), phoneSubBean.number);
                }
            });
        }

        if (phoneSubBeanLife != null && phoneSubBeanLife.size() != 0) {
            phoneSubAdapters[viewLifeId] = new PhoneSubAdapter(getContext());
            phoneSubAdapters[viewLifeId].update(phoneSubBeanLife);
            listViews.get(viewLifeId).setAdapter(phoneSubAdapters[viewLifeId]);
            listViews.get(viewLifeId).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Same lookup as the home page, against phoneSubBeanLife.
                    PhoneSubBean phoneSubBean = phoneSubBeanLife.get(i);
                    JdryCall.call(getContext(), phoneSubBean.number);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        changeLineStatus(position);
        // Remembered so that a later pull-to-refresh requests this page's type.
        pageFlag = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
