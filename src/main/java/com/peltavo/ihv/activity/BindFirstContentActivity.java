/*
 * Lists the buildings returned by the server as the first step of choosing an address. onCreate
 * shows the progress bar and requests the list, and pull-to-refresh sends the same request again.
 * The success callback parses the reply and rebuilds fileBeanList and a fresh tree adapter. A tap
 * on a leaf node opens the second step with that node. The failure callback only stops the spinner
 * and the progress bar.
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
import com.peltavo.ihv.http.jsonentity.BindFirstContentJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.multilevel.bean.FileBean;
import com.peltavo.ihv.multilevel.tree.bean.Node;
import com.peltavo.ihv.multilevel.tree.bean.TreeListViewAdapter;
import com.peltavo.ihv.multilevel.tree_view.SimpleTreeAdapter;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.view.adapter.BindHouseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 项目名称：IHV
 * 类描述：绑定房产页面数的第1层级Activity
 */
@ContentView(R.layout.activity_bind_house_first_list)
public class BindFirstContentActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener{
    @ViewInject(R.id.lv_house)
    private ListView lvHouse;
    @ViewInject(R.id.sfl_bind)
    private SwipeRefreshLayout sfl;
    @ViewInject(parentId = R.layout.title_sub,value = R.id.tv_sub_menu_title)
    private TextView tvTitle;

    private LoginBean loginBean=LoginBean.getInstance();
    /**
     * Reused across refreshes: emptied and refilled on each successful reply, then handed to a new
     * adapter.
     */
    private List<FileBean> fileBeanList=new ArrayList<>();
    private TreeListViewAdapter mAdapter=null;
    private BindHouseAdapter houseAadapter=null;
    @Event(value = {R.id.iv_go_back_sub},parentId =R.id.ll_sub_header)
    private void goBackImgClick(View view){
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProcessBar();
        initHeader();
        initSfl();
        // The progress bar shown above stays up until one of the callbacks below closes it.
        getFirstContent();
    }

    @Override
    public void onRefresh() {
        getFirstContent();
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
     * 获取第一层内容
     */
    private void getFirstContent(){
        // Asks the server class and method named below for all areas; only the token is sent, with
        // no data map.
        BasePara bp=new BasePara();
        bp.clsName="com.peltavo.pms.basicInfo.view.OwnerInfoView";
        bp.methodName="getAllArea";
        bp.token=loginBean.getToken();
        // The callbacks are named by strings here, so renaming either public method below means
        // changing these strings too.
        CommonRes commonRes=new CommonRes(this,"com.peltavo.ihv.activity.BindFirstContentActivity","firstContentSuccessCallBack","firstContentFailCallBack",false);
        JDRYHttp.Post(this,bp,commonRes);
    }
    /**
     * Receives the raw reply text and parses it with Gson into BindFirstContentJson.
     */
    public void firstContentSuccessCallBack(String result){
        Gson gson=new Gson();
        BindFirstContentJson bindFirstContentJson=null;
        try{
            // The inner catch leaves the parsed object null on a parse error, closes the progress
            // bar and tells it. The finally stops the refresh spinner whether or not parsing throws.
            try{
                bindFirstContentJson = gson.fromJson(result, BindFirstContentJson.class);
            }catch(Exception e){
                e.printStackTrace();
                dismissProcessBar();
                JdryMessageBox.jdryToast(this, "获取数据失败！");
            }
        }finally {
            if(sfl.isRefreshing()){
                sfl.setRefreshing(false);
            }
        }
        // If the result did not parse, the adapter is not rebuilt.
        if (null != bindFirstContentJson) {
            int state = bindFirstContentJson.status;
            // Only status 1 refills the list. Any other status shows the server's message as a
            // toast, and the adapter is still rebuilt from the unchanged list.
            if (1 == state) {
                //如果fileBeanList有数据就先清空然后添加
                if(null==fileBeanList||0==fileBeanList.size()){
                }else{
                    fileBeanList.clear();
                }
                List<BindFirstContentJson.Data> datas = bindFirstContentJson.data;
                int size = datas.size();
                for (int i = 0; i <size ; i++) {
                    // Each building becomes one FileBean under parent id "0", with buildId as id,
                    // buildName as name and remark as description.
                    BindFirstContentJson.Data data = datas.get(i);
                    FileBean fileBean=new FileBean();
                    fileBean.setParentId("0");
                    fileBean.setId(data.buildId);
                    fileBean.setName(data.buildName);
                    fileBean.setDesc(data.remark);
                    fileBeanList.add(fileBean);
                }

            }else{
                JdryMessageBox.jdryToast(this,bindFirstContentJson.message);
            }
            initAdapter();
            dismissProcessBar();
        }
    }
    /**
     * On failure no toast is shown, and the list and adapter stay as they were.
     */
    public void firstContentFailCallBack(Throwable result){
        sfl.setRefreshing(false);
        dismissProcessBar();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter(){
        try {
            // A new adapter is built on every call from the current fileBeanList. If building it
            // throws before assignment, mAdapter keeps its previous value, which is null on the
            // first call, and that is what the list view gets.
            mAdapter = new SimpleTreeAdapter<>(lvHouse, this, fileBeanList,
                    10);
            mAdapter.notifyDataSetChanged();
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Only leaf nodes go on; the Node itself travels to the second step under the
                    // key "firstNode".
                    if(node.isLeaf()){
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("firstNode",node);
                        openNewActivity(BindSecondContentActivity.class,bundle);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        lvHouse.setAdapter(mAdapter);
    }


}
