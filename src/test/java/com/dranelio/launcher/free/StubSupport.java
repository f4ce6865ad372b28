package com.dranelio.launcher.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.widget.ItemView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Test helpers: the stub server, the app's server setting pointed at it, waiting for the
 * app's background threads, installed apps, and the home screen started and touched.
 */
public class StubSupport {
    /** The home screen that start() started; stop() ends it. */
    public static ActivityController<Launcher> controller;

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

    /** Installs an app with one launchable activity, pkg + ".Main", labelled label. */
    public static void installApp(Context context, String pkg, String label) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo activity = shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        activity.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Starts the home screen and waits for its items. */
    public static Launcher start() throws Exception {
        controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        await(() -> !launcher.workspace.getAllItems().isEmpty());
        return launcher;
    }

    public static void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** The item titled title, or null. */
    public static ItemView find(Launcher launcher, String title) {
        for (ItemView v : launcher.workspace.getAllItems()) {
            if (title.equals(v.getItemInfo().title)) {
                return v;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ItemView> T find(Launcher launcher, Class<T> type) {
        for (ItemView v : launcher.workspace.getAllItems()) {
            if (type.isInstance(v)) {
                return (T) v;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger down and up on the item, as the user taps it. */
    public static void tap(Launcher launcher, ItemView v) {
        Rect r = v.getScreenBounds();
        View root = launcher.getWindow().getDecorView();
        touch(root, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(root, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
