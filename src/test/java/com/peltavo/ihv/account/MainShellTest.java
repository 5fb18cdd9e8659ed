/*
 * Exercises MainActivity after logging in as the owner account used throughout: the first-run
 * dialogs and back handling, the home, forum, phone and me tabs, restoring from saved state, and
 * the settings, about and feedback screens. Tests reach fragments through Host.fragment and call
 * their callbacks directly to replay failed or out-of-order replies. leaveAndReturn pauses and
 * resumes the shell so that the tabs reload. Hotline replies are fetched with HostRunner.call on
 * the HOTLINE service, nextIntent reads the intents the app started, clickImage finds a clickable
 * banner image, and dialogTip is shared from AccountTest.
 */
package com.peltavo.ihv.account;

import static com.peltavo.ihv.account.AccountTest.dialogTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.db.UserDb;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.db.DatabaseOpenHelper;
import com.peltavo.ihv.db.NoticeTable;
import com.peltavo.ihv.fragment.HomeFragment;
import com.peltavo.ihv.fragment.PhoneFragment;
import com.peltavo.ihv.fragment.PhoneSubFragment;
import com.peltavo.ihv.activity.AboutActivity;
import com.peltavo.ihv.activity.BindDefaultHouseActivity;
import com.peltavo.ihv.activity.ConsultActivity;
import com.peltavo.ihv.activity.FeedBackActivity;
import com.peltavo.ihv.activity.MainActivity;
import com.peltavo.ihv.activity.ForumDetailActivity;
import com.peltavo.ihv.activity.NoticeActivity;
import com.peltavo.ihv.activity.PanoramicDetailActivity;
import com.peltavo.ihv.activity.RepairListActivity;
import com.peltavo.ihv.activity.SetActivity;
import com.peltavo.ihv.activity.ShopsDetailActivity;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs A6-A10 and A12: the main shell, its four tabs, settings, about and feedback. */
@RunWith(HostRunner.class)
public class MainShellTest {
    /**
     * Service class name passed to HostRunner.call to get hotline replies as the server gives
     * them.
     */
    private static final String HOTLINE = "com.peltavo.pms.hotLine.service.impl.HotLineServiceImpl";

    @Test
    public void theShellPromptsForAutoStartAsksForPermissionsAndQuitsOnASecondBack() {
        Activity main = Host.login("13800000001", "123456");
        // The first dialog after login asks for the auto-start permission.
        assertEquals("APP需要您手动打开自启动权限，请您设置下，谢谢！", dialogTip());
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        // Accepting opens the app details settings and records in UserDb that the auto-start
        // prompt was handled.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextIntent().getAction());
        assertTrue(UserDb.getAutoLauncherSet(main));

        // The shell asks for permissions with request code 1, and the request includes camera and
        // phone calls.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast; a second press straight after finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Host.run(100);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theHomeTabOpensNewsNoticesFunctionsAndCompanies() throws Exception {
        // Clears the read notices so both server notices count as unread.
        DatabaseOpenHelper.getDB().delete(NoticeTable.class); // no notice read yet
        Activity main = Host.login("13800000001", "123456");
        Host.run(1500);
        // Two unread notices make the badge show 2.
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_notice_counts)).getText().toString());
        // Clicks the first clickable image in the banner, which opens the panorama page titled
        // with the estate name.
        assertTrue(clickImage(main.findViewById(R.id.icv_home)));
        Intent news = nextIntent();
        assertEquals(PanoramicDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("乐湾国际城", news.getStringExtra("title"));
        assertTrue(news.getStringExtra("url").endsWith("/ihv/files/panorama.html"));

        Host.tap(main, R.id.iv_notice);
        assertTrue(Host.nextActivity() instanceof NoticeActivity);

        AdapterView<?> grid = main.findViewById(R.id.gv_home);
        grid.performItemClick(null, 0, 0);
        assertTrue(Host.nextActivity() instanceof ConsultActivity);
        // Item 8 of the grid needs an app that is not installed, so only a toast shows and nothing
        // opens.
        grid.performItemClick(null, 8, 8);
        assertEquals("请安装乐湾高尔夫！", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextActivity());

        ViewGroup companies = main.findViewById(R.id.lv_index_shops);
        // Two companies are listed; tapping the first opens its details with companyId D1.
        assertEquals(2, companies.getChildCount());
        Host.tap(companies.getChildAt(0).findViewById(R.id.rl_item));
        Activity shop = Host.nextActivity();
        assertTrue(shop instanceof ShopsDetailActivity);
        assertEquals("D1", shop.getIntent().getStringExtra("companyId"));
        // Waits for the shop details to load before looking for the package name.
        Host.run(1000);
        assertTrue(Host.texts(shop).contains("全屋翻新套餐"));

        // one reload of the companies fails, the next comes; both notices have been read meanwhile
        Host.fragment(main, HomeFragment.class).getHomeDecorationListFailCallBack(new SocketTimeoutException());
        for (String id : new String[]{"N1", "N2"}) {
            NoticeTable read = new NoticeTable();
            read.setNoticeId(id);
            read.setUserId(LoginBean.getInstance().getOwnerId());
            // Saving a read row for N1 and N2 under the owner's id marks both notices as read.
            DatabaseOpenHelper.getDB().save(read);
        }
        leaveAndReturn(main);
        // The companies stay visible, and the badge hides because nothing is unread.
        assertEquals(View.VISIBLE, companies.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_notice_counts).getVisibility());
    }

    @Test
    public void theForumPhoneAndMeTabsShowTheirListsAndEntries() {
        Activity main = Host.login("13800000001", "123456");
        Host.tap(main, R.id.ll_class);
        Host.run(1000);
        String forum = Host.texts(main);
        assertTrue(forum, forum.contains("东区有没有一起打羽毛球的") && forum.contains("小区绿化很漂亮"));
        // No entry carrying the [活动] tag text is shown in the forum list.
        assertFalse(forum.contains("[活动]"));
        AdapterView<?> topics = main.findViewById(R.id.lv_forum);
        topics.performItemClick(null, 0, 0);
        assertTrue(Host.nextActivity() instanceof ForumDetailActivity);

        Host.tap(main, R.id.ll_phone);
        Host.run(1000);
        String phones = Host.texts(main);
        // The property service centre comes before the water company and appears only once.
        assertTrue(phones, phones.indexOf("物业服务中心") < phones.indexOf("自来水公司")
                && phones.indexOf("物业服务中心") == phones.lastIndexOf("物业服务中心") && phones.contains("95598"));
        AdapterView<?> hotlines = main.findViewById(R.id.lv_call);
        hotlines.performItemClick(null, 0, 0);
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Item 0 uses ACTION_DIAL with a tel: URI, so the number is put into the dialer rather
        // than called.
        assertEquals("tel:0898-66880001", dial.getDataString());
        // the two pages' requests run in parallel, so the life page's reply (type 1) may come first
        PhoneFragment phone = Host.fragment(main, PhoneFragment.class);
        String token = LoginBean.getInstance().getToken();
        // Delivers the type 1 reply before the type 0 reply, to check that each reply lands on its
        // own page.
        phone.httpSucessCallBack(HostRunner.call(HOTLINE, "getHotLineOfApp", token, "{type:'1'}"));
        phone.httpSucessCallBack(HostRunner.call(HOTLINE, "getHotLineOfApp", token, "{type:'0'}"));
        // Page 1 of vp_tabs is found by view id 1; its item 2 must dial the number from the type 1
        // reply.
        AdapterView<?> life = main.findViewById(R.id.vp_tabs).findViewById(1).findViewById(R.id.lv_call);
        life.performItemClick(null, 2, 2);
        assertEquals("tel:0898-66556655", nextIntent().getDataString());
        // The first page still holds its own 2 lines after the swapped replies.
        assertEquals(2, hotlines.getCount());

        Host.tap(main, R.id.ll_user);
        Host.run(1000);
        String me = Host.texts(main);
        // The pattern needs a line of digits followed by 项进行中 and later a line of digits followed
        // by 次, whatever the counts are.
        assertTrue(me, me.contains("张三\n业主") && me.matches("(?s).*\\n\\d+项进行中\\n.*\\n\\d+次\\n.*"));
        // The bound-room count for this owner shows 2.
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_bind_info)).getText().toString());
        Host.tap(main, R.id.ll_repair);
        assertTrue(Host.nextActivity() instanceof RepairListActivity);
        Host.tap(main, R.id.ll_is_bind);
        assertTrue(Host.nextActivity() instanceof BindDefaultHouseActivity);
    }

    @Test
    public void theShellRebuiltFromItsSavedStateKeepsOneFragmentPerTab() {
        Host.login("13800000001", "123456");
        // A second shell is built directly so that recreate can be called on its controller.
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        Host.tap(shell.get(), R.id.ll_user);
        Host.run(500);
        // Recreating restores the fragments from saved state; the check below is that this adds no
        // duplicate tabs.
        shell.recreate();
        Host.run(500);
        // Counts only fragments in the tab container: after the home and me tabs have been visited
        // there are two, and one of them is shown.
        Object[] tabs = shell.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.ll_fragment_container).toArray();
        assertEquals(2, tabs.length);
        assertEquals(1, Arrays.stream(tabs).filter(f -> !((Fragment) f).isHidden()).count());
    }

    @Test
    public void theMeTabTakesUsersWithoutRoomsAndAPhonePageListsEachLineOnce() {
        Activity main = Host.login("13800000001", "123456");
        LoginBean bean = LoginBean.getInstance();
        // Changing the cached bean directly stands in for these users without any server data.
        bean.setOwnerIdentity("1"); // a family member with no room left
        bean.setRooms(new ArrayList<>());
        Host.tap(main, R.id.ll_user);
        Host.run(1000);
        assertTrue(Host.texts(main).contains("家属"));
        // With an empty room list the bind entry is hidden and the count shows 0.
        assertEquals(View.GONE, main.findViewById(R.id.tv_is_bind).getVisibility());
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_bind_info)).getText().toString());
        bean.setOwnerIdentity("3"); // a visitor whose login brought no rooms list
        // A null rooms list must be handled as well as an empty one.
        bean.setRooms(null);
        leaveAndReturn(main);
        assertTrue(Host.texts(main).contains("游客"));

        // a hotline page whose view is made again on the same page, as on coming back to it
        PhoneSubFragment lines = new PhoneSubFragment();
        FragmentManager fm = ((MainActivity) main).getSupportFragmentManager();
        // Adding, detaching and attaching again makes the page create its view a second time on
        // the same fragment.
        fm.beginTransaction().add(R.id.ll_fragment_container, lines).commitNow();
        fm.beginTransaction().detach(lines).commitNow();
        fm.beginTransaction().attach(lines).commitNow();
        // After the second view the page must still list each line once, 4 items and not a doubled
        // list.
        assertEquals(4, ((AdapterView<?>) lines.getView().findViewById(R.id.lv_call)).getCount());
    }

    @Test
    public void settingsShowTheVersionAndFeedbackWantsText() {
        Activity main = Host.login("13800000001", "123456");
        Host.tap(main, R.id.ll_user);
        Host.tap(main, R.id.iv_right_button);
        Activity set = Host.nextActivity();
        assertTrue(set instanceof SetActivity);
        assertTrue(Host.texts(set).contains("V1.0.0"));
        Host.tap(set, R.id.rl_setting_modify_phone);
        assertEquals("当前版本已经是最新版本", ShadowToast.getTextOfLatestToast());
        Host.tap(set, R.id.rl_setting_about);
        Activity about = Host.nextActivity();
        assertTrue(about instanceof AboutActivity);
        assertTrue(Host.texts(about).contains("版本V1.0.0"));

        Host.tap(set, R.id.rl_setting_feedback);
        Activity feedback = Host.nextActivity();
        assertTrue(feedback instanceof FeedBackActivity);
        // Submitting empty feedback only toasts; no dialog appears.
        Host.tap(feedback, R.id.bt_feedSubmit);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Host.type(feedback, R.id.et_feed_back, "电梯有异响");
        Host.tap(feedback, R.id.bt_feedSubmit);
        // A non-empty submit shows the thank-you dialog and clears the field.
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("感谢您的返回，我们会及时处理", shadowOf(thanks).getMessage().toString());
        assertEquals("", ((TextView) feedback.findViewById(R.id.et_feed_back)).getText().toString());
    }

    /** Leaves the main screen for another and comes back to it (onPause, onResume). */
    private static void leaveAndReturn(Activity main) {
        // Calls onPause then onResume through the instrumentation, then runs a second of queued
        // work so that reloads started on resume can finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Host.run(1000);
    }

    private static Intent nextIntent() {
        // Takes the next intent the app started, or null if there is none; each call consumes one
        // intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks the first clickable image inside v (a banner slide). */
    private static boolean clickImage(View v) {
        // Searches depth-first: an ImageView with a click listener is clicked, otherwise the
        // children are searched in order and the first successful click ends the search.
        if (v instanceof ImageView && v.hasOnClickListeners()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickImage(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        // False when no clickable image exists anywhere below v.
        return false;
    }
}
