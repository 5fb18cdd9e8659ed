/*
 * Shows the third level of the same address picker: it receives the chosen second-level node and
 * the first-level name, requests the entries under that node's id, and lists them as a tree.
 * onCreate reads the extras, fills both header names and sends the request, and pull-to-refresh
 * sends it again. The reply reaches one of two public callbacks, which rebuild fileBeanList and
 * build a new adapter. Tapping a leaf forwards its node with both earlier names to
 * BindForthContentActivity.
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
import com.peltavo.ihv.http.jsonentity.BindThirdContentJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.multilevel.bean.FileBean;
import com.peltavo.ihv.multilevel.tree.bean.Node;
import com.peltavo.ihv.multilevel.tree.bean.TreeListViewAdapter;
import com.peltavo.ihv.multilevel.tree_view.SimpleTreeAdapter;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdrySwipeRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bind_house_third_list)
public class BindThirdContentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_first_content_name)
    private TextView tvFirstContentName;
    @ViewInject(R.id.tv_second_content_name)
    private TextView tvSecondContentName;
    @ViewInject(R.id.lv_house)
    private ListView lvHouse;
    @ViewInject(R.id.sfl_bind)
    private SwipeRefreshLayout sfl;


    private LoginBean loginBean = LoginBean.getInstance();
    /**
     * Reused across refreshes: it is cleared and refilled only on a status-1 reply.
     */
    private List<FileBean> fileBeanList = new ArrayList<>();
    private TreeListViewAdapter mAdapter = null;
    /**
     * Id of the passed node, sent as communityId on the first load and on every refresh.
     */
    private String communityId = null;
    private Node node = null;
    private String firstNodeName = null;
    /**
     * Both names are kept so the click handler can forward them to the next screen.
     */
    private String secondNodeName = null;

    @Event(value = R.id.iv_sub_title_go_back, parentId = R.layout.title_sub)
    private void goBackImgClick(View view) {
            closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress bar stays up until a callback dismisses it.
        showProcessBar();
        initHeader();
        initSfl();
        // Must come before initFirstContentName and getThirdContent, which use firstNodeName, node
        // and communityId set here.
        initPageParameter();
        initFirstContentName();
        getThirdContent();
    }

    private void initHeader() {
        tvTitle.setText("选择地址");
    }

    private void initSfl() {
        JdrySwipeRefresh.setSwipeRefreshLayoutStyle(sfl, this);
    }

    /**
     * 初始化页面间传参
     * */
    private void initPageParameter() {
        Bundle bundle = getIntent().getExtras();
        // The caller must pass a Node under secondNode and a string under firstNodeName.
        node = (Node) bundle.getSerializable("secondNode");
        firstNodeName = bundle.getString("firstNodeName");
        communityId = node.getId();
    }

    /**
     * 设置第一、二个标题显示内容
     * */
    private void initFirstContentName() {
        // The first name is set even when node is null; only the second name depends on node.
        tvFirstContentName.setText(firstNodeName);
        if(node != null) {
            secondNodeName = node.getName();
            tvSecondContentName.setText(secondNodeName);
        }
    }


    // 刷新事件
    @Override
    public void onRefresh() {
        getThirdContent();
    }

    /**
     * 获取楼栋列表内容
     */
    private void getThirdContent() {
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
        bp.methodName = "getBuilding";
        bp.token = loginBean.getToken();

        Map map = new HashMap();
        map.put("communityId", communityId);
        bp.data = map;

        // The class and callback method names are given as strings, so they must keep matching
        // this class and the public methods below, which nothing in this file calls directly.
        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.BindThirdContentActivity", "thirdContentSuccessCallBack",
                "thirdContentFailCallBack", false);
        JDRYHttp.Post(this, bp, commonRes);
    }

    public void thirdContentSuccessCallBack(String result) {
        Gson gson = new Gson();
        BindThirdContentJson bindThirdContentJson = null;
        try {
            // A parse failure is handled in the inner catch, and the outer finally always stops
            // the refresh spinner.
            try {
                bindThirdContentJson = gson.fromJson(result, BindThirdContentJson.class);
            } catch (Exception e) {
                e.printStackTrace();
                dismissProcessBar();
                JdryMessageBox.jdryToast(this, "获取数据失败！");
            }
        } finally {
            // 刷新完毕，隐藏刷新提示icon
            if (sfl.isRefreshing()) {
                sfl.setRefreshing(false);
            }
        }

        // An unparsable reply skips the adapter rebuild.
        if (bindThirdContentJson != null) {
            // Only status 1 replaces the rows; any other status shows the server message and keeps
            // the earlier rows for the rebuild below.
            if (1 == bindThirdContentJson.status) {
                // 将所有数据取出加载到tree views中
                int len = bindThirdContentJson.data.size();
                // 如若已经添加有数据，先清空
                if (fileBeanList != null && fileBeanList.size() != 0) {
                    fileBeanList.clear();
                }
                // 添加所有数据到tree views中
                for(int i = 0; i < len; i++) {
                    BindThirdContentJson.Data data = bindThirdContentJson.data.get(i);
                    // Each item maps to a FileBean from storiedBuildId, belongCommId and
                    // storiedBuildName, in that order; an empty data list leaves fileBeanList
                    // empty.
                    FileBean fileBean = new FileBean(data.storiedBuildId, data.belongCommId, data.storiedBuildName);
                    fileBeanList.add(fileBean);
                }
            } else {
                JdryMessageBox.jdryToast(BindThirdContentActivity.this, bindThirdContentJson.message);
            }
            // Runs for every parsed reply, so both branches rebuild the list and hide the progress
            // bar.
            initAdapter();
            dismissProcessBar();
        }
    }

    public void thirdContentFailCallBack(Throwable result) {
        // On failure only the spinners are cleared, and the shown list is left as it was.
        sfl.setRefreshing(false);
        dismissProcessBar();
    }

    private void initAdapter() {
        try {
            // A new adapter is built from the current fileBeanList for each reply.
            mAdapter = new SimpleTreeAdapter<>(lvHouse, BindThirdContentActivity.this, fileBeanList, 10);
            mAdapter.notifyDataSetChanged();
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Taps on nodes that are not leaves are ignored.
                    if (node.isLeaf()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("thirdNode", node);
                        // The first name is stored under firstNodeNameStr, not firstNodeName, so
                        // the next screen must read that key.
                        bundle.putString("firstNodeNameStr", firstNodeName);
                        bundle.putString("secondNodeName", secondNodeName);
                        openNewActivity(BindForthContentActivity.class, bundle);
                    }
                }
            });
        } catch (Exception e) {
            // If construction throws, mAdapter keeps its earlier value (null on first load), and
            // that value is still set on the list below.
            e.printStackTrace();
        }
        lvHouse.setAdapter(mAdapter);
    }
}
