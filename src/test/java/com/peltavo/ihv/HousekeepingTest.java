/*
 * Covers booking, listing, cancelling, paying and evaluating housekeeping orders. It reuses
 * ConsultTest's helpers on the pager vp_view, whose pages are serving (0), to pay (1) and all (2).
 * BCPay's next result is set before a pay tap, while the server's record of payment is set
 * separately with HostRunner.SERVER.markPaid, so the app and the server can disagree on purpose.
 * Seeded orders H1 to H3 are found by id; booked ones are found as the last serving row.
 */
package com.peltavo.ihv;

import static com.peltavo.ihv.ConsultTest.find;
import static com.peltavo.ihv.ConsultTest.home;
import static com.peltavo.ihv.ConsultTest.open;
import static com.peltavo.ihv.ConsultTest.page;
import static com.peltavo.ihv.ConsultTest.row;
import static com.peltavo.ihv.ConsultTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peltavo.ihv.activity.HousekeepingCommentActivity;
import com.peltavo.ihv.activity.HousekeepingDetailActivity;
import com.peltavo.ihv.activity.PayFailActivity;
import com.peltavo.ihv.activity.PayResultActivity;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.beecloud.BCPay;

/** D3-D5: book housekeeping, the three-tab list, the detail with cancel, pay and evaluate. */
@RunWith(HostRunner.class)
public class HousekeepingTest {

    /** Books from the housekeeping hub with the given contact and typed address; returns the hub. */
    private static Activity book(String contact, String addr) {
        // Each call books a new order on the server. The hub is returned so the caller can open
        // the list from it.
        Activity hub = home(1);
        Activity report = open(hub.findViewById(R.id.btn_housekeeping_report));
        Activity edit = open(report.findViewById(R.id.ll_info_edit));
        Host.type(edit, R.id.et_contact, contact);
        Host.type(edit, R.id.et_phone_number, "13933334444");
        // tv_unbound is tapped before et_unbound is filled, and the report is then expected to
        // show that typed text as the address.
        edit.findViewById(R.id.tv_unbound).performClick();
        Host.type(edit, R.id.et_unbound, addr);
        edit.findViewById(R.id.btn_save).performClick();
        Host.returnTo(report, edit);
        assertTrue(Host.texts(report).contains(contact + "\n联系电话\n13933334444\n地址\n" + addr));
        report.findViewById(R.id.tv_report_housekeeping).performClick();
        Host.run(800);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // A successful booking finishes the report; the hub stays open beneath it.
        assertTrue(report.isFinishing());
        return hub;
    }

    /** The newest order of the serving tab, opened from the list. */
    private static Activity newest(Activity hub) {
        ListView serving = page(open(hub.findViewById(R.id.iv_right)), R.id.vp_view, 0);
        // Assumes a new booking is the last row of the serving tab.
        return tap(serving, serving.getAdapter().getCount() - 1);
    }

    private static Activity detail(String id) {
        // Builds the detail straight from an id extra, skipping the list, so it shows the server's
        // current state for that order.
        Activity detail = Robolectric.buildActivity(HousekeepingDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        Host.run(800);
        return detail;
    }

    /** Taps star index and the tags at the given positions (three to a row). */
    private static void rate(Activity comment, int star, int... tags) {
        comment.findViewById(star).performClick();
        ViewGroup wrap = comment.findViewById(R.id.ll_comment_wrap);
        // Tags sit in rows of three, so tag 4 is row 1, column 1 (4 / 3 = 1, 4 % 3 = 1), and tag 5
        // is row 1, column 2.
        for (int tag : tags) {
            ((ViewGroup) wrap.getChildAt(tag / 3)).getChildAt(tag % 3).performClick();
        }
    }

    @Test
    public void bookHousekeepingWithEditedContact() {
        // The modulo keeps the suffix to at most four digits.
        String contact = "韩梅梅" + System.nanoTime() % 10000;
        String detail = Host.texts(newest(book(contact, "西区5栋501")));
        assertTrue(detail, detail.contains("待派工\n\n现场联系人: " + contact + "\n现场联系电话: 13933334444\n地址: 西区5栋501"));
    }

    @Test
    public void housekeepingListDetailAndCancel() {
        Activity list = open(book("李雷", "东区1栋101").findViewById(R.id.iv_right));
        ListView serving = page(list, R.id.vp_view, 0);
        Activity detail = tap(serving, serving.getAdapter().getCount() - 1);
        String texts = Host.texts(detail);
        assertTrue(texts, texts.contains("撤销工单\n客服中心 物业客服\n待派工\n4008001234\n拨打"));
        // A just-booked order has no cost block yet.
        assertFalse(texts.contains("费用合计"));
        String id = detail.getIntent().getStringExtra("id");
        // ll_all switches to the all tab, which must list the id the detail was opened with.
        list.findViewById(R.id.ll_all).performClick();
        assertTrue(find(page(list, R.id.vp_view, 2), id) >= 0);

        detail.findViewById(R.id.tv_cancle).performClick();
        // Cancelling needs the confirm dialog's tv_ok. The detail then finishes and is rebuilt
        // from the id to read the new status.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Host.run(800);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        Activity again = detail(id);
        assertTrue(Host.texts(again).contains("已取消"));
        // A cancelled order no longer offers cancel.
        assertEquals(View.GONE, again.findViewById(R.id.tv_cancle).getVisibility());
    }

    /** The list's first load fails for want of the server: its progress bar goes all the same. */
    @Test
    public void failedFirstLoadClosesTheProgressBar() {
        Activity hub = home(1);
        // answering(null, ...) runs the open while the server gives no answer. The latest dialog,
        // the load's progress, must still end up closed.
        Host.answering(null, () -> open(hub.findViewById(R.id.iv_right)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A step from before a handler is assigned comes without a phone; the timeline shows it. */
    @Test
    public void stepWithoutPhoneIsShown() {
        // H3 is read under another account's login.
        Host.login("13800000013", "123456");
        Activity detail = detail("H3");
        assertTrue(Host.texts(detail), Host.texts(detail).contains("撤销工单\n客服中心 物业客服\n待派工\n"));
        // A step with no phone must not leave the progress dialog open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payUnpaidThenPaidAndEvaluate() {
        ListView toPay = page(open(home(1).findViewById(R.id.iv_right)), R.id.vp_view, 1);
        Activity detail = tap(toPay, find(toPay, "H1"));
        assertTrue(Host.texts(detail).contains("费用合计\n￥ 120\n支付状态\n未支付\n支 付"));

        // With no payment result set, the pay tap lands on PayFailActivity, and repaying fails
        // again until SUCCESS is set for the next pay.
        Activity fail = open(detail.findViewById(R.id.tv_btn));
        assertTrue(fail instanceof PayFailActivity);
        fail.findViewById(R.id.btn_order_list_repay).performClick();
        Host.run(800);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        BCPay.setTestResultForNextPay("SUCCESS");
        fail.findViewById(R.id.btn_order_list_repay).performClick();
        Host.run(800);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A successful repay finishes both the failure screen and the detail behind it.
        assertTrue(fail.isFinishing() && detail.isFinishing());

        // The server learns of the payment only through markPaid. C21 is the charge id that makes
        // H1 read as paid and offer evaluation.
        HostRunner.SERVER.markPaid("C21");
        detail = tap(toPay, find(toPay, "H1"));
        assertTrue(Host.texts(detail).contains("已支付\n评 价"));
        Activity comment = open(detail.findViewById(R.id.tv_btn));
        assertTrue(Host.texts(comment).contains("￥120"));
        // Star 1 with tags 0 and 4. The completed detail lists the matching rating word and those
        // two tag texts, followed by the typed comment.
        rate(comment, R.id.iv_start_1, 0, 4);
        Host.type(comment, R.id.et_comment_other, "阿姨很细心");
        comment.findViewById(R.id.tv_btn).performClick();
        Host.run(800);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(comment.isFinishing() && detail.isFinishing());
        // The list stays open under the finished screens, so H1 is looked up in the same to-pay
        // page again.
        String done = Host.texts(tap(toPay, find(toPay, "H1")));
        assertTrue(done, done.contains("已完成\n"));
        assertTrue(done, done.contains("满意\n完成工作\n技术好\n阿姨很细心\n"));
    }

    @Test
    public void evaluationNeedsTagsAndAPaymentTheServerKnows() {
        ListView toPay = page(open(home(1).findViewById(R.id.iv_right)), R.id.vp_view, 1);
        BCPay.setTestResultForNextPay("SUCCESS");
        // Paying from the row's own button with SUCCESS preset goes straight to PayResultActivity.
        Activity paid = open(row(toPay, find(toPay, "H2")).findViewById(R.id.tv_btn));
        assertTrue(paid instanceof PayResultActivity);
        Activity comment = open(paid.findViewById(R.id.btn_go_to_comment));
        assertTrue(comment instanceof HousekeepingCommentActivity);
        assertTrue(Host.texts(comment).contains("￥ 80.50"));

        View send = comment.findViewById(R.id.tv_btn);
        send.performClick();
        // Sending with no tag chosen is refused.
        assertEquals("你没有选择标签！", ShadowToast.getTextOfLatestToast());
        // Six tags are tapped. The sixth is refused with the five-tag limit, leaving five, which
        // the final detail lists.
        rate(comment, R.id.iv_start_2, 0, 1, 2, 3, 4, 5);
        assertEquals("最多只能选择5个标签！", ShadowToast.getTextOfLatestToast());
        Host.run(1100);
        // The send fails because the server has not been told of the payment, and the comment
        // screen stays open so the same send can be retried.
        send.performClick();
        Host.run(800);
        assertEquals("评价失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());

        HostRunner.SERVER.markPaid("C22");
        // More than a second passes between sends.
        Host.run(1100);
        send.performClick();
        Host.run(800);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(comment.isFinishing());
        assertTrue(Host.texts(detail("H2")).contains("非常满意\n服务周到\n动作麻利\n业务很熟\n技术好\n很热情\n"));
    }
}
