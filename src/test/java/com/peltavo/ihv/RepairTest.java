/*
 * Drives the repair flow against seeded and newly reported orders. It covers a fault report with
 * picked photos and edited contact, the three-tab list with badges, the detail with timeline,
 * photos, costs and cancel, payment through BCPay, and evaluation. Screens started for a result
 * are built by hand from the intent the caller started, and their result is handed back with
 * receiveResult. Asynchronous loads are awaited with until, which polls Host.run; the server's
 * payment record is set separately through markPaid.
 */
package com.peltavo.ihv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavo.ihv.activity.ImagePagerActivity;
import com.peltavo.ihv.activity.PayFailActivity;
import com.peltavo.ihv.activity.PayResultActivity;
import com.peltavo.ihv.activity.RepairCommentActivity;
import com.peltavo.ihv.activity.RepairDetailActivity;
import com.peltavo.ihv.activity.RepairInfoEditActivity;
import com.peltavo.ihv.activity.RepairListActivity;
import com.peltavo.ihv.activity.RepairReportActivity;
import com.peltavo.ihv.activity.SelectPictureActivity;
import com.peltavo.ihv.beans.CommentBean;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.beecloud.BCPay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Jobs C1-C5: report a fault, the repair orders, their detail, paying and evaluating. Seeded orders
 * of 13800000001 that only these tests touch: WC1 unpaid with two photos (never paid here), WC2 and
 * WC3 unpaid (paid from the list / the detail), WC4 paid and waiting for evaluation, WC5 at
 * 现场确认 (cancelled), WC6 paid and waiting for evaluation with four photos and a handler without a
 * phone, WC7 with a photo and no timeline.
 */
@RunWith(HostRunner.class)
public class RepairTest {
    /**
     * These bytes are written into every picture taken, and each photo URL of a reported order
     * must serve them back unchanged.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** The device's MediaStore.Images as the picker reads it: the path of each picture, newest first. */
    public static class Pictures extends ContentProvider {
        /**
         * Newest first, because insert adds at index 0: after taking IMG_0 to IMG_3, the picker
         * lists IMG_3 first.
         */
        private final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and sort order are ignored, so every query returns the DATA column
         * for all stored paths.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : paths) c.addRow(new Object[]{p});
            return c;
        }
        /**
         * Returns the collection URI given, not a per-row one.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { paths.add(0, v.getAsString(MediaStore.Images.Media.DATA)); return uri; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void takePictures(int n) throws Exception {
        // The provider is set up before the inserts below, so they reach it through the content
        // resolver.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        for (int i = 0; i < n; i++) {
            // Files go to the app's cache directory as IMG_0.png, IMG_1.png and so on, each
            // holding the same bytes.
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(PNG); }
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    /** Logs in and opens 报障报修 from the home grid. */
    private static Activity hub() {
        GridView grid = Host.login("13800000001", "123456").findViewById(R.id.gv_home);
        // Position 2 opens the repair hub. Unlike ConsultTest.home, the grid's real child view is
        // passed to the click.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        return Host.await();
    }

    private static void until(BooleanSupplier done) {
        // Polls up to 100 times with Host.run(100) each, then asserts once more so a condition
        // never met fails with "timed out".
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Host.run(100);
        assertTrue("timed out", done.getAsBoolean());
    }

    private static <T extends Activity> T next(Class<T> cls) {
        Activity a = Host.await();
        // The latest toast goes into the failure message, so a refusal shown as a toast explains
        // why no screen opened.
        assertNotNull("no screen opened, toast: " + ShadowToast.getTextOfLatestToast(), a);
        assertEquals(cls, a.getClass());
        return cls.cast(a);
    }

    /** The list page of a tab (0 维修, 1 支付评价, 2 全部). */
    @SuppressWarnings("unchecked")
    private static ListView page(Activity list, int tab) {
        try {
            // The pages come from RepairListActivity's private viewContainter by reflection, in
            // tab order; if that field is renamed this throws IllegalStateException.
            java.lang.reflect.Field f = RepairListActivity.class.getDeclaredField("viewContainter");
            f.setAccessible(true);
            return ((List<View>) f.get(list)).get(tab).findViewById(R.id.lv_repair_list);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the rows a tab shows. */
    private static List<String> rows(Activity list, int tab) {
        ListView lv = page(list, tab);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is built with no convertView and flattened with the visible-text walk
            // below.
            out.add(texts(lv.getAdapter().getView(i, null, lv)));
        }
        return out;
    }

    /** The row of a tab whose content starts with text, as the list binds it. */
    private static View row(Activity list, int tab, String text) {
        ListView lv = page(list, tab);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            // Matches on a prefix of the content text, and the first such row wins.
            if (((TextView) v.findViewById(R.id.tv_content)).getText().toString().startsWith(text)) return v;
        }
        return null;
    }

    private static RepairListActivity list(Activity hub, String text) {
        Host.tap(hub.findViewById(R.id.llt_right));
        final RepairListActivity list = next(RepairListActivity.class);
        // The all tab is polled, since the order sought may be in either of the other tabs.
        until(() -> row(list, 2, text) != null);
        return list;
    }

    private static RepairDetailActivity detail(RepairListActivity list, String text) {
        // Position and id are both passed as 0 with the matching row view; the new detail must
        // then come to show the text.
        page(list, 2).performItemClick(row(list, 2, text), 0, 0);
        final RepairDetailActivity d = next(RepairDetailActivity.class);
        until(() -> Host.texts(d).contains(text));
        return d;
    }

    private static String texts(View v) {
        // A hidden view contributes nothing, and neither does anything under it, so GONE blocks
        // drop out. Each TextView adds its text and a newline, and then its children are walked in
        // order.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void c1ReportsAFaultWithThreePhotosAndEditedContact() throws Exception {
        // Four pictures are taken so the picker can hit its three-picture limit.
        takePictures(4);
        Activity hub = hub();
        Host.tap(hub.findViewById(R.id.tv_repair));
        RepairReportActivity report = next(RepairReportActivity.class);
        // Before editing, the report shows the account's default contact, with the phone grouped
        // by spaces.
        assertTrue(Host.texts(report).contains("张三\n联系电话\n138 0000 0001\n地址\n东区,1栋,101"));
        String des = "厨房水管漏水" + System.nanoTime() % 100000;
        Host.type(report, R.id.et_des, des);

        LinearLayout strip = report.findViewById(R.id.ll_imgs_wrap);
        Host.tap(strip.getChildAt(0));
        // The picker is started for a result: it is built from that same intent, and its result is
        // handed back to the report by hand below.
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        SelectPictureActivity picker = Robolectric.buildActivity(SelectPictureActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.gv_select_picture);
        assertEquals(4, grid.getAdapter().getCount());
        // Tapping all four selects the first three and refuses the fourth with a toast, leaving
        // the done button at 3/3.
        for (int i = 0; i < 4; i++) grid.performItemClick(null, i, i);
        assertEquals("你最多只能选择3张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(3/3)", text(picker, R.id.btn_select_picture_done));
        Host.tap(picker.findViewById(R.id.btn_select_picture_done));
        shadowOf(report).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The strip then holds exactly three children, and the hint says no more can be sent.
        assertEquals(3, strip.getChildCount());
        assertTrue(Host.texts(report).contains("你还可以发送0张图片"));

        Host.tap(report.findViewById(R.id.ime_to_repair_edit));
        Intent editIntent = shadowOf(report).getNextStartedActivityForResult().intent;
        RepairInfoEditActivity edit = Robolectric.buildActivity(RepairInfoEditActivity.class, editIntent).setup().get();
        Host.type(edit, R.id.et_contact, "李四");
        Host.type(edit, R.id.et_phone_number, "13911112222");
        Host.tap(edit.findViewById(R.id.tv_unbound));
        Host.type(edit, R.id.et_unbound, "西区2栋202");
        Host.tap(edit.findViewById(R.id.btn_save));
        assertTrue(edit.isFinishing());
        shadowOf(report).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(Host.texts(report).contains("李四\n联系电话\n13911112222\n地址\n西区2栋202"));

        Host.tap(report.findViewById(R.id.tv_report_repair));
        // The success toast is read only once the report has finished, after the submit completes.
        until(report::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        // The unique description marks this run's order, which also shows in the repair tab (0).
        RepairListActivity list = list(hub, des);
        assertNotNull(row(list, 0, des));
        RepairDetailActivity d = detail(list, des);
        assertTrue(Host.texts(d).contains(des + "\n现场联系人: 李四\n现场联系电话: 13911112222\n地址: 西区2栋202\n"));
        assertEquals("待派工", text(d, R.id.tv_status));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_cancle).getVisibility());
        Host.tap(d.findViewById(R.id.ll_repair_images));
        Intent pager = shadowOf(d).getNextStartedActivity();
        // Tapping the photos starts the image pager with the uploaded URLs, and each one must
        // serve back exactly the PNG bytes.
        String[] urls = pager.getStringArrayExtra(ImagePagerActivity.EXTRA_IMAGE_URLS);
        assertEquals(3, urls.length);
        for (String url : urls) {
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(PNG, in.readAllBytes());
            }
        }
    }

    @Test
    public void c1ReportRefusesEmptyOrEmojiDescriptionAndEditRefusesEmptyContact() {
        Host.tap(hub().findViewById(R.id.tv_repair));
        RepairReportActivity report = next(RepairReportActivity.class);
        // An untouched description is refused first.
        Host.tap(report.findViewById(R.id.tv_report_repair));
        assertEquals("描述不能为空!", ShadowToast.getTextOfLatestToast());
        Host.type(report, R.id.et_des, "漏水\uD83D\uDE00");
        // More than a second passes before the second tap on send.
        Host.run(1100);
        Host.tap(report.findViewById(R.id.tv_report_repair));
        assertEquals("描述中不能输入表情", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());

        Host.tap(report.findViewById(R.id.ime_to_repair_edit));
        Intent editIntent = shadowOf(report).getNextStartedActivityForResult().intent;
        RepairInfoEditActivity edit = Robolectric.buildActivity(RepairInfoEditActivity.class, editIntent).setup().get();
        Host.type(edit, R.id.et_contact, "");
        Host.tap(edit.findViewById(R.id.btn_save));
        assertEquals("现场联系人不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void c2OrderListSplitsTabsWithBadgesAndOpensTheDetail() {
        // This order is unpaid, so it sits in the pay-and-evaluate tab (1) rather than repair (0),
        // and its row button reads pay.
        RepairListActivity list = list(hub(), "热水器不出热水");
        assertNotNull(row(list, 1, "热水器不出热水"));
        assertEquals(null, row(list, 0, "热水器不出热水"));
        assertEquals("支付", text(row(list, 1, "热水器不出热水"), R.id.tv_btn));
        int[] badges = {R.id.tv_repair_count, R.id.tv_pay_comment_count};
        for (int tab = 0; tab < 2; tab++) {
            int n = rows(list, tab).size();
            // Each badge shows its tab's row count, capped above nine: 10 rows show 9+, and 3 rows
            // show 3.
            assertEquals(n > 9 ? "9+" : String.valueOf(n), text(list, badges[tab]));
        }
        assertEquals(View.GONE, list.findViewById(R.id.tv_all_count).getVisibility());
        // All holds at least the rows of the other two tabs together.
        assertTrue(rows(list, 2).size() >= rows(list, 0).size() + rows(list, 1).size());
        assertTrue(Host.texts(detail(list, "热水器不出热水")).contains("热水器不出热水\n现场联系人: 张三"));
    }

    @Test
    public void c3DetailShowsTimelinePhotosAndCosts() {
        final RepairDetailActivity d = detail(list(hub(), "热水器不出热水"), "热水器不出热水");
        // The costs arrive after the rest of the detail, so the total is awaited on its own.
        until(() -> text(d, R.id.tv_cost_total).contains("￥"));
        String texts = Host.texts(d);
        assertTrue(texts.contains("业主\n付款评价"));
        // The timeline runs newest first: the repair step, then on-site confirm, then awaiting
        // dispatch.
        assertTrue(texts.indexOf("维修中") < texts.indexOf("现场确认") && texts.indexOf("现场确认") < texts.indexOf("待派工"));
        assertFalse(texts.contains("已完成"));
        // The total of 75.5 is labour 30 plus materials 45.5.
        assertEquals("￥ 75.5", text(d, R.id.tv_cost_total));
        assertEquals("人工费 ￥30", text(d, R.id.tv_labour_cost));
        assertEquals("材料费 ￥45.5", text(d, R.id.tv_material_cost));
        assertEquals("未支付", text(d, R.id.tv_is_pay));
        assertEquals("支 付", text(d, R.id.tv_btn));
        assertEquals(View.GONE, d.findViewById(R.id.tv_cancle).getVisibility());
        // With two photos, the second image slot shows and the third stays hidden, and the pager
        // gets two pages.
        assertEquals(View.VISIBLE, d.findViewById(R.id.image_2).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.image_3).getVisibility());
        Host.tap(d.findViewById(R.id.ll_repair_images));
        ImagePagerActivity pager = (ImagePagerActivity) Host.nextActivity();
        assertEquals(2, ((android.support.v4.view.ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void c3CancelsAnOrderNotYetInRepair() {
        // This order is still at on-site confirm, so cancel is offered.
        final RepairDetailActivity d = detail(list(hub(), "楼道灯闪烁"), "楼道灯闪烁");
        assertEquals("现场确认", text(d, R.id.tv_status));
        Host.tap(d.findViewById(R.id.tv_cancle));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's texts are read from its decor view with the same visible-text walk.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("撤销工单后无法恢复，确定要删除工单？"));
        Host.tap(dialog.findViewById(R.id.tv_ok));
        until(() -> "已取消".equals(text(d, R.id.tv_status)));
        assertEquals("您已成功取消工单！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, d.findViewById(R.id.tv_cancle).getVisibility());
        // After cancelling, the detail stays open with cancel hidden and its main button turned to
        // back.
        assertEquals("返回", text(d, R.id.tv_btn));
    }

    @Test
    public void c4PayFromListUnpaidGoesToPayFailThenRepays() {
        Activity hub = hub();
        RepairListActivity list = list(hub, "卧室插座没电");
        // CANCEL is set for the next pay only. The first tap stays on the list with a toast, and
        // the second, with no result set, lands on PayFailActivity.
        BCPay.setTestResultForNextPay("CANCEL");
        Host.tap(row(list, 1, "卧室插座没电").findViewById(R.id.tv_btn));
        until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        Host.tap(row(list, 1, "卧室插座没电").findViewById(R.id.tv_btn));
        PayFailActivity fail = next(PayFailActivity.class);
        assertTrue(Host.texts(fail).contains("支付失败"));
        Host.tap(fail.findViewById(R.id.btn_order_list_repay));
        until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed repay keeps the failure screen open for another try.
        assertFalse(fail.isFinishing());
        BCPay.setTestResultForNextPay("SUCCESS");
        // More than a second passes before the next repay tap.
        Host.run(1100);
        Host.tap(fail.findViewById(R.id.btn_order_list_repay));
        until(fail::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The server sees the payment only through markPaid, here for two charge ids. A freshly
        // opened list then offers evaluate for the order.
        HostRunner.SERVER.markPaid("CC21,CC22");
        assertEquals("评价", text(row(list(hub, "卧室插座没电"), 1, "卧室插座没电"), R.id.tv_btn));
    }

    @Test
    public void c4PayFromDetailPaidThenEvaluates() {
        Activity hub = hub();
        final RepairDetailActivity d = detail(list(hub, "门锁卡住打不开"), "门锁卡住打不开");
        until(() -> text(d, R.id.tv_cost_total).contains("￥ 100"));
        BCPay.setTestResultForNextPay("SUCCESS");
        Host.tap(d.findViewById(R.id.tv_btn));
        PayResultActivity paid = next(PayResultActivity.class);
        assertTrue(Host.texts(paid).contains("支付成功"));
        // markPaid runs before the evaluation opens, so the server accepts the evaluation sent
        // later.
        HostRunner.SERVER.markPaid("CC31,CC32");
        Host.tap(paid.findViewById(R.id.btn_go_to_comment));
        RepairCommentActivity comment = next(RepairCommentActivity.class);
        assertTrue(Host.texts(comment).contains("门锁卡住打不开\n现场联系人: 张三"));
        assertEquals("￥ 100", text(comment, R.id.tv_cost_total));
        // Star index 1 reads as satisfied, and the completed detail shows the same word.
        Host.tap(comment.findViewById(R.id.iv_start_1));
        assertEquals("满意", text(comment, R.id.tv_satisfy));
        Host.tap(tag(comment, "技术好"));
        Host.tap(tag(comment, "很热情"));
        Host.type(comment, R.id.et_comment_other, "修得很快");
        Host.tap(comment.findViewById(R.id.tv_btn));
        // A successful evaluation finishes the comment, detail and payment screens and opens a
        // fresh list.
        RepairListActivity list = next(RepairListActivity.class);
        assertTrue(comment.isFinishing() && d.isFinishing() && paid.isFinishing());
        until(() -> row(list, 2, "门锁卡住打不开") != null);
        RepairDetailActivity done = detail(list, "门锁卡住打不开");
        until(() -> Host.texts(done).contains("修得很快"));
        assertTrue(Host.texts(done).contains("已完成"));
        assertEquals("满意", text(done, R.id.tv_satisfy_content));
        assertTrue(Host.texts(done).contains("技术好\n很热情"));
    }

    @Test
    public void c5EvaluatesFromTheListWithStarsTagsAndText() {
        Activity hub = hub();
        RepairListActivity list = list(hub, "马桶水箱漏水");
        Host.tap(row(list, 1, "马桶水箱漏水").findViewById(R.id.tv_btn));
        final RepairCommentActivity comment = next(RepairCommentActivity.class);
        // The total loads asynchronously, so the wait is for 35 to appear.
        until(() -> text(comment, R.id.tv_cost_total).contains("35"));
        Host.tap(comment.findViewById(R.id.tv_btn));
        assertEquals("你没有选择标签！", ShadowToast.getTextOfLatestToast());
        // Six taps hit the five-tag cap on the last one.
        for (String t : new String[]{"服务周到", "动作麻利", "业务很熟练", "技术好", "很热情", "敬业"}) Host.tap(tag(comment, t));
        assertEquals("最多只能选择5个标签！", ShadowToast.getTextOfLatestToast());
        // Dropping to star 0 swaps the tag set: the earlier tags are gone, and a negative tag can
        // be chosen instead.
        Host.tap(comment.findViewById(R.id.iv_start_0));
        assertEquals("不满意", text(comment, R.id.tv_satisfy));
        assertEquals(null, tag(comment, "服务周到"));
        Host.tap(tag(comment, "态度差"));
        Host.type(comment, R.id.et_comment_other, "师傅迟到了");
        Host.run(1100);
        Host.tap(comment.findViewById(R.id.tv_btn));
        RepairListActivity again = next(RepairListActivity.class);
        until(() -> row(again, 2, "马桶水箱漏水") != null);
        // Once evaluated, the order leaves the pay-and-evaluate tab but stays in all.
        assertEquals(null, row(again, 1, "马桶水箱漏水"));
        RepairDetailActivity done = detail(again, "马桶水箱漏水");
        until(() -> Host.texts(done).contains("师傅迟到了"));
        assertEquals("不满意", text(done, R.id.tv_satisfy_content));
        // For a zero-star rating, the second star is hidden in the completed detail.
        assertEquals(View.GONE, done.findViewById(R.id.iv_start_1).getVisibility());
        assertTrue(Host.texts(done).contains("态度差"));
    }

    @Test
    public void c3c5FourPhotosAndAHandlerWithoutPhoneShowInTheDetailAndTheEvaluation() {
        RepairListActivity list = list(hub(), "窗户玻璃破裂");
        final RepairDetailActivity d = detail(list, "窗户玻璃破裂");
        // Waiting for the handler line, which has no phone, makes sure the timeline has loaded.
        until(() -> Host.texts(d).contains("工程部 吴师傅"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.image_3).getVisibility());
        Host.tap(d.findViewById(R.id.ll_repair_images));
        ImagePagerActivity pager = (ImagePagerActivity) Host.nextActivity();
        assertEquals(4, ((android.support.v4.view.ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
        // Evaluating from the detail (its photos passed on) and from the list (the detail loaded again).
        Activity fromDetail = Host.open(d.findViewById(R.id.tv_btn));
        // Opened from the detail, the evaluation gets the detail's photos, so its fourth image
        // slot must show.
        assertEquals(View.VISIBLE, fromDetail.findViewById(R.id.image_3).getVisibility());
        Host.tap(row(list, 1, "窗户玻璃破裂").findViewById(R.id.tv_btn));
        final RepairCommentActivity fromList = next(RepairCommentActivity.class);
        // Opened from the list, the evaluation waits for its own load before its photos are
        // checked.
        until(() -> Host.texts(fromList).contains("窗户玻璃破裂"));
        assertEquals(View.VISIBLE, fromList.findViewById(R.id.image_3).getVisibility());
    }

    @Test
    public void c5TheEvaluationOfAnOrderWithNoTimelineShowsItsPhoto() {
        Host.login("13800000001", "123456");
        CommentBean bean = new CommentBean(); // as the list's 评价 button fills it
        bean.sourceFlag = 1;
        bean.eventId = "WC7";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairCommentActivity.class).putExtra("commentBean", bean);
        // The screen is built from a CommentBean carrying only the source flag and the order id,
        // so it has to fetch the photo itself. WC7 has one photo and no timeline.
        final RepairCommentActivity comment = Robolectric.buildActivity(RepairCommentActivity.class, intent).setup().get();
        until(() -> comment.findViewById(R.id.image_1).getVisibility() == View.VISIBLE);
    }

    /** The evaluation tag with this text, or null. */
    private static View tag(Activity comment, String text) {
        ViewGroup wrap = comment.findViewById(R.id.ll_comment_wrap);
        // Tags are laid out as row groups inside ll_comment_wrap, and every child of a row is cast
        // to TextView.
        for (int i = 0; i < wrap.getChildCount(); i++) {
            ViewGroup line = (ViewGroup) wrap.getChildAt(i);
            for (int j = 0; j < line.getChildCount(); j++) {
                if (text.equals(((TextView) line.getChildAt(j)).getText().toString())) return line.getChildAt(j);
            }
        }
        return null;
    }

    private static String text(View v, int id) {
        // The same read as text(Activity, int) above, but within a view such as a list row.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
