/*
 * Lets the user write a forum topic with a title, content and pictures, then posts it to the
 * server. Pictures come back from SelectPictureActivity in onActivityResult. They are merged into
 * allSelectedPicture and copied into the uploadImages array. updateUI then redraws the thumbnail
 * row with a trailing add tile. On send, the emoji and empty-field checks run first; then either
 * the topic is posted at once, or the pictures are uploaded and fileUploadSucess continues to
 * addForumTopic. Network replies come back, by method name, to the public callbacks, which close
 * the progress bar and end the screen on status 1.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.UploadPicJson;
import com.peltavo.ihv.http.response.CommonFileRes;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.system.JdryConfig;
import com.peltavo.ihv.util.DisplayUtil;
import com.peltavo.ihv.util.ImageLoaderUtil;
import com.peltavo.ihv.util.JdryDataConverter;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.view.emojiFilter.EmojiFilter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forum_issue)
public class ForumIssueActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult in selectClick.
     */
    private static final int REQUEST_PICK = 0;
    /**
     * 顶部菜单
     */
    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;

    @ViewInject(value = R.id.et_topic_title)
    private EditText etTopicTitle;

    @ViewInject(value = R.id.et_topic_content)
    private EditText etTopicContent;

    // 上传后返回的图片数据
    private UploadPicJson uploadPicJson = null;
    // 需要上传的图片路径数据
    private String[] uploadImages = null;

    // 用户信息保存
    private LoginBean userInfoTable = LoginBean.getInstance();
    /**
     * Read once in onCreate from the LoginBean singleton; token goes with every post and userId is
     * sent as topicUserId.
     */
    private String token = null;
    private String userId = null;
    /**
     * Handed to setResult after a successful post; it is never reassigned here, so the caller
     * receives 0.
     */
    private int resultCode = 0;

    /**
     * 照片选择
     */
    @ViewInject(value = R.id.ll_imgs_wrap)
    private LinearLayout llImgsWrap;

    @ViewInject(value= R.id.issue_gridview)
    private GridView gridview;

    private LinearLayout llImgSelect = null;
    // 图片宽度
    private float imageWidth;
    private final int DISPLAY_MARGIN_DP = 24;
    private final int IMAGE_MARGIN_RIGHT_DP = 4;
    /**
     * Row width in pixels: screen width minus DISPLAY_MARGIN_DP converted to pixels, taken once
     * for each side.
     */
    private float showWidth;
    private float imageMarginRightPx = 0;

    /**
     * Square tile size, shared by the add tile and by every thumbnail from position 2 on, with no
     * margin.
     */
    LinearLayout.LayoutParams lp = null;

    @ViewInject(value= R.id.tv_pic_counts)
    private TextView tvPicCounts;

    @ViewInject(value= R.id.tv_img_left)
    private TextView tvImgLeft;

    /**
     * 用于存放所有被选中照片的地址
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();

    /**
     * Paths from the latest picker run only; onActivityResult merges them into allSelectedPicture.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();

    /**
     * 头部点击事件
     */
    @Event(parentId=R.layout.title_sub_right_title,value = R.id.iv_left)
    private void returnOnClick(View v){
        closeActivity();
    }

    /**
     * 发表事件
     */
    @Event(value = R.id.tv_right)
    private void issueOnClick(View choose){
        // 表情、内容过滤
        boolean isEmoji = EmojiFilter.isEmoji(etTopicTitle.getText().toString());
        if(isEmoji){
            JdryMessageBox.jdryToast(ForumIssueActivity.this, "标题中不能输入表情");
            return;
        }
        boolean isEmojiTmp = EmojiFilter.isEmoji(etTopicContent.getText().toString());
        if(isEmojiTmp){
            JdryMessageBox.jdryToast(ForumIssueActivity.this, "内容中不能输入表情");
            return;
        }

        // With no images selected the topic is posted at once, without an earlier upload's result;
        // otherwise the images are uploaded first and fileUploadSucess posts the topic when the
        // upload reports status 1.
        if (uploadImages == null || uploadImages.length == 0) {
            uploadPicJson = null;
            addForumTopic();
        } else {
            uploadTopicImages();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initImageDispalySize must build lp before initImgSelect applies it, and
        // both must run before updateUI places the tiles.
        initUserInfo();
        initHeader();

        // 图片大小等宽高均分3份
        initImageDispalySize();
        initImgSelect();

        // 界面处理
        updateUI();
    }

    /**
     * Splits the row into three equal squares with two gaps and a one-dp allowance. For example,
     * on a 1080px screen where dip2px gives 72 for 24dp, 12 for 4dp and 3 for 1dp: showWidth =
     * 1080 - 144 = 936 and imageWidth = (936 - 24 - 3) / 3 = 303.
     */
    private void initImageDispalySize() {
        Point point = DisplayUtil.getDisplaySize(this);
        imageMarginRightPx = DisplayUtil.dip2px(this, IMAGE_MARGIN_RIGHT_DP);
        showWidth = point.x - DisplayUtil.dip2px(this, DISPLAY_MARGIN_DP) * 2;
        imageWidth = (showWidth - 2 * imageMarginRightPx - DisplayUtil.dip2px(this, 1)) / 3;
        lp = new LinearLayout.LayoutParams((int) imageWidth, (int) imageWidth);
    }

    private void initImgSelect() {
        // Inflated once and reused; updateUI moves this same view to the end of the row on each
        // redraw.
        llImgSelect = (LinearLayout) getLayoutInflater().inflate(R.layout.image_select, null);
        llImgSelect.setLayoutParams(lp);
        llImgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectClick();
            }
        });
    }

    /**
     * 获取用户信息及数据
     */
    private void initUserInfo(){
        token = userInfoTable.getToken();
        userId = userInfoTable.getOwnerId();
    }

    /**
     * 初始化header信息
     */
    private void initHeader() {
        tvTitle.setText("论坛");
    }

    /**
     * 上传论坛话题图片
     */
    public void uploadTopicImages(){
        String topicTitle = etTopicTitle.getText().toString();
        // Checked before the upload so that no pictures are sent for a topic that addForumTopic
        // would then refuse; addForumTopic repeats the check for the path without pictures.
        if (topicTitle == null || "".equals(topicTitle)) {
            JdryMessageBox.jdryToast(ForumIssueActivity.this, "标题不能为空");
            return;
        }

        String topicContent = etTopicContent.getText().toString();
        if (topicContent == null || "".equals(topicContent)) {
            JdryMessageBox.jdryToast(ForumIssueActivity.this, "内容不能为空");
            return;
        }

        // 展示等待框
        showProcessBar();
        // 设置回调参数数据
        CommonFileRes commonFileRes = new CommonFileRes(this,"com.peltavo.ihv.activity.ForumIssueActivity","fileUploadSucess");
        // 获取URL地址
        String uploadUrl = JdryConfig.getImgUrl("forum");

        JDRYHttp.uploadImg(uploadImages, uploadUrl, commonFileRes);
    }

    /**
     * If parsing throws, uploadPicJson keeps its earlier value and the status check below uses
     * that. The bar shown for the upload closes on every reply; addForumTopic shows its own.
     */
    public void fileUploadSucess(String result){
        dismissProcessBar();
        Gson gson = new Gson();
        try {
            uploadPicJson = gson.fromJson(result, UploadPicJson.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 结果判断
        if (uploadPicJson != null) {
            int state = uploadPicJson.status;
            String msg = uploadPicJson.message;
            if (1 == state) {
                // 处理成功，继续添加话题
                addForumTopic();
            } else {//处理失败
                //提示信息
                JdryMessageBox.jdryToast(this, msg);
            }
        }
    }

    /**
     * 发布论坛
     */
    private void addForumTopic() {
        String topicTitle = etTopicTitle.getText().toString();
        if (topicTitle == null || "".equals(topicTitle)) {
            JdryMessageBox.jdryToast(ForumIssueActivity.this, "标题不能为空");
            return;
        }

        String topicContent = etTopicContent.getText().toString();
        if (topicContent == null || "".equals(topicContent)) {
            JdryMessageBox.jdryToast(ForumIssueActivity.this, "内容不能为空");
            return;
        }

        // 展示等待框
        showProcessBar();

        // The request names the server-side controller and method to run; data carries the topic
        // fields.
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.bbs.controller.BbsAppController";
        bp.methodName = "addTopic";
        bp.token = token;

        Map map = new HashMap();
        map.put("topicTitle", topicTitle);
        map.put("topicContent", topicContent);
        map.put("topicUserId", userId);
        map.put("topicPostMark", "0");
        // imgUrl is null for a text-only topic; otherwise splitImage converts the data returned by
        // the upload.
        if(uploadPicJson == null){
            map.put("imgUrl", null);
        }else{
            map.put("imgUrl", JdryDataConverter.splitImage(uploadPicJson.data));
        }

        bp.data = map;
        // The success and failure callbacks are named as strings and must match the public methods
        // below; the error callback receives the Throwable.
        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.ForumIssueActivity","addForumTopicSucessCallBack","addForumTopicFaildCallBack",false);
        JDRYHttp.Post(this, bp, commonRes);
    }

    /**
     * Parses the reply with fastjson. On status 1 it shows the server message, sets the result and
     * closes the screen; any other status only shows the message and leaves the typed input for
     * another try.
     */
    public void addForumTopicSucessCallBack(String result){
        dismissProcessBar();
        JSONObject jsonObject= JSON.parseObject(result);

        int state = jsonObject.getInteger("status");
        String msg = jsonObject.getString("message");
        if (1 == state) {
            JdryMessageBox.jdryToast(this, msg);
            Intent mIntent = new Intent();
            setResult(resultCode, mIntent);
            closeActivity();
        } else
            JdryMessageBox.jdryToast(this, msg);
    }

    /**
     * Closes the bar shown by addForumTopic and shows a generic connection message.
     */
    public void addForumTopicFaildCallBack(Throwable ex){
        dismissProcessBar();
        JdryMessageBox.jdryToast(this, "无法连接到服务器，请稍后再试！");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Merges the returned paths without duplicates and keeps their order: with [a, b]
            // already chosen and [b, c] returned, the list becomes [a, b, c].
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");

            for(String str: selectedPicture){
                if (!allSelectedPicture.contains(str))
                    allSelectedPicture.add(str);
            }

            // Rebuilt on every change because issueOnClick and uploadTopicImages read the
            // uploadImages array, not the list.
            uploadImages = new String[allSelectedPicture.size()];
            uploadImages = allSelectedPicture.toArray(uploadImages);
            updateUI();
        }
    }

    /**
     * The inner RelativeLayout carries the file path as its tag, so deleteImgClick can tell which
     * entry to drop. Its first child shows the local file through ImageLoader and its second is
     * the delete icon.
     */
    private LinearLayout getImage(String src, int position) {
        LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.image_display, null);
        ll.setLayoutParams(getParamsWithIndex(position));

        RelativeLayout rl = (RelativeLayout) ll.getChildAt(0);
        rl.setTag(src);
        ImageView ivImage = (ImageView) rl.getChildAt(0);
        ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage("file://" + src, ivImage, ImageLoaderUtil.getUploadDisplayImageOptions());

        ImageView ivDelete = (ImageView) rl.getChildAt(1);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImgClick(v);
            }
        });
        return ll;
    }

    private LinearLayout.LayoutParams getParamsWithIndex(int index) {
        LinearLayout.LayoutParams lparam = null;
        // Positions 0 and 1 get a right margin of imageMarginRightPx to space the three columns;
        // later positions reuse lp with no margin.
        if (index == 0 || 1 == index) {
            ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams((int) imageWidth, (int) imageWidth);
            param.setMargins(0, 0, (int) imageMarginRightPx, 0);
            lparam = new LinearLayout.LayoutParams(param);
        } else {
            lparam = lp;
        }
        return lparam;
    }

    /**
     * 移除图片
     */
    private void deleteImgClick(View v) {
        // The delete icon's parent is the tagged RelativeLayout from getImage. Only the first
        // matching path is removed, which is enough because onActivityResult keeps the paths
        // unique.
        RelativeLayout tmp = (RelativeLayout) v.getParent();
        String str = (String) tmp.getTag();
        int size = allSelectedPicture.size();
        for (int i = 0; i < size; i++) {
            if (allSelectedPicture.get(i).equals(str)) {
                allSelectedPicture.remove(i);
                break;
            }
        }
        uploadImages = allSelectedPicture.toArray(new String[allSelectedPicture.size()]);
        updateUI();
    }

    /**
     * 更新图片个数描述字符串
     */
    private void updateLeftString(int size) {
        // For example, size 1 gives left = 2, so the label says two more pictures may be sent.
        int left = 3 - size;
        String str = "你还可以发送" + String.valueOf(left) + "张图片";
        tvImgLeft.setText(str);
    }

    private void selectClick() {
        Intent intent = new Intent();
        intent.setClass(ForumIssueActivity.this, SelectPictureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(bundle);
        // The picker opens only while fewer than three pictures are chosen; the current list goes
        // along under the key allSelectedPicture.
        if (allSelectedPicture.size() < 3)
            startActivityForResult(intent, REQUEST_PICK);
    }

    private void updateUI() {
        // 当前图片展示UI
        llImgsWrap.removeAllViews();
        // 遍历已选中图片数据
        int i = 0;
        int count = allSelectedPicture.size();
        for (; i < count; i++) {
            String url = allSelectedPicture.get(i);
            LinearLayout ll = getImage(url, i);
            llImgsWrap.addView(ll, i);
        }
        // The add tile follows the thumbnails unless exactly three are shown. It is detached from
        // any parent first, because Android throws when a view that already has a parent is added
        // again.
        if (3 != i) {
            LinearLayout view = (LinearLayout) llImgSelect.getParent();
            if (view != null)
                view.removeView(llImgSelect);
            llImgsWrap.addView(llImgSelect, i);
        }
        // 左侧可输入张数更新
        updateLeftString(i);
    }
}
