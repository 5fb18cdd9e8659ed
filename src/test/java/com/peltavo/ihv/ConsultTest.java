/*
 * Exercises the consult screens end to end over HostRunner. Helpers log in, open screens through
 * Host and read list rows by building adapter views directly; tests then assert on texts, toasts
 * and finishing state. HousekeepingTest imports home, open, page, row, find and tap from here, so
 * changes to them affect both files. Orders persist on the server across steps, so new ones carry
 * nanoTime text or are matched by the id in their row tag.
 */
package com.peltavo.ihv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavo.ihv.activity.ConsultListActivity;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** D1, D2: a consult sent with edited contact details, the two-tab consult list and the detail. */
@RunWith(HostRunner.class)
public class ConsultTest {

    /** Logs in and taps the home grid's entry at position; returns the screen it opens. */
    static Activity home(int position) {
        // Logs in again on every call. Position 0 leads to consults and position 1 to
        // housekeeping, as the tests use them.
        GridView grid = Host.login("13800000001", "123456").findViewById(R.id.gv_home);
        grid.performItemClick(null, position, position);
        return Host.await();
    }

    /** Taps a view and returns the screen it opens, with the server's replies arrived. */
    static Activity open(View view) {
        Activity next = Host.open(view);
        Host.run(800);
        return next;
    }

    /** The list of the pager's page index (pages are laid out in tab order). */
    static ListView page(Activity a, int pager, int index) {
        // The index counts children of the pager view, so every page has to be attached already
        // for this lookup to reach it.
        return ((ViewGroup) a.findViewById(pager)).getChildAt(index).findViewById(R.id.lv_repair_list);
    }

    static View row(ListView lv, int position) {
        // A fresh row is built with no convertView each time, so reading it does not touch the
        // rows the list shows.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** The position of the row whose content carries the order id, or -1. */
    static int find(ListView lv, String id) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // The order id is kept as the content view's tag. Calling equals on the id means a row
            // with no tag is skipped rather than throwing.
            if (id.equals(row(lv, i).findViewById(R.id.tv_content).getTag())) {
                return i;
            }
        }
        return -1;
    }

    static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            sb.append(((TextView) row(lv, i).findViewById(R.id.tv_content)).getText()).append('\n');
        }
        return sb.toString();
    }

    static Activity tap(ListView lv, int position) {
        // The row passed is freshly built, not the on-screen child; the list's item listener gets
        // the position as both position and id.
        lv.performItemClick(row(lv, position), position, position);
        Activity next = Host.await();
        Host.run(800);
        return next;
    }

    @Test
    public void submitConsultWithEditedContact() {
        // nanoTime makes the description unique, so this run's order can be told apart from the
        // others already on the server.
        String text = "楼道灯坏了 " + System.nanoTime();
        Activity report = open(home(0).findViewById(R.id.rl_consult_report_repair));
        Activity edit = open(report.findViewById(R.id.tv_consult_edit));
        Host.type(edit, R.id.et_contact, "李雷");
        Host.type(edit, R.id.et_phone_number, "13911112222");
        edit.findViewById(R.id.btn_save).performClick();
        // The edit result reaches the report only through returnTo, so the contact block is
        // checked after it.
        Host.returnTo(report, edit);
        assertTrue(Host.texts(report).contains("李雷\n联系电话\n13911112222\n"));
        Host.type(report, R.id.et_des, text);

        // Sending both finishes the report and opens the consult list, which is what open returns.
        Activity list = open(report.findViewById(R.id.tv_report_repair));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        ListView processing = page(list, R.id.vp_consult, 0);
        assertTrue(rows(processing).contains(text));
        // The new consult is expected as the last row of the processing tab.
        String detail = Host.texts(tap(processing, processing.getAdapter().getCount() - 1));
        assertTrue(detail, detail.contains("处理中\n" + text + "\n现场联系人: 李雷\n现场联系电话: 13911112222\n地址: 东区,1栋,101"));
    }

    @Test
    public void consultListAndDetailWithReply() {
        Activity list = open(home(0).findViewById(R.id.iv_right));
        // This consult is completed, so it is absent from processing (page 0) and is found by its
        // id W3 in the all tab (page 1).
        assertFalse(rows(page(list, R.id.vp_consult, 0)).contains("晚上广场舞音乐太吵"));
        ListView all = page(list, R.id.vp_consult, 1);
        String detail = Host.texts(tap(all, find(all, "W3")));
        assertTrue(detail, detail.contains("已完成\n晚上广场舞音乐太吵\n"));
        assertTrue(detail.contains("已与跳舞团队沟通，21点后停止播放音乐。"));
        assertTrue(detail.contains("业主 张三\n2024-06-05 21:00:00\n提出咨询"));
    }

    /** A refresh after the last open consult is closed takes the processing tab's count away. */
    @Test
    public void countGoesWhenNoConsultIsOpen() {
        ConsultListActivity list = (ConsultListActivity) open(home(0).findViewById(R.id.iv_right));
        // Both server calls bypass the UI and use the logged-in token. The first opens a consult
        // so the processing count is sure to show; the cancel calls below then close every open
        // one.
        String work = "com.peltavo.pms.assignWork.controller.", token = LoginBean.getInstance().getToken();
        HostRunner.call(work + "AssignWorkServiceInterface", "getComplaintAndSuggestion", token,
                "{in_call:'13800000001',mtn_detail:'电梯有异响',event_type:'1'}");
        // onRefresh is called directly, and the run lets its reply land before the count's
        // visibility is read.
        list.onRefresh();
        Host.run(800);
        View count = list.findViewById(R.id.tv_repair_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        ListView processing = page(list, R.id.vp_consult, 0); // each open consult is then closed (a cancel step ends it)
        // Ids come from each row's content tag. The list is not refreshed until every open consult
        // is cancelled, so the rows stay stable while looping.
        for (int i = 0; i < processing.getAdapter().getCount(); i++) {
            HostRunner.call(work + "ReportDetailInterface", "gusetRepairCancel", token,
                    "{mtn_id:'" + row(processing, i).findViewById(R.id.tv_content).getTag() + "'}");
        }
        list.onRefresh();
        Host.run(800);
        assertEquals(View.GONE, count.getVisibility());
    }

    @Test
    public void consultReportTellsWhatIsMissing() {
        Activity report = open(home(0).findViewById(R.id.rl_consult_report_repair));
        View send = report.findViewById(R.id.tv_report_repair);
        // A description of only spaces counts as empty.
        Host.type(report, R.id.et_des, "   ");
        send.performClick();
        assertEquals("未填写描述!", ShadowToast.getTextOfLatestToast());
        // The trailing surrogate pair is an emoji, which the report refuses.
        Host.type(report, R.id.et_des, "太吵了\uD83D\uDE21");
        // More than a second passes before the second tap on the same send button.
        Host.run(1100);
        send.performClick();
        assertEquals("咨询描述中不能输入表情", ShadowToast.getTextOfLatestToast());

        Activity edit = open(report.findViewById(R.id.tv_consult_edit));
        // Saving an empty contact keeps both screens open; only the toast says why.
        Host.type(edit, R.id.et_contact, "");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("现场联系人不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertFalse(report.isFinishing());
    }
}
