/*
 * Tests the visitor screens under HostRunner: visitor doors and their six-digit passwords,
 * door-open records with paging and type filters, visit history lists, and the locally built
 * visitor pass with its QR code. Helpers navigate from the logged-in main screen (visitorDoors,
 * records), poll the looper until some text shows (waitFor), cut and restore the network (online),
 * and drag the records list up to load a page (pullUp). Network failures come either from the
 * shadow ConnectivityManager or from HostRunner.SERVER.down. Most tests run the looper for a fixed
 * time so that server replies land before the assertions run.
 */
package com.peltavo.ihv.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lz.bean.NetOpenDoorModel;
import com.lz.bean.OpenDoorInfo;
import com.lz.db.UserDb;
import com.lz.http.HttpHelper;
import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.MyVisitorAuthHistoryActivity;
import com.peltavo.ihv.activity.MyVisitorAuthHistoryActivityBackup;
import com.peltavo.ihv.activity.VisitorAuthActivity;
import com.peltavo.ihv.activity.VisitorAuthActivityBackup;
import com.peltavo.ihv.activity.VisitorAuthDetailActivity;
import com.peltavo.ihv.activity.VisitorAuthDetailActivityBackup;
import com.peltavo.ihv.activity.VisitorAuthHistoryActivity;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;
import com.peltavo.ihv.view.JdryRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

/** G1-G4: visitor doors and passwords, door-open records, visit history, the local visitor pass. */
@RunWith(HostRunner.class)
public class VisitorTest {

    /** Runs the app until the screen shows text (at most 5 s); returns its texts. */
    static String waitFor(Activity a, String text) {
        // At most 50 rounds of 100 ms. The texts are returned even when the text never shows, so
        // the caller's assertion reports what was on screen.
        for (int i = 0; i < 50 && !Host.texts(a).contains(text); i++) {
            Host.run(100);
        }
        return Host.texts(a);
    }

    /**
     * Holds the network that online(false) took away, so that online(true) can hand it back.
     */
    private static NetworkInfo network;

    /** Takes the phone's network away or gives it back. */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            // Only going offline saves the current network. online(true) restores whatever the
            // last online(false) saved, so the calls must pair in that order; before any such call
            // it sets null.
            network = cm.getActiveNetworkInfo();
        }
        // With no active network, the app sees the phone as offline.
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    private static Activity visitorDoors(Activity main) {
        GridView grid = main.findViewById(R.id.gv_home);
        // Position 7 of the home grid opens the visitor doors. performItemClick needs a view, so
        // one is built from the adapter.
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
        Activity doors = Host.await();
        assertTrue(doors instanceof VisitorAuthActivity);
        return doors;
    }

    private static Activity records(Activity main) {
        Host.tap(main, R.id.ll_user);
        Activity records = Host.open(main, R.id.ll_visitor);
        assertTrue(records instanceof MyVisitorAuthHistoryActivity);
        return records;
    }

    private static String row(ListView list, int i) {
        // Builds a fresh row view from the adapter, so it reads the data at i even when that row
        // is off screen. The result is the door number and the opened flag joined by a space.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.tv_record_door_no)).getText() + " " + ((TextView) row.findViewById(R.id.tv_record_open)).getText();
    }

    /** Pulls the records up at the end of the list. */
    private static void pullUp(Activity records) {
        ListView list = records.findViewById(R.id.lv_visitor_history);
        // Selecting the last row puts the list at its end, where an upward drag loads the next
        // page instead of refreshing.
        list.setSelection(list.getAdapter().getCount() - 1);
        Host.run(200);
        View layout = records.findViewById(R.id.sfl_visitor_history);
        long t = SystemClock.uptimeMillis();
        // A drag from y 300 to y 50 within 100 ms moves the finger 250 px upward, which
        // JdryRefreshLayout takes as a pull-up at the list's end. The second of running afterwards
        // waits for the page reply.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 50, 0));
        Host.run(1000);
    }

    @Test
    public void visitorDoorPasswordSavedAsPictureAndShared() {
        Activity doors = visitorDoors(Host.login("13800000001", "123456"));
        // Waits for the first door to load, then checks that the second door is listed too.
        assertTrue(waitFor(doors, "东区南大门").contains("1栋单元门"));
        ListView list = doors.findViewById(R.id.lv_door);
        // The register button in the first door row opens that door's pass screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_register_btn).performClick();
        Activity pass = Host.await();
        assertTrue(pass instanceof VisitorAuthDetailActivity);
        // Gives the password request a second to return; the password must then be exactly six
        // digits.
        Host.run(1000);
        assertTrue(Host.texts(pass).contains("东区南大门"));
        assertTrue(((TextView) pass.findViewById(R.id.tv_share_pwd)).getText().toString().matches("\\d{6}"));

        Host.tap(pass, R.id.tv_save_pwd);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // Saving writes the pass as screenshot.png in external storage, and a nonempty file shows
        // the picture was drawn.
        File shot = new File(android.os.Environment.getExternalStorageDirectory(), "screenshot.png");
        assertTrue(shot.length() > 0);

        Host.tap(pass, R.id.tv_sharing_pwd);
        // Sharing opens a chooser that wraps an ACTION_SEND whose stream is that same file.
        Intent chooser = shadowOf(pass).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(shot), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void visitorDoorsOfAnOwnerWithoutDoorsLeaveNoSpinner() {
        visitorDoors(Host.login("13800000013", "123456"));
        Host.run(1000);
        // An owner whose request returns no doors must still have the loading dialog dismissed
        // after the reply.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void visitorDoorsOfflineFromCacheOnlyAndPasswordRefusedForOtherCommunity() {
        Activity main = Host.login("13800000001", "123456");
        online(false);
        Activity doors = visitorDoors(main);
        // Offline with nothing cached yet, the doors screen toasts a failure and shows an empty
        // list.
        assertEquals("获取设备失败，请联系物业", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) doors.findViewById(R.id.lv_door)).getAdapter().getCount());
        online(true);
        // Once online, the loaded doors are cached, so the next offline visit lists them from the
        // cache.
        waitFor(visitorDoors(main), "东区南大门");
        online(false);
        assertTrue(Host.texts(visitorDoors(main)).contains("1栋单元门"));
        online(true);

        // LZ0003C is a door outside this owner's community. The server refuses a password for it,
        // so the screen toasts a failure and leaves the password empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitorAuthDetailActivity.class)
                .putExtra("serial_number", "LZ0003C").putExtra("door_name", "西区北大门");
        Activity pass = Robolectric.buildActivity(VisitorAuthDetailActivity.class, intent).setup().get();
        Host.run(1000);
        assertEquals("生成失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) pass.findViewById(R.id.tv_share_pwd)).getText().toString());
    }

    @Test
    public void doorRecordsPageOnAndFilterByType() throws Exception {
        Activity main = Host.login("13800000001", "123456");
        String openid = UserDb.getOpenId(main);
        // One network open of LZ0002B is followed by ten of LZ0001A, giving eleven records listed
        // newest first. The first page of ten therefore holds only door 1, and door 2 is the
        // eleventh record.
        for (String serial : new String[]{"LZ0002B", "LZ0001A", "LZ0001A", "LZ0001A", "LZ0001A", "LZ0001A", "LZ0001A", "LZ0001A", "LZ0001A", "LZ0001A", "LZ0001A"}) {
            assertEquals(10000, HttpHelper.getApi().openDoor(new NetOpenDoorModel(openid, serial, "1", "test", 1)).execute().body().getCode());
        }
        Activity records = records(main);
        Host.run(1000);
        ListView list = records.findViewById(R.id.lv_visitor_history);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("门号：1 门是否打开：是", row(list, 0));
        View row0 = list.getAdapter().getView(0, null, list);
        assertEquals("小区：乐湾国际城东区", ((TextView) row0.findViewById(R.id.tv_record_name)).getText().toString());
        // The time text starts with the year, so only its prefix is checked.
        assertTrue(((TextView) row0.findViewById(R.id.tv_record_time)).getText().toString().startsWith("时间：20"));

        // a pull-up or pull-down that the network fails ends, and the next pull-up asks for the same page
        HostRunner.SERVER.down(true);
        JdryRefreshLayout layout = records.findViewById(R.id.sfl_visitor_history);
        layout.setRefreshing(true); // as a pull-down does, before it calls back
        ((MyVisitorAuthHistoryActivity) records).onRefresh();
        // With the server down the refresh fails, and the spinner it set must be turned off
        // anyway.
        Host.run(1000);
        assertFalse(layout.isRefreshing());
        // This pull-up fails too. The server is back before the toast is read, so the retry below
        // asks again for page two.
        pullUp(records);
        HostRunner.SERVER.down(false);
        assertEquals("获取数据失败~", ShadowToast.getTextOfLatestToast());
        // The failed page added nothing.
        assertEquals(10, list.getAdapter().getCount());
        pullUp(records);
        assertTrue(list.getAdapter().getCount() > 10);
        // Row 10 is the single open of LZ0002B, door 2, and clicking it toasts its door number.
        assertEquals("门号：2 门是否打开：是", row(list, 10));
        list.performItemClick(list.getAdapter().getView(10, null, list), 10, 10);
        Host.run(100);
        assertEquals("2", ShadowToast.getTextOfLatestToast());

        // The menu button shows the type panel. Choosing a type hides the panel and reloads from
        // the first page.
        Host.tap(records, R.id.btn_sub_menu_right);
        assertEquals(View.VISIBLE, records.findViewById(R.id.ll_type).getVisibility());
        Host.tap(records, R.id.tv_call_open);
        Host.run(1000);
        assertEquals(View.GONE, records.findViewById(R.id.ll_type).getVisibility());
        // This owner has exactly one call open on record.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("门号：1 门是否打开：是", row(list, 0));
        Host.tap(records, R.id.btn_sub_menu_right);
        Host.tap(records, R.id.tv_net_open);
        Host.run(1000);
        // Choosing network opens again shows only their first page of ten.
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void doorRecordsOfOwnerWithoutOpensTellNone() throws Exception {
        Activity main = Host.login("13800000003", "654321");
        Activity records = records(main);
        // For an owner with no records, the screen shows the no-records text and hides the list.
        assertTrue(waitFor(records, "没有来访记录信息").contains("该业主没有来访记录信息"));
        assertEquals(View.GONE, records.findViewById(R.id.lv_visitor_history).getVisibility());

        // the owner opens a door, then asks for network opens again: the row shows
        assertEquals(10000, HttpHelper.getApi().openDoor(new NetOpenDoorModel(UserDb.getOpenId(main), "LZ0003C", "1", "test", 1)).execute().body().getCode());
        // Choosing network opens reloads the list, so the new record shows and the no-data view is
        // hidden.
        Host.tap(records, R.id.btn_sub_menu_right);
        Host.tap(records, R.id.tv_net_open);
        Host.run(1000);
        ListView list = records.findViewById(R.id.lv_visitor_history);
        assertTrue(list.isShown());
        assertEquals(View.GONE, records.findViewById(R.id.no_data_visitor).getVisibility());
        assertEquals("门号：1 门是否打开：是", row(list, 0));

        // a next page that comes back with no list adds nothing
        pullUp(records);
        ((MyVisitorAuthHistoryActivity) records).visitorSuccessCallBack(new Gson().fromJson("{\"code\":10000}", OpenDoorInfo.class));
        // A next-page reply with the success code but no list must leave the count at one.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void visitHistoryByOwnerFromThePassForm() {
        Host.login("13800000001", "123456");
        // The pass form opens the visit history from its menu button. The test waits for the known
        // visit's code, then checks its date and address.
        Activity form = Robolectric.buildActivity(VisitorAuthActivityBackup.class).setup().get();
        Activity history = Host.open(form, R.id.btn_sub_menu_right);
        assertTrue(history instanceof VisitorAuthHistoryActivity);
        String texts = waitFor(history, "483920");
        assertTrue(texts, texts.contains("2024-06-12") && texts.contains("乐湾国际城,东区,1栋,101"));

        // MyVisitorAuthHistoryActivityBackup lists the same visit.
        Activity backup = Robolectric.buildActivity(MyVisitorAuthHistoryActivityBackup.class).setup().get();
        assertTrue(waitFor(backup, "483920").contains("483920"));
    }

    @Test
    public void visitHistoryOfOwnerWithoutVisitsTellsNone() {
        Host.login("13800000003", "654321");
        // Both history screens must show the no-history text for an owner without visits.
        Activity history = Robolectric.buildActivity(VisitorAuthHistoryActivity.class).setup().get();
        assertTrue(waitFor(history, "没有来访历史信息").contains("该业主没有来访历史信息"));
        Activity backup = Robolectric.buildActivity(MyVisitorAuthHistoryActivityBackup.class).setup().get();
        assertTrue(waitFor(backup, "没有来访历史信息").contains("该业主没有来访历史信息"));
    }

    @Test
    public void localVisitorPassCountsDaysInThePhonesZone() {
        Host.login("13800000001", "123456");
        // east of UTC, where now and tomorrow's local midnight fall on one UTC day
        TimeZone zone = TimeZone.getDefault();
        // Shanghai is UTC+8. At 10:00 UTC it is 18:00 there, and tomorrow's local midnight is
        // 16:00 UTC the same day, which holds while the UTC hour is below 16. After that Lagos is
        // used: it is UTC+1, and its next midnight falls at 23:00 UTC.
        TimeZone.setDefault(TimeZone.getTimeZone(ZonedDateTime.now(ZoneOffset.UTC).getHour() < 16 ? "Asia/Shanghai" : "Africa/Lagos"));
        try {
            Activity form = Robolectric.buildActivity(VisitorAuthActivityBackup.class).setup().get();
            TextView day = form.findViewById(R.id.tv_day), date = form.findViewById(R.id.tv_day_std);
            String today = date.getText().toString();
            // Up moves the pass to tomorrow, and down must return to today and the date shown at
            // the start, so the day count follows the phone's zone both ways.
            Host.tap(form, R.id.img_day_up);
            assertEquals("明天", day.getText().toString());
            Host.tap(form, R.id.img_day_down);
            assertEquals("今天 " + today, day.getText() + " " + date.getText());
        } finally {
            // The default zone is global for the JVM, so it is put back even when an assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void localVisitorPassWithQrCodeForTheChosenRoom() throws Exception {
        Host.login("13800000001", "123456");
        Activity form = Robolectric.buildActivity(VisitorAuthActivityBackup.class).setup().get();
        // Tomorrow plus one more hour on the end time pushes the pass past eight hours, which the
        // form refuses; down then takes it back.
        Host.tap(form, R.id.img_day_up);
        Host.tap(form, R.id.img_hour_end_up);
        Host.tap(form, R.id.tv_visitor_pass);
        assertEquals("请设置8小时内", ShadowToast.getTextOfLatestToast());
        Host.tap(form, R.id.img_hour_end_down);

        Host.tap(form, R.id.tv_choose_address);
        PopupWindow rooms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The second row of the room popup is room 102, and clicking it chooses that room for the
        // pass.
        View room102 = ((android.view.ViewGroup) rooms.getContentView().findViewById(R.id.ll_wrap)).getChildAt(1);
        assertTrue(((TextView) room102.findViewById(R.id.tv)).getText().toString().endsWith("102"));
        room102.performClick();
        Activity pass = Host.open(form, R.id.tv_visitor_pass);
        assertTrue(pass instanceof VisitorAuthDetailActivityBackup);
        // This is tomorrow's date in the phone's zone, 86400000 ms ahead, and the default window
        // then runs from 00:00 to 08:00.
        String day = new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis() + 86400000L));
        assertTrue(Host.texts(pass).contains("有效期：" + day + " 00:00~08:00"));

        ImageView qr = pass.findViewById(R.id.iv_QRCode);
        // The QR image is drawn after the screen opens, so the test waits up to 5 s for it.
        for (int i = 0; i < 50 && qr.getDrawable() == null; i++) {
            Host.run(100);
        }
        String text = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(text.startsWith("roomId"));
        // The code text is "roomId" followed by Base64 JSON. Dropping those six characters leaves
        // the Base64 part, which decodes to the pass fields.
        JSONObject json = JSON.parseObject(new String(Base64.getDecoder().decode(text.substring(6)), "UTF-8"));
        assertEquals("R102", json.getString("roomId"));
        assertEquals("O1", json.getString("ownerId"));
        assertEquals("08:00", json.getString("endHour"));

        // The enlarged pass dialog must show the same validity text as the screen.
        Host.tap(pass, R.id.iv_pop_up);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("有效期：" + day + " 00:00~08:00", ((TextView) dialog.findViewById(R.id.tv_visitor_times)).getText().toString());
    }

    /** The QR code's text; see-through pixels read as white paper. */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        // Reads all pixels row by row with a stride of w.
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            // Alpha is the top byte, and a pixel less than half opaque becomes opaque white.
            // RGBLuminanceSource ignores alpha, so a transparent 0x00000000 pixel would otherwise
            // read as black.
            px[i] = (px[i] >>> 24) < 128 ? 0xFFFFFFFF : px[i];
        }
        // PURE_BARCODE tells the reader that the image holds only the code, with no surrounding
        // scene to search.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
