/*
 * Drives the house-binding screens against the test server. It covers listing bound rooms and
 * changing the default, walking the four picker levels to bind a room with its owner's
 * verification code, and the address tree's result. It also covers how the screens react to
 * missing input, a wrong code, unreadable replies and network errors. The tests that change
 * bindings register a fresh user through newUser, so their rooms don't leak into the shared
 * account the other tests log in with. Session state is read from the LoginBean singleton, where a
 * room's defaultMark of "1" marks the default.
 */
package com.peltavo.ihv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.multilevel.tree.bean.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Bound rooms and the default room, binding a house through the pickers, the address tree. */
@RunWith(HostRunner.class)
public class BindHouseTest {
    /**
     * Server controller name passed to HostRunner.call for every account and room request this
     * class makes directly.
     */
    private static final String OWNER = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
    /**
     * Added to the clock in newUser so two users created within the same microsecond still get
     * different phones.
     */
    private static int seq;

    @Test
    public void chooseDefaultRoomLogsInAgainWithTheNewDefault() {
        // The user is bound to R501 and then R201, and the listing below expects 501 under the
        // default label, ahead of 201.
        String phone = newUser("R501", "13800000003", "R201", "13800000002");
        Activity bound = openBoundRooms(Host.login(phone, "123456"));
        assertTrue(Host.texts(bound), Host.texts(bound).contains("默认地址\n姓名：\n地址：西区,5栋,501\n姓名：\n地址：东区,2栋,201\n+ 添加房产"));

        Activity detail = Host.open(bound, R.id.tv_default_address);
        LinearLayout rows = detail.findViewById(R.id.ll_address);
        // Row 1 is the second address, R201. Clicking its button moves the default label to it,
        // which the next assertion reads back.
        rows.getChildAt(1).findViewById(R.id.ll_btn_click).performClick();
        assertTrue(Host.texts(detail), Host.texts(detail).contains("设为默认地址\n姓名：\n地址：西区,5栋,501\n默认地址\n姓名：\n地址：东区,2栋,201"));
        // Saving logs in again. Host.await returns the screen that results, and the toast is added
        // to the failure message in case that screen isn't the main one.
        Host.tap(detail, R.id.tv_save_address);

        Activity main = Host.await();
        assertTrue(main + " " + ShadowToast.getTextOfLatestToast(), main instanceof MainActivity);
        assertEquals("R201", defaultRoom());
        // A newly built bound-rooms screen reads the refreshed session, so 201 now leads the list.
        Activity again = Robolectric.buildActivity(BindDefaultHouseActivity.class).setup().get();
        assertTrue(Host.texts(again), Host.texts(again).contains("默认地址\n姓名：\n地址：东区,2栋,201\n姓名：\n地址：西区,5栋,501"));
    }

    @Test
    public void bindHouseThroughPickersAndOwnerCodeEndsWithNewRoomInSession() {
        String phone = newUser("R501", "13800000003");
        Activity bound = openBoundRooms(Host.login(phone, "123456"));
        Activity bind = Host.open(bound, R.id.ll_add_address);
        // Each pick clicks a tree row and awaits the next level, going from community to area to
        // building and ending on the room list.
        Activity picker = pick(pick(pick(Host.open(bind, R.id.bind_house_list), "乐湾国际城"), "东区"), "2栋");
        assertTrue(Host.texts(picker), Host.texts(picker).contains("乐湾国际城\n东区\n2栋\n201"));
        // Picking the room returns to the bind screen. It now shows the joined address and the
        // masked phone of the room's owner, which is where the code goes.
        bind = pick(picker, "201");
        Host.run(500);
        assertTrue(Host.texts(bind), Host.texts(bind).contains("乐湾国际城,东区,2栋,201\n>\n将发送验证码到这个 138****0002 手机"));

        Host.tap(bind, R.id.btn_send);
        Host.run(500);
        // The code is read from the test server for the owner's phone, not for the new user's.
        Host.type(bind, R.id.et_check_code, HostRunner.SERVER.verifyCode("13800000002"));
        Activity done = Host.open(bind, R.id.btn_bind_next);
        assertEquals("房屋绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(done), done instanceof RegisterSuccessOwnerActivity
                && Host.texts(done).contains("地址：西区,5栋,501\n设为默认地址\n姓名：\n地址：东区,2栋,201"));

        ((LinearLayout) done.findViewById(R.id.ll_main)).getChildAt(1).findViewById(R.id.ll_btn_click).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the activity starts queued by earlier screens, so the peek below sees only what
        // the confirm button starts.
        while (app.getNextStartedActivity() != null) { // what the screens before asked for
        }
        Host.tap(done, R.id.btn_confirm);
        // Waits up to 1000 rounds of Host.run(10) for the confirm to start the next screen.
        for (int i = 0; i < 1000 && app.peekNextStartedActivity() == null; i++) {
            Host.run(10);
        }
        assertEquals("R201", defaultRoom()); // the session is fresh when the main screen opens
        assertTrue(Host.await() instanceof MainActivity);
        Host.run(500);
        assertEquals("R201", defaultRoom());
        // The refreshed session holds both rooms and still belongs to the new user.
        assertEquals(2, LoginBean.getInstance().getRooms().size());
        assertEquals(phone, LoginBean.getInstance().getPhone());
    }

    @Test
    public void addressTreeReturnsAddressAndRoomIdOfTheTappedRoom() {
        Activity main = Host.login("13800000001", "123456");
        // Started for a result, so the Intent the tree finishes with can be read from its shadow.
        main.startActivityForResult(new Intent(main, BindHouseListActivity.class), 1);
        Activity tree = Host.nextActivity();
        // Gives the tree time to load its levels from the server.
        Host.run(1000);
        StringBuilder rows = new StringBuilder();
        ListView list = tree.findViewById(R.id.lv_house);
        // Collects node names in adapter order, which lists community, areas, buildings and rooms
        // depth-first.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(((Node) list.getAdapter().getItem(i)).getName()).append(' ');
        }
        // startsWith allows for more rows after the known ones.
        assertTrue(rows.toString(), rows.toString().startsWith("乐湾国际城 东区 1栋 101 102 2栋 201 西区 5栋 501 "));
        // Tapping a room leaf finishes the tree with the comma-joined path of names and the room's
        // id.
        click(tree, "102");
        assertTrue(tree.isFinishing());
        Intent result = shadowOf(tree).getResultIntent();
        assertEquals("乐湾国际城,东区,1栋,102", result.getStringExtra("address"));
        assertEquals("R102", result.getStringExtra("roomId"));
    }

    @Test
    public void bindHouseTellsMissingAddressOwnerPhoneAndCodeAndRejectsWrongCode() {
        Host.login("13800000001", "123456");
        // Built without extras, so no room is chosen and the send button must refuse.
        Activity bind = Robolectric.buildActivity(BindHouseActivity.class).setup().get();
        Host.tap(bind, R.id.btn_send);
        assertEquals("您没有选择地址", ShadowToast.getTextOfLatestToast());

        // The expected toast shows the server has no owner phone for R999, so no code can be sent.
        Activity noOwner = chosen("R999", "999").get();
        Host.tap(noOwner, R.id.btn_send);
        assertEquals("该套房子没有业主电话，无法发送验证码", ShadowToast.getTextOfLatestToast());

        bind = chosen("R501", "501").get();
        Host.tap(bind, R.id.btn_bind_next);
        assertEquals("您没有输入验证码", ShadowToast.getTextOfLatestToast());
        Host.tap(bind, R.id.btn_send);
        Host.run(500);
        // Appending a digit makes the code wrong whatever its value.
        Host.type(bind, R.id.et_check_code, HostRunner.SERVER.verifyCode("13800000003") + "9");
        Host.tap(bind, R.id.btn_bind_next);
        Host.run(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("验证码错误", ((TextView) dialog.findViewById(R.id.tv_info_tip)).getText().toString());
        // A wrong code opens no screen.
        assertEquals(null, Host.nextActivity());
        // Asks the server directly: the shared user still has R101 and was not bound to R501.
        String rooms = call("ownerLogin", null, "{username:'13800000001',password:'123456'}").getJSONObject("data").getString("rooms");
        assertTrue(rooms, rooms.contains("R101") && !rooms.contains("R501"));
    }

    @Test
    public void sendComesBackOnceTheCodeIsTypedAndNoTickOutlivesTheScreen() {
        Host.login("13800000001", "123456");
        ActivityController<BindHouseActivity> screen = chosen("R501", "501");
        Activity bind = screen.get();
        Host.tap(bind, R.id.btn_send);
        // Typing a code while the send countdown runs should bring the button back, and two
        // seconds later it is clickable.
        Host.type(bind, R.id.et_check_code, "123456");
        Host.advance(Duration.ofSeconds(2));
        assertTrue(bind.findViewById(R.id.btn_send).isClickable());

        // Clearing the code and sending again starts a new countdown, and then the screen is torn
        // down mid-count.
        Host.type(bind, R.id.et_check_code, "");
        Host.tap(bind, R.id.btn_send);
        screen.pause().stop().destroy();
        // Sixty-one seconds outlasts any countdown. The check is that no dialog carrying
        // tv_info_tip was shown after the screen was gone.
        Host.advance(Duration.ofSeconds(61));
        assertTrue(ShadowDialog.getShownDialogs().stream().allMatch(d -> d.findViewById(R.id.tv_info_tip) == null));
    }

    @Test
    public void pickersCloseProgressBarAndSpinnerOnAReplyThatDoesNotParseAndOnANetworkError() throws Exception {
        Host.login("13800000001", "123456");
        Bundle extras = new Bundle();
        // Parent nodes each picker level reads from its extras. Each node's second argument is the
        // first argument of the node above it: A1, then C1.
        extras.putSerializable("firstNode", new Node("A1", "0", "乐湾国际城"));
        extras.putSerializable("secondNode", new Node("C1", "A1", "东区"));
        extras.putSerializable("thirdNode", new Node("B1", "C1", "1栋"));
        // The level names are used as they stand to build both the Bind…ContentActivity class name
        // and its …ContentSuccessCallBack method name.
        for (String level : new String[]{"First", "Second", "Third", "Forth"}) {
            Class<? extends Activity> cls = Class.forName("com.peltavo.ihv.activity.Bind" + level + "ContentActivity").asSubclass(Activity.class);
            Intent intent = new Intent().setClassName("com.peltavo.ihv", cls.getName()).putExtras(extras);
            // Reset so the toast asserted below comes from this level.
            ShadowToast.reset();
            Activity picker = Robolectric.buildActivity(cls, intent).setup().get();
            // A well-formed reply whose data is an empty object, which every picker is expected to
            // report as unreadable and to close its progress bar on.
            cls.getMethod(level.toLowerCase() + "ContentSuccessCallBack", String.class).invoke(picker, "{\"status\":1,\"message\":\"ok\",\"data\":{}}");
            assertEquals(level, "获取数据失败！", ShadowToast.getTextOfLatestToast());
            assertFalse(level, Host.progressBarShown());

            // Built while the server gives no answer, so the first load fails. A pull-to-refresh
            // under the same condition must then clear both the progress bar and the spinner.
            Activity offline = Host.answering(null, () -> Robolectric.buildActivity(cls, intent).setup().get());
            SwipeRefreshLayout sfl = offline.findViewById(R.id.sfl_bind);
            Host.answering(null, () -> {
                sfl.setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) offline).onRefresh();
            });
            assertFalse(level, Host.progressBarShown() || sfl.isRefreshing());
        }
    }

    @Test
    public void addressTreeClosesItsProgressBarOnAnEmptyLevelAndTellsANetworkError() {
        Host.login("13800000001", "123456");
        BindHouseListActivity tree = Robolectric.buildActivity(BindHouseListActivity.class).setup().get();
        // Feeds the server's reply for area A9 straight into the second-level callback, and the
        // progress bar must close on that empty level.
        tree.secondContentSuccessCallBack(HostRunner.call(OWNER, "getCommunity", LoginBean.getInstance().getToken(), "{allAreaId:'A9'}"));
        assertFalse(Host.progressBarShown());

        // Lets the tree's own startup loads finish before the refresh, so they don't reopen the
        // progress bar.
        Host.run(1000);
        SwipeRefreshLayout sfl = tree.findViewById(R.id.sfl_bind);
        Host.answering(null, () -> {
            sfl.setRefreshing(true);
            tree.onRefresh();
        });
        assertEquals("无法连接到服务器，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.progressBarShown() || sfl.isRefreshing());
    }

    @Test
    public void choosingTheDefaultRoomTellsANetworkErrorAndALoginReplyThatDoesNotParse() {
        Host.login("13800000001", "123456");
        Activity detail = Robolectric.buildActivity(BindHouseDetailActivity.class).setup().get();
        // Saving with no server answer must tell a connection error and drop the progress bar.
        Host.answering(null, () -> Host.tap(detail, R.id.tv_save_address));
        assertEquals("无法连接到服务器，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.progressBarShown());
        // A reply whose data is an empty array, which the screen must report as unreadable.
        Host.answering("{\"status\":1,\"message\":\"ok\",\"data\":[]}", () -> Host.tap(detail, R.id.tv_save_address));
        assertEquals("获取数据失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.progressBarShown());
    }

    /** BindHouseActivity as the room picker reopens it, with the room of that id in 西区 5栋. */
    private static ActivityController<BindHouseActivity> chosen(String roomId, String roomNo) {
        // These extras mirror what the room picker passes back: the room node under B3 and the
        // names of the three levels above it.
        Bundle extras = new Bundle();
        extras.putSerializable("forthNode", new Node(roomId, "B3", roomNo));
        extras.putString("firstNodeName", "乐湾国际城");
        extras.putString("secondNodeName", "西区");
        extras.putString("thirdNodeName", "5栋");
        ActivityController<BindHouseActivity> bind = Robolectric.buildActivity(BindHouseActivity.class,
                new Intent().setClassName("com.peltavo.ihv", BindHouseActivity.class.getName()).putExtras(extras)).setup();
        // Lets startup requests finish before the caller taps anything.
        Host.run(500);
        return bind;
    }

    /** The 我的 tab, then its bound-house entry. */
    private static Activity openBoundRooms(Activity main) {
        Host.tap(main, R.id.ll_user);
        Activity bound = Host.open(main, R.id.ll_is_bind);
        assertTrue(String.valueOf(bound), bound instanceof BindDefaultHouseActivity);
        return bound;
    }

    /**
     * Returns the id of the first session room whose defaultMark is "1", or null when no room has
     * it.
     */
    private static String defaultRoom() {
        for (LoginJson.Rooms room : LoginBean.getInstance().getRooms()) {
            if ("1".equals(room.defaultMark)) {
                return room.roomId;
            }
        }
        return null;
    }

    /** Clicks the tree row with this label and returns the screen it opens. */
    private static Activity pick(Activity picker, String label) {
        click(picker, label);
        // Host.await returns the screen the click started, or the one it returned to.
        return Host.await();
    }

    private static void click(Activity picker, String label) {
        // Lets the list load before it is searched.
        Host.run(300);
        ListView list = picker.findViewById(R.id.lv_house);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(((Node) list.getAdapter().getItem(i)).getName())) {
                // Uses the child at the adapter position. That is valid only while every row is on
                // screen, because ListView children are just the visible rows.
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        // Fails with the screen's text so a missing label is easy to see.
        throw new AssertionError(label + " not in " + Host.texts(picker));
    }

    /** A new user (password 123456) bound on the server to each room through its owner's code. */
    private static String newUser(String... roomAndOwnerPhone) {
        // The phone is 1370 followed by seven digits: the microsecond clock plus seq, modulo 10^7.
        // For example, nanoTime/1000 = 12345678901 with seq 0 gives 13705678901.
        String phone = String.format("1370%07d", (System.nanoTime() / 1000 + seq++) % 10000000);
        // Requests a type '01' code so that ownerRegister can be given the code the server holds
        // for this phone.
        call("getVerifyCode", null, "{mobilePhone:'" + phone + "',type:'01'}");
        call("ownerRegister", null, "{mobilePhone:'" + phone + "',password:'123456',verifyCode:'" + HostRunner.SERVER.verifyCode(phone) + "'}");
        String token = call("ownerLogin", null, "{username:'" + phone + "',password:'123456'}").getString("token");
        // Arguments come in pairs of room id and owner phone. An odd count throws on the missing
        // owner phone.
        for (int i = 0; i < roomAndOwnerPhone.length; i += 2) {
            String owner = roomAndOwnerPhone[i + 1];
            // Sends the owner a type '03' code. verifyOwnerCode then binds the room under the new
            // user's token.
            call("getVerifyCode", null, "{mobilePhone:'" + owner + "',type:'03'}");
            call("verifyOwnerCode", token, "{mobilePhone:'" + owner + "',regPhone:'" + phone + "',roomId:'" + roomAndOwnerPhone[i]
                    + "',verifyCode:'" + HostRunner.SERVER.verifyCode(owner) + "'}");
        }
        return phone;
    }

    private static JSONObject call(String method, String token, String data) {
        // Parses the raw reply. Callers read token, data and rooms from it.
        return JSON.parseObject(HostRunner.call(OWNER, method, token, data));
    }
}
