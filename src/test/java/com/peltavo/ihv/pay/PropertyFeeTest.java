/*
 * Drives the fee screens as a user would: log in, open the fee screen from the home grid, find a
 * room's pager page by its address line, then check texts, visibilities, toasts and the next
 * screen. The BCPay stub answers FAIL unless a test sets a result just before a payment, so
 * payments without one land on the fail page. Host.await and Host.nextActivity consume
 * started-activity intents, so each check must follow the step that opens its screen. Server data
 * lasts for the whole JVM, while the pay-all record lives in a singleton cleared before each test.
 */
package com.peltavo.ihv.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.MainActivity;
import com.peltavo.ihv.activity.PayActivity;
import com.peltavo.ihv.activity.PayDetailActivity;
import com.peltavo.ihv.activity.PayHistoryActivity;
import com.peltavo.ihv.activity.PayInAdvanceActivity;
import com.peltavo.ihv.activity.PayManagerFailActivity;
import com.peltavo.ihv.activity.PayManagerSuccessActivity;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.beans.PayMgtFeeBtnBean;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.beecloud.BCPay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Property fees (jobs E1-E4): arrears per bound room, paying them all or one through the billing
 * stand-in (unpaid unless the test says otherwise), the payment history and paying in advance.
 * Owner 13800000001 has room 101 (two arrears) and 102 (balance 300.00, none); owner 13800000013
 * has room 1301 alone, whose arrears only the paid test here marks paid on the server.
 */
@RunWith(HostRunner.class)
public class PropertyFeeTest {

    /**
     * Without this, a successful payment in an earlier test would leave its entry behind and turn
     * a later pay-all into a refusal.
     */
    @Before
    public void freshPayRecord() {
        // As on a fresh install: no pay-all record saved yet (the singleton outlives a test here).
        PayMgtFeeBtnBean.getInstance().getFeeBtnIds().clear();
    }

    @Test
    public void arrearsShowPerRoomAndOpenTheirDetail() {
        // Saved by an earlier payment of room 101: charge F10020, whose id holds that of the 水费, F1002.
        Map<String, String> earlier = new HashMap<>();
        earlier.put("R101", "F10020");
        PayMgtFeeBtnBean.getInstance().getFeeBtnIds().add(earlier);
        Activity pay = openPay(Host.login("13800000001", "123456"));
        View room101 = page(pay, R.id.vp_pay_page, "东区,1栋,101");
        View room102 = page(pay, R.id.vp_pay_page, "东区,1栋,102");
        String all = Host.texts(pay);
        assertTrue(all, all.contains("物业费\n2024-05-31\n￥246.25\n待缴费\n水费\n2024-05-31\n￥38.40\n待缴费"));
        // 246.25 + 38.40 = 284.65, the sum of the two arrears listed above.
        assertEquals("￥284.65", text(room101, R.id.tv_fee_sum));
        assertEquals(View.VISIBLE, room101.findViewById(R.id.tv_no_fee_tip).getVisibility());
        // Room 102 has no arrears, so its empty-list marker shows while tv_fee carries its
        // balance.
        assertEquals(View.VISIBLE, room102.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals("￥300.00", text(room102, R.id.tv_fee));

        ((ListView) room101.findViewById(R.id.lv_pay)).performItemClick(null, 1, 1);
        Activity detail = Host.await();
        assertTrue(detail instanceof PayDetailActivity);
        String shown = Host.texts(detail);
        assertTrue(shown, shown.contains("2024-05-31水费\n￥38.40\n房屋\n东区,1栋,101"));
        assertTrue(shown, shown.contains("待缴费\n开始日期\n2024-05-01\n截止日期\n2024-05-31\n金额\n￥38.40\n合计：\n￥38.40\n立即支付"));
        assertTrue(shown, shown.contains("缴费历史"));
        // Although the saved F10020 contains F1002, this charge is not taken as paid: the click
        // asks the billing, whose default unpaid answer opens the fail page.
        detail.findViewById(R.id.tv_pay_all).performClick();
        assertTrue(Host.await() instanceof PayManagerFailActivity);
    }

    @Test
    public void aRoomsPayAllRecordIsFoundBehindAnotherRoomsEntry() {
        Activity pay = openPay(Host.login("13800000001", "123456"));
        View room101 = page(pay, R.id.vp_pay_page, "东区,1栋,101");
        // The stub answers SUCCESS for this one payment only and returns to FAIL afterwards.
        BCPay.setTestResultForNextPay("SUCCESS");
        room101.findViewById(R.id.tv_pay_all).performClick();
        assertTrue(Host.await() instanceof PayManagerSuccessActivity);

        // Room 101's entry now follows room 102's in the record.
        payingAgainIsRefused(room101, 0);
    }

    @Test
    public void aUserWithNoRoomsOpensEmptyFeeAndHistoryScreens() {
        Host.login("13800000001", "123456");
        // Rooms are emptied after login and PayActivity is built directly, so it starts with no
        // rooms and the pager gets no pages.
        LoginBean.getInstance().setRooms(new ArrayList<>());
        Activity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) pay.findViewById(R.id.vp_pay_page)).getChildCount());
        Activity history = Host.open(pay.findViewById(R.id.btn_sub_menu_right));
        assertTrue(history instanceof PayHistoryActivity);
        assertEquals(0, ((ViewGroup) history.findViewById(R.id.vp_page_history)).getChildCount());
    }

    @Test
    public void unpaidAnswerLeadsToTheFailPageWhoseRepayAsksTheBillingAgain() {
        Activity pay = openPay(Host.login("13800000001", "123456"));
        View room101 = page(pay, R.id.vp_pay_page, "东区,1栋,101");

        // No result is set, so the stub answers FAIL: fail page plus the 支付失败 toast.
        room101.findViewById(R.id.tv_pay_all).performClick();
        Activity fail = Host.await();
        assertTrue(fail instanceof PayManagerFailActivity);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(fail).contains("支付失败\n重新支付\n返回缴费列表"));
        // Repay answers FAIL again, so the same toast shows and the page stays open.
        Host.tap(fail.findViewById(R.id.btn_repay));
        Host.run(300);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(fail.isFinishing());
        // The back-to-list button finishes the fail page at once; no looper run is needed before
        // the check.
        Host.tap(fail.findViewById(R.id.btn_pay_success_list));
        assertTrue(fail.isFinishing());

        // The unpaid answer reset this room's record, so pay-all asks the billing again (no "already
        // paid"); a cancel only tells so and stays.
        BCPay.setTestResultForNextPay("CANCEL");
        room101.findViewById(R.id.tv_pay_all).performClick();
        Host.run(300);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // The cancel left no started screen queued.
        assertNull(Host.nextActivity());

        // Pay one from its detail: unpaid too; back to the list closes the fail page and the detail.
        ((ListView) room101.findViewById(R.id.lv_pay)).performItemClick(null, 0, 0);
        Activity detail = Host.await();
        detail.findViewById(R.id.tv_pay_all).performClick();
        Activity failOne = Host.await();
        assertTrue(failOne instanceof PayManagerFailActivity);
        // Set just before repay so that this request takes SUCCESS; the app then closes both the
        // fail page and the detail it came from.
        BCPay.setTestResultForNextPay("SUCCESS");
        Host.tap(failOne.findViewById(R.id.btn_repay));
        Host.run(300);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(failOne.isFinishing());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void paidAnswerOpensSuccessAndTheRecordStopsASecondPaymentUntilTheServerLearnsOfIt() {
        Activity main = Host.login("13800000013", "123456");
        Activity pay = openPay(main);
        View room = page(pay, R.id.vp_pay_page, "西区,5栋,1301");
        // 350.00 = 200.00 物业费 + 150.00 停车费, the two charges the history shows at the end.
        assertEquals("￥350.00", text(room, R.id.tv_fee_sum));

        BCPay.setTestResultForNextPay("SUCCESS");
        room.findViewById(R.id.tv_pay_all).performClick();
        Activity success = Host.await();
        assertTrue(success instanceof PayManagerSuccessActivity);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(success).contains("支付成功\n查看缴费\n返回首页"));
        // This button finishes the success page, back to the fee screen that is still open.
        Host.tap(success.findViewById(R.id.btn_go_to_comment));
        assertTrue(success.isFinishing());

        // The server has not learnt of it yet, so the arrears still show.
        payingAgainIsRefused(room, 1);

        // The provider's notice tells the server; the arrears then move to the room's history.
        HostRunner.SERVER.markPaid("F13001,F13002");
        // A pull on the open page reloads it: no arrears left, nothing to pay.
        ((PayActivity) pay).onRefresh();
        Host.run(1000);
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.sfl_pay).getVisibility());
        // With no arrears the sum is empty text, not ￥0.00.
        assertEquals("", text(room, R.id.tv_fee_sum));
        room.findViewById(R.id.tv_pay_all).performClick();
        Host.run(300);
        assertNull(Host.nextActivity());
        // main is still open, so the fee screen can be opened again from its grid and reads fresh
        // data.
        Activity again = openPay(main);
        View paid = page(again, R.id.vp_pay_page, "西区,5栋,1301");
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_no_data).getVisibility());
        Activity history = Host.open(again.findViewById(R.id.btn_sub_menu_right));
        // The history's replies arrive only while the looper runs.
        Host.run(1000);
        String rows = Host.texts(history);
        assertTrue(rows, rows.contains("物业费\n￥200.00\n已缴费\n") && rows.contains("停车费\n￥150.00\n已缴费\n"));
    }

    @Test
    public void historyPerRoomAndItsReadOnlyDetail() {
        Activity pay = openPay(Host.login("13800000001", "123456"));
        Activity history = Host.open(pay.findViewById(R.id.btn_sub_menu_right));
        assertTrue(history instanceof PayHistoryActivity);
        Host.run(1000);
        View room101 = page(history, R.id.vp_page_history, "东区,1栋,101");
        View room102 = page(history, R.id.vp_page_history, "东区,1栋,102");
        assertEquals(View.VISIBLE, room102.findViewById(R.id.tv_no_data_history).getVisibility());
        ListView rows = room101.findViewById(R.id.lv_pay_history);
        int seeded = rows.getCount() - 1; // the seeded record is the oldest
        // Built through the adapter, so the row's views are read without laying out the list.
        View row = rows.getAdapter().getView(seeded, null, rows);
        assertTrue(text(row, R.id.tv_month).endsWith("物业费"));
        assertEquals("￥246.25", text(row, R.id.tv_month_fee));
        assertEquals("已缴费", text(row, R.id.tv_pay_status));

        rows.performItemClick(null, seeded, seeded);
        Activity detail = Host.await();
        assertTrue(detail instanceof PayDetailActivity);
        String shown = Host.texts(detail);
        assertTrue(shown, shown.contains("￥246.25\n房屋\n东区,1栋,101"));
        assertTrue(shown, shown.contains("状态\n已缴费"));
        // A paid row opens a detail without the pay button or the history link.
        assertFalse(shown, shown.contains("立即支付") || shown.contains("缴费历史"));
    }

    @Test
    public void payInAdvanceChipsAndTopUp() {
        Activity pay = openPay(Host.login("13800000001", "123456"));
        page(pay, R.id.vp_pay_page, "东区,1栋,102").findViewById(R.id.tv_pay_in_advance).performClick();
        Activity advance = Host.await();
        assertTrue(advance instanceof PayInAdvanceActivity);
        assertTrue(Host.texts(advance).contains("东区,1栋,102\n物业费\n300.00\n元/月\n账户剩余\n300.00"));
        assertEquals("￥ 300.00", text(advance, R.id.tv_bottom_money));
        Host.tap(advance.findViewById(R.id.tv_pay_price_200));
        // The chips set a multiple of the 300.00 monthly fee: 300.00 × 3 = 900.00 here, × 12 =
        // 3600.00 next, and × 1 = 300.00 back on the first.
        assertEquals("￥ 900.00", text(advance, R.id.tv_bottom_money));
        Host.tap(advance.findViewById(R.id.tv_pay_price_300));
        assertEquals("￥ 3600.00", text(advance, R.id.tv_bottom_money));
        Host.tap(advance.findViewById(R.id.tv_pay_price_100));
        assertEquals("￥ 300.00", text(advance, R.id.tv_bottom_money));

        Activity fail = Host.open(advance.findViewById(R.id.tv_pay_all));
        assertTrue(fail instanceof PayManagerFailActivity);
        // The optional fields the stub last received; repay must send the same value.
        assertEquals("02", BCPay.getLastOptional().get("optionalType"));
        Host.tap(fail.findViewById(R.id.btn_repay));
        Host.run(300);
        assertEquals("02", BCPay.getLastOptional().get("optionalType"));
        Host.tap(fail.findViewById(R.id.btn_pay_success_list));
        // Back to the list closes both the fail page and the advance screen.
        assertTrue(fail.isFinishing() && advance.isFinishing());

        // The fee screen is still open behind, so its page is reused to start again.
        page(pay, R.id.vp_pay_page, "东区,1栋,102").findViewById(R.id.tv_pay_in_advance).performClick();
        Activity advance2 = Host.await();
        Host.tap(advance2.findViewById(R.id.tv_pay_price_300));
        BCPay.setTestResultForNextPay("SUCCESS");
        Activity success = Host.open(advance2.findViewById(R.id.tv_pay_all));
        assertTrue(success instanceof PayManagerSuccessActivity);
        Host.tap(success.findViewById(R.id.btn_pay_success_index));
        // The home button closes the screens down to main and starts MainActivity, seen as the
        // next started intent.
        assertTrue(advance2.isFinishing() && pay.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    /** Home grid position 3 (缴费) opens PayActivity; the replies of its rooms are let in. */
    private static Activity openPay(Activity main) {
        // Lets main's own startup replies arrive before the grid is used.
        Host.run(500);
        GridView grid = main.findViewById(R.id.gv_home);
        // Passes the grid's fourth child as the clicked view, with position and id 3.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Activity pay = Host.await();
        assertTrue(pay instanceof PayActivity);
        // Lets each room's fee reply fill its page.
        Host.run(1000);
        return pay;
    }

    /** Paying the room's arrears again, all of them or the one of this row from its detail, is refused. */
    private static void payingAgainIsRefused(View room, int row) {
        // Cleared so that the latest toast comes from this click, not from an earlier 支付成功.
        ShadowToast.reset();
        room.findViewById(R.id.tv_pay_all).performClick();
        Host.run(300);
        assertEquals("您已经缴费了", ShadowToast.getTextOfLatestToast());
        ((ListView) room.findViewById(R.id.lv_pay)).performItemClick(null, row, row);
        Activity detail = Host.await();
        ShadowToast.reset();
        detail.findViewById(R.id.tv_pay_all).performClick();
        Host.run(300);
        assertEquals("您已经缴费了", ShadowToast.getTextOfLatestToast());
        // A refusal opens no screen.
        assertNull(Host.nextActivity());
    }

    /** The pager page of a room, by the address line it shows. */
    private static View page(Activity activity, int pager, String room) {
        // Returns the first page whose tv_room_name equals room; no match fails the test.
        ViewGroup pages = activity.findViewById(pager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (room.equals(text(pages.getChildAt(i), R.id.tv_room_name))) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + room);
    }

    private static String text(Object parent, int id) {
        // parent must be an Activity or a View and the id a TextView, else a ClassCastException
        // fails the test.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
