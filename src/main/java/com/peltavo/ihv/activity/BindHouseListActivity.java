/*
 * Builds a four-level address tree of area, community, building and room by chaining server calls.
 * getAllArea runs first, then one getCommunity per area, one getBuilding per community and one
 * getRoom per building. Each level's handler appends FileBeans carrying an id and a parent id to
 * the shared fileBeanList and fires the next level's requests. Every room response rebuilds the
 * tree adapter from everything gathered so far. Tapping a room returns its joined address and
 * roomId through setResult and closes the screen. A swipe refresh clears the list and starts again
 * from the top.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.BindFirstContentJson;
import com.peltavo.ihv.http.jsonentity.BindForthContentJson;
import com.peltavo.ihv.http.jsonentity.BindSecondContentJson;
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

@ContentView(R.layout.activity_bind_house_list)
public class BindHouseListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;
    @ViewInject(R.id.sfl_bind)
    private SwipeRefreshLayout sfl;
    @ViewInject(R.id.lv_house)
    private ListView lvHouse;
    private LoginBean loginBean = LoginBean.getInstance();
    /**
     * A flat list holding every level; the tree is built from each bean's id and parent id, and
     * parent "0" marks an area. It is cleared only by onRefresh.
     */
    private List<FileBean> fileBeanList = new ArrayList<>();
    /**
     * Replaced with a new adapter on every room response.
     */
    private TreeListViewAdapter mAdapter = null;

    @Event(value = R.id.iv_sub_menu_back, parentId = R.id.title_sub_main)
    private void goBackImgClick(View view) {
        closeActivity();/*返回*/
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHeader();
        initSfl();
        getFirstContent();
    }

    private void initHeader() {
        tvTitle.setText("选择地址");
    }

    private void initSfl() {
        JdrySwipeRefresh.setSwipeRefreshLayoutStyle(sfl, this);
    }

    @Override
    public void onRefresh() {
        // Cleared before reloading, or the second pass would append duplicates of every node.
        fileBeanList.clear();
        getFirstContent();
    }

    private void getFirstContent() {
        // The progress bar stays up until a handler further down the chain dismisses it.
        showProcessBar();
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
        bp.methodName = "getAllArea";
        bp.token = loginBean.getToken();
        CommonRes commonRes = new CommonRes(this,
                "com.peltavo.ihv.activity.BindHouseListActivity",
                "firstContentSuccessCallBack",
                "firstContentFailCallBack", false);
        JDRYHttp.Post(this, bp, commonRes);
    }

    public void firstContentSuccessCallBack(String result) {
        Gson gson = new Gson();
        BindFirstContentJson bindFirstContentJson = null;
        try {
            bindFirstContentJson = gson.fromJson(result, BindFirstContentJson.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Stops the refresh spinner whether or not parsing succeeded.
            if (sfl.isRefreshing()) {
                sfl.setRefreshing(false);
            }
        }
        if (bindFirstContentJson != null) {
            int state = bindFirstContentJson.status;
            if (1 == state) {
                List<BindFirstContentJson.Data> datas = bindFirstContentJson.data;
                int size = datas.size();
                for (int i = 0; i < size; i++) {
                    BindFirstContentJson.Data data = datas.get(i);
                    FileBean fileBean = new FileBean();
                    // Areas get parent "0" so they become the tree's roots; their buildId becomes
                    // the id that communities point to.
                    fileBean.setParentId("0");
                    fileBean.setId(data.buildId);
                    fileBean.setName(data.buildName);
                    fileBean.setDesc(data.remark);
                    fileBeanList.add(fileBean);
                    // One community request is fired per area, so a single area reply can trigger
                    // several requests.
                    getSecondContent(data.buildId);
                }
            } else {
                JdryMessageBox.jdryToast(this, bindFirstContentJson.message);
            }
        }
        // No area to ask communities for: no room reply comes to close the progress bar.
        if (bindFirstContentJson == null || 1 != bindFirstContentJson.status || bindFirstContentJson.data.isEmpty()) {
            dismissProcessBar();
        }

    }

    /**
     * Only a top-level failure shows a message; failures at lower levels just end the wait.
     */
    public void firstContentFailCallBack(Throwable result) {
        sfl.setRefreshing(false);
        dismissProcessBar();
        JdryMessageBox.jdryToast(this, "无法连接到服务器，请稍后再试！");
    }

    private void getSecondContent(String areaId) {
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
        bp.methodName = "getCommunity";
        bp.token = loginBean.getToken();
        Map<String, String> map = new HashMap<>();
        // The area id is sent under the key "allAreaId".
        map.put("allAreaId", areaId);
        bp.data = map;
        CommonRes commonRes = new CommonRes(this,
                "com.peltavo.ihv.activity.BindHouseListActivity",
                "secondContentSuccessCallBack",
                "secondContentFailCallBack", false);
        JDRYHttp.Post(this, bp, commonRes);
    }

    public void secondContentSuccessCallBack(String result) {
        Log.e("second ->", result);
        Gson gson = new Gson();
        BindSecondContentJson bindSecondContentJson = null;
        try {
            bindSecondContentJson = gson.fromJson(result, BindSecondContentJson.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bindSecondContentJson != null) {
            int state = bindSecondContentJson.status;
            if (1 == state) {
                int len = bindSecondContentJson.data.size();
                for (int i = 0; i < len; i++) {
                    BindSecondContentJson.Data data = bindSecondContentJson.data.get(i);
                    // The arguments are id, parent id and name, in that order; belongBuildId links
                    // the community to the area whose id came from buildId.
                    FileBean fileBean = new FileBean(data.communityId, data.belongBuildId, data.communityName);
                    fileBeanList.add(fileBean);
                    getThirdContent(data.communityId);
                }
            }
        }
        // No community to ask buildings for: no room reply comes to close the progress bar.
        if (bindSecondContentJson == null || 1 != bindSecondContentJson.status || bindSecondContentJson.data.isEmpty()) {
            dismissProcessBar();
        }

    }

    /**
     * No message is shown, and other outstanding requests continue to add nodes.
     */
    public void secondContentFailCallBack(Throwable result) {
        dismissProcessBar();
    }

    private void getThirdContent(String communityId) {
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
        bp.methodName = "getBuilding";
        bp.token = loginBean.getToken();
        Map<String, String> map = new HashMap<>();
        // The community id becomes the building query's filter.
        map.put("communityId", communityId);
        bp.data = map;
        CommonRes commonRes = new CommonRes(this,
                "com.peltavo.ihv.activity.BindHouseListActivity",
                "thirdContentSuccessCallBack",
                "thirdContentFailCallBack", false);
        JDRYHttp.Post(this, bp, commonRes);
    }

    public void thirdContentSuccessCallBack(String result) {
        Log.e("third ->", result);
        Gson gson = new Gson();
        BindThirdContentJson bindThirdContentJson = null;
        try {
            bindThirdContentJson = gson.fromJson(result, BindThirdContentJson.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bindThirdContentJson != null) {
            int state = bindThirdContentJson.status;
            if (1 == state) {
                int len = bindThirdContentJson.data.size();
                for (int i = 0; i < len; i++) {
                    BindThirdContentJson.Data data = bindThirdContentJson.data.get(i);
                    // belongCommId links the building to its community node.
                    FileBean fileBean = new FileBean(data.storiedBuildId, data.belongCommId, data.storiedBuildName);
                    fileBeanList.add(fileBean);
                    getForthContent(data.storiedBuildId);
                }
            }
        }
        // No building to ask rooms for: no room reply comes to close the progress bar.
        if (bindThirdContentJson == null || 1 != bindThirdContentJson.status || bindThirdContentJson.data.isEmpty()) {
            dismissProcessBar();
        }

    }

    /**
     * Only ends the wait; the tree keeps whatever has arrived.
     */
    public void thirdContentFailCallBack(Throwable result) {
        dismissProcessBar();
    }
    private void getForthContent(String storiedBuildId) {
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
        bp.methodName = "getRoom";
        bp.token = loginBean.getToken();
        Map<String, String> map = new HashMap<>();
        // One room request is made per building.
        map.put("storiedBuildId", storiedBuildId);
        bp.data = map;
        CommonRes commonRes = new CommonRes(this,
                "com.peltavo.ihv.activity.BindHouseListActivity",
                "forthContentSuccessCallBack",
                "forthContentFailCallBack", false);
        JDRYHttp.Post(this, bp, commonRes);
    }
    public void forthContentSuccessCallBack(String result) {
        Log.e("forth ->", result);
        Gson gson = new Gson();
        BindForthContentJson bindForthContentJson = null;
        try {
            bindForthContentJson = gson.fromJson(result, BindForthContentJson.class);
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure ends the wait and leaves the object null, so no rebuild happens for
            // this reply.
            dismissProcessBar();
        }
        if (bindForthContentJson != null) {
            if (1 == bindForthContentJson.status) {
                int len = bindForthContentJson.data.size();
                for (int i = 0; i < len; i++) {
                    BindForthContentJson.Data data = bindForthContentJson.data.get(i);
                    // The roomId becomes the node id returned to the caller, and the room number
                    // becomes the node name.
                    FileBean fileBean = new FileBean(data.roomId, data.belongSbId, data.roomNo);
                    fileBeanList.add(fileBean);
                }
            }
            // Runs on every room response and rebuilds the adapter from everything gathered so
            // far, so the list fills in as responses arrive. With no buildings at all, no room
            // request is made and this never runs; the level above closes the progress bar then.
            initAdapter();
            dismissProcessBar();
        }

    }

    /**
     * A failed room request keeps the tree from earlier replies.
     */
    public void forthContentFailCallBack(Throwable result) {
        dismissProcessBar();
    }

    /**
     * Wraps the whole current list in a fresh SimpleTreeAdapter, so nodes gathered since the last
     * rebuild appear. Exceptions during construction are only logged.
     */
    private void initAdapter() {
        try {
            mAdapter = new SimpleTreeAdapter<>(lvHouse, this, fileBeanList, 10);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

                @Override
                public void onClick(Node node, int position) {
                    // Only leaves react, but a leaf can also be a building without rooms or a
                    // community without buildings. Such a building has two ancestors, so the
                    // third-parent check below stops it; only a room, with building, community and
                    // area above it, passes all three checks.
                    if (node.isLeaf()) {
                        Node FirstParentNode=node.getParent();
                        if (FirstParentNode == null) {
                            JdryMessageBox.jdryToast(BindHouseListActivity.this, "没有FirstParentNode父目录");
                        } else {
                            Node secondParentNode = FirstParentNode.getParent();
                            if (secondParentNode == null) {
                                JdryMessageBox.jdryToast(BindHouseListActivity.this, "没有上secondParentNode父目录");
                            } else {
                                Node thirdParentNode = secondParentNode.getParent();
                                if (thirdParentNode == null) {
                                    JdryMessageBox.jdryToast(BindHouseListActivity.this, "没有上thirdParentNode父目录");
                                } else {
                                    String FirstParentNodeName=FirstParentNode.getName();
                                    String secondParentNodeName = secondParentNode.getName();
                                    String thirdParentNodeName = thirdParentNode.getName();
                                    String childNodeName = node.getName();
                                    // Lists the levels from top to bottom, e.g. area A, community
                                    // C, building B and room 101 give "A,C,B,101".
                                    String backStr = thirdParentNodeName + "," + secondParentNodeName + ","
                                            +FirstParentNodeName+","+ childNodeName;
                                    String roomId = node.getId();
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("address", backStr);
                                    mIntent.putExtra("roomId", roomId);
                                    // Result code 0 is the value of Activity.RESULT_CANCELED, so
                                    // the caller has to read the extras for code 0 rather than
                                    // RESULT_OK.
                                    setResult(0, mIntent);
                                    closeActivity();
                                }
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when construction threw, in which case mAdapter keeps its earlier value.
        lvHouse.setAdapter(mAdapter);
    }

}
