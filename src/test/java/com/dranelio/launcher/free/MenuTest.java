package com.dranelio.launcher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.data.LocationHelper;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.data.WeatherManager;
import com.dranelio.launcher.free.service.GuidingService;
import com.dranelio.launcher.free.utils.AppStorageDirs;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;
import com.dranelio.launcher.free.widget.CalendarIcon;
import com.dranelio.launcher.free.widget.ClockView;
import com.dranelio.launcher.free.widget.GuideLayer;
import com.dranelio.launcher.free.widget.GuidingWindow;
import com.dranelio.launcher.free.widget.ItemView;
import com.dranelio.launcher.free.widget.Touch3DLayer;
import com.dranelio.launcher.free.widget.WorkSpace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.MenuEndpoints;
import stubserver.StubServer;

/** The long-press menu, the home chooser and the guides, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private LaucherApplication app;
    private StubServer stub;
    private ActivityController<Launcher> controller;

    /** Answers every query with one row whose values are "authority:column". */
    public static class FakeProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] cols = projection != null ? projection : new String[] { "title" };
            MatrixCursor cursor = new MatrixCursor(cols);
            Object[] row = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) row[i] = uri.getAuthority() + ":" + cols[i];
            cursor.addRow(row);
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        app = (LaucherApplication) RuntimeEnvironment.getApplication();
        stub = StubSupport.startStub(app);
        PrefsUtil.putBoolean(app, "GuideTouch", true);
        HomeTest.installApp(app, "com.example.app1", "App 1");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        stub.stop();
    }

    private Launcher start() throws Exception {
        controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        StubSupport.await(() -> !launcher.workspace.getAllItems().isEmpty());
        return launcher;
    }

    private static ItemView find(Launcher launcher, String title) {
        for (ItemView v : launcher.workspace.getAllItems()) if (title.equals(v.getItemInfo().title)) return v;
        throw new AssertionError("no item " + title);
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static Touch3DLayer layer(Launcher launcher) {
        return (Touch3DLayer) launcher.findViewById(R.id.touch_layer);
    }

    /** The menu's title (or null) and its rows' texts. */
    private static List<String> menu(Touch3DLayer layer) {
        List<String> texts = new ArrayList<String>();
        ViewGroup menu = (ViewGroup) layer.getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof RelativeLayout) texts.add("[" + ((TextView) ((ViewGroup) child).getChildAt(0)).getText() + "]");
            if (child instanceof LinearLayout) texts.add(((TextView) ((ViewGroup) child).getChildAt(1)).getText().toString());
        }
        return texts;
    }

    private static List<String> show(Touch3DLayer layer, ItemView view) {
        layer.show2(view);
        idle(300);
        return menu(layer);
    }

    /** Taps the row and returns the activity it started, or null. */
    private Intent click(Touch3DLayer layer, String row) {
        ViewGroup menu = (ViewGroup) layer.getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof LinearLayout && row.equals(((TextView) ((ViewGroup) child).getChildAt(1)).getText().toString())) {
                child.performClick();
                idle(300);
                return shadowOf(app).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + row + " in " + menu(layer));
    }

    private static ItemView app(Context context, int type, String activity) {
        LauncherItem item = new LauncherItem();
        item.packageName = "com.example.app1";
        item.activityName = activity;
        item.title = "App 1";
        item.itemType = type;
        return WorkSpace.createItemView(context, item);
    }

    @Test
    public void longPressOpensTheMenuBesideTheItemAndATapOutsideClosesIt() throws Exception {
        Launcher launcher = start();
        Touch3DLayer layer = layer(launcher);
        assertEquals(View.GONE, layer.getVisibility());
        ItemView item = find(launcher, "App 1");
        Rect r = item.getScreenBounds();
        View root = launcher.getWindow().getDecorView();
        touch(root, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        idle(550);
        touch(root, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        idle(300);
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals(Arrays.asList("[App 1]", "Send a message"), menu(layer));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layer.getChildAt(0).getLayoutParams();
        // Beside the item: under it in the upper half of the screen, else over it.
        assertEquals(r.top < ScreenUtil.getScreenHeight() / 2 - ScreenUtil.getItemHeight() / 2
                ? r.bottom - ScreenUtil.getMenuTopOffset() : r.top - 2 * ScreenUtil.getMenuItemHeight(), lp.topMargin);

        touch(layer, MotionEvent.ACTION_DOWN, 1, layer.getHeight() - 1);
        touch(layer, MotionEvent.ACTION_UP, 1, layer.getHeight() - 1);
        idle(300);
        assertEquals(View.GONE, layer.getVisibility());
        assertEquals(0, layer.getChildCount());
    }
}
