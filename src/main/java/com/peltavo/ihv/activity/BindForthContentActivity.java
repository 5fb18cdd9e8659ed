/*
 * Shows the rooms of one building as the last step of choosing an address. onCreate reads the
 * building node and the names picked in earlier steps from the intent and shows those names. It
 * then requests rooms for the building id, and refresh repeats the request. A successful reply
 * refills fileBeanList and rebuilds the tree adapter. Tapping a leaf room asks appManager to
 * finish this page and the earlier steps, then opens a new binding page carrying the room node and
 * the three names.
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
import com.peltavo.ihv.http.jsonentity.BindForthContentJson;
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

/**
 * 项目名称：IHV
 * 类描述：绑定房子的最后一层
 */
@ContentView(R.layout.activity_bind_house_forth_list)
public class BindForthContentActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener{

    @ViewInject(R.id.lv_house)
    private ListView lvHouse;

    @ViewInject(R.id.sfl_bind)
    private SwipeRefreshLayout sfl;
    @ViewInject(parentId = R.layout.title_sub,value = R.id.tv_sub_menu_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_first_content_name)
    private TextView tvFirstContentName;
    @ViewInject(R.id.tv_second_content_name)
    private TextView tvSecondContentName;
    @ViewInject(R.id.tv_third_content_name)
    private TextView tvThirdContentName;

    private LoginBean loginBean=LoginBean.getInstance();
    private List<FileBean> fileBeanList=new ArrayList<>();
    private TreeListViewAdapter mAdapter=null;
    /**
     * Taken from the node id passed in; it is the only data sent with each room request.
     */
    private String storiedBuildId=null;
    private Node node=null;

    /**
     * Names picked in the first three steps, passed on unchanged when a room is chosen.
     */
    private String firstNodeName=null;
    private String secondNodeName=null;
    private String thirdNodeName=null;

    @Event(value = {R.id.iv_go_back_sub},parentId =R.id.ll_sub_header)
    private void goBackImgClick(View view){
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initPageParameter must fill node and storiedBuildId before
        // initFirstContentName shows them and getForthContent sends the id.
        showProcessBar();
        initHeader();
        initSfl();
        initPageParameter();
        initFirstContentName();
        getForthContent();

    }

    /**
     * 初始化头部
     */
    private void initHeader(){
        tvTitle.setText("选择地址");
    }

    /**
     * 初始化swipe
     */
    private void initSfl(){
        JdrySwipeRefresh.setSwipeRefreshLayoutStyle(sfl,this);
    }

    /**
     * 初始化页面参数节点信息
     */
    private void initPageParameter(){
        Bundle bundle = getIntent().getExtras();
        // The bundle must carry a Node under "thirdNode", and its id becomes the building id. The
        // first name is read under "firstNodeNameStr" and the second under "secondNodeName".
        node = (Node)bundle.getSerializable("thirdNode");
        firstNodeName=bundle.getString("firstNodeNameStr");
        secondNodeName=bundle.getString("secondNodeName");
        storiedBuildId = node.getId();
    }
    private void initFirstContentName(){
        tvFirstContentName.setText(firstNodeName);
        tvSecondContentName.setText(secondNodeName);
        // The third name is taken from the node itself rather than from an extra.
        if(node!=null){
            thirdNodeName=node.getName();
            tvThirdContentName.setText(thirdNodeName);
        }
    }
    @Override
    public void onRefresh() {
        getForthContent();
    }
    /**
     * 获取第四层内容
     */
    private void getForthContent(){
        BasePara bp=new BasePara();
        bp.clsName="com.peltavo.pms.basicInfo.view.OwnerInfoView";
        bp.methodName="getRoom";

        bp.token=loginBean.getToken();
        // A raw HashMap carrying a single entry, storiedBuildId, as the request data.
        Map map=new HashMap();
        map.put("storiedBuildId",storiedBuildId);
        bp.data =map;
        // The callbacks are named by strings, so renaming either public method below means
        // changing these strings.
        CommonRes commonRes=new CommonRes(this,"com.peltavo.ihv.activity.BindForthContentActivity","forthContentSuccessCallBack","forthContentFailCallBack",false);
        JDRYHttp.Post(this,bp,commonRes);
    }
    public void forthContentSuccessCallBack(String result){
        // Unlike the first step, the spinner is stopped before parsing, so it stops even when
        // parsing fails.
        sfl.setRefreshing(false);
        Gson gson=new Gson();
        BindForthContentJson bindForthContentJson=null;
        try{
            // A parse error leaves the object null. In that case nothing below runs; the catch
            // closes the progress bar and tells it.
            bindForthContentJson = gson.fromJson(result, BindForthContentJson.class);
        }catch(Exception e){
            e.printStackTrace();
            dismissProcessBar();
            JdryMessageBox.jdryToast(this, "获取数据失败！");
        }
        if(null!=bindForthContentJson){
            int state = bindForthContentJson.status;
            // Only status 1 refills the list. Another status shows the server's message, and the
            // adapter is rebuilt from the unchanged list.
            if(1==state){
                int len= bindForthContentJson.data.size();
                if(null==fileBeanList||0==fileBeanList.size()){
                }else{
                    fileBeanList.clear();
                }
                for (int i = 0; i <len ; i++) {
                    BindForthContentJson.Data data=bindForthContentJson.data.get(i);
                    // Each room passes roomId, belongSbId and roomNo to FileBean's three-argument
                    // constructor in that order.
                    FileBean fileBean=new FileBean(data.roomId, data.belongSbId,data.roomNo);
                    fileBeanList.add(fileBean);
                }

            }else{
                JdryMessageBox.jdryToast(this,bindForthContentJson.message);
            }
            initAdapter();
            dismissProcessBar();
        }
    }
    /**
     * Failure leaves the current list on screen and shows no message.
     */
    public void forthContentFailCallBack(Throwable result){
        sfl.setRefreshing(false);
        dismissProcessBar();
    }
    /**
     * 初始化适配器
     */
    private void initAdapter(){
        try {
            // Rebuilt on each call. If construction throws, the list view gets the previous
            // adapter, or null on the first load.
            mAdapter = new SimpleTreeAdapter<>(lvHouse, this, fileBeanList,
                    10);
            mAdapter.notifyDataSetChanged();
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    if(node.isLeaf()){
                        // appManager's finishActivity is called first with no argument. It is then
                        // called with the third, second and first step classes and the binding
                        // page class, before a new binding page is opened.
                        appManager.finishActivity();
                        appManager.finishActivity(BindThirdContentActivity.class);
                        appManager.finishActivity(BindSecondContentActivity.class);
                        appManager.finishActivity(BindFirstContentActivity.class);
                        appManager.finishActivity(BindHouseActivity.class);
                        Bundle bundle=new Bundle();
                        // The names go under "firstNodeName", "secondNodeName" and
                        // "thirdNodeName", and the room node under "forthNode".
                        bundle.putSerializable("forthNode",node);
                        bundle.putString("firstNodeName",firstNodeName);
                        bundle.putString("secondNodeName",secondNodeName);
                        bundle.putString("thirdNodeName",thirdNodeName);
                        openNewActivity(BindHouseActivity.class,bundle);

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        lvHouse.setAdapter(mAdapter);
    }
}
