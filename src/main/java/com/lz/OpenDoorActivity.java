/*
 * Incoming-call screen for the door intercom. On create it plays the default alarm sound, reads
 * the launch intent, registers a receiver for CallService broadcasts, and schedules itself to
 * finish after a minute. A launch from CallService (flag 1) carries message JSON whose "message"
 * field is parsed into CallMsgInfo, and its content is shown as the background image. Any other
 * launch reads JPush extras for "id" and "sip_group_num", starts CallService if the application
 * reports it is not working, and registers with LzIdoor. The answer, open and hang-up buttons each
 * stop the ringtone first.
 */
package com.lz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.BaseActivity;
import com.peltavo.ihv.application.ihvApp;
import com.peltavo.ihv.util.SjmGlideImageLoader;
import com.lz.bean.CallMsgInfo;
import com.lz.call.LzIdoor;
import com.lz.db.UserDb;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_open_door)
public class OpenDoorActivity extends BaseActivity {

    /**
     * Set only on the push launch path; when both this and sip_group_num are set, the answer
     * button calls back with makeCall instead of callAnswer.
     */
    private  String id;
    private  String  sip_group_num;

    private Ringtone ringtone;

    private SjmGlideImageLoader imageLoader=new SjmGlideImageLoader();

    private CallMsgInfo callMsgInfo;

    @ViewInject(R.id.iv_bg)
    private ImageView ivBg;

    @Event(R.id.tv_open)
    private void openDoor(View v){
        openDoor(UserDb.getPhoneNumber(this));
    }

    @Event(R.id.tv_jieting)
    private void jieTingDoor(View v){

        if(TextUtils.isEmpty(id)||TextUtils.isEmpty(sip_group_num)){
            jieting();
            return;
        }

        stopRingtone();
       int result= LzIdoor.getMethod().makeCall(id,sip_group_num);
        // A non-negative makeCall result counts as a connected call.
        if(result>=0){
            toast("正在通话中，请靠近设备说你想说的话……");
        }else{
            toast("回呼失败……");
        }
    }

    @Event(R.id.tv_hang_up)
    private void closeDoor(View v){
        hangUp();
    }

    /**
     * Runs the delayed finish and close tasks; onDestroy clears its queue and nulls it.
     */
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startAlarm(this);
        initData();
        registerService();
        autoCloseActivity();
    }

    /**
     * 一分钟后自动关闭页面
     */
    private void autoCloseActivity(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OpenDoorActivity.this.finish();
            }
        },60*1000);
    }

    /**
     * 铃声
     * @param context
     */
    public void startAlarm(Context context) {
        Uri alert = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_ALARM);
        // A device without a default alarm sound leaves ringtone null, so stopRingtone does
        // nothing.
        if (alert != null) {
            ringtone = RingtoneManager.getRingtone(context, alert);
            ringtone.play();
        }
    }


    private void stopRingtone(){
        if(ringtone!=null){
            ringtone.stop();
        }
    }




    /**
     * 初始化数据
     */
    private void initData(){

        Intent intent=getIntent();
        if(intent!=null){

            // flag defaults to 0, so any intent without flag 1 takes the push branch.
            int flag=intent.getIntExtra("flag",0);
            if(1==flag){
                String extra =intent.getStringExtra("content");
                if(!TextUtils.isEmpty(extra)){
                    JSONObject jsonObject =JSON.parseObject(extra);
                    if(jsonObject!=null){
                        String message = jsonObject.getString("message");
                        if(!TextUtils.isEmpty(message)){
                            initPic( message);
                        }
                    }
                }
            }else{


                Bundle  bundle=intent.getBundleExtra("bundle");
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

                // With no JPush extras both ids stay null, so answering falls back to callAnswer.
                if(extras !=null){
                    JSONObject jsonObject= JSON.parseObject(extras);
                    id=jsonObject.getString("id");
                    sip_group_num=jsonObject.getString("sip_group_num");
                }

                initService();
                LzIdoor.getMethod().register();
            }

        }
    }

    /**
     * 呼叫服务未运行时启动
     */
    private void initService(){
        // The application's isWorked flag decides whether the call service needs starting before
        // register is called.
        if (!((ihvApp) getApplication()).isWorked()){
            startService(new Intent(this, CallService.class));
        }
    }

    private void initPic(String message){
        if(message ==null ||"".equals(message)){
            return ;
        }
        // The message text is itself JSON for CallMsgInfo; its content is passed to the image
        // loader as the image source, with a default placeholder image.
        callMsgInfo= JSON.parseObject(message,CallMsgInfo.class);

        if(callMsgInfo.getContent()!=null){
            imageLoader.displayImage(this,callMsgInfo.getContent(),ivBg, R.mipmap.img_pic_default);
        }

    }

    /**
     * 接听
     */
    private void jieting(){
        stopRingtone();
       int result= LzIdoor.getMethod().callAnswer();
       // Only a result of 0 is reported to the user.
       if(result ==0){
           toast("正在通话中，请靠近设备说你想说的话……");
       }
    }

    /**
     * 开门
     * @param phoneNumber
     */
    private void openDoor(String  phoneNumber){
        stopRingtone();
      int openResult = LzIdoor.getMethod().openDoor(phoneNumber);
        // The page closes 1.5 s later only when openResult is 0 or more; a negative result leaves
        // it open with no message.
        delayCloseWin(openResult,"开门成功");
    }

    /**
     * 挂断电话
     */
    private void hangUp(){
        stopRingtone();
      LzIdoor.getMethod().hangUpCall();
      toast("已挂断" );
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeActivity();
            }
        },1500);
    }



    private void delayCloseWin(int state,String tip){
        if(state >=0){
            toast(tip);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeActivity();
                }
            },1500);
        }
    }


    private void registerService(){

        IntentFilter filter = new IntentFilter();
        filter.addAction("OpenDoorActivity");
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts,
        // such as CallService's, reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(callReceiver,filter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(callReceiver,filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭页面的时候撤销广播注册
        if(callReceiver !=null){
            unregisterReceiver(callReceiver);
        }
        stopRingtone();
        // Removes the pending one-minute and 1.5 s close tasks so they cannot run after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler=null;
    }

    BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type reads as -1, and types not listed here are ignored.
            int type = intent.getIntExtra("type",-1);
            switch (type){

                case CallService.CALL_STATE:
                    int callStatus= intent.getIntExtra("state",-1);
                    // State -1 is treated as the call ending; every other state is ignored.
                    if(-1==callStatus){
                        //挂断
                       closeActivity();
                    }
                    break;
                case CallService.REVEIVE_MSG:
                    String content = intent.getStringExtra("content");
                    if(!TextUtils.isEmpty(content)){
                        // content is the JSON built by CallService.onReceiveMessage; its "message"
                        // field is parsed again by initPic to refresh the image.
                        String ms=JSON.parseObject(content).getString("message");
                        initPic(ms);
                    }
                    break;
            }
        }
    };
}
