/*
 * Drives the intercom end to end under HostRunner: a login registers with the talvoviaJNI engine,
 * a door ring opens OpenDoorActivity, and its buttons answer, open and hang up through the engine.
 * CallService reports engine events as broadcasts with action "OpenDoorActivity", and callEvents
 * reads them back from the shadow application. Each test first takes the count from broadcasts(),
 * so only the events that follow it are compared. Other tests call LzIdoor directly, start the
 * services from a boot broadcast, query the door cloud through ClientApi, and check how
 * HttpCallback and TestCallback turn HTTP errors and network failures into failure calls.
 */
package com.peltavo.ihv.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lz.CallService;
import com.lz.OpenDoorActivity;
import com.lz.bean.CallInfo;
import com.lz.bean.CallSwitchInfo;
import com.lz.bean.OpenidModel;
import com.lz.bean.ResidentsInfo;
import com.lz.bean.SetCallSwitchModel;
import com.lz.call.LzIdoor;
import com.lz.db.UserDb;
import com.lz.http.ClientApi;
import com.lz.http.HttpCallback;
import com.lz.http.HttpHelper;
import com.lz.http.Result;
import com.lz.http.TestCallback;
import com.lz.service.GrayService;
import com.lz.service.WhiteService;
import com.peltavo.ihv.R;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.talvovia.zmtsua.talvoviaJNI;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import okhttp3.ResponseBody;
import retrofit2.Callback;
import retrofit2.Response;

/** G7-G9: intercom calls through CallService and LzIdoor, the boot start, the door cloud's unused calls. */
@RunWith(HostRunner.class)
public class IntercomTest {

    /** The broadcasts CallService sent since index from, as "type content/state". */
    private static List<String> callEvents(int from) {
        // Robolectric keeps every broadcast sent since the test began, so the list is sliced from
        // the caller's index; a from past the end makes subList throw.
        List<Intent> all = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        List<String> out = new ArrayList<>();
        for (Intent i : all.subList(from, all.size())) {
            if ("OpenDoorActivity".equals(i.getAction())) {
                // An event with a "state" extra prints that number, otherwise its "content" text.
                // A call that connects yields "3 0" then "3 1", and registration yields type 1
                // with its text. An event with no type prints -1.
                out.add(i.getIntExtra("type", -1) + " " + (i.hasExtra("state") ? i.getIntExtra("state", 0) : i.getStringExtra("content")));
            }
        }
        return out;
    }

    private static int broadcasts() {
        // The count to pass as from to callEvents, so that only broadcasts sent after this point
        // are compared.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
    }

    @Test
    public void doorRingsAnswerOpenAndHangUpCloseTheScreen() {
        // the phone has a default alarm sound to ring with
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // The media info makes the default alarm sound a 1000 ms clip the ringtone can play, and
        // the ring stream is set to 5 so it is not muted; both are set before any call screen
        // builds its ringtone.
        Activity main = Host.login("13800000001", "123456");
        // Logging in registers the account, which CallService reports as a type 1 event; the
        // message prints every event seen, so a failed registration shows what came instead.
        assertTrue(callEvents(0).toString(), callEvents(0).contains("1 注册成功"));
        // A positive return means the engine accepted the simulated ring from door 5001, and the
        // call screen is the next activity started.
        assertTrue(talvoviaJNI.ring("5001", "A1", "http://127.0.0.1/door.jpg") > 0);
        Activity call = Host.await();
        assertTrue(call instanceof OpenDoorActivity);

        Host.tap(call, R.id.tv_jieting);
        assertEquals("正在通话中，请靠近设备说你想说的话……", ShadowToast.getTextOfLatestToast());
        // This is the index of the next engine message, so the open request is read at exactly
        // this position even if answering sent messages before it.
        int sent = talvoviaJNI.sentMessages.size();
        Host.tap(call, R.id.tv_open);
        assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
        // The open request goes to the ringing door's SIP address with msgType 1, and its content
        // is the logged-in phone number stored in UserDb.
        String[] open = talvoviaJNI.sentMessages.get(sent);
        assertEquals("sip:5001@127.0.0.1:5060", open[0]);
        assertEquals(1, JSON.parseObject(open[1]).getIntValue("msgType"));
        assertEquals(UserDb.getPhoneNumber(main), JSON.parseObject(open[1]).getString("content"));
        // Hanging up toasts, and the engine's hang-up state must finish the screen within the 100
        // ms run.
        Host.tap(call, R.id.tv_hang_up);
        Host.run(100);
        assertEquals("已挂断", ShadowToast.getTextOfLatestToast());
        assertTrue(call.isFinishing()); // the engine's hang-up state closed it, before the 1.5 s close

        // a push opens the screen for a door's group: answering calls the door back, and the ringing stops
        Bundle push = new Bundle();
        // The extra is JSON as JPush delivers it: id names the door and sip_group_num its group,
        // which answering must call back.
        push.putString(JPushInterface.EXTRA_EXTRA, "{\"id\":\"5001\",\"sip_group_num\":\"LZ0002B\"}");
        Activity pushed = Robolectric.buildActivity(OpenDoorActivity.class, new Intent().putExtra("bundle", push)).setup().get();
        // ringtone is a private field, read by reflection to see that the alarm sound set up above
        // is really playing.
        Ringtone ringing = ReflectionHelpers.getField(pushed, "ringtone");
        assertTrue(ringing.isPlaying());
        Host.tap(pushed, R.id.tv_jieting);
        assertEquals("正在通话中，请靠近设备说你想说的话……", ShadowToast.getTextOfLatestToast());
        // Answering must stop the ringing as well as start the call.
        assertFalse(ringing.isPlaying());
    }

    @Test
    public void lzIdoorCallsReachTheEngine() {
        Host.login("13800000001", "123456");
        LzIdoor door = LzIdoor.getMethod();
        // checkSDK reads 1 while the engine is up after login, and 0 after destory at the end of
        // the test.
        assertEquals(1, door.checkSDK());
        // The snapshot is taken before the call so that only its own events are compared: type 3
        // with state 0, then state 1.
        int from = broadcasts();
        assertTrue(door.makeCall("5002", "LZ0002B") >= 0);
        assertEquals(Arrays.asList("3 0", "3 1"), callEvents(from));
        assertEquals(0, door.rePhoto("/sdcard/a.jpg"));
        // rePhoto sends its request through the engine as the newest message, with msgType 3.
        assertEquals(3, JSON.parseObject(talvoviaJNI.sentMessages.get(talvoviaJNI.sentMessages.size() - 1)[1]).getIntValue("msgType"));
        assertEquals(0, door.hangUpCall());
        from = broadcasts();
        // Registering again after a hang-up repeats the type 1 success event.
        assertEquals(0, door.register());
        assertEquals(Arrays.asList("1 注册成功"), callEvents(from));
        assertEquals("2.0.0", door.getVersionName(RuntimeEnvironment.getApplication()));

        assertEquals(0, door.deleteAccount());
        // After deleteAccount, openDoor returns a negative code.
        assertTrue(door.openDoor("13800000001") < 0);
        // destory shuts the engine down, which checkSDK then reports as 0.
        assertEquals(0, door.destory());
        assertEquals(0, door.checkSDK());
    }

    @Test
    public void bootCompletedStartsTheServicesAndCallServiceStartsTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        // The system boot broadcast goes out, and idling the main looper runs the receiver that
        // starts the services.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        Intent call = null;
        // Drains the started-service queue and keeps CallService's intent, so the service below
        // can be built with the same intent it was started with.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
            call = CallService.class.getName().equals(i.getComponent().getClassName()) ? i : call;
        }
        // Only the last four are compared, in this order, because other services may have been
        // started earlier in the run.
        assertEquals(Arrays.asList(WhiteService.class.getName(), GrayService.class.getName(), CallService.class.getName(),
                "cn.jpush.android.service.PushService"), started.subList(started.size() - 4, started.size()));
        int from = broadcasts();
        // Creating the service initialises the engine, which is reported as exactly one type 0
        // event.
        Robolectric.buildService(CallService.class, call).create();
        assertEquals(Arrays.asList("0 初始化成功"), callEvents(from));
    }

    @Test
    public void doorCloudCallsNoScreenUses() throws Exception {
        OpenidModel me = new OpenidModel();
        // The openid comes from the login, which stored it in UserDb, and every query below is
        // keyed by it.
        me.setOpenid(UserDb.getOpenId(Host.login("13800000001", "123456")));
        ClientApi api = HttpHelper.getApi();
        // execute runs the request synchronously, and getValue is the payload inside the server's
        // result.
        CallInfo info = api.getCallInfo(me).execute().body().getValue();
        assertEquals("6001", info.getSip_num_app());
        assertEquals("5001", info.getSip_num_door());

        // 10000 is the success code that every successful server call here returns.
        assertEquals(10000, api.setCallSwitch(new SetCallSwitchModel(12, 1)).execute().body().getCode());
        List<CallSwitchInfo> switches = api.getCallSwitch(me).execute().body().getValue();
        assertEquals(2, switches.size());
        // The second entry is room 12, so the switch just set shows there, and setting 0
        // afterwards reads back as 0.
        assertEquals(12, switches.get(1).getRoom_id());
        assertEquals(1, switches.get(1).getCall_switch());
        assertEquals(10000, api.setCallSwitch(new SetCallSwitchModel(12, 0)).execute().body().getCode());
        assertEquals(0, api.getCallSwitch(me).execute().body().getValue().get(1).getCall_switch());
        // A switch value of 5 is refused with a parameter error message rather than applied.
        assertEquals("参数错误", api.setCallSwitch(new SetCallSwitchModel(12, 5)).execute().body().getMessage());

        ResidentsInfo.ResidentsResult residents = api.myResidents(me).execute().body().getValue();
        assertEquals(2, residents.getNum());
        assertEquals("102", residents.getResidents().get(1).getRoom());

        OpenidModel stranger = new OpenidModel();
        stranger.setOpenid("oid-unknown");
        // An openid the server does not know gets an error message instead of call info.
        assertEquals("openid无效", api.getCallInfo(stranger).execute().body().getMessage());

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpHelper")) { // the login fetched the SIP account
            // No logged line may carry the account value fetched at login.
            assertFalse(item.msg, item.msg.contains("a1b2c3d4"));
        }
    }

    @Test
    public void doorCloudCallbacksTellHttpErrorsAndNetworkFailures() {
        List<String> told = new ArrayList<>();
        // Both callback bases get the same two inputs and must report them the same way through
        // failure.
        List<Callback<Result>> callbacks = Arrays.asList(new HttpCallback<Result>() {
            public void failure(int code, String msg) {
                told.add(code + " " + msg);
            }

            public void succeed(Result object) {
                told.add("succeed");
            }
        }, new TestCallback<Result>() {
            public void failure(int code, String msg) {
                told.add(code + " " + msg);
            }

            public void succeed(Result object) {
                told.add("succeed");
            }
        });
        for (Callback<Result> callback : callbacks) {
            // The Call is null because neither callback reads it. An HTTP 500 with an empty body
            // reaches failure with code 500 and the message that Response.error gives such a
            // response.
            callback.onResponse(null, Response.error(500, ResponseBody.create(null, "")));
            // A network failure such as a timeout reports code -10000 with the exception's
            // message.
            callback.onFailure(null, new SocketTimeoutException("timeout"));
        }
        // The order shows that each callback reported both inputs, the HTTP error first, and that
        // neither called succeed.
        assertEquals(Arrays.asList("500 Response.error()", "-10000 timeout", "500 Response.error()", "-10000 timeout"), told);
    }
}
