/*
 * Checks the in-app upgrade path against the test server. The class raises the offered version to
 * 2 before its test and sets it back to 1 afterwards. The test waits for the app to learn of the
 * offer, opens the login screen and accepts the dialog. It then does the download service's job by
 * hand: it fetches the queued URL into the request's destination and broadcasts completion.
 * Finally it checks that the file is handed to an installer intent, and the static upgradeJson is
 * cleared even on failure.
 */
package com.peltavo.ihv.account;

import static com.peltavo.ihv.host.HostRunner.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;

import com.peltavo.ihv.activity.LoginActivity;
import com.peltavo.ihv.application.ihvApp;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Job A13: the server offers version 2 (the app is 1) while this class runs; the app starts and asks. */
@RunWith(HostRunner.class)
public class UpgradeTest {

    @BeforeClass
    public static void offerANewerVersion() {
        SERVER.offerVersion(2);
    }

    @AfterClass
    public static void offerTheInstalledVersion() {
        // Restores the version the installed app has, so test classes that run later get no
        // upgrade dialog.
        SERVER.offerVersion(1);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        try {
            // Polls for up to 50 rounds of Host.run(100) until the app's static upgradeJson holds
            // version 2. A null value or an older version keeps the loop going, and if the offer
            // never arrives the dialog checks below fail.
            for (int i = 0; i < 50 && (ihvApp.upgradeJson == null || ihvApp.upgradeJson.getVersion() != 2); i++) {
                Host.run(100);
            }
            AccountTest.start(LoginActivity.class);
            // getLatestAlertDialog returns the last dialog shown, so the offer must be the most
            // recent dialog once the login screen is up.
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
            assertEquals("1、修复了已知bug;2、优化了用户体验;", shadowOf(offer).getMessage().toString());
            // Accepting the offer is what queues the download request counted below.
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.run(100);

            Application app = RuntimeEnvironment.getApplication();
            ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(DownloadManager.class));
            assertEquals(1, downloads.getRequestCount());
            // The shadow manager assigns the ids, so the test scans upward from 0 for the single
            // request. Because the count above is exactly 1, the loop ends on that request.
            long id = 0;
            while (downloads.getRequest(id) == null) {
                id++;
            }
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            assertEquals("http://127.0.0.1:" + SERVER.port() + "/ihv/files/ihv-2.apk", request.getUri().toString());
            // What the system's download service does: fetch, store, report completion.
            File apk = new File(request.getDestination().getPath());
            // The destination directory may not exist yet, and Files.copy would fail without its
            // parent.
            apk.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The status is set before the broadcast so the app sees a successful download if it
            // queries the manager when the completion arrives. The extra carries the id found
            // above.
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            Host.run(200);

            assertEquals("upgrade package of the server stand-in", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
            Intent install = shadowOf(app).getNextStartedActivity();
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install URI ends in the download id, which ties it to this download.
            assertTrue(install.getDataString().endsWith("/" + id));
        } finally {
            // Resets the static offer even if an assertion failed, so later tests in the same
            // process see no pending upgrade.
            ihvApp.upgradeJson = null;
        }
    }
}
