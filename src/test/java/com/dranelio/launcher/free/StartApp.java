/*
 * Runs the app's start against a stub server on a known port and prints what it loads and lays
 * out; it asserts nothing and fails only by timing out. The server preference is written first,
 * then onCreate runs by hand so the app reads the stub's address. The run waits for the city
 * database address and the database itself, installs eight apps plus alarm and calendar filters,
 * and builds Launcher. Finally it prints each page's items and the dock through titles.
 */
package com.dranelio.launcher.free;

import com.dranelio.launcher.free.data.CityDatabase;
import com.dranelio.launcher.free.data.CityDbLoader;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;
import com.dranelio.launcher.free.widget.ItemView;
import com.dranelio.launcher.free.widget.WorkSpace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The app's start as its host runs it here (README, "Start"): Robolectric creates
 * LaucherApplication, whose server setting points at the stub server on this machine, and this
 * prints what the app does and shows. Not one of the tests: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        LaucherApplication app = (LaucherApplication) RuntimeEnvironment.getApplication();
        // A fixed port, from the stub.port system property or 8089, gives the stub a known
        // address, unlike the tests' port 0.
        StubServer stub = StubServer.start(Integer.getInteger("stub.port", 8089));
        PrefsUtil.putString(app, ApiUrls.serverBaseUrlKey, stub.getBaseUrl());
        // Robolectric has already run onCreate once while creating the application; this second
        // call runs the start with the stub's address in place.
        app.onCreate();
        System.out.println("== LaucherApplication started; server: " + ApiUrls.getBaseUrl());
        // The city database address reaches preferences from a background request; the run then
        // waits for CityDatabase.state to equal 1 before searching it.
        StubSupport.await(() -> PrefsUtil.getString(app, CityDbLoader.cityDbUrlKey, null) != null);
        System.out.println("city database address: " + PrefsUtil.getString(app, CityDbLoader.cityDbUrlKey, null));
        StubSupport.await(() -> CityDatabase.state == 1);
        System.out.println("city database ready; cities matching \"an\": "
                + CityDatabase.getInstance().searchCities("an").size());
        // The home screen, with a few apps installed as on a device.
        String[][] apps = { { "com.android.dialer", "Phone" }, { "com.android.mms", "Messages" },
                { "com.android.chrome", "Browser" }, { "com.android.camera2", "Camera" },
                { "com.android.gallery3d", "Gallery" }, { "com.android.calendar", "Calendar" },
                { "com.android.deskclock", "Clock" }, { "com.android.settings", "System settings" } };
        // Each app gets one launcher activity named package plus .Main, the same components the
        // two filters below attach to.
        for (String[] a : apps) {
            StubSupport.installApp(app, a[0], a[1]);
        }
        // As on a device, the clock app shows the alarms and the calendar app is the calendar.
        android.content.IntentFilter alarms = new android.content.IntentFilter(android.provider.AlarmClock.ACTION_SHOW_ALARMS);
        android.content.IntentFilter calendar = new android.content.IntentFilter(android.content.Intent.ACTION_MAIN);
        calendar.addCategory(android.content.Intent.CATEGORY_APP_CALENDAR);
        // The alarm and calendar filters go on the clock's and calendar's .Main activities, so
        // queries by those intents resolve to installed apps.
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new android.content.ComponentName("com.android.deskclock", "com.android.deskclock.Main"), alarms);
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new android.content.ComponentName("com.android.calendar", "com.android.calendar.Main"), calendar);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The workspace fills in the background, so the printout waits until it holds at least one
        // item.
        StubSupport.await(() -> !launcher.workspace.getAllItems().isEmpty());
        WorkSpace ws = launcher.workspace;
        // Page numbers are printed one-based, so the indicator's current index gets 1 added.
        System.out.println("== Home screen: " + ws.pageContainer.getTotalPages() + " page(s) of "
                + ScreenUtil.getPageAppRow() + " x " + ScreenUtil.getPageAppColumn() + " cells, dock of "
                + ScreenUtil.getDockAppColumn() + "; indicator on page " + (ws.indicator.getCurrent() + 1)
                + " of " + ws.indicator.getPageCount());
        for (int i = 0; i < ws.pageContainer.getTotalPages(); i++) {
            System.out.println("page " + (i + 1) + ": " + titles(ws.pageContainer.getPage(i).getItemList()));
        }
        System.out.println("dock: " + titles(ws.dock.getItemList()));
        stub.stop();
    }

    /**
     * Joins each view's title with its view class name, comma-separated with no comma before the
     * first; an empty list gives an empty string.
     */
    private static String titles(java.util.List<ItemView> views) {
        StringBuilder out = new StringBuilder();
        for (ItemView v : views) {
            out.append(out.length() == 0 ? "" : ", ").append(v.getItemInfo().title)
                    .append(" (").append(v.getClass().getSimpleName()).append(")");
        }
        return out.toString();
    }
}
