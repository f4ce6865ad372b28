package com.dranelio.launcher.free;

import android.content.Context;

import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.PrefsUtil;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Test helpers: the stub server, the app's server setting pointed at it, and waiting for the
 * app's background threads.
 */
public class StubSupport {
    public static StubServer startStub(Context context) throws Exception {
        StubServer stub = StubServer.start(0);
        PrefsUtil.putString(context, ApiUrls.serverBaseUrlKey, stub.getBaseUrl());
        return stub;
    }

    /** Waits up to ten seconds for the condition, running the main looper meanwhile. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
