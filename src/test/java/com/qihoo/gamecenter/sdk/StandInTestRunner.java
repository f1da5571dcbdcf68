package com.qihoo.gamecenter.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

import com.qihoo.gamecenter.sdk.support.systemmessage.FloatWindowManager;

import standin.StandInServer;

/**
 * Runs a test with the stand-in server up. The server's classes and Apache HttpClient are
 * loaded once, outside Robolectric's sandbox, so every test sees the same server state and
 * HttpClient 4.5 rather than Android's old copy.
 */
public class StandInTestRunner extends RobolectricTestRunner {

    public StandInTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            StandInServer.start();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("standin.")
                // a class of its own keeps this sandbox apart from the stock runner's cached one
                .doNotAcquireClass("org.apache.http.client.HttpClient")
                .build();
    }

    /**
     * Stops the system-message notice that an earlier test's login left polling, as a logout
     * would: else its answer reaches this test's looper with that test's dead application.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        Class<?> notices = sandbox.bootstrappedClass(FloatWindowManager.class);
        Object notice = ReflectionHelpers.getStaticField(notices, "instance");
        if (notice != null) {
            ReflectionHelpers.callInstanceMethod(notice, "stop");
            ReflectionHelpers.setStaticField(notices, "instance", null);
        }
    }

    /**
     * Runs the main looper until the condition holds (background work answers on it)
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
