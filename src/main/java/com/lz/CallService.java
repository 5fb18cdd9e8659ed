/*
 * Runs in the background so the LzIdoor call library can report call events, and passes each
 * report on to OpenDoorActivity as a broadcast. onCreate initialises the library with this service
 * as both its context and its CallStateBack, then broadcasts the outcome. Every broadcast has
 * action className, is limited to this app's package, and carries an int "type" extra set to one
 * of the constants below. Depending on the type it also carries "result", "state" or "content".
 * onReceiveMessage keeps the last message JSON in a field, and onCallComing sends that JSON along
 * when it launches OpenDoorActivity.
 */
package com.lz;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.lz.call.CallStateBack;
import com.lz.call.LzIdoor;

public class CallService extends Service implements CallStateBack{
    /**
     * Values of the "type" extra; OpenDoorActivity's receiver acts only on CALL_STATE and
     * REVEIVE_MSG.
     */
    public static final int INIT_CALLSERVICE=0;
    public static final int REG_STATE=1;
    public static final int CALL_COMING=2;
    public static final int CALL_STATE=3;
    public static final int REVEIVE_MSG=4;


    /**
     * JSON of the latest onReceiveMessage call, with keys "fromNumber" and "message"; it stays
     * null until the first message arrives.
     */
    private String receiveMessage=null;
    /**
     * Used as the action of every intent sent here, so it must equal the action OpenDoorActivity's
     * receiver filters on.
     */
    private String className="OpenDoorActivity";

    public CallService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // init returning 0 is reported as success and any other value as failure; the raw value
        // goes out in "result".
        int state= LzIdoor.getMethod().init(this,this);
        Intent i=new Intent();
        i.setAction(className);
        i.putExtra("type",INIT_CALLSERVICE);
        i.putExtra("result",state);
        i.putExtra("content",state==0?"初始化成功":"初始化失败");
        // Restricting the broadcast to this package keeps it from reaching receivers in other
        // apps.
        i.setPackage(getPackageName());
        sendBroadcast(i);
    }

    @Override
    public void onStart(Intent intent,  int startId) {
        super.onStart(intent,  startId);
    }

    @Override
    public void onRegState(Context context, int reg_state) {
        Intent i=new Intent();
        i.setAction(className);
        i.putExtra("type",REG_STATE);
        i.putExtra("result",reg_state);
        // Only reg_state 1 gets the success text; all other values get the failure text.
        i.putExtra("content",reg_state==1?"注册成功":"注册失败");
        i.setPackage(getPackageName());
        sendBroadcast(i);
    }

    @Override
    public void onCallComing(Context context, String from_id, String extra, String pic_url) {
        // The same intent both starts OpenDoorActivity and is broadcast; from_id, extra and
        // pic_url are not read, and the stored message JSON is sent instead.
        Intent intent=getIntent();
        startActivity(intent);
        sendBroadcast(intent);
    }

    @Override
    public void onCallState(Context context, int call_state) {
        Intent i=new Intent();
        i.setAction(className);
        i.putExtra("type",CALL_STATE);
        // The call state goes in "state", not "result"; the receiver closes the call page when it
        // is -1.
        i.putExtra("state",call_state);
        i.setPackage(getPackageName());
        sendBroadcast(i);
    }

    @Override
    public void onReceiveMessage(Context context, String fromId, String message) {
        JSONObject   jsonObject=new JSONObject();
        jsonObject.put("fromNumber",fromId);
        jsonObject.put("message",message);
        Intent i=new Intent();
        i.setAction(className);
        i.putExtra("type",REVEIVE_MSG);
        i.putExtra("content",jsonObject.toJSONString());
        receiveMessage=jsonObject.toJSONString();
        i.setPackage(getPackageName());
        sendBroadcast(i);
    }


    private Intent getIntent(){
        Intent intent = new Intent();
        // NEW_TASK is required because startActivity is called from a Service rather than an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(className);
        // flag 1 makes OpenDoorActivity.initData read "content" as message JSON instead of looking
        // for a push bundle.
        intent.putExtra("flag",1 );
        intent.putExtra("type",CALL_COMING );
        intent.putExtra("content",receiveMessage);
        intent.setClass(this, OpenDoorActivity.class);
       return  intent;
    }

}
