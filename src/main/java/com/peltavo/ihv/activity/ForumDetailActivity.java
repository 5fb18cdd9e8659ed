/*
 * Shows one forum post handed over in the launching Intent as a serialized ForumBean, fills the
 * header views from it, then posts a view-count request and a reply-list request for that post.
 * Every server call goes through JDRYHttp.Post with a CommonRes that names this class and a
 * success/failure pair of public callback methods as strings, so renaming a callback means
 * changing those strings too. Reply mode is held in replyToUserId: null means a plain comment on
 * the post. Tapping a name in the reply list sets it, and a successful send or the keyboard
 * closing clears it. The bean, updated with the comment count, view count or delete flag, goes
 * back to the caller under "forumBean" via setResult.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.ForumBean;
import com.peltavo.ihv.beans.ForumCommentsBean;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.ForumCommentJson;
import com.peltavo.ihv.http.jsonentity.ForumViewJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.ImageLoaderUtil;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.view.CircleImageView;
import com.peltavo.ihv.system.SystemConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 帖子详情界面，在理解程序的时候 需要注意一点：在评论或者回复的时候
 * 当回复人ID是空的时候就不是回复，只是对帖子进行评论 而不是回复。
 */
@ContentView(R.layout.activity_forum_detail)
public class ForumDetailActivity extends BaseActivity implements View.OnLayoutChangeListener {

    /**
     * Request kinds for invokeServerInterByClsAndMethod; the flag only picks which callback pair
     * is attached, because every such request sends the same data, just topicId.
     */
    private static final int VIEW_TOPIC_FLAG = 0;
    private static final int LOAD_TOPIC_FLAG = 1;
    private static final int ADD_ZAN_TOPIC_FLAG = 2;

    /**
     * Becomes 1 after the first like tap and is never reset here, so later taps on the like button
     * do nothing while this activity lives.
     */
    private int addZanFlag = 0;
    /**
     * keyHeight is filled by initKeyBoardParameter and used by onLayoutChange as the minimum
     * layout growth that counts as the soft keyboard closing.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;
    /**
     * Assigned from bundle.id near the end of initData; every request reads it, so it must be set
     * before any request is built.
     */
    private String topicId = null;
    private String userId = null;
    private String token = null;
    /**
     * 评论或者回复的用户ID
     */
    private String replyToUserId = null;
    /**
     * 帖子的回复列表。
     */
    private List<ForumCommentsBean> forumCommentsBeanList = new ArrayList<ForumCommentsBean>();
    private String enterPageFlag = null;
    /**
     * Read when the activity is constructed; initUserInfo copies the token and owner id out of it.
     */
    private LoginBean userInfoTable = LoginBean.getInstance();
    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;
    /**
     * Image URLs of the post, or null when it has none; null also makes taps on the image
     * container do nothing.
     */
    private String[] imageList = null;
    /**
     * 返回上一界面时的结果码
     */
    private int resultDelCode = 1;
    /**
     * 当前帖子
     */
    private ForumBean bundle=null;
    /**
     * Root view watched for layout changes, which is how the keyboard closing is detected.
     */
    @ViewInject(R.id.activityRootView)
    private View activityRootView;
    // 留言框部分开始
    @ViewInject(R.id.tv_comment_nickname)
    /**
     *  用户昵称
     */
    private TextView nickName;
    /**
     * 帖子置顶标志
     */
    @ViewInject(R.id.tv_top)
    private TextView isTop;
    /**
     * 帖子精华标志
     */
    @ViewInject(R.id.tv_elite)
    private TextView isElite;

    @ViewInject(R.id.tv_comment_time)
    /**
     * 发帖时间
     */
    private TextView time;
    @ViewInject(R.id.tv_comment_title)
    /**
     * 帖子标题
     */
    private TextView title;
    @ViewInject(R.id.tv_comment_content)
    /**
     * 帖子内容
     */
    private TextView content;
    /**
     *  帖子讨论人数
     */
    @ViewInject(R.id.tv_discussion_desc)
    private TextView discussionDesc;
    @ViewInject(R.id.tv_discussion_num)
    /**
     *  帖子赞次数
     */
    private TextView discussionNum;
    @ViewInject(R.id.iv_add_zan)
    //添加赞
    private ImageView addZanBtn;
    @ViewInject(R.id.iv_forum_1)
    //图片容器1
    private ImageView image1;
    @ViewInject(R.id.iv_forum_2)
    //图片容器2
    private ImageView image2;
    @ViewInject(R.id.iv_forum_3)
    //图片容器3
    private ImageView image3;
    @ViewInject(R.id.iv_comment_header)
    //用户头像
    private CircleImageView ivHeader;
    //评论部分开始
    @ViewInject(R.id.ll_comment_section)
    private LinearLayout commentSection;
    @ViewInject(R.id.tv_send)
    //发送
    private TextView send;
    @ViewInject(R.id.et_reply)
    //回复编辑框
    private EditText editReply;
    @ViewInject(R.id.tv_placeholder)
    //占位符
    private TextView placeHolder;
    @ViewInject(R.id.ll_reply)
    //所有回复
    private LinearLayout replyLists;
    @ViewInject(R.id.ll_comment_btn)
    //评论按钮区域
    private LinearLayout llCommentBtn;
    @ViewInject(R.id.ll_forum_del_btn)
    //删除帖子按钮
    private LinearLayout forumDelBtn;

    /**
     * Keeps the last successfully parsed reply response; a parse failure leaves the previous value
     * in place.
     */
    private ForumCommentJson forumCommentJson;
    /**
     * 返回按钮
     */
    @Event(parentId = R.layout.title_main, value = R.id.iv_sub_menu_return)
    private void returnOnClick(View view) {
        // Hands back the bean, which the callbacks may have changed (comment count, follow count),
        // so the previous screen can update its row.
        Intent mIntent = new Intent();
        mIntent.putExtra("forumBean", bundle);
        this.setResult(resultDelCode, mIntent);
        closeActivity();
    }
    /**
     * 删除帖子
     */
    @Event(R.id.ll_forum_del_btn)
    private void forumDelBtnClick(View view) {
        // The delete button is visible only for the post's author (see initData), so this check
        // keeps other users from triggering deletion.
        if (forumDelBtn.getVisibility()==View.VISIBLE){
            delForumTopic();
        }
    }
    /**
     * 点赞
     */
    @Event(R.id.iv_add_zan)
    private void setAddZanBtnEvt(View view) {
        // Optimistic update: the shown count is raised right away, for example "5" becomes "6",
        // before the server confirms the like.
        if (addZanFlag == 0) {
            addZanFlag = 1;
            addZanBtn.setBackgroundResource(R.mipmap.img_praise_c3x);
            int oldValue = Integer.valueOf(discussionNum.getText().toString()) + 1;
            discussionNum.setText(String.valueOf(oldValue));
            invokeServerInterByClsAndMethod(ADD_ZAN_TOPIC_FLAG, "com.peltavo.pms.bbs.controller.BbsAppController", "addZan");
        }
    }

    /**
     * 点击发送按钮
     *
     * @param view
     */
    @Event(R.id.tv_send)
    private void sendComment(View view) {
        String editTextValue = editReply.getText().toString();
        Map map = new HashMap();
        // Both branches send the same keys; only replyToUserId differs, being "" for a comment on
        // the post and the target user's id for a reply. replyToId is always "".
        if (replyToUserId == null) {
            map.put("topicId", topicId);
            map.put("replyUserId", userId);
            map.put("replyToUserId", "");
            map.put("replyToId", "");
            map.put("replyContent", editTextValue);//获取留言框内容
        } else {
            map.put("topicId", topicId);
            map.put("replyUserId", userId);
            map.put("replyToUserId", replyToUserId);
            map.put("replyToId", "");
            map.put("replyContent", editTextValue);
        }
        // The text comes from toString and so is never null; in practice only the empty case is
        // rejected, and then nothing is sent.
        if ((editTextValue != null) && (!("".equals(editTextValue)))) {
            replyCommentById(map);
        } else {
            JdryMessageBox.jdryToast(this, "您还没有输入评论内容");
        }
    }

    @Event(R.id.ll_forum_img_container)
    private void imageContainerClick(View view) {
        if (imageList != null) {
            showPic();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 默认不显示软键盘
        editReply.clearFocus();
        // Must run before initData, which compares the post owner with userId and sends requests
        // that need the token.
        initUserInfo();
        initData();
        initKeyBoardParameter();

    }

    public void initUserInfo() {
        token = userInfoTable.getToken();
        userId = userInfoTable.getOwnerId();
    }

    private void initKeyBoardParameter() {
        // For example, a 1920-pixel-high display gives keyHeight 640.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高度
        keyHeight = screenHeight / 3;// 弹起高度为屏幕高度的1/3
    }

    /**
     * 初始化数据
     */
    private void initData() {
        ImageView imageArr[] = new ImageView[3];//最多只添加3张图片
        imageArr[0] = image1;
        imageArr[1] = image2;
        imageArr[2] = image3;

        // When the Intent carries no bean, no views are filled and no request is sent.
        bundle = (ForumBean) this.getIntent().getSerializableExtra("forumBean");
        if (bundle != null) {
            // The Intent flags are used as an entrance marker; opened from the user's own page,
            // the comment button area is hidden and the title changes.
            int flag = this.getIntent().getFlags();
            if (flag == SystemConstant.MY_PAGE_FORUM_ENTRANCE) {
                llCommentBtn.setVisibility(View.GONE);
                tvTitle.setText("我的帖子");
            }else{
                tvTitle.setText("论坛");
            }

            String userNickName = bundle.nickName;
            if ((userNickName != null) && (!"".equals(userNickName))) {
                nickName.setText(userNickName);
            } else {
                nickName.setText("游客");
            }
            String bTitle = bundle.title;
            if ((bTitle != null) && (!"".equals(bTitle))) {
                title.setText(bTitle);
            } else {
                title.setText("无标题");
            }
            int bComment = bundle.comment;
            if(bComment == 0){
                discussionDesc.setText("有"+bComment+"正在讨论");
            }else{
                discussionDesc.setText("有"+bComment+"正在讨论");
            }
            String bContent = bundle.content;
            if ((bContent != null) && (!"".equals(bContent))) {
                content.setText(bContent);
            } else {
                content.setText("");
            }
            // Starting like count; setAddZanBtnEvt later parses this text back to an int.
            int zanTimes=bundle.topicZanTimes;
            discussionNum.setText(String.valueOf(zanTimes));

            String userHeadImg = bundle.userHeadImg;
            if (userHeadImg != null) {
                ImageLoaderUtil.setImageSrc(userHeadImg,ivHeader, ImageLoaderUtil.getDisplayImageOptions(R.mipmap.img_portrait_default3x, R.mipmap.img_portrait_default3x, R.mipmap.img_portrait_default3x));
            } else {
                ivHeader.setImageResource(R.mipmap.img_portrait_default3x);
            }

            String mappingUserId=bundle.mappingUserId;
            // Only the post's author (mappingUserId equal to the logged-in owner id) gets the
            // delete button.
            if (mappingUserId!=null && mappingUserId.equals(userId)){
                forumDelBtn.setVisibility(View.VISIBLE);
            }else{
                forumDelBtn.setVisibility(View.GONE);
            }
            // Both tags use the string "1" for set; any other value, null included, leaves the tag
            // at its layout visibility.
            String eliteFlag = bundle.isElite;
            if ("1".equals(eliteFlag)) {
                isElite.setVisibility(View.VISIBLE);
            }
            String topFlag = bundle.isTOp;
            if ("1".equals(topFlag)) {
                isTop.setVisibility(View.VISIBLE);
            }
            String publishTime = bundle.time;
            if ((publishTime != null) && (!"".equals(publishTime))) {
                time.setText(publishTime);
            } else {
                time.setText(publishTime);
            }
            // The placeholder is shown whenever at least one of the two tags is shown.
            if ("1".equals(eliteFlag) || "1".equals(topFlag)) {
                placeHolder.setVisibility(View.VISIBLE);
            } else {
                placeHolder.setVisibility(View.GONE);
            }

            imageList = bundle.imgs;
            if(imageList ==null){
                imageArr[0].setVisibility(View.GONE);
                imageArr[1].setVisibility(View.GONE);
                imageArr[2].setVisibility(View.GONE);
            } else {
                // At most three URLs are shown. With five, only the first three are loaded and the
                // rest are reachable only in the viewer. With two, the third view keeps its layout
                // visibility.
                int len = imageList.length;
                for (int i = 0; i < len; i++) {
                    if (i <= 2) {
                        imageArr[i].setVisibility(View.VISIBLE);
                        ImageLoaderUtil.setImageSrc(imageList[i], imageArr[i], ImageLoaderUtil.getDisplayImageOptions(R.mipmap.img_pic_default, R.mipmap.img_pic_default, R.mipmap.img_pic_default));
                    }
                }
            }
            // Set before the two requests, because invokeServerInterByClsAndMethod puts topicId
            // into the request data.
            topicId = bundle.id;
            invokeServerInterByClsAndMethod(VIEW_TOPIC_FLAG, "com.peltavo.pms.bbs.controller.BbsAppController", "addView");
            invokeServerInterByClsAndMethod(LOAD_TOPIC_FLAG, "com.peltavo.pms.bbs.controller.BbsAppController", "loadReply");
        }
    }

    /**
     * 公用方法 传递服务器接口类地址 和方法。
     */
    private void invokeServerInterByClsAndMethod(int flag, String clsName, String methodName) {
        // Builds a request for the given server class and method, carrying the token and a map
        // holding only topicId.
        BasePara bp = new BasePara();
        bp.clsName = clsName;
        bp.methodName = methodName;
        bp.token = token;
        Map map = new HashMap();
        map.put("topicId", topicId);
        bp.data = map;
        CommonRes commonRes = null;
        // Any flag other than LOAD or ADD_ZAN, VIEW_TOPIC_FLAG included, falls through to the
        // view-count callbacks.
        if (LOAD_TOPIC_FLAG == flag) {
            commonRes = new CommonRes(this, "com.peltavo.ihv.activity.ForumDetailActivity", "loadTopicCommentCallBack", "loadTopicFaildCommentCallBack", false);
        } else if (ADD_ZAN_TOPIC_FLAG == flag) {
            commonRes = new CommonRes(this, "com.peltavo.ihv.activity.ForumDetailActivity", "addZanCallback", "addZanFailCallback", false);
        } else {
            commonRes = new CommonRes(this, "com.peltavo.ihv.activity.ForumDetailActivity", "viewTopicSuccessCallback", "viewTopicFailCallback", false);
        }
        JDRYHttp.Post(this, bp, commonRes);
    }

    /**
     * 加载评论内容
     */
    public void loadTopicCommentCallBack(String result) {
        // Called with the raw response of the loadReply request, through the callback names given
        // in invokeServerInterByClsAndMethod and refresh.
        Gson json = new Gson();
        try {
            forumCommentJson = json.fromJson(result, ForumCommentJson.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (forumCommentJson != null) {
            int state = forumCommentJson.status;
            String msg = forumCommentJson.message;
            // Status 1 means success; on any other status the server message is shown as a toast
            // and the list is left as it is.
            if (1 == state) {
                List<ForumCommentJson.Data> dataLists = forumCommentJson.data;
                addCompomentTest(dataLists);//动态添加组件
            } else {
                JdryMessageBox.jdryToast(this, msg);
            }
        }
    }

    /**
     * 加载评论内容失败
     */
    public void loadTopicFaildCommentCallBack(Throwable ex) {

    }

    /**
     * 动态添加回复列表
     */
    private void addCompomentTest(List<ForumCommentJson.Data> dataLists) {
        // Rows are appended to replyLists, so callers that reload must clear it first, as refresh
        // does. The count also replaces bundle.comment, which goes back to the caller.
        int len = dataLists.size();
        commentSection.setVisibility(View.VISIBLE);
        discussionDesc.setText("有"+len+"正在讨论");
        bundle.comment=len;
        for (int i = 0; i < len; i++) {
            ForumCommentJson.Data data = dataLists.get(i);
            // The reply_item layout must have a TextView as its root, or this cast fails.
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.reply_item, null);
            textView.setClickable(true);
            // The hint carries the reply author's id and the tag points at the view itself, so the
            // span click handler can get both from the view it is given.
            textView.setHint(data.replyUserId);
            textView.setTag(textView);
            textView.setText(getClickableSpan(data));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            replyLists.addView(textView);
        }
    }

    /**
     * 点赞
     */
    public void addZanCallback(String result) {
        // Success and failure both only show the server message; the count raised in
        // setAddZanBtnEvt is left as shown.
        Gson json = new Gson();
        ForumViewJson forumViewJson = null;
        try {
            forumViewJson = json.fromJson(result, ForumViewJson.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (forumViewJson != null) {
            int state = forumViewJson.status;
            String msg = forumViewJson.message;
            if (1 == state) {
                JdryMessageBox.jdryToast(this, msg);
            } else {
                JdryMessageBox.jdryToast(this, msg);
            }
        }
    }

    public void addZanFailCallback(Throwable ex) {
    }

    /*
     * 增加已看次数
     */
    public void viewTopicSuccessCallback(String result) {
        // Parsed with fastjson; "status" is read as an Integer and unboxed into an int.
        JSONObject jsonObject = JSON.parseObject(result);
        int state = jsonObject.getInteger("status");
        String msg = jsonObject.getString("message");

        if (1 == state) {
            // Only a local change to the bean, returned to the caller so it can show the new view
            // count.
            bundle.follow += 1;
        }
    }

    public void viewTopicFailCallback(Throwable throwable) {

    }

    /**
     * 回复评论、增加一条新回复
     *
     * @param map
     */
    private void replyCommentById(Map map) {
        // Sends the map built in sendComment to the server's addReply method; the result goes to
        // replyCommentByIdCallback.
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.bbs.controller.BbsAppController";
        bp.methodName = "addReply";
        bp.token = token;
        bp.data = map;
        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.ForumDetailActivity", "replyCommentByIdCallback", "replyCommentFaildCallback", false);
        JDRYHttp.Post(this, bp, commonRes);
    }

    /**
     * 处理回复评论的网络请求结果
     *
     * @param result
     */
    public void replyCommentByIdCallback(String result) {

        JSONObject jsonObject = JSON.parseObject(result);
        int state = jsonObject.getInteger("status");
        String msg = jsonObject.getString("message");

        if (1 == state) {// 调用成功
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) editReply.getContext().getSystemService(this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            editReply.clearFocus();
            editReply.setText("");
            editReply.setHint("");
            // Returns to plain-comment mode, so the next send comments on the post unless another
            // name is tapped.
            replyToUserId = null;

            //再次刷新数据
            refresh();
        } else {
            //其他信息提示
            JdryMessageBox.jdryToast(this, msg);
        }
    }

    /**
     * 评论失败回调
     *
     * @param ex
     */
    public void replyCommentFaildCallback(Throwable ex) {

    }

    /**
     * 删除论坛的帖子
     */
    public void delForumTopic() {
        // Deletion sends only topicId; the result arrives in delForumTopicSuccessCallback.
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.bbs.controller.BbsAppController";
        bp.methodName = "delTopic";
        bp.token = token;
        Map map = new HashMap();
        map.put("topicId", topicId);
        bp.data = map;
        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.ForumDetailActivity", "delForumTopicSuccessCallback", "delForumTopicFaildCallback", true);
        JDRYHttp.Post(this, bp, commonRes);
    }

    public void delForumTopicSuccessCallback(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        int state = jsonObject.getInteger("status");
        String msg = jsonObject.getString("message");

        if (1 == state) {// 调用成功
            JdryMessageBox.jdryToast(this, msg);
            Intent mIntent = new Intent();
            // Marks the bean as deleted so the caller can tell from the result Intent that the
            // post is gone.
            bundle.isDelFlag=true;
            mIntent.putExtra("forumBean", bundle);
            this.setResult(resultDelCode, mIntent);
            closeActivity();
        } else {
            //其他信息提示
            JdryMessageBox.jdryToast(this, msg);
        }
    }

    public void delForumTopicFaildCallback(Throwable ex) {

    }

    /**
     * 刷新数据方法
     */
    public void refresh() {
        // Clears the old rows first, because addCompomentTest only appends.
        replyLists.removeAllViews();
        invokeServerInterByClsAndMethod(LOAD_TOPIC_FLAG, "com.peltavo.pms.bbs.controller.BbsAppController", "loadReply");
    }

    /**
     * 显示图片
     */
    private void showPic() {
        // The viewer always opens at the first image, whichever image was tapped, since clicks are
        // bound to the whole container.
        imageBrower(0, imageList);
    }

    /**
     * 打开图片查看器
     *
     * @param position
     * @param urls
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        // The flags mark the viewer's entrance, in the same way SystemConstant values mark this
        // screen's entrance in initData.
        intent.setFlags(SystemConstant.SHOW_FORUM_PHOTO);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 添加layout大小发生改变监听器
        activityRootView.addOnLayoutChangeListener(this);
    }

    /**
     * 布局大小改变时调用，键盘收起时清除回复状态。
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only growth counts. With keyHeight 640, a bottom going from 1000 to 1800 (growth 800)
        // clears reply mode. Shrinking when the keyboard opens is ignored, and zero values from
        // the first layout are skipped.
        if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            editReply.setHint("");
            editReply.setText("");
            replyToUserId = null;
        }
    }

    /**
     * Span used for the names in a reply row; a click on the span is passed on to the given
     * listener along with the widget view.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * 重写updateDrawState方法,可以去掉下划线
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the clickable names in a fixed, fully opaque colour with no underline.
            ds.setColor(0xff209e85);
            ds.setUnderlineText(false);
        }
    }

    /**
     * 评论或者回复的文本点击事件。
     *
     * @param data
     */
    private SpannableString getClickableSpan(final ForumCommentJson.Data data) {
        // Builds the text of one row, "name : content" or "name 回复 target : content", and makes
        // the name parts clickable.
        SpannableString spanableInfo = null;
        String replayFlag = " 回复 ";
        String replyToUserName = data.replyToUserNickname;
        String splitNode = " : ";
        String content = data.replyContent;
        String replyToUserIdStr = data.replyToUserId;
        String replyUserName = data.replyUserNickname;
        if (replyUserName == null || "".equals(replyUserName)) {
            replyUserName = "游客";
        }
        final String replyUserNameStr = replyUserName;//回复人的昵称
        // Read when the row is built and shadows the field of the same name; the click handler
        // compares against this value.
        final String userId = LoginBean.getInstance().getOwnerId();
        View.OnClickListener l = new View.OnClickListener() {
            public void onClick(View v) {
                TextView textView = (TextView) v.getTag();
                // Blocks replying to one's own comment, judged by the comment author's id, not by
                // which name was tapped.
                if (userId.equals(data.replyUserId)) {
                    JdryMessageBox.jdryToast(ForumDetailActivity.this, "不能回复自己");
                } else {
                    // The target is always the row's replyUserId (stored in the hint), so tapping
                    // the second name still replies to the comment's author.
                    replyToUserId = textView.getHint().toString();
                    //显示键盘，而且是立刻显示键盘，布局也立即推上去 start
                    editReply.setFocusable(true);
                    editReply.setFocusableInTouchMode(true);
                    editReply.requestFocus();
                    editReply.findFocus();
                    editReply.setHint("回复：" + replyUserNameStr);
                    InputMethodManager imm = (InputMethodManager) editReply.getContext().getSystemService(ForumDetailActivity.this.INPUT_METHOD_SERVICE);
                    // Toggles the soft input so the keyboard opens at once after the reply box
                    // takes focus.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    //显示键盘，而且是立刻显示键盘，布局也立即推上去 end
                }
            }
        };
        int replyUserNameLen = replyUserName.length();
        int replayFlagLen = replayFlag.length();
        // A null target nickname counts as length 0, so the second span is empty.
        int replyToUserNameLen = replyToUserName == null ? 0 : replyToUserName.length();
        String itemStr = null;
        //如果replyToUserId为空 就不是回复消息了。就没有第二个昵称
        if ((!(replyToUserIdStr == null) && (!("".equals(replyToUserIdStr))))) {
            itemStr = replyUserName + replayFlag + replyToUserName + splitNode + content;
            int secondPartStartLen = replyUserNameLen + replayFlagLen;
            int secondPartEndLen = secondPartStartLen + replyToUserNameLen;
            spanableInfo = new SpannableString(itemStr);
            spanableInfo.setSpan(new Clickable(l), 0, replyUserNameLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new Clickable(l), secondPartStartLen, secondPartEndLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Plain comment: only the author's name, from index 0 up to its length, is clickable.
            itemStr = replyUserName + splitNode + content;
            spanableInfo = new SpannableString(itemStr);
            spanableInfo.setSpan(new Clickable(l), 0, replyUserNameLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableInfo;
    }
}
