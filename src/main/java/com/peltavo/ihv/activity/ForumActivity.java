/*
 * Shows the forum topics for the owner in LoginBean, with pull-to-refresh and load-more paging.
 * getForumList posts a request naming a server controller and method, and CommonRes is given the
 * names of the two reply methods, getForumSuccessCallBack and getForumFailCallback. A successful
 * reply is parsed with Gson, each kept record becomes a ForumBean appended to tmpList, and tmpList
 * is handed to ForumAdapter. The isRefresh and page fields are set before each request and decide
 * whether a reply may replace the list with a placeholder and which page comes next. Results from
 * the create and detail screens return through onActivityResult, which reloads, patches counts, or
 * marks a topic for removal in onResume.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.ForumBean;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.ForumListJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdryDataConverter;
import com.peltavo.ihv.util.JdryErrorParser;
import com.peltavo.ihv.util.JdryRelativeDateFormat;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.util.JdryTime;
import com.peltavo.ihv.view.JdryRefreshLayout;
import com.peltavo.ihv.view.adapter.ForumAdapter;
import com.peltavo.ihv.system.SystemConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forum)
public class ForumActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, JdryRefreshLayout.OnLoadListener {

    //无网络或无数据提示
    @ViewInject(parentId = R.layout.no_net_or_data_or_err_info, value = R.id.iv_net_exception)
    private ImageView ivNetException;
    @ViewInject(parentId = R.layout.no_net_or_data_or_err_info, value = R.id.forum_include_no_data_info)
    private LinearLayout llNoDataTip;
    @ViewInject(parentId = R.layout.no_net_or_data_or_err_info, value = R.id.tv_main_info_tip)
    private TextView tvNoDataMainInfo;
    @ViewInject(parentId = R.layout.no_net_or_data_or_err_info, value = R.id.tv_extra_info_tip)
    private TextView tvNoDataExtraInfo;

    @ViewInject(R.id.sfl_forum)
    private JdryRefreshLayout sfl;
    @ViewInject(R.id.lv_forum)
    private ListView lvForum;

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;

    /**
     * Shared login state: its token goes into every list request, and its owner id is sent as
     * ownerId.
     */
    private LoginBean loginBean = LoginBean.getInstance();
    private ForumAdapter forumAdapter = null;
    /**
     * Read from the launching intent's extras before the adapter is built, and stays null when the
     * intent has no extras.
     */
    private String enterPageFlag = null;


    /**
     * Holds every bean shown across all loaded pages: a refresh clears it and each successful page
     * appends to it.
     */
    private List<ForumBean> tmpList = new ArrayList<ForumBean>();
    /**
     * Zero-based index of the last page requested; load-more increments it before asking, and a
     * failed load-more decrements it.
     */
    private int page = 0;

    /**
     * Id of the topic last returned from the detail screen, used to find that row for count
     * updates or removal.
     */
    private String topicPageId = null;
    /**
     * Copied from the returned bean; while true, every onResume removes the rows whose id equals
     * topicPageId.
     */
    private boolean isDelFlag = false;
    /**
     * True for first-page loads and false for load-more; only a first-page load may replace the
     * list with a placeholder.
     */
    private boolean isRefresh = true;


    /**
     * Last bean returned from the detail screen; its follow and comment counts are copied into the
     * matching rows.
     */
    private ForumBean forumBean = null;

    private final static int REQUEST_CODE = 0;
    private static final int REQUEST_DEL_CODE = 1;

    @Event(R.id.btn_create_topic)
    private void btnCreateTopicClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, ForumIssueActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Event(parentId = R.layout.title_sub, value = R.id.iv_sub_menu_back)
    private void goBackImageClick(View v) {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        // Must run before initAdapter, because the adapter is constructed with enterPageFlag.
        initPageParameter();
        initAdapter();
        // isRefresh starts true, so an empty or failed first reply shows a placeholder row.
        getForumList("0", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isDelFlag) {
            deleteTmpListData();
        }
    }

    @Override
    public void onRefresh() {
        refreshFirstPage();
    }

    @Override
    public void onLoad() {
        loadMoreRefresh();
    }

    private void loadMoreData(int tmpPage) {
        final String pageStr = String.valueOf(tmpPage);
        // Waits 1500 ms before asking for the page, then clears the loading indicator right after
        // the request is sent, not when its reply arrives.
        sfl.postDelayed(new Runnable() {
            @Override
            public void run() {
                getForumList(pageStr, false);
                sfl.setLoading(false);
            }
        }, 1500);

    }

    private void initTitle() {
        tvSubTitle.setText("我的帖子");
    }

    private void initPageParameter() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterPageFlag = bundle.getString("enterPageFlag");
        }
    }

    /**
     * 根据进入该页面的类型初始化列表适配器
     */
    private void initAdapter() {
        forumAdapter = new ForumAdapter(ForumActivity.this, enterPageFlag);
        lvForum.setAdapter(forumAdapter);
        JdrySwipeRefresh.setSwipeLoadMoreRefreshLayoutStyle(sfl, this, ForumActivity.this);
    }

    private void getForumList(String page, boolean flag) {
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.bbs.controller.BbsAppController";
        bp.methodName = "loadTopicList";
        bp.token = loginBean.getToken();
        // The page number is sent as a string under "page", alongside the owner id; the flag is
        // passed through to CommonRes unchanged.
        Map map = new HashMap();
        map.put("page", page);
        map.put("ownerId", loginBean.getOwnerId());
        bp.data = map;

        // The reply methods are named by string, so the compiler does not tie them to
        // getForumSuccessCallBack and getForumFailCallback; renaming either requires changing this
        // line too.
        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.ForumActivity", "getForumSuccessCallBack", "getForumFailCallback", flag);
        JDRYHttp.Post(this, bp, commonRes);
    }

    //请求成功时回调
    public void getForumSuccessCallBack(String result) {
        Gson gson = new Gson();
        ForumListJson forumListJson = null;
        // A parse error leaves forumListJson null, which is then handled like an empty result.
        try {
            forumListJson = gson.fromJson(result, ForumListJson.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The refresh spinner is stopped whether or not parsing succeeded.
            if (sfl.isRefreshing()) {
                sfl.setRefreshing(false);
            }
        }

        // Only status 1 counts as success; any other status or an unparsable body leads to the
        // "no" placeholder.
        if (forumListJson != null && 1 == forumListJson.status) {
            List<ForumListJson.Data> dataList = forumListJson.data;
            iniForumList(dataList);
        } else {
            setNoDataList("no");
        }
    }


    //请求失败或服务器异常时回调
    public void getForumFailCallback(Throwable ex) {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (!isRefresh) {
            page--;
        }
        String exStr = JdryErrorParser.getHttpError(ex);
        toast(exStr.toString());
        // On a first-page load this replaces the list with the "net" placeholder; on load-more the
        // rows already shown stay.
        setNoDataList("net");
        if (sfl.isRefreshing()) {
            sfl.setRefreshing(false);
        }

    }

    private void iniForumList(List<ForumListJson.Data> dataList) {
        initBBSFuromList(dataList);
        // The listener is rebound on every successful reply and reads tmpList at click time, so it
        // always sees the current rows.
        lvForum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //如果帖子为空或者网络异常则不进入帖子详情
                ForumBean forumBean = tmpList.get(i);
                // A placeholder bean carries only content, so this check and the next keep the
                // "no" or "net" row from opening the detail screen.
                if (i == 0 && forumBean.content.equals("no")) {
                    return;
                }
                if (forumBean.content.equals("net")) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("forumBean", forumBean);
                intent.setFlags(SystemConstant.MY_PAGE_FORUM_ENTRANCE);
                intent.setClass(ForumActivity.this, ForumDetailActivity.class);
                // The bean the detail screen sends back is handled in onActivityResult.
                startActivityForResult(intent, REQUEST_DEL_CODE);

            }
        });

    }

    /**
     * 处理数据并且显示出来
     */
    public void initBBSFuromList(List<ForumListJson.Data> dataList) {
        //如果没有数据则显示无数据提示
        if (dataList == null || dataList.size() == 0) {
            setNoDataList("no");
            return;
        }

        int len = dataList.size();

        // Rows are appended to tmpList, so pages accumulate; for example, page 0 with 10
        // unfiltered topics then page 1 with 5 leaves 15 beans.
        for (int i = 0; i < len; i++) {
            ForumListJson.Data data = dataList.get(i);
            ForumBean forumBean = new ForumBean();
            //过滤掉标题含"[活动]"的帖子
            if (data.topicTitle.contains("[活动]")) {
                continue;
            }

            //解析昵称
            String userNickName = data.userNickname;
            // Both an empty and a null nickname fall back to "游客".
            if ("".equals(userNickName) || userNickName == null) {
                forumBean.nickName = "游客";
            } else {
                forumBean.nickName = data.userNickname;
            }

            //处理多张图片
            String strImg = data.imgUrl;
            forumBean.imgs = JdryDataConverter.splitImage(strImg);

            forumBean.id = data.topicId;
            forumBean.title = data.topicTitle;
            forumBean.isTOp = data.topicTop;
            forumBean.isElite = data.topicElite;
            forumBean.content = data.topicContent;

            //解析发帖时间
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                // The long timestamp is formatted to text, parsed back into a Date with the same
                // pattern, then turned into relative text; on any exception, time stays unset and
                // the row is still added.
                String dateStr = JdryTime.transferLongToString(data.topicPostTime, "yyyy-MM-dd HH:mm:ss");
                forumBean.time = JdryRelativeDateFormat.format(format.parse(dateStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
            forumBean.follow = data.topicViewTimes;
            forumBean.comment = data.topicCommentTimes;

            forumBean.userHeadImg = data.ownerHeadImg;

            forumBean.topicZanTimes = data.topicZanTimes;
            forumBean.mappingUserId = data.mappingUserId;


            tmpList.add(forumBean);
        }

        // Checked after filtering, so a first-page reply whose titles all contain "[活动]" also
        // shows the "no" placeholder.
        if (tmpList.size() == 0) {
            setNoDataList("no");
        } else {
            forumAdapter.update(tmpList);
        }
    }

    /**
     * 设置无数据显示布局
     */
    private void setNoDataList(String string) {
        // On load-more, an empty page or a failure leaves the shown rows untouched; an empty page
        // keeps page incremented, so the next load-more asks for the page after it.
        if (isRefresh) {
            // Replaces the whole list with one bean whose content is the given marker, which the
            // click listener refuses to open.
            tmpList.clear();
            ForumBean fb = new ForumBean();
            fb.content = string;
            tmpList.add(fb);
            forumAdapter.update(tmpList);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chooses by resultCode: 0 reloads page 0 and patches counts, and 1 reads the bean sent
        // back under "forumBean".
        switch (resultCode) {
            case REQUEST_CODE:
                refreshFirstPage();
                updateTmpListData();
                break;
            case REQUEST_DEL_CODE:
                if (data != null) {
                    // topicPageId and isDelFlag are kept so that onResume, which follows this
                    // callback, can remove the row.
                    forumBean = (ForumBean) data.getSerializableExtra("forumBean");
                    if (forumBean != null) {
                        topicPageId = forumBean.id;
                        isDelFlag = forumBean.isDelFlag;
                        updateTmpListData();
                    }
                }

                break;
        }
    }

    //刷新第一页数据
    private void refreshFirstPage() {
        // Resets paging and empties tmpList before the request, so the reply becomes the only
        // content.
        isRefresh = true;
        page = 0;
        tmpList.clear();
        getForumList("0", false);
        // Stops the spinner as soon as the request is sent; the success callback also stops it.
        if (sfl.isRefreshing()) {
            sfl.setRefreshing(false);
        }
    }

    //加载更多页数据
    private void loadMoreRefresh() {
        // Marked as load-more before incrementing, so a failure reply steps page back; for
        // example, page 2 requests page 3, fails, and returns to 2.
        isRefresh = false;
        page++;
        loadMoreData(page);
    }

    private void deleteTmpListData() {
        int size = tmpList.size();
        String topicId;
        // Removes every row with topicPageId; after each removal, i and size step back so the
        // shifted next row is checked. For example, ids [A,B,B,C] with B leave [A,C] and size 2.
        for (int i = 0; i < size; i++) {
            topicId = tmpList.get(i).id;
            if (topicId != null && topicId.equals(topicPageId)) {
                tmpList.remove(i);
                i--;
                size--;
            }
        }
        // When the last row was removed, the "no" placeholder appears only if isRefresh is true;
        // otherwise the adapter is not updated.
        if (size == 0) {
            setNoDataList("no");
        } else {
            forumAdapter.update(tmpList);
        }

    }

    private void updateTmpListData() {
        int size = tmpList.size();
        String topicId;
        // Rows are matched by id, not position, and every match gets forumBean's view and comment
        // counts before the whole list is redrawn.
        for (int i = 0; i < size; i++) {
            topicId = tmpList.get(i).id;
            if (topicId != null && topicId.equals(topicPageId)) {
                tmpList.get(i).follow = forumBean.follow;
                tmpList.get(i).comment = forumBean.comment;
            }
        }
        forumAdapter.update(tmpList);

    }
}
