/*
 * Robolectric tests that run the home screen's built-in tiles as a user would. They cover the
 * boost tile freeing memory, the memory ring's colour, a tile dragged before its first draw, the
 * live clock and calendar icons, the weather tile, the shortcut and market tiles, and notification
 * badges. The FreeingActivityManager shadow, installed through @Config, makes each background kill
 * give back memory so a boost has a visible result. setUp starts the stub, clears StatCounter,
 * stores GuideTouch and sets 1000 MB total with 300 MB free; tearDown restores the default time
 * zone and the static CityDatabase.state that tests change.
 */
package com.dranelio.launcher.free.widget;

import static com.dranelio.launcher.free.StubSupport.find;
import static com.dranelio.launcher.free.StubSupport.idle;
import static com.dranelio.launcher.free.StubSupport.installApp;
import static com.dranelio.launcher.free.StubSupport.start;
import static com.dranelio.launcher.free.StubSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Process;
import android.provider.AlarmClock;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import com.dranelio.launcher.free.CityListActivity;
import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.Launcher;
import com.dranelio.launcher.free.PopBoostActivity;
import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.SettingActivity;
import com.dranelio.launcher.free.StubSupport;
import com.dranelio.launcher.free.ThemeActivity;
import com.dranelio.launcher.free.WeatherDetailActivity;
import com.dranelio.launcher.free.WebActivity;
import com.dranelio.launcher.free.data.CityDatabase;
import com.dranelio.launcher.free.data.CityDbLoader;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.data.LocationHelper;
import com.dranelio.launcher.free.data.StatCounter;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.data.WallpaperConfig;
import com.dranelio.launcher.free.service.NotificationListenService;
import com.dranelio.launcher.free.utils.NotificationHelper;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.TaskUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.TimeZone;

import stubserver.StubServer;

/** The built-in tiles on the home screen, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TilesTest.FreeingActivityManager.class)
public class TilesTest {
    /**
     * A long, so totalMb * MB and 100 * MB are computed in long arithmetic.
     */
    static final long MB = 1024 * 1024;

    /** The system's memory: each background process killed gives back 100 MB. */
    @Implements(ActivityManager.class)
    public static class FreeingActivityManager extends ShadowActivityManager {
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            super.killBackgroundProcesses(packageName);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            getMemoryInfo(info);
            info.availMem += 100 * MB;
            setMemoryInfo(info);
        }
    }

    private LaucherApplication app;
    private StubServer stub;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        app = (LaucherApplication) RuntimeEnvironment.getApplication();
        stub = StubSupport.startStub(app);
        // The counter is a singleton, so counts left by an earlier test are dropped here.
        StatCounter.getInstance().clear();
        PrefsUtil.putBoolean(app, "GuideTouch", true);
        // 1000 MB total with 300 MB free is 70 percent used, the boost tile's starting progress.
        setMemory(1000, 300);
    }

    @After
    public void tearDown() {
        StubSupport.stop();
        stub.stop();
        // The default time zone is JVM-wide, so the clock test's change is undone here.
        TimeZone.setDefault(zone);
        CityDatabase.state = 0;
    }

    private void setMemory(long totalMb, long availMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalMb * MB;
        info.availMem = availMb * MB;
        // Set on the shadow ActivityManager, where TaskUtil.getMemoryInfo and the boost tile read
        // it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    private static String started(Launcher launcher) {
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // Explicit intents give the started class name; intents without a component, such as store
        // links, give their data string.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private static int[] pixels(Bitmap bitmap) {
        // Row-major ARGB values, with the bitmap's width as the stride, so two bitmaps compare
        // pixel by pixel.
        int[] out = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(out, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return out;
    }

    @Test
    public void boostFreesMemoryAndShowsHowMuch() throws Exception {
        installApp(app, "com.example.game", "Game");
        Launcher launcher = start();
        BoostItem boost = find(launcher, BoostItem.class);
        assertEquals(70, boost.progress);

        tap(launcher, boost);
        assertEquals(app.getString(R.string.item_boosting_title), boost.title);
        Intent result = null;
        // Polls up to 500 rounds, each idling the main looper 100 ms and sleeping 20 ms of real
        // time so the boost thread can post its result.
        for (int i = 0; i < 500 && result == null; i++) {
            idle(100);
            Thread.sleep(20); // the boost runs on a thread of its own
            result = shadowOf(launcher).getNextStartedActivity();
        }
        assertEquals(PopBoostActivity.class.getName(), result.getComponent().getClassName());
        // The last package the shadow killed is the installed game.
        assertEquals("com.example.game", ((FreeingActivityManager) org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(Context.ACTIVITY_SERVICE))).getBackgroundPackage());
        assertEquals(app.getString(R.string.item_boost_title), boost.title);
        // 60 percent used means 400 MB free out of 1000, so exactly one kill happened, and the
        // result screen is formatted with 100.
        assertEquals(60, boost.progress);

        PopBoostActivity pop = Robolectric.buildActivity(PopBoostActivity.class, result).setup().get();
        assertEquals(String.format(app.getString(R.string.boost_finish), 100),
                ((TextView) pop.findViewById(R.id.boost_result)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void memoryPercentAndRingColourThresholds() {
        setMemory(1000, 250);
        // (1000 - 250) / 1000 gives 75 percent used.
        assertEquals(75, TaskUtil.getMemoryInfo().usedPercent);

        LauncherItem item = LauncherItem.createBoostItem();
        BoostItem boost = new BoostItem(app, item);
        Rect cell = new Rect(0, 0, boost.iconWidth * 2, boost.iconHeight * 2);
        // Green at 70 percent and orange at 71: the colour changes between these two values.
        int[] expected = { Color.rgb(144, 221, 34), Color.rgb(232, 93, 0) };
        for (int percent = 70; percent <= 71; percent++) {
            boost.progress = percent;
            // needsRedraw is set so that drawIcon repaints the ring with the new progress.
            boost.needsRedraw = true;
            boost.drawIcon(new Canvas(Bitmap.createBitmap(cell.width(), cell.height(), Bitmap.Config.ARGB_8888)), cell, true);
            int w = boost.iconBitmap.getWidth();
            // The middle of the ring's band, at the bottom: filled from the bottom up.
            assertEquals(expected[percent - 70], boost.iconBitmap.getPixel(w / 2, w / 2 + w * 51 / 144));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTilePickedUpBeforeItsFirstDrawKeepsTheFaceOfANormalDraw() {
        // Kind 0 is a BoostItem and kind 1 a CalendarIcon, both made from the boost item.
        for (int kind = 0; kind < 2; kind++) {
            ItemView[] two = new ItemView[2];
            for (int i = 0; i < 2; i++) { // items with a blank icon bitmap, as built-in ones have
                two[i] = kind == 0 ? new BoostItem(app, LauncherItem.createBoostItem())
                        : new CalendarIcon(app, LauncherItem.createBoostItem());
            }
            Rect cell = new Rect(0, 0, two[0].iconWidth * 2, two[0].iconHeight * 2);
            Canvas canvas = new Canvas(Bitmap.createBitmap(cell.width(), cell.height(), Bitmap.Config.ARGB_8888));
            two[0].drawDragging(canvas, cell); // alpha 180, 1.1 times
            // The dragged tile then draws normally, and its icon bitmap must match the tile that
            // was never dragged, so the drag's alpha and scale must not stay in it.
            two[0].drawIcon(canvas, cell, true);
            two[1].drawIcon(canvas, cell, true);
            assertArrayEquals(pixels(two[1].iconBitmap), pixels(two[0].iconBitmap));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theClockAndCalendarAppsShowLiveIconsThatTheTickerMoves() throws Exception {
        installApp(app, "com.example.clock", "Clock");
        installApp(app, "com.example.calendar", "Calendar");
        IntentFilter calendarApp = new IntentFilter(Intent.ACTION_MAIN);
        calendarApp.addCategory(Intent.CATEGORY_APP_CALENDAR);
        // The clock app answers ACTION_SHOW_ALARMS and the calendar app answers MAIN with
        // CATEGORY_APP_CALENDAR, which is how the tiles are expected to find them.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.clock", "com.example.clock.Main"),
                new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.calendar", "com.example.calendar.Main"), calendarApp);
        // GMT-12 and later GMT+14 are 26 hours apart: the same moment falls on another date, and
        // the hour hand moves by 26 mod 12 = 2 hours.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
        Launcher launcher = start();
        ClockView clock = find(launcher, ClockView.class);
        CalendarIcon calendar = find(launcher, CalendarIcon.class);
        assertEquals("com.example.calendar", calendar.item.packageName);
        Rect cell = new Rect(0, 0, clock.getWidth(), clock.getHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(cell.width(), cell.height(), Bitmap.Config.ARGB_8888));
        clock.drawIcon(canvas, cell, true);
        calendar.drawIcon(canvas, cell, true);
        int[] hands = pixels(clock.iconBitmap), day = pixels(calendar.iconBitmap);

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
        // Five seconds of main-looper time let the ticker run so both icons pick up the new zone.
        idle(5000);
        clock.drawIcon(canvas, cell, true);
        calendar.drawIcon(canvas, cell, true);
        assertTrue(!java.util.Arrays.equals(hands, pixels(clock.iconBitmap)));
        assertTrue(!java.util.Arrays.equals(day, pixels(calendar.iconBitmap)));
        tap(launcher, clock);
        assertEquals("com.example.clock.Main", started(launcher));
    }

    @Test
    public void weatherShowsTheTemperatureInTheUnitAndOpensItsScreens() throws Exception {
        Launcher launcher = start();
        WeatherWidget weather = find(launcher, WeatherWidget.class);
        // The home screen locates the phone (Berlin, 3 degrees) and the tile takes its weather.
        StubSupport.await(() -> "3\u2103".equals(weather.getLabel(new android.graphics.Paint())));
        LocationHelper.getInstance().saveCurrentInfo(app, "Paris", "France");
        // Unit 0 shows Fahrenheit: 14 degrees Celsius is 57.2 degrees Fahrenheit, shown as 57.
        PrefsUtil.putInt(app, "temperature_unit", 0);
        tap(launcher, weather);
        assertEquals(WeatherDetailActivity.class.getName(), started(launcher));
        // 14 degrees Celsius in Paris.
        StubSupport.await(() -> "57\u2109".equals(weather.getLabel(new android.graphics.Paint())));
        // Unit and city changed in the weather settings: back on the home screen the tile shows them.
        PrefsUtil.putInt(app, "temperature_unit", 1);
        LocationHelper.getInstance().saveCurrentInfo(app, "Berlin", "Germany");
        // Pausing and resuming the home screen makes the tile read the unit (now 1, Celsius) and
        // the city again.
        StubSupport.controller.pause().resume();
        idle(100);
        assertEquals("3\u2103", weather.getLabel(new android.graphics.Paint()));

        // With the city set to Unknown and the city database loaded (state 1), a tap is expected
        // to open the city list instead of the weather details.
        PrefsUtil.putString(app, "current_city", "Unknown");
        CityDbLoader.getInstance().loadCityDb(app); // its address, then the download that follows it
        StubSupport.await(() -> CityDatabase.state == 1);
        tap(launcher, weather);
        assertEquals(CityListActivity.class.getName(), started(launcher));
    }

    @Test
    public void shortcutAndMarketTilesOpenTheirScreens() throws Exception {
        Launcher launcher = start();
        tap(launcher, find(launcher, ThemeShortcut.class));
        assertEquals(ThemeActivity.class.getName(), started(launcher));
        tap(launcher, find(launcher, SettingShortcut.class));
        assertEquals(SettingActivity.class.getName(), started(launcher));
        // assertSame: the tile must hold the very Bitmap instance ThemeManager returns for
        // icon_market.
        assertSame(ThemeManager.getInstance().getBitmap(R.drawable.icon_market), find(launcher, MarketWidget.class).iconBitmap);
        tap(launcher, find(launcher, MarketWidget.class));
        assertEquals(WebActivity.class.getName(), started(launcher));
        tap(launcher, find(launcher, WallpaperItem.class));
        // The store address is percent-encoded inside the started URI, as details?id= followed by
        // the wallpaper package.
        assertTrue(started(launcher).contains("play.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3D" + WallpaperConfig.getWallpaperPackage()));
        VShareItem vshare = find(launcher, VShareItem.class);
        tap(launcher, vshare);
        // The VShare tile's link ends with its item's market package after an encoded equals sign.
        assertTrue(started(launcher).contains("%3D" + vshare.item.marketPackageField));
    }

    @Test
    public void marketTileTakesThePromotionOnceADay() throws Exception {
        Launcher launcher = start();
        VShareItem market = find(launcher, VShareItem.class);
        // Polled until the promotion from the stub renames the tile to one of two titles.
        StubSupport.await(() -> market.title.equals("App Market") || market.title.equals("Game Store"));
        assertTrue(LauncherItem.getMarketPackage(app).startsWith("com.example."));
        assertNotNull(PrefsUtil.getString(app, "last_update_market", null));
        // The tile's item carries the same update time that the prefs hold.
        assertEquals(market.item.extra, LauncherItem.getMarketUpdateTime(app));

        // A day later the same promotion: checked, and nothing to change.
        market.setTitle("Old");
        // A last-check stamp of 0 makes the daily check due; waiting for the stamp to change shows
        // the check ran before the title is checked.
        PrefsUtil.putString(app, "last_update_market", "0");
        market.checkMarketUpdate(app);
        StubSupport.await(() -> !"0".equals(PrefsUtil.getString(app, "last_update_market", null)));
        assertEquals("Old", market.title);
    }

    @Test
    public void notificationsCountAsABadgeOnTheirApp() throws Exception {
        installApp(app, "com.example.chat", "Chat");
        ItemView chat = find(start(), "Chat");
        NotificationListenService service = Robolectric.setupService(NotificationListenService.class);
        // Every post and removal in this test uses this one notification of com.example.chat.
        StatusBarNotification sbn = new StatusBarNotification("com.example.chat", "com.example.chat", 1, null,
                0, 0, new Notification(), Process.myUserHandle(), null, 0);
        for (int i = 0; i < 3; i++) {
            service.onNotificationPosted(sbn);
        }
        // 600 ms of looper time lets the badge update land before each assertion.
        idle(600);
        service.onNotificationRemoved(sbn);
        idle(600);
        // Three posts minus one removal gives 2.
        assertEquals(2, chat.badgeCount);
        // The home screen made anew (a restart) shows the count held.
        StubSupport.controller.recreate();
        Launcher launcher = StubSupport.controller.get();
        StubSupport.await(() -> find(launcher, "Chat") != null);
        assertEquals(2, find(launcher, "Chat").badgeCount);
        // More removed than posted: no badge, and the next one counts from 0.
        for (int i = 0; i < 3; i++) {
            service.onNotificationRemoved(sbn);
        }
        idle(600);
        // 2 minus 3 removals would be -1; the count is held at 0, so the single post below reads
        // 1.
        assertEquals(0, find(launcher, "Chat").badgeCount);
        service.onNotificationPosted(sbn);
        idle(600);
        assertEquals(1, find(launcher, "Chat").badgeCount);

        // No badge on the settings tile yet: the listener is asked for one, and the tile shows it.
        NotificationHelper.notifyListenerIfNeeded(app);
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent is the listener's notify action, carrying the settings tile's
        // id.
        assertEquals(NotificationListenService.ACTION_NOTIFY, sent.get(sent.size() - 1).getAction());
        assertEquals(LauncherItem.settingsId, sent.get(sent.size() - 1).getStringExtra(NotificationListenService.EXTRA_ID));
        idle(600);
        assertEquals(1, find(launcher, SettingShortcut.class).badgeCount);
        // Notification access switched off (SettingActivity): every badge goes.
        StatCounter.getInstance().clear();
        app.sendBroadcast(new Intent(NotificationListenService.ACTION_CLEAR_NOTIFICATIONS));
        StubSupport.await(() -> find(launcher, SettingShortcut.class).badgeCount == 0);
    }
}
