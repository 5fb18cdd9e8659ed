/*
 * Drives the notice and disclosure screens through Ui and Host as a user would, and checks both
 * what the screens show and what they hand to Android. The notice tests read the home badge, open
 * a notice, and confirm that coming back to home lowers the count by one. A second notice test
 * builds the detail screen straight from an Intent. The disclosure tests start a download with the
 * row's button, then play the DownloadManager side by hand with lastRequest and complete, so each
 * test chooses which download id is reported as finished.
 */
package com.peltavo.ihv.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.NoticeDetailActivity;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;
import com.peltavo.ihv.http.jsonentity.LastMonthNoticeItemJson;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** F1 notices with their read mark and the home badge; F2 disclosure and its attachment. */
@RunWith(HostRunner.class)
public class NoticeDisclosureTest {

    @Test
    public void readingANoticeLowersTheHomeBadge() {
        // The badge is read before anything is opened, so the final check is relative to whatever
        // unread count the seeded data gives.
        Activity main = Ui.home();
        TextView badge = main.findViewById(R.id.tv_notice_counts);
        int unread = Integer.parseInt(badge.getText().toString());
        Host.tap(main, R.id.iv_notice);
        Activity notices = Ui.opened();
        assertTrue(Host.texts(notices), Host.texts(notices).contains(
                "停水通知\n2024-06-18\n6月20日9:00-17:00 东区1栋、2栋因管道检修停水，请提前储水。\n端午节活动安排\n"));
        // Ui.row matches a view whose whole text equals the title, so the title must fill one
        // TextView exactly.
        Activity detail = Ui.row(notices, R.id.lv_disclosure, "停水通知");
        assertEquals("返回\n公告\n停水通知\n工程部\n2024-06-18\n", Host.texts(detail));
        WebView page = detail.findViewById(R.id.tv_notice_detail_content);
        // The body reaches the WebView as data with a base URL rather than as a loaded URL, so the
        // shadow's last loadDataWithBaseURL call holds the text.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("因管道检修停水"));
        // The badge is checked only after home has been paused and resumed, so the asserted count
        // is whatever home shows once it resumes.
        Ui.leaveAndReturn(main);
        assertEquals(String.valueOf(unread - 1), badge.getText().toString());
    }

    @Test
    public void noticeWithoutTitleOrContentShowsPlaceholders() {
        // The login happens first even though home is not used, so the detail screen starts in the
        // same logged-in state as when it is opened from the list.
        Ui.home();
        // Only id is set; title and content are left unset, which is the case whose placeholders
        // are checked below.
        LastMonthNoticeItemJson notice = new LastMonthNoticeItemJson();
        notice.id = "N-empty";
        Bundle extras = new Bundle();
        extras.putSerializable("data", notice);
        // setup() runs create, start and resume, so the screen's texts are in place without any
        // Host.run.
        Activity detail = Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent().putExtras(extras)).setup().get();
        assertEquals("返回\n公告\n没有标题\n", Host.texts(detail));
        WebView page = detail.findViewById(R.id.tv_notice_detail_content);
        assertEquals("没有内容哦", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    /** 信息公开 → 下载: the attachment comes from the server and is opened when its download completes. */
    @Test
    public void disclosureAttachmentIsDownloadedAndOpened() throws Exception {
        // Position 4 of the home grid opens the disclosure list.
        Activity list = Ui.grid(Ui.home(), 4);
        assertTrue(Host.texts(list), Host.texts(list).contains("2024年上半年物业费收支公示\n2024-06-10\n下载\n"));
        download(list);
        assertEquals("正在下载，请稍等！", ShadowToast.getTextOfLatestToast());
        // The request made by the click is recovered from the shadow DownloadManager, which
        // records requests instead of carrying them out.
        DownloadManager.Request request = lastRequest();
        File file = new File(shadowOf(request).getDestination().getPath());
        assertEquals("fee-2024.xls", file.getName());
        // The test fetches the request's URI itself and writes it to the request's destination,
        // doing the transfer that the shadow does not do.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Confirms that the server's file really arrived at the destination as tab-separated text.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("项目\t金额\n物业费"));
        // The status is set before the broadcast, so a status query on this id reads as successful
        // when the receiver runs.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(list, shadowOf(request).getId());
        assertEquals("下载任务已经完成！", ShadowToast.getTextOfLatestToast());
        Intent open = shadowOf(list).getNextStartedActivity();
        // The first started activity may be a different one, so the next one is taken when the
        // first is not a view intent; only two are looked at.
        open = Intent.ACTION_VIEW.equals(open.getAction()) ? open : shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.ms-excel", open.getType());
        // The file is opened through a URI that ends in the download id, not through the
        // destination path.
        assertTrue(open.getData().toString().endsWith("/" + shadowOf(request).getId()));
    }

    /** Only this screen's own download opens a file; the notification's tap tells of a failure. */
    @Test
    public void otherDownloadsOpenNothing() {
        Activity list = Ui.grid(Ui.home(), 4);
        download(list);
        // The id of the one download this screen started.
        long id = shadowOf(lastRequest()).getId();
        // Reports completion for an id that is not this screen's; the latest toast is still the
        // downloading one, which shows the completion was not acted on.
        complete(list, id + 1);
        assertEquals("正在下载，请稍等！", ShadowToast.getTextOfLatestToast());
        // A notification tap, with no finished download of this screen's own, brings up the
        // failure toast.
        list.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        Host.run(300);
        assertEquals("下载任务失败！！！", ShadowToast.getTextOfLatestToast());
        // Drains every started Intent; none of them may be a view intent.
        for (Intent started; (started = shadowOf(list).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }
    }

    /** Two downloads started here: neither's receiver outlives the screen. */
    @Test
    public void downloadReceiversGoWithTheScreen() {
        Activity list = Ui.grid(Ui.home(), 4);
        download(list);
        download(list);
        // Destroys the screen directly, without pause or stop, after two download starts.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(list);
        for (BroadcastReceiver r : shadowOf((Application) RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))) {
            // A receiver counts as the screen's when its class is declared inside the screen's
            // class, such as an anonymous or inner class; receivers declared elsewhere are not
            // caught by this check.
            assertFalse(r.toString(), r.getClass().getEnclosingClass() == list.getClass());
        }
    }

    private static void download(Activity list) {
        // Always the first visible row, so every download in these tests is for the same
        // attachment.
        ViewGroup rows = list.findViewById(R.id.lv_disclosure);
        rows.getChildAt(0).findViewById(R.id.tv_dis_download).performClick();
        // Host.run follows the click, so the request exists before lastRequest looks for it.
        Host.run(800);
    }

    private static DownloadManager.Request lastRequest() {
        ShadowDownloadManager dm = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request last = null;
        // Scans ids from 0 to one past the request count and keeps the last one found, so the
        // newest request wins whether ids start at 0 or at 1. For example, with ids 1 and 2 the
        // count is 2, ids 0 to 3 are tried, and id 2 is returned.
        for (long id = 0; id <= dm.getRequestCount() + 1; id++) {
            last = dm.getRequest(id) != null ? dm.getRequest(id) : last;
        }
        return last;
    }

    /** What DownloadManager broadcasts when a download ends. */
    private static void complete(Activity screen, long id) {
        // The id travels as EXTRA_DOWNLOAD_ID, which is what lets the receiver tell this screen's
        // download from others.
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Host.run(300);
    }
}
