package com.peltavo.ihv.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.ServerStandIn;

/**
 * The host's part of a device: the server stand-in runs once per JVM on the port that
 * assets/config.properties names, started before Android creates ihvApp; the door cloud's base URL
 * setting points at it; and Retrofit sees the Dalvik VM name, so that it calls back on the main
 * thread as it does on a device.
 */
public class HostRunner extends RobolectricTestRunner {
    public static final ServerStandIn SERVER = ServerStandIn.start(18089);

    static {
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("lz.cloud.url", "http://127.0.0.1:" + SERVER.port() + "/");
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // One server for every sandbox: its classes and this runner stay outside them.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin").doNotAcquireClass(HostRunner.class).build();
    }
}
