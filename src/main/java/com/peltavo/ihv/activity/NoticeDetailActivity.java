/*
 * Shows one notice handed over in the launching intent and records it as read for the logged-in
 * user. onCreate sets the title bar, fills the title, department and publish-time views from the
 * notice's fields, renders its HTML body in the WebView behind a fixed stylesheet, and then
 * inserts a user/notice row into the notice table if none exists yet. The back key steps through
 * WebView history before leaving, and onDestroy tears the WebView down. noticeId is shared state:
 * initPageParameter sets it and addNoticeIntoDb reads it, so their order in onCreate matters.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.db.NoticeTable;
import com.peltavo.ihv.db.NoticeTableHelper;
import com.peltavo.ihv.http.jsonentity.LastMonthNoticeItemJson;
import com.peltavo.ihv.util.JdryTime;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_notice_detail)
public class NoticeDetailActivity extends BaseActivity {

    /**
     * 公告标题
     */
    @ViewInject(R.id.tv_notice_detail_title)
    private TextView tvNoticeTitle;
    /**
     * 公告详情
     */
    @ViewInject(R.id.tv_notice_detail_content)
    private WebView webView;
    /**
     * 标题栏标题
     */
    @ViewInject(value = R.id.tv_sub_menu_title, parentId = R.layout.title_sub)
    private TextView tvSubTitle;
    /**
     * 公告发布部门
     */
    @ViewInject(R.id.tv_notice_detail_address)
    private TextView tvNoticeAddress;
    /**
     * 公告发布时间
     */
    @ViewInject(R.id.tv_notice_detail_pubTime)
    private TextView tvNoticePubTime;
    /**
     * 公告id
     */
    private String noticeId = null;

    /**
     * Put in front of the notice HTML so every element gets a 16px font with 26px line height,
     * paragraphs and links share one dark color, images are capped at 310px wide, and pre blocks
     * get a small monospace boxed style.
     */
    public static final String CSS_STYLE = "<style>" +
            "* {" +
            "font-size:16px;" +
            "line-height:26px;" +
            "} " +
            "p {" +
            "color:#1E1E1E;" +
            "} " +
            "a {" +
            "color:#1E1E1E;" +

            "} " +
            "img {" +
            "max-width:310px;" +

            "} " +
            "pre {" +
            "font-size:9pt;" +
            "line-height:12pt;" +
            "font-family:Courier New,Arial;" +
            "border:1px solid #ddd;" +
            "border-left:5px solid #6CE26C;" +
            "background:#f6f6f6;" +
            "padding:5px;}" +
            "</style>";


    /**
     * 标题返回按钮 点击事件
     */
    @Event(parentId = R.layout.title_sub, value = R.id.back)
    private void goBackImageClick(View view) {
        // closeActivity runs whether or not there was history, so this button always leaves the
        // screen.
        if (webView.canGoBack()) {
            webView.goBack();
        }
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        // Must run before addNoticeIntoDb, because it fills noticeId, which the read record is
        // keyed on.
        initPageParameter();
        addNoticeIntoDb();
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        tvSubTitle.setText("公告");
    }

    /**
     * 初始化页面
     */
    private void initPageParameter() {
        //取出数据
        Intent intent = getIntent();
        // Precondition: the caller puts extras holding a serializable LastMonthNoticeItemJson
        // under the key "data".
        Bundle bundle = intent.getExtras();
        LastMonthNoticeItemJson noticeItemJson = (LastMonthNoticeItemJson) bundle.getSerializable("data");
        //id
        noticeId = noticeItemJson.id;
        //标题
        String tempTitle = noticeItemJson.title;
        // A null or empty title shows placeholder text, while an empty department or time further
        // down is shown blank.
        if (tempTitle != null && !"".equals(tempTitle)) {
            tvNoticeTitle.setText(tempTitle);
        } else {
            tvNoticeTitle.setText("没有标题");
        }
        //部门
        String tempAddress = noticeItemJson.dept;
        if (tempAddress != null && !"".equals(tempAddress)) {
            tvNoticeAddress.setText(tempAddress);
        } else {
            tvNoticeAddress.setText("");
        }
        //时间
        String tempPubTime = noticeItemJson.pubTime;
        if (tempPubTime != null && !"".equals(tempPubTime)) {
            tvNoticePubTime.setText(JdryTime.splitDateStr(tempPubTime));
        } else {
            tvNoticePubTime.setText("");
        }
        //内容
        String tempContent = noticeItemJson.content;
        if (tempContent != null && !"".equals(tempContent)) {
            // The style block goes first so its rules cover the whole body; the empty-content
            // branch below shows plain placeholder text without it.
            String result = CSS_STYLE + tempContent;
            webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
        } else {
            webView.loadDataWithBaseURL(null, "没有内容哦", "text/html", "utf-8", null);
        }
    }

    /**
     * 加入数据库已读
     */
    private void addNoticeIntoDb() {
        //检查数据库，如果和这条公告相关的数据不存在就插入一条
        String myUserId = LoginBean.getInstance().getOwnerId();
        NoticeTable noticeTable = NoticeTableHelper.getInstance().findNoticeById(myUserId, noticeId);
        // Inserts only when no row exists for this user and notice, so opening the same notice
        // again adds no duplicate.
        if (noticeTable == null) {
            NoticeTable noticeTableNew = new NoticeTable();
            noticeTableNew.setNoticeId(noticeId);
            noticeTableNew.setUserId(myUserId);
            NoticeTableHelper.getInstance().saveNotice(noticeTableNew);
        }
    }

    /**
     * 监听webView返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops WebView history first; only when there is none does default handling close the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 生命周期销毁，销毁WebView
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blanks the page and clears history, then detaches the view from its parent before
            // destroy; nulling the field makes a second pass skip all of this.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
