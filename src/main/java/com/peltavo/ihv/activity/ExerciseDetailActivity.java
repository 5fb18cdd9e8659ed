/*
 * Shows one activity post passed in as the Serializable "forumBean" extra. It fills in the author,
 * text, badges, sign-up count and up to three images, and lets the user sign up, delete the post,
 * or open the images in a pager. Sign-up state lives in LoginBean's sign map list, keyed by owner
 * id plus topic id. initData reads it to disable the button, and a successful "addZan" call
 * appends to it and saves it. Leaving by back or after a successful delete sets result code
 * resultDelCode, which makes the list screen reload. Server calls go through JDRYHttp.Post, with
 * the callbacks named by string in CommonRes.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.ExerciseBean;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.ForumViewJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.system.SystemConstant;
import com.peltavo.ihv.util.ImageLoaderUtil;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryPersistence;
import com.peltavo.ihv.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exercise_detail)
public class ExerciseDetailActivity extends BaseActivity {
    
    //标题
    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title) private TextView tvTitle;
    //报名
    @ViewInject(R.id.ll_sign) private LinearLayout linearLayout;
    //头像
    @ViewInject(R.id.iv_comment_header) private CircleImageView ivHeader;
    //昵称
    @ViewInject(R.id.tv_comment_nickname) private TextView nickName;
    //标题
    @ViewInject(R.id.tv_comment_title) private TextView title;
    //内容
    @ViewInject(R.id.tv_comment_content) private TextView content;
    //已报名人数
    @ViewInject(R.id.tv_sign_num) private TextView tvSignUpNum;
    //发表时间    
    @ViewInject(R.id.tv_comment_time) private TextView time;
    //话题图片1
    @ViewInject(R.id.iv_forum_1) private ImageView image1 ;
    //话题图片2
    @ViewInject(R.id.iv_forum_2) private ImageView image2; 
    //话题图片3
    @ViewInject(R.id.iv_forum_3) private ImageView image3;
    //是否是精贴
    @ViewInject(R.id.tv_elite) private TextView isElite;
    //是否是置顶
    @ViewInject(R.id.tv_top) private TextView isTop;
    //占位元素
    @ViewInject(R.id.tv_placeholder) private TextView placeHolder;
    //删除按钮
    @ViewInject(R.id.ll_forum_del_btn) private LinearLayout forumDelBtn;
    
    /**
     * Taken from the passed bean; it is the only business parameter sent with sign-up and delete.
     */
    private String topicId = null;//话题id
    private String userId = null; 
    private String token = null;
    private LoginBean userInfoTable = LoginBean.getInstance();
    private String[] imageList = null;//话题图片列表
    /**
     * Sent with setResult on every exit. The list screen reloads when it receives 1.
     */
    private int resultDelCode = 1;//修改结果状态码
    
    /**
     * Null when the extra is missing; initData then leaves every view at its layout defaults.
     */
    private ExerciseBean bundle = null;

    /**
     * 图片1点击事件
     * @param view
     */
    @Event(R.id.iv_forum_1)
    private void image1Click(View view){
        // Hidden image views are ignored. The index is the position of the URL in imageList that
        // the pager opens on.
        if(image1.getVisibility() == LinearLayout.VISIBLE){
            imageBrower(0,imageList);
        }
    }
    /**
     * 图片2点击事件
     * @param view
     */
    @Event(R.id.iv_forum_2)
    private void image2Click(View view){
        if(image2.getVisibility() == LinearLayout.VISIBLE){
            imageBrower(1,imageList);
        }
    }
    /**
     * 图片3点击事件
     * @param view
     */
    @Event(R.id.iv_forum_3)
    private void image3Click(View view){
        if(image3.getVisibility() == LinearLayout.VISIBLE){
            imageBrower(2,imageList);
        }
    }
    
    /**
     * 报名按钮
     * @param view
     */
    @Event(R.id.ll_sign)
    private void signClick(View view){
        // The button's clickable flag doubles as the sign-up state: initData or addZanCallback set
        // it to false once the user has joined.
        if(view.getId()==linearLayout.getId()){
            if(view.isClickable()){
                invokeServerInterByClsAndMethod();
            }else{
                JdryMessageBox.jdryToast(this, "您已参加活动");
            }
            
        }
    }

    /**
     * 返回按钮
     * @param view
     */
    @Event(value = R.id.iv_top_menu_img, parentId = R.id.rl_header)
    private void returnOnClick(View view){
        goBack();
    }
    
    /**
     * 删除按钮
     * @param view
     */
    @Event(value=R.id.ll_forum_del_btn)
    private void forumDelBtnClick(View view){
        // Acts only while the delete button is visible; this activity never changes that
        // visibility itself.
        if(forumDelBtn.getVisibility() == LinearLayout.VISIBLE){
            delForumTopic();
        }
    }
    
    /**
     * 图片容器点击
     * @param view
     */
    @Event(value=R.id.flow_1)
    private void imageContainerClick(View view){
        // Opens the pager at the first image whenever the post has an image array.
        if(imageList!=null){
           showPic();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        boolean b = false;
        // Back-key presses are consumed so that goBack sets the result before closing. All other
        // keys go to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            
            goBack();
            
            b= true;
        }else{
            b = super.onKeyDown(keyCode, event);
        }
        
        
        return b;
    }
    /**
     * 动作返回
     */
    private void goBack() {
        Intent mIntent= new Intent();
        // The result must be set before closing, or the list screen would not see code 1.
        setResult(resultDelCode, mIntent);
        closeActivity();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置标题栏的标题
        tvTitle.setText("活动");
        //初始化用户信息
        initUserInfo();
        //初始化数据
        initData();
        
    }
    
    /**
     * Cached from LoginBean once at create time; both server requests send this token.
     */
    public void initUserInfo(){
        token = userInfoTable.getToken();
        userId = userInfoTable.getOwnerId();
    }
    
    /**
     * 初始化页面数据
     */
    private void initData(){
        //话题图片控件列表
        ImageView[] views = new ImageView[3];
        // Collected into an array so the image loop below can address each view by index.
        views[0] = image1;views[1] = image2;views[2] = image3;
        
        bundle = (ExerciseBean) this.getIntent().getSerializableExtra("forumBean");
        if(bundle!= null){
            topicId = bundle.id;

            //报名
            List<Map<String,Boolean>> mapList = LoginBean.getInstance().getSignMapList();
            if(mapList!=null){
                int size = mapList.size();
                for (int i = 0; i < size; i++) {
                    Map<String, Boolean> map = mapList.get(i);
                    String key = LoginBean.getInstance().getOwnerId()+topicId;
                    boolean isContainKey = map.containsKey(key);
                    if(isContainKey){
                        boolean isSign = map.get(key);
                        if(isSign){
                            linearLayout.setBackgroundResource(R.color.hkBtnPress);//按钮颜色状态设置
                            linearLayout.setClickable(false);//设置为不可点击
                            break;//跳出循环
                        }
                    }
                }
            }

            //用户昵称
            String userNickName = bundle.nickName;
            // Empty author names fall back to "游客", and empty titles fall back to "无标题".
            if(userNickName == null || "".equals(userNickName)){
                nickName.setText("游客");
            }else
                nickName.setText(userNickName);
            
            //标题
            String bTitle = bundle.title;
            if(bTitle== null || "".equals(bTitle)){
                title.setText("无标题");
            }else
                title.setText(bTitle);
            //内容
            String bContent = bundle.content;
            if(bContent == null || "".equals(bContent)){
                content.setText("");
            }else
                content.setText(bContent);
            //报名用户人数
            int zanTimes = bundle.topicZanTimes;
            // addZanCallback parses the count back out of this exact "已报名：N人" text, so the two
            // must stay in the same format.
            tvSignUpNum.setText("已报名："+zanTimes+"人");
            //用户头像
            String userHeadImg = bundle.userHeadImg;
            // A head-image URL is loaded with the default portrait as placeholder and error image;
            // with no URL, the default portrait is set directly.
            if(userHeadImg!=null){
                ImageLoaderUtil.setImageSrc(userHeadImg, ivHeader,ImageLoaderUtil.getDisplayImageOptions(R.mipmap.img_portrait_default3x, R.mipmap.img_portrait_default3x, R.mipmap.img_portrait_default3x));
            }else{
                ivHeader.setImageResource(R.mipmap.img_portrait_default3x);  
            }
            //是否是精品贴
            String eliteFlag = bundle.isElite;
            // The badges only become visible for "1"; any other value leaves the layout's default
            // visibility.
            if("1".equals(eliteFlag)){
                isElite.setVisibility(TextView.VISIBLE);
            }
            //是否是置顶贴
            String topFlag = bundle.isTOp;
            if("1".equals(topFlag)){
                isTop.setVisibility(TextView.VISIBLE);
            }
            //发布时间
            String publishTime = bundle.time;
            if(publishTime == null || "".equals(publishTime)){
                time.setText("");
            }else
                time.setText(publishTime);
            
            // 设置占位元素显示
            if("1".equals(eliteFlag) || "1".equals(topFlag)){
                placeHolder.setVisibility(View.VISIBLE);
            }else
                placeHolder.setVisibility(View.GONE);
              
            //显示话题图片
            imageList = bundle.imgs;
            // With no images, all three views are hidden. Otherwise the first min(length, 3) views
            // are shown and loaded. Example: two URLs show views 0 and 1 and leave view 2 as the
            // layout set it.
            if(imageList==null){
                views[0].setVisibility(View.GONE);
                views[1].setVisibility(View.GONE);
                views[2].setVisibility(View.GONE);
            }else{
                int len = imageList.length;
                for(int i=0;i<len;i++){
                    // Caps indexing at the three views; further URLs are not shown here but are
                    // still in the array the pager receives.
                    if(i<=2){
                        views[i].setVisibility(View.VISIBLE);
                        ImageLoaderUtil.setImageSrc(imageList[i], views[i],ImageLoaderUtil.getDisplayImageOptions(R.mipmap.img_pic_default, R.mipmap.img_pic_default, R.mipmap.img_pic_default));
                    }
                 }
             }
        }
        
    }
    
    /**
     * 报名方法
     */
    private void invokeServerInterByClsAndMethod() {  

        // Sign-up is carried out by the server's "addZan" method, with the topic id in the data
        // map.
        BasePara bp = new BasePara();
        // 设置调用的类名和方法名
        bp.clsName = "com.peltavo.pms.bbs.controller.BbsAppController";
        bp.methodName = "addZan";
        // 设置token
        bp.token = token;
        //放入话题id
        Map<String, Object> map = new HashMap();
        map.put("topicId", topicId);
        bp.data = map;
        
       //设置网络请求
        CommonRes commonRes = new CommonRes(this,"com.peltavo.ihv.activity.ExerciseDetailActivity",
                "addZanCallback", "addZanFailCallback", false);
        //发送post请求
        JDRYHttp.Post(this, bp, commonRes);
    }
    
    /**
     * 添加报名成功回调方法
     * @param result
     */
    public void addZanCallback(String result){
        Gson json = new Gson();
        ForumViewJson forumViewJson = null;
        try {
            // A parse error is only logged. With a null result nothing is shown and the button
            // stays clickable.
            forumViewJson = json.fromJson(result,ForumViewJson.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //业务处理
        if(forumViewJson != null){
            int state = forumViewJson.status;
            String msg = forumViewJson.message;
            if(1==state){
                JdryMessageBox.jdryToast(this, "报名成功，感谢您的参与！");
                // Strips the 4-character prefix "已报名：" and the trailing "人". Example: "已报名：12人"
                // has length 7, subSequence(4, 6) gives "12", and the new count is 13.
                String subNum = (String) tvSignUpNum.getText().subSequence(4, tvSignUpNum.length()-1);
                int signNums = Integer.parseInt(subNum);
                signNums++;
                tvSignUpNum.setText("已报名："+signNums+"人");
                linearLayout.setBackgroundResource(R.color.hkBtnPress);//按钮颜色状态设置
                linearLayout.setClickable(false);//设置为不可点击
                // Writes the new count into the bean, and updateLoginBean records the sign-up so
                // later openings of this topic show the button disabled.
                bundle.topicZanTimes=signNums;
                updateLoginBean();
            }else{
                JdryMessageBox.jdryToast(this, msg);
            }
            
        }
    }
    
    /**
     * 添加报名失败回调方法
     * @param ex
     */
    public void addZanFailCallback(Throwable ex){
        JdryMessageBox.jdryToast(this, "无法连接到服务器，请稍后再试！");
    }
    /**
     * 更新LoginBean
     */
    private void updateLoginBean() {
        //更新loginbean
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        // Uses the same ownerId+topicId key format that initData looks up.
        String key = LoginBean.getInstance().getOwnerId()+topicId;
        map.put(key, true);
        List<Map<String, Boolean>> mapList = LoginBean.getInstance().getSignMapList();
        
        // Creates the list on first sign-up, otherwise appends a new one-entry map. The lookup
        // accepts a match in any map of the list.
        if(mapList == null){
            List<Map<String, Boolean>> tmpMapList = new ArrayList<Map<String, Boolean>>();
            tmpMapList.add(map);
            LoginBean.getInstance().setSignMapList(tmpMapList);
        }else{
            LoginBean.getInstance().getSignMapList().add(map);
        }
        
        // The whole LoginBean is serialized and stored under "loginJson" in private mode. If
        // saving fails, the exception is only logged and the in-memory state stays updated.
        try {
            String str = JdryPersistence.serialize(LoginBean.getInstance());
            //存储序列化对象到SharePref中
            JdryPersistence.saveObject(this, str, "loginJson", MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    /**
     * 删除话题
     */
    public void delForumTopic(){
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.bbs.controller.BbsAppController";
        bp.methodName = "delTopic";
        bp.token = token;
        Map<String, Object> data = new HashMap<String,Object>();// 存放业务参数
        data.put("topicId", topicId);
        bp.data = data;
        
        //设置网络请求
        CommonRes commonRes = new CommonRes(this,"com.peltavo.ihv.activity.ExerciseDetailActivity", "delForumTopicSuccessCallback", "delForumTopicFaildCallback",true);
        //发送post请求
        JDRYHttp.Post(this, bp, commonRes);
    }
    
    
    /**
     * 删除方法成功的回调API
     * @param result
     */
    public void delForumTopicSuccessCallback(String result){
        // Parsed with fastjson here, unlike the Gson parsing in the sign-up callback. A status of
        // 1 shows the server message, sets the result and closes the screen. Any other status only
        // shows the message.
        JSONObject jsonObject = JSON.parseObject(result);
        int state = jsonObject.getInteger("status");
        String msg = jsonObject.getString("message");
        //业务处理
        if(1==state){
            JdryMessageBox.jdryToast(this, msg);
            //动作返回
            Intent mIntent= new Intent();
            // Same result code as goBack, so the list screen reloads and no longer shows the
            // deleted topic.
            setResult(resultDelCode, mIntent);
            closeActivity();
        }else{
            JdryMessageBox.jdryToast(this, msg);
        }
    }
    
    /**
     * 删除方法失败的回调API
     * @param ex
     */
    public void delForumTopicFaildCallback(Throwable ex){
        JdryMessageBox.jdryToast(this, "无法连接到服务器，请稍后再试！");
    }
    
    /**
     * 大图显示
     */
    private void showPic(){
        imageBrower(0,imageList);
    }
    
    /**
     * Passes the full URL array and the start index to ImagePagerActivity. setFlags replaces any
     * existing intent flags with SystemConstant.SHOW_FORUM_PHOTO.
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        
        intent.setFlags(SystemConstant.SHOW_FORUM_PHOTO);
        
        startActivity(intent);
    }
   
    
}
