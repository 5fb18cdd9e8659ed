/*
 * Runs the Android side around the app in tests. It steps the main looper by real or virtual time,
 * builds the services and activities the app has started, and reads what a screen shows. Every
 * stepping call also creates newly started services. tap pauses 350 ms of real time first, open is
 * tap plus await, and await polls nextActivity, which consumes each started-activity intent it
 * reads. The created set and createdFor are static and are reset whenever the application instance
 * changes.
 */
package com.peltavo.ihv.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.LoginActivity;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.view.JdryProgressBar;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

/** What Android itself does around the app under Robolectric: the looper, services, activities. */
public final class Host {
    /**
     * Class names of the services already created for createdFor; add returning false is what
     * stops a second build of the same class.
     */
    private static final Set<String> created = new HashSet<>();
    private static Application createdFor;

    private Host() {
    }

    /** Runs the main looper for the given wall time, so server replies reach the app. */
    public static void run(long millis) {
        // The do-while idles at least once, so run(0) still drains due messages; each pass sleeps
        // 10 ms, so run(100) makes about ten passes and gives reply threads real time to post to
        // the main looper.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            createStartedServices();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the clock pass, running the messages that fall due. */
    public static void advance(Duration time) {
        // Unlike run, no real time passes: the looper's clock jumps by time and only messages
        // already queued and due by then run, so replies still in flight on network threads are
        // not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        createStartedServices();
    }

    /** Creates each service the app started, once, as Android would. */
    @SuppressWarnings("unchecked")
    public static void createStartedServices() {
        if (createdFor != RuntimeEnvironment.getApplication()) { // each test runs a new application
            createdFor = RuntimeEnvironment.getApplication();
            created.clear();
        }
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        // Each getNextStartedService call removes one intent, so the loop drains all pending
        // starts; a later start of an already created class is consumed without a second
        // startCommand. Only explicit intents work, as the class comes from the component.
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                if (created.add(cls.getName())) {
                    Robolectric.buildService(cls, intent).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The activity the app started last, created and shown, or null. */
    public static Activity nextActivity() {
        // Each call removes one started intent, so a second call returns the next start or null;
        // an intent without a component is dropped and gives null. setup runs the activity through
        // create, start and resume.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs in on LoginActivity as a user does and returns the screen the app then opens (MainActivity
     * on success), or null when the app stays on the login screen.
     */
    public static Activity login(String phone, String password) {
        // Built directly rather than started by the app, so its own intent never reaches
        // nextActivity and await sees only what the click opens.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUserName, phone);
        type(login, R.id.etPwd, password);
        login.findViewById(R.id.btnTestLogin).performClick();
        return await();
    }

    /** Runs the app until it opens a screen, for at most 10 s; returns that screen or null. */
    public static Activity await() {
        // 100 rounds of run(100) bound the wait at about 10 s of wall time; a screen opened later
        // than that makes this return null.
        for (int i = 0; i < 100; i++) {
            run(100);
            Activity next = nextActivity();
            if (next != null) {
                run(350); // a user looks at a new screen before tapping: xutils drops taps within 300 ms
                return next;
            }
        }
        return null;
    }

    /** Taps the view as a user does: after a pause, as xutils drops an @Event click within 300 ms of the one before. */
    public static void tap(View view) {
        run(350);
        view.performClick();
    }

    /** Taps the screen's view of this id as a user does, looked up after the pause (a tab's views come late). */
    public static void tap(Activity screen, int id) {
        run(350);
        screen.findViewById(id).performClick();
    }

    /** Types text into the screen's EditText of this id. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view as a user does and returns the screen it opens (see await), or null. */
    public static Activity open(View view) {
        tap(view);
        return await();
    }

    /** Taps the screen's view of this id as a user does and returns the screen it opens, or null. */
    public static Activity open(Activity screen, int id) {
        tap(screen, id);
        return await();
    }

    /**
     * Runs the step, then the app for 1.5 s, with the app's server calls answered by a local server
     * with this body, or failing as on a network error when body is null (uploads still reach the
     * server stand-in); returns the step's result.
     */
    public static <T> T answering(String body, Supplier<T> step) {
        // The previous URL is kept here and restored in finally, so a failing step or assertion
        // still leaves later code with the URL it had.
        String url = JDRYHttp.url;
        HttpServer server = null;
        try {
            // With body null this address stays in place, so every call the step makes fails to
            // connect.
            JDRYHttp.url = "http://127.0.0.1:1/ihv/access.app"; // nothing listens there
            if (body != null) {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                // Every path and method gets the same body with status 200; the request body is
                // not read.
                server.createContext("/", ex -> {
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    // The length is the UTF-8 byte count, not the character count: a reply of the
                    // two characters 缴费 is 6 bytes.
                    ex.sendResponseHeaders(200, bytes.length);
                    ex.getResponseBody().write(bytes);
                    ex.close();
                });
                server.start();
                JDRYHttp.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ihv/access.app";
            }
            T result = step.get();
            // The app runs while the server is still up, so replies to calls the step made arrive
            // before finally stops it.
            run(1500);
            return result;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            JDRYHttp.url = url;
            if (server != null) {
                server.stop(0);
            }
        }
    }

    /** As answering(body, step), for a step without a result. */
    public static void answering(String body, Runnable step) {
        answering(body, () -> {
            step.run();
            return null;
        });
    }

    /** Whether one of the app's progress bars is showing. */
    public static boolean progressBarShown() {
        // getShownDialogs also lists dialogs shown earlier, so isShowing keeps only those still on
        // screen.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof JdryProgressBar && d.isShowing());
    }

    /** The screen's fragment of this class, or null. */
    public static <T extends Fragment> T fragment(Activity screen, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Hands a finished screen's result back to the screen that started it, as Android does. */
    public static void returnTo(Activity caller, Activity done) {
        // done's starting intent tells the shadow which request of caller this answers; the code
        // and data are what done passed to setResult.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** The texts a screen shows (hints of empty fields in brackets), one per line. */
    public static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /**
     * Depth-first, parent before children in index order, so lines follow the view tree; a view
     * that is not VISIBLE is skipped with its whole subtree. Buttons are TextViews, so their
     * labels appear too; an empty EditText with hint 金额 gives the line [金额].
     */
    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) {
                sb.append(tv.getText()).append('\n');
            } else if (tv instanceof EditText && tv.getHint() != null) {
                sb.append('[').append(tv.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
