/*
 * Collects the steps the community tests repeat: logging in, tapping a home grid entry or a list
 * row, waiting for the screen that opens, and pausing and resuming screens through
 * Instrumentation. Every helper that opens a screen ends in opened(), so tests always receive the
 * new Activity after a fixed Host.run. shows() is the text matcher that row() relies on. picture()
 * adds an image file to MediaStore for tests that need one, and PNG holds bytes decoded once when
 * the class loads.
 */
package com.peltavo.ihv.community;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.host.Host;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

/** What the community screens' tests do as a user: tap the home grid, a list row, come back. */
final class Ui {
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPwWR8AAAKWAUz5yDqGAAAAAElFTkSuQmCC");

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private Ui() {
    }

    /** Logs in as the seeded owner and returns the home screen with its replies in. */
    static Activity home() {
        Activity main = Host.login("13800000001", "123456");
        Host.run(800);
        return main;
    }

    /** Taps the home grid's entry at pos and returns the screen it opens, with its replies in. */
    static Activity grid(Activity main, int pos) {
        AdapterView<?> gv = main.findViewById(R.id.gv_home);
        // The entry's position is passed as its id as well.
        gv.performItemClick(gv.getChildAt(pos), pos, pos);
        return opened();
    }

    /** Taps the list row showing text and returns the screen it opens, with its replies in. */
    static Activity row(Activity screen, int listId, String text) {
        AdapterView<?> lv = screen.findViewById(listId);
        // Only rows that are currently laid out are searched, so a matching row scrolled off
        // screen is not found, and the AssertionError lists the screen's texts instead.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (shows(lv.getChildAt(i), text)) {
                // The child index counts from the first visible row, so adding
                // getFirstVisiblePosition gives the adapter position; for example, child 2 with
                // row 5 first visible is position 7.
                int pos = lv.getFirstVisiblePosition() + i;
                lv.performItemClick(lv.getChildAt(i), pos, lv.getItemIdAtPosition(pos));
                return opened();
            }
        }
        throw new AssertionError("no row shows " + text + " in\n" + Host.texts(screen));
    }

    /**
     * Returns the Activity that Host.await gives for the next start, after Host.run(600), so
     * callers of grid and row get a screen that has had time to load.
     */
    static Activity opened() {
        Activity next = Host.await();
        Host.run(600);
        return next;
    }

    /** Hands the closed child's result to the screen that started it, which then resumes, as Android does. */
    static void back(Activity parent, Activity child) {
        // The parent is paused before returnTo and resumed after it, so the result reaches it
        // between onPause and onResume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(parent);
        Host.returnTo(parent, child);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(parent);
        Host.run(800);
    }

    /** Leaves the screen for another and comes back to it (onPause, onResume). */
    static void leaveAndReturn(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        Host.run(800);
    }

    static boolean shows(View view, String text) {
        // A TextView matches only on its whole text, and only if it is VISIBLE itself; the
        // visibility of its parents is not checked.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            // Groups are searched depth first, and the search stops at the first visible match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Puts a picture file with these bytes into the device's MediaStore; returns its path. */
    static String picture(String name, byte[] bytes) throws IOException {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The inserted row's DATA column gives the file path that MediaStore assigned, and it is
        // read back with a query.
        try (Cursor c = cr.query(cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            // The path's folder may not exist yet, so it is created before the bytes are written.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            return file.getPath();
        }
    }
}
