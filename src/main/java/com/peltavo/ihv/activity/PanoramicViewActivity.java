/*
 * Lists six fixed panorama entries and opens a detail screen for the tapped one. initAdapter binds
 * the adapter and the swipe style, initData builds one PanoramicBean per drawable in intArray and
 * hands the list to the adapter, and the click listener maps the row position to the same index in
 * urls and urlsTitle. The three arrays are parallel by index, so an entry added to one must be
 * added to all three in the same place. Pull-to-refresh loads nothing; it only stops the spinner.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.PanoramicBean;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.view.adapter.PanoramicAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_panoramic_view)
public class PanoramicViewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * 标题栏标题
     */
    @ViewInject(value = R.id.tv_sub_menu_title, parentId = R.layout.title_sub)
    private TextView tvSubTitle;

    @ViewInject(R.id.panoramic_sfl)
    private SwipeRefreshLayout sfl;

    @ViewInject(R.id.panoramic_list)
    private ListView listView;
    private PanoramicAdapter panoramicAdapter = null;

    /**
     * Row images; index i is row i and pairs with urls[i] and urlsTitle[i].
     */
    private int[] intArray = {
            R.mipmap.img_11, R.mipmap.img_12, R.mipmap.img_13, R.mipmap.img_14, R.mipmap.img_15, R.mipmap.img_16
    };

    private List<PanoramicBean> panoramicBeanList = new ArrayList<>();

    /**
     * Detail page addresses, sent on under "url"; same length and order as intArray.
     */
    private String[] urls = {
            "http://m.leju.com/?site=touch&ctl=topic&act=news_topic_info&city=guizhou&id=6178765058718629243",
            "http://vr.ehousechina.com/play.html?projectId=58160919ee0ff2000f7f3b5e",
            "http://vr.ehousechina.com/play.html?projectId=5816a3deee0ff2000f7f3fe7",
            "http://vr.ehousechina.com/play.html?projectId=5816adacd3464b000fffc7af",
            "http://vr.ehousechina.com/play.html?projectId=581695daee0ff2000f7f3c3d",
            "http://m.leju.com/index.php?site=touch&ctl=topic&act=news_topic_info&city=guizhou&id=6198343828450377523&from=singlemessage&isappinstalled=0",
    };

    /**
     * Titles sent on under "title", aligned by index with urls.
     */
    private String[] urlsTitle = {
            "户型鉴赏",
            "商业720°实景",
            "高尔夫720°实景",
            "学校720°实景",
            "销售中心实景",
            "乐湾交通",

    };

    /**
     * 标题返回按钮 点击事件
     */
    @Event(parentId = R.layout.title_sub, value = R.id.back)
    private void goBackImageClick(View view) {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        // Must run after initAdapter, since initData calls update on panoramicAdapter, which is
        // null until initAdapter sets it.
        initAdapter();
        initData();
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded; the spinner is only dismissed.
        if (sfl.isRefreshing()) {
            sfl.setRefreshing(false);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        tvSubTitle.setText("乐湾全景");
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        panoramicAdapter = new PanoramicAdapter(this);
        listView.setAdapter(panoramicAdapter);
        //下拉刷新设置
        JdrySwipeRefresh.setSwipeRefreshLayoutStyle(sfl, this);
    }

    /**
     * 初始化加载数据
     */
    private void initData() {
        int num = intArray.length;
        // One row per drawable, so six rows here; only the image field of each bean is set.
        for (int i = 0; i < num; i++) {
            PanoramicBean panoramicBean = new PanoramicBean();
            panoramicBean.imageUrl = intArray[i];
            panoramicBeanList.add(panoramicBean);
        }

        // The adapter gets the list once, after all rows are built.
        panoramicAdapter.update(panoramicBeanList);

        //设置监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position picks the same index in both arrays; PanoramicDetailActivity reads them
                // under the keys "url" and "title".
                bundle.putString("url", urls[position]);
                bundle.putString("title", urlsTitle[position]);
                openNewActivity(PanoramicDetailActivity.class, bundle);
            }
        });
    }
}
