/*
 * Shows the second level of an address picker: it takes the node chosen on the previous screen,
 * asks the server for the entries under that node's id, and shows the reply as a tree list.
 * onCreate reads the passed node, shows its name and sends the request, and pull-to-refresh sends
 * the same request again. The reply comes back through one of two public callbacks, which rebuild
 * fileBeanList and build a new adapter. Tapping a leaf passes its node and the first-level name on
 * to BindThirdContentActivity.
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
import com.peltavo.ihv.http.jsonentity.BindSecondContentJson;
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

@ContentView(R.layout.activity_bind_house_second_list)
public class BindSecondContentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_first_content_name)
    private TextView tvFirstContentName;
    @ViewInject(R.id.lv_house)
    private ListView lvHouse;
    @ViewInject(R.id.sfl_bind)
    private SwipeRefreshLayout sfl;

    /**
     * Supplies the token attached to every request this screen sends.
     */
    private LoginBean loginBean = LoginBean.getInstance();
    /**
     * Reused across refreshes: it is cleared and refilled on each status-1 reply, so old and new
     * rows never mix.
     */
    private List<FileBean> fileBeanList = new ArrayList<>();
    private TreeListViewAdapter mAdapter = null;
    /**
     * Id of the node passed in, sent as allAreaId on the first load and on every refresh.
     */
    private String areaId = null;
    private Node node = null;
    /**
     * Kept so the tree click handler can forward the first-level name to the next screen.
     */
    private String firstNodeName = null;

    @Event(value = R.id.iv_sub_title_go_back, parentId = R.layout.title_sub)
    private void goBackImgClick(View view) {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress bar stays up until one of the callbacks dismisses it.
        showProcessBar();
        initHeader();
        // 初始化SwipeRefreshLayout
        initSfl();
        // Must run before initFirstContentName and getSecondContent, because both read node and
        // areaId, which are set here.
        initPageParameter();
        initFirstContentName();
        getSecondContent();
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
        // The caller must put a Node into the extras under the key firstNode.
        node = (Node) bundle.getSerializable("firstNode");
        areaId = node.getId();
    }

    /**
     * 设置第一个标题显示内容
     * */
    private void initFirstContentName() {
        if(node != null) {
            firstNodeName = node.getName();
            tvFirstContentName.setText(firstNodeName);
        }
    }

    // 刷新事件
    @Override
    public void onRefresh() {
        getSecondContent();
    }

    /** 获取小区列表内容 */
    private void getSecondContent() {
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
        bp.methodName = "getCommunity";
        bp.token = loginBean.getToken();

        Map map = new HashMap();
        map.put("allAreaId", areaId);
        bp.data = map;

        // The class name and the two method names are passed only as strings, so they must keep
        // matching this class and its public callbacks below, which nothing in this file calls
        // directly.
        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.BindSecondContentActivity", "secondContentSuccessCallBack",
                "secondContentFailCallBack", false);
        JDRYHttp.Post(this, bp, commonRes);
    }

    public void secondContentSuccessCallBack(String result) {
        Gson gson = new Gson();
        BindSecondContentJson bindSecondContentJson = null;
        try {
            // The inner catch handles a reply that fails to parse, while the outer finally stops
            // the refresh spinner whether or not parsing succeeded.
            try {
                bindSecondContentJson = gson.fromJson(result, BindSecondContentJson.class);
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
        if (bindSecondContentJson != null) {
            // Only status 1 replaces the rows; any other status shows the server's message and
            // keeps the previous rows for the rebuild below. For example, a status 0 reply on
            // first load leaves the list empty.
            if (1 == bindSecondContentJson.status) {
                // 将所有数据取出加载到tree views中
                int len = bindSecondContentJson.data.size();
                // 如若已经添加有数据，先清空
                if (fileBeanList != null && fileBeanList.size() != 0) {
                    fileBeanList.clear();
                }
                // 添加所有数据到tree views中
                for(int i = 0; i < len; i++) {
                    // Each Data item becomes one FileBean built from communityId, belongBuildId
                    // and communityName, in that order, so three items give three FileBeans.
                    BindSecondContentJson.Data data = bindSecondContentJson.data.get(i);
                    FileBean fileBean = new FileBean(data.communityId, data.belongBuildId, data.communityName);
                    fileBeanList.add(fileBean);
                }
            } else {
                JdryMessageBox.jdryToast(BindSecondContentActivity.this, bindSecondContentJson.message);
            }
            // Runs for any reply that parsed, whatever its status, so both branches rebuild the
            // list and hide the progress bar.
            initAdapter();
            dismissProcessBar();
        }
    }

    public void secondContentFailCallBack(Throwable result) {
        // On failure only the spinners are cleared, and the list keeps what it showed before.
        sfl.setRefreshing(false);
        dismissProcessBar();
    }

    private void initAdapter() {
        try {
            // A new adapter is built from the current fileBeanList on every reply.
            mAdapter = new SimpleTreeAdapter<>(lvHouse, BindSecondContentActivity.this, fileBeanList, 10);
            mAdapter.notifyDataSetChanged();
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Only leaf nodes move on; a tap on any other node does nothing here.
                    if (node.isLeaf()) {
                        Bundle bundle = new Bundle();
                        // The next screen reads these two keys, firstNodeName and secondNode.
                        bundle.putString("firstNodeName", firstNodeName);
                        bundle.putSerializable("secondNode", node);
                        openNewActivity(BindThirdContentActivity.class, bundle);
                    }
                }
            });
        } catch (Exception e) {
            // If building the adapter throws, mAdapter keeps its earlier value (null on first
            // load), and the line below still sets it on the list.
            e.printStackTrace();
        }
        lvHouse.setAdapter(mAdapter);
    }
}
