/*
 * Walks the app from its launcher entry under HostRunner and prints each activity reached with
 * Host.texts; nothing is asserted. The launch intent's component gives the activity class, which
 * Robolectric builds and sets up. A loop then advances the clock one second, runs queued work and
 * prints any newly started activity, until the app stays on one screen.
 */
package com.peltavo.ihv;

import android.app.Activity;
import android.content.Intent;

import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: Android creates ihvApp, then launches the MAIN/LAUNCHER activity; the looper runs
 * through the countdown and the server replies, and each screen reached is printed with its texts.
 * Run it with: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(HostRunner.class)
public class AppStart {
    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A launcher class that cannot be loaded makes the walk meaningless, so it is rethrown
            // unchecked and fails the test.
            throw new IllegalStateException(e);
        }
        Activity screen = Robolectric.buildActivity(cls, launch).setup().get();
        print(screen);
        // The loop ends after six consecutive one-second steps with no new screen. Each new screen
        // resets the count to zero, so a chain of screens keeps it running.
        for (int idle = 0; idle < 6; ) {
            Host.advance(Duration.ofSeconds(1));
            Host.run(500);
            Activity next = Host.nextActivity();
            if (next == null) {
                idle++;
            } else {
                print(next);
                idle = 0;
            }
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        System.out.print(Host.texts(screen));
    }
}
