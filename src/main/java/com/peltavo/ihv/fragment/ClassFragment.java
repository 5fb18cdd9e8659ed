/*
 * Shows a paged list of forum topics and opens a topic's detail screen when a row is tapped. Each
 * load sends a loadTopicList request with the user's token and a page number. The success callback
 * turns the JSON into ForumBean rows appended to tmpList, which backs both the adapter and click
 * lookups. Pull-to-refresh resets page to 0 and clears the list, while load-more raises page and
 * requests it after a delay. Results from the detail screen patch view and comment counts or, on
 * resume, remove a deleted topic.
 */
package com.peltavo.ihv.fragment;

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
import com.peltavo.ihv.activity.ForumDetailActivity;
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
import org.xutils.view.annotation.ViewInject;

/**
 * The forum module
 */
@ContentView(R.layout.activity_forum_index)
public class ClassFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, JdryRefreshLayout.OnLoadListener {

    @ViewInject(R.id.lv_forum)
    private ListView lvForum;

    @ViewInject(parentId = R.layout.title_sub_right_pic, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;

    @ViewInject(parentId = R.layout.title_sub_right_pic, value = R.id.btn_sub_menu_right)
    private LinearLayout btn_sub_menu_right;

    @ViewInject(parentId = R.layout.title_sub_right_pic, value = R.id.iv_sub_menu_back)
    private ImageView ivSubMenuBack;

    @ViewInject(R.id.sfl_forum)
    private JdryRefreshLayout sfl;

    private LoginBean loginBean = LoginBean.getInstance();

    private ForumAdapter forumAdapter = null;

    /**
     * Read from the fragment arguments and handed to ForumAdapter. It stays null when no arguments
     * are set.
     */
    private String enterPageFlag = null;

    /**
     * Backs the adapter and is read by position in the click listener, so its order must match the
     * ListView. Rows are appended per successful page and cleared on refresh.
     */
    private List<ForumBean> tmpList = new ArrayList<ForumBean>();

    /**
     * Zero-based index of the last requested page. Load-more raises it before asking, and
     * setNoDataList lowers it again when that page brings nothing.
     */
    private int page = 0;

    private static final String NO_DATA_FLAG = "no";
    private static final String NO_NET_FLAG = "net";

    private static final int REQUEST_DEL_CODE = 1;

    /**
     * Set by refreshFirstPage and loadMoreRefresh, not by getForumList's parameter of the same
     * name. It starts true so the first load is handled like a refresh.
     */
    private boolean isRefresh = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initPageParameter();
        initAdapter();
        getForumList("0", true);
    }

    @Override
    public void onRefresh() {
        refreshFirstPage();
    }

    @Override
    public void onLoad() {
        loadMoreRefresh();
    }

    private void loadMoreData(int page) {
        final String pageStr = String.valueOf(page);
        // The request goes out 1.5 seconds after load-more fires. The loading indicator is cleared
        // right after sending, not when the answer arrives.
        sfl.postDelayed(new Runnable() {
            @Override
            public void run() {
                getForumList(pageStr, false);
                sfl.setLoading(false);
            }
        }, 1500);
    }

    private void initTitle() {
        tvSubTitle.setText("论坛");
        ivSubMenuBack.setVisibility(View.INVISIBLE);
        btn_sub_menu_right.setVisibility(View.INVISIBLE);
    }

    /**
     * Initializing page parameters
     */
    private void initPageParameter() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            enterPageFlag = bundle.getString("enterPageFlag");
        }
    }

    /**
     * Initialize adapter
     */
    private void initAdapter() {
        forumAdapter = new ForumAdapter(getContext(),enterPageFlag);
        lvForum.setAdapter(forumAdapter);
        JdrySwipeRefresh.setSwipeLoadMoreRefreshLayoutStyle(sfl, this, this);
    }

    /**
     * Get the list of all discussions
     */
    private void getForumList(String page,boolean isRefresh) {
        BasePara bp = new BasePara();
        // The server-side controller and method are named in the request body, and the page number
        // travels as a string in the data map.
        bp.clsName = "com.peltavo.pms.bbs.controller.BbsAppController";
        bp.methodName = "loadTopicList";
        bp.token = loginBean.getToken();

        Map<String, String> map = new HashMap<String, String>();
        map.put("page", page);

        bp.data = map;

        // CommonRes gets this class name and the two callback names as strings, plus this instance
        // through setObj. The callbacks are public and keep exactly those names.
        CommonRes commonRes = new CommonRes(getContext(), "com.peltavo.ihv.fragment.ClassFragment",
                "getForumSuccessCallBack", "getForumFailCallback",isRefresh);
        commonRes.setObj(this);
        JDRYHttp.Post(getContext(), bp, commonRes);
    }

    /**
     * The callback function for successful access to the list of discussions
     */
    public void getForumSuccessCallBack(String result) {
        Gson gson = new Gson();
        ForumListJson forumListJson = null;

        try {
            forumListJson = gson.fromJson(result, ForumListJson.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The refresh indicator stops whether or not parsing succeeded.
            if (sfl.isRefreshing()) {
                sfl.setRefreshing(false);
            }
        }

        // Only status 1 counts as success. A parse failure leaves forumListJson null and is shown
        // the same way as an empty answer.
        if(forumListJson != null && 1 == forumListJson.status){
            List<ForumListJson.Data> dataList = forumListJson.data;
            iniForumList(dataList);
        }else{
            setNoDataList(NO_DATA_FLAG);
        }
    }

    /**
     * The callback function for failed access to the list of discussions
     */
    public void getForumFailCallback(Throwable ex) {
        String errorMsg = JdryErrorParser.getHttpError(ex);
        toast(errorMsg);

        // On a refresh this shows the no-network placeholder row. On load-more it only steps page
        // back.
        setNoDataList(NO_NET_FLAG);

        if (sfl.isRefreshing()) {
            sfl.setRefreshing(false);
        }
    }

    private void setNoDataList(String string) {
        // Replaces the whole list with one placeholder row whose content is the flag. A failed or
        // empty extra page steps the page back, so the next load-more asks for it again.
        if(isRefresh){
            tmpList.clear();
            ForumBean fb = new ForumBean();
            fb.content = string;
            tmpList.add(fb);
            forumAdapter.update(tmpList);
        } else {
            page --;
        }
    }

    /**
     *  Set the listener, jump to the details page
     */
    private void iniForumList(List<ForumListJson.Data> dataList) {
        initBBSFuromList(dataList);
        // The listener is set again after every successful load. It reads tmpList by position
        // rather than asking the adapter.
        lvForum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ForumBean forumBean = tmpList.get(i);

                // Placeholder rows open nothing. A no-data row is recognised only at position 0,
                // and a no-network row at any position. A real topic whose content equals either
                // marker is skipped too.
                if (i == 0 && forumBean.content.equals(NO_DATA_FLAG)) {
                    return;
                }

                if(forumBean.content.equals(NO_NET_FLAG)){
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("forumBean", forumBean);
                // The flag marks the forum home as the entrance. The result returns with
                // REQUEST_DEL_CODE.
                intent.setFlags(SystemConstant.HOME_FORUM_ENTRANCE);
                intent.setClass(getContext(), ForumDetailActivity.class);
                startActivityForResult(intent, REQUEST_DEL_CODE);
            }
        });
    }

    /**
     * Put the data comes back into the collection
     */
    public void initBBSFuromList(List<ForumListJson.Data> dataList) {
        if(dataList == null || dataList.size() == 0){
            setNoDataList(NO_DATA_FLAG);
        } else {
            for (int i = 0, len = dataList.size(); i < len; i ++) {
                ForumListJson.Data data = dataList.get(i);

                ForumBean forumBean = new ForumBean();

                // Remove the event data comes back from the server
                if (!data.topicTitle.contains("[活动]")) {
                    String userNickName = data.userNickname;

                    // Calling equals on the literal lets a null nickname reach the null check
                    // without throwing. Either an empty or a null name gets the fixed fallback
                    // name.
                    if(!"".equals(userNickName) && userNickName != null){
                        forumBean.nickName = data.userNickname;
                    } else {
                        forumBean.nickName = "游客";
                    }

                    String strImg = data.imgUrl;
                    forumBean.imgs = JdryDataConverter.splitImage(strImg);

                    forumBean.id = data.topicId;
                    forumBean.title = data.topicTitle;
                    forumBean.isTOp = data.topicTop;
                    forumBean.isElite = data.topicElite;
                    forumBean.content = data.topicContent;

                    // Update date format
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        String dateStr = JdryTime.transferLongToString(data.topicPostTime,"yyyy-MM-dd HH:mm:ss");
                        forumBean.time = JdryRelativeDateFormat.format(sdf.parse(dateStr));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    forumBean.follow = data.topicViewTimes;

                    forumBean.comment = data.topicCommentTimes;

                    forumBean.userHeadImg = data.ownerHeadImg;

                    forumBean.topicZanTimes = data.topicZanTimes;

                    forumBean.mappingUserId = data.mappingUserId;

                    // Rows are appended, so a load-more page follows the rows already shown.
                    tmpList.add(forumBean);
                }
            }

            // A page whose topics were all filtered out is treated like an empty page.
            if(tmpList.size() == 0){
                setNoDataList(NO_DATA_FLAG);
            }else{
                forumAdapter.update(tmpList);
            }
        }
    }

    /**
     * Request code 0 reloads the first page; returning from the details page uses request code 1
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                refreshFirstPage();
                // This runs right after refreshFirstPage has cleared tmpList, so no row matches
                // here.
                updateTmpListData();
                break;
            case REQUEST_DEL_CODE:
                if (data != null) {
                    // The detail screen hands back the topic with its current counts and delete
                    // flag. The id and flag are kept in fields so that onResume can act on them.
                    forumBean = (ForumBean) data.getSerializableExtra("forumBean");
                    if (forumBean != null) {
                        topicPageId = forumBean.id;
                        isDelFlag = forumBean.isDelFlag;
                        updateTmpListData();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Topic ID on the details page
     */
    private String topicPageId = null;

    /**
     * Details page information
     */
    private ForumBean forumBean = null;

    /**
     * Delete flag
     */
    private boolean isDelFlag = false;

    @Override
    public void onResume() {
        super.onResume();
        // When returning from the detail screen, onActivityResult runs before onResume. A delete
        // flag set there therefore removes the row here.
        if (isDelFlag) {
            deleteTmpListData();
        }
    }

    /**
     *  When the list data is changed, you need to update this folder ListView data
     */
    private void updateTmpListData() {
        int size = tmpList.size();
        // Copies view and comment counts from the returned topic onto each row with the same id.
        // Rows with a null id never match.
        for (int index = 0; index < size; ++index) {
            String topicId = tmpList.get(index).id;
            if (topicId != null && topicId.equals(topicPageId)) {
                tmpList.get(index).follow = forumBean.follow;
                tmpList.get(index).comment = forumBean.comment;
            }
        }
        forumAdapter.update(tmpList);
    }

    /**
     * When the list data is deleted, you need to update the data ListView the folder
     */
    private void deleteTmpListData() {
        int size = tmpList.size();
        for (int index = 0; index < size; ++index) {
            String topicId = tmpList.get(index).id;
            if (topicId != null && topicId.equals(topicPageId)) {
                tmpList.remove(index);
                // Both index and size step back so the row that shifted into the gap is checked
                // too. For example, with ids A, B, B, removing B at 1 moves the second B to 1, and
                // the next pass checks it.
                index--;
                size--;
            }
        }
        forumAdapter.update(tmpList);
    }

    private void refreshFirstPage() {
        isRefresh = true;
        page = 0;
        tmpList.clear();
        // Page 0 is requested with false for CommonRes. The refresh indicator stops at once rather
        // than when the answer arrives.
        getForumList("0", false);
        if (sfl.isRefreshing()) {
            sfl.setRefreshing(false);
        }
    }

    private void loadMoreRefresh() {
        isRefresh = false;
        // After the first page, page is 0, so the first load-more requests page 1.
        page ++;
        loadMoreData(page);
    }
}
