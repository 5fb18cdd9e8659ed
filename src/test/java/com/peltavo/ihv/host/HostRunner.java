/*
 * Runs every test in a Robolectric sandbox while keeping one ServerStandIn for the whole JVM.
 * Static initializers run in textual order, so SERVER has started on the configured port before
 * the static block reads its port, all when the class first loads, before any test's application
 * exists. createClassLoaderConfig keeps the standin classes and this class out of the sandboxes so
 * they share that instance, and beforeTest resets the xutils click guard inside each sandbox.
 */
package com.peltavo.ihv.host;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import standin.ServerStandIn;

/**
 * The host's part of a device: the server stand-in runs once per JVM on the port that
 * assets/config.properties names, started before Android creates ihvApp; the door cloud's base URL
 * setting points at it; and Retrofit sees the Dalvik VM name, so that it calls back on the main
 * thread as it does on a device.
 */
public class HostRunner extends RobolectricTestRunner {
    public static final ServerStandIn SERVER = ServerStandIn.start(configuredPort());

    static {
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("lz.cloud.url", "http://127.0.0.1:" + SERVER.port() + "/");
    }

    private static int configuredPort() {
        Properties config = new Properties();
        // The path is relative to the working directory, so tests must run from the module folder;
        // a missing file fails class loading, and a missing port key makes parseInt throw.
        try (InputStream in = new FileInputStream("src/main/assets/config.properties")) {
            config.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Integer.parseInt(config.getProperty("port"));
    }

    /** One access.app call to the server stand-in, as the app posts it; answers the reply's text. */
    public static String call(String clsName, String method, String token, String data) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + SERVER.port() + "/ihv/access.app").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                // setDoOutput makes this a POST. Only data is URL-encoded; the other values go as
                // given, so they must hold no & or =.
                out.write(("clsname=" + clsName + "&methodname=" + method + "&data="
                        + URLEncoder.encode(data, "UTF-8") + (token == null ? "" : "&token=" + token)).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // Each test is a fresh start of the app's process, where xutils' click guard has seen no click.
        Field lastClick = sandbox.getRobolectricClassLoader()
                .loadClass("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        // Loaded through the sandbox's loader because the app sees that copy; setting the field on
        // this runner's own copy would change nothing for the app.
        lastClick.setAccessible(true);
        // Half of Long.MIN_VALUE keeps a clock reading minus this value positive and huge, where
        // subtracting Long.MIN_VALUE itself would overflow to a negative number.
        lastClick.setLong(null, Long.MIN_VALUE / 2);
    }

    /**
     * Without this, each sandbox would load its own copy of this class and rerun its static
     * initializer on the same port.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // One server for every sandbox: its classes and this runner stay outside them.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin").doNotAcquireClass(HostRunner.class).build();
    }
}
