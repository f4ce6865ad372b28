/*
 * Robolectric tests drive the launcher's long-press menu (Touch3DLayer), the default-home chooser
 * (ResolverActivity) and the guide windows the way a user would, through touches, clicks and timed
 * idling. setUp runs before each test: it starts a stub server for the app's reports, marks the
 * touch guide as seen, mounts external storage, creates the app directories and installs one app
 * titled "App 1". The helpers layer, menu, show and click read the menu's view tree, and fill
 * seeds providers, a theme and weather before the launcher starts. Started activities are read
 * from the shadow application, and click reports are read as MenuEndpoints counts on the stub.
 */
package com.dranelio.launcher.free;

import static com.dranelio.launcher.free.StubSupport.controller;
import static com.dranelio.launcher.free.StubSupport.find;
import static com.dranelio.launcher.free.StubSupport.idle;
import static com.dranelio.launcher.free.StubSupport.installApp;
import static com.dranelio.launcher.free.StubSupport.start;
import static com.dranelio.launcher.free.StubSupport.touch;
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
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.data.LocationHelper;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.data.WeatherManager;
import com.dranelio.launcher.free.service.GuidingService;
import com.dranelio.launcher.free.utils.ApiUrls;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.MenuEndpoints;
import stubserver.StubServer;

/** The long-press menu, the home chooser and the guides, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The application under test, cast to LaucherApplication; the cast fails if the manifest names
     * another application class.
     */
    private LaucherApplication app;
    /**
     * Started fresh for each test; MenuEndpoints counts the click reports it has received.
     */
    private StubServer stub;

    /** Answers every query with one row whose values are "authority:column". */
    public static class FakeProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * A null projection falls back to a single "title" column, and each cell is the authority,
         * a colon and the column name. For example, authority "sms" with projection
         * {"body","address"} gives one row "sms:body", "sms:address", which is why menu rows and
         * intent data in these tests read like "sms:body" or "smsto:sms:address".
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] cols = projection != null ? projection : new String[] { "title" };
            MatrixCursor cursor = new MatrixCursor(cols);
            Object[] row = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) row[i] = uri.getAuthority() + ":" + cols[i];
            cursor.addRow(row);
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows
         * changed.
         */
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Two alarms, 7:05 and 22:30, in the columns of the clock app's alarm table. */
    public static class AlarmProvider extends FakeProvider {
        /**
         * The URI and projection are ignored. The second alarm is disabled (enabled 0), yet the
         * tests expect both "7:05" and "22:30", so the clock menu lists alarms in cursor order
         * whatever their state, with minutes padded to two digits.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "hour", "minutes", "enabled" });
            cursor.addRow(new Object[] { 1, 7, 5, 1 });
            cursor.addRow(new Object[] { 2, 22, 30, 0 });
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = (LaucherApplication) RuntimeEnvironment.getApplication();
        stub = StubSupport.startStub(app);
        // Marks the touch guide as already seen so start() does not open GuideTouchActivity first;
        // guidesShowOnceAndHide sets it back to false to test that guide.
        PrefsUtil.putBoolean(app, "GuideTouch", true);
        // The storage state is set to mounted before the directories are created, so the setup
        // sees external storage as available, including the theme directory that fill writes into.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppStorageDirs.createDirectories();
        // The single installed app; tests look it up on the workspace by its title "App 1".
        installApp(app, "com.example.app1", "App 1");
    }

    @After
    public void tearDown() {
        // Both stop after every test, so each test begins with a new launcher controller and a new
        // server.
        StubSupport.stop();
        stub.stop();
    }

    private static Touch3DLayer layer(Launcher launcher) {
        // The layer that hosts the menu; it is GONE while no menu is open.
        return (Touch3DLayer) launcher.findViewById(R.id.touch_layer);
    }

    /** The menu's title (or null) and its rows' texts. */
    private static List<String> menu(Touch3DLayer layer) {
        // Child 0 of the layer is the menu. A RelativeLayout child is the title, read from its
        // first child and wrapped in brackets. A LinearLayout child is a row, read from its child
        // at index 1. So the app menu reads ["[App 1]", "App details", "Rename"], and an item
        // whose menu has neither kind of child gives an empty list.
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
        // Opens the menu straight for a view without a long press, then waits 300 ms for it to
        // build before reading it.
        layer.show(view);
        idle(300);
        return menu(layer);
    }

    /** Taps the row and returns the activity it started, or null. */
    private Intent click(Touch3DLayer layer, String row) {
        // Matches only LinearLayout rows, by exact text, so the bracketed title can never be
        // clicked. If no row matches, the error lists the whole menu.
        ViewGroup menu = (ViewGroup) layer.getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof LinearLayout && row.equals(((TextView) ((ViewGroup) child).getChildAt(1)).getText().toString())) {
                child.performClick();
                idle(300);
                // The shadow pops the oldest start not yet read, so a start left unread by an
                // earlier step would be returned here. The result is null when the row opens a
                // dialog or acts in place, as Rename, Follow us and a theme row do.
                return shadowOf(app).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + row + " in " + menu(layer));
    }

    /**
     * Builds a view that is not placed on the workspace, for the package of "App 1". The type and
     * activity name choose the rows: type 0 with the app's own activity gives details and rename,
     * typeApp gives message rows, and typeShortcut gives call-log rows.
     */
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
        // The 550 ms hold between down and up is what makes this a long press rather than a tap.
        idle(550);
        touch(root, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        idle(300);
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals(Arrays.asList("[App 1]", "App details", "Rename"), menu(layer));
        // Worked case for the expected margin: with screen height 1920 and item height 200 the
        // cutoff is 960 - 100 = 860. An item whose top is 300 then gets the menu at its bottom
        // minus the top offset. One whose top is 1000 gets it three menu-item heights above its
        // top.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layer.getChildAt(0).getLayoutParams();
        // Beside the item: under it in the upper half of the screen, else over it.
        assertEquals(r.top < ScreenUtil.getScreenHeight() / 2 - ScreenUtil.getItemHeight() / 2
                ? r.bottom - ScreenUtil.getMenuTopOffset() : r.top - 3 * ScreenUtil.getMenuItemHeight(), lp.topMargin);

        // A down/up pair at the layer's bottom-left pixel is a tap outside the menu. Closing also
        // removes the menu view, so the child count drops to zero and not just the visibility.
        touch(root, MotionEvent.ACTION_DOWN, 1, layer.getHeight() - 1);
        touch(root, MotionEvent.ACTION_UP, 1, layer.getHeight() - 1);
        idle(300);
        assertEquals(View.GONE, layer.getVisibility());
        assertEquals(0, layer.getChildCount());
    }

    /** The SMS, call-log and calendar providers answer one row; a theme is downloaded; London's weather is in. */
    private void fill() throws Exception {
        // Each authority is answered by FakeProvider, so the message, call-log and calendar rows
        // show "authority:column" text.
        for (String authority : new String[] { "sms", "call_log", "com.android.calendar" }) {
            Robolectric.setupContentProvider(FakeProvider.class, authority);
        }
        // The folder name "blue" is the theme id, later checked as the current id. The values
        // file's name=Blue is the text the theme menu shows.
        File theme = new File(AppStorageDirs.getThemeDir(), "blue");
        theme.mkdirs();
        FileWriter out = new FileWriter(new File(theme, ThemeManager.valuesFile));
        out.write("name=Blue\n");
        out.close();
        LocationHelper.getInstance().saveCurrentInfo(app, "London", "United Kingdom");
        // The request is asynchronous; await polls until a forecast is stored, and without it the
        // weather menu could open empty.
        WeatherManager.getInstance().requestWeather(app, new android.os.Handler(Looper.getMainLooper()), 6);
        StubSupport.await(() -> WeatherManager.getInstance().getForecast() != null);
    }

    @Test
    public void rowsFollowTheItemType() throws Exception {
        // Data is seeded before start so the launcher finds it when the menus are built.
        fill();
        Launcher launcher = start();
        Touch3DLayer layer = layer(launcher);
        // Each show replaces the previous menu on the same layer. Rows drawn from providers show
        // FakeProvider's cell text, for example "sms:body" for the sms body column.
        assertEquals(Arrays.asList("[App 1]", "App details", "Rename"), show(layer, app(launcher, 0, "com.example.app1.Main")));
        assertEquals(Arrays.asList("[App 1]", "Send a message", "sms:body"), show(layer, app(launcher, LauncherItem.typeApp, "a")));
        assertEquals(Arrays.asList("[App 1]", "call_log:number"), show(layer, app(launcher, LauncherItem.typeShortcut, "a")));
        // No contacts provider here: its rows come back empty, the fixed rows stay.
        assertEquals(Arrays.asList("[App 1]"), show(layer, app(launcher, 0, "com.android.contacts.activities.PeopleActivity")));
        LauncherItem clock = new LauncherItem();
        clock.title = "Clock";
        // Registered only now, just before the clock menu opens; the clock's rows are the fixed
        // "Set an alarm" followed by one row per alarm.
        Robolectric.setupContentProvider(AlarmProvider.class, "com.android.alarmclock");
        assertEquals(Arrays.asList("[Clock]", "Set an alarm", "7:05", "22:30"), show(layer, new ClockView(launcher, clock)));
        // Reuses the clock item, so the title stays "[Clock]"; the event row is the calendar
        // FakeProvider's title column.
        assertEquals(Arrays.asList("[Clock]", "Add event", "com.android.calendar:title"), show(layer, new CalendarIcon(launcher, clock)));
        assertEquals(Arrays.asList("[Installed themes]", "Blue"), show(layer, find(launcher, "Theme")));
        assertEquals(Arrays.asList("[Settings]", "Follow us", "Rate us", "Feedback"), show(layer, find(launcher, "Settings")));
        // Boost shows neither a title nor rows.
        assertEquals(new ArrayList<String>(), show(layer, find(launcher, "Boost")));
        List<String> weather = show(layer, find(launcher, "Weather"));
        // A title plus four forecast rows. Each row is a two-digit pair, a dash, another pair,
        // then a low and a high temperature in ℃, either possibly negative, for example "03-14
        // -2℃-7℃".
        assertEquals(5, weather.size());
        assertEquals("[Weather forecast]", weather.get(0));
        assertTrue(weather.get(1), weather.get(1).matches("\\d\\d-\\d\\d -?\\d+℃--?\\d+℃"));
        // With no default home chosen, the settings menu offers to set it.
        ResolveInfo none = new ResolveInfo();
        none.activityInfo = new android.content.pm.ActivityInfo();
        none.activityInfo.packageName = "android";
        // Registered after the launcher started, yet the next settings menu changes, so the
        // default home is checked each time that menu opens.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), none);
        assertEquals("Set as default home", show(layer, find(launcher, "Settings")).get(1));
    }

    @Test
    public void rowsDoTheirJobAndReportTheClick() throws Exception {
        fill();
        ResolveInfo none = new ResolveInfo();
        none.activityInfo = new android.content.pm.ActivityInfo();
        none.activityInfo.packageName = "android";
        // Registered before start, so the settings menu includes "Set as default home".
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), none);
        Launcher launcher = start();
        Touch3DLayer layer = layer(launcher);

        show(layer, app(launcher, 0, "com.example.app1.Main"));
        Intent details = click(layer, "App details");
        // The details screen is opened for the app's package, given as "package:com.example.app1".
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.app1", details.getDataString());
        assertEquals(View.GONE, layer.getVisibility());
        // The click is reported to the stub asynchronously, exactly once, with the package and
        // "app_detail"; await polls for the count.
        StubSupport.await(() -> MenuEndpoints.count(stub, "com.example.app1", "app_detail") == 1);

        show(layer, app(launcher, LauncherItem.typeApp, "a"));
        // The fixed row opens a blank "smsto:", while the provider row below appends the address
        // column: "smsto:" plus "sms:address".
        assertEquals("smsto:", click(layer, "Send a message").getDataString());
        show(layer, app(launcher, LauncherItem.typeApp, "a"));
        assertEquals("smsto:sms:address", click(layer, "sms:body").getDataString());
        show(layer, app(launcher, LauncherItem.typeShortcut, "a"));
        // The call-log row places the call directly with ACTION_CALL and "tel:" plus the number
        // column, not a dialer screen.
        Intent call = click(layer, "call_log:number");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:call_log:number", call.getDataString());
        LauncherItem clock = new LauncherItem();
        clock.packageName = "clock";
        show(layer, new ClockView(launcher, clock));
        assertEquals(AlarmClock.ACTION_SET_ALARM, click(layer, "Set an alarm").getAction());
        show(layer, new CalendarIcon(launcher, clock));
        Intent event = click(layer, "Add event");
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(android.provider.CalendarContract.Events.CONTENT_URI, event.getData());

        ItemView settings = find(launcher, "Settings");
        show(layer, settings);
        Intent home = click(layer, "Set as default home");
        // The row starts the platform's own chooser component in package "android", not this app's
        // ResolverActivity class, with the HOME category set.
        assertEquals(new ComponentName("android", "com.android.internal.app.ResolverActivity"), home.getComponent());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        show(layer, settings);
        // Follow us opens a share dialog instead of an activity. Its three icons open the three
        // ApiUrls links in that order, one started activity each.
        assertNull(click(layer, "Follow us"));
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        String[] links = { ApiUrls.getLink1Url(), ApiUrls.getLink2Url(), ApiUrls.getLink3Url() };
        int[] ids = { R.id.facebook_icon, R.id.twitter_icon, R.id.google_plus_icon };
        for (int i = 0; i < 3; i++) {
            share.findViewById(ids[i]).performClick();
            assertEquals(links[i], shadowOf(app).getNextStartedActivity().getDataString());
        }
        show(layer, settings);
        // The rating link ends with "pkgname=" and this app's package name.
        assertTrue(click(layer, "Rate us").getDataString().endsWith("pkgname=" + app.getPackageName()));
        show(layer, settings);
        assertEquals(FeedBackActivity.class.getName(), click(layer, "Feedback").getComponent().getClassName());

        show(layer, find(launcher, "Theme"));
        // A theme row applies in place and starts nothing. The current id becomes the folder name
        // "blue", and the stub gets one "set_theme" report under LauncherItem.themeId.
        assertNull(click(layer, "Blue"));
        assertEquals("blue", ThemeManager.getInstance().getCurrentThemeId());
        StubSupport.await(() -> MenuEndpoints.count(stub, LauncherItem.themeId, "set_theme") == 1);
    }

    @Test
    public void renameShowsAndSavesTheNewTitle() throws Exception {
        Launcher launcher = start();
        Touch3DLayer layer = layer(launcher);
        ItemView item = find(launcher, "App 1");
        show(layer, item);
        // Rename opens a dialog, so no activity is started.
        assertNull(click(layer, "Rename"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Store");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);
        assertEquals("Store", item.getItemInfo().title);
        // Recreating rebuilds the launcher and its workspace. Await waits for the items to reload,
        // and finding "Store" with the same package proves the new title was stored, not only
        // shown.
        controller.recreate();
        Launcher again = controller.get();
        StubSupport.await(() -> !again.workspace.getAllItems().isEmpty());
        assertEquals("com.example.app1", find(again, "Store").getItemInfo().packageName);
    }

    private ActivityController<ResolverActivity> chooser(ComponentName other) throws Exception {
        // Registers a second activity with a MAIN/HOME/DEFAULT filter so the chooser lists two
        // homes, this launcher and the other one. It then builds and shows the app's
        // ResolverActivity and idles 100 ms for the list to fill.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);
        ActivityController<ResolverActivity> c = Robolectric.buildActivity(ResolverActivity.class).setup().visible();
        idle(100);
        return c;
    }

    @Test
    public void chooserListsTheHomesAndStartsTheChosenOne() throws Exception {
        ComponentName other = new ComponentName("org.other.home", "org.other.home.Home");
        ActivityController<ResolverActivity> c = chooser(other);
        ResolverActivity chooser = c.get();
        ListView list = chooser.resolverList;
        assertEquals(2, list.getCount());
        // The footer button stays disabled until a row is chosen.
        assertFalse(chooser.resolverFooter.isEnabled());
        // The order of the two homes is not fixed, so the other home's position is looked up
        // first.
        int row = other.getPackageName().equals(((ResolveInfo) list.getItemAtPosition(0)).activityInfo.packageName) ? 0 : 1;
        // The second text line of a row shows the package name.
        assertEquals(other.getPackageName(), ((TextView) list.getChildAt(row).findViewById(android.R.id.text2)).getText().toString());
        shadowOf(list).performItemClick(row);
        chooser.resolverFooter.performClick();
        // After a row is chosen and the footer tapped, the chosen home starts with the HOME
        // category and the chooser finishes.
        Intent started = shadowOf(chooser).getNextStartedActivity();
        assertEquals(other, started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(chooser.isFinishing());
        c.destroy();
    }

    /** Each guide bubble is placed by its size with its text: step one's right-aligned by its width, both over their targets. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void guideBubblesArePlacedByTheirSizeWithTheirText() {
        // The assertions below use 300 as step one's target top and 400 as step two's.
        // GuidingWindow adds its layer to the window manager, and it is the first view the shadow
        // holds.
        GuidingWindow.show("Launcher", 200, 300, 100, 50, "Always use this home screen", 0, 400, 100, 50);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        GuideLayer layer = (GuideLayer) ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews().get(0);
        View one = layer.getChildAt(0), two = layer.getChildAt(1);
        for (View bubble : new View[] { one, two }) {
            bubble.findViewById(R.id.text).requestLayout(); // measured anew, not from the cache
            bubble.measure(0, 0);
        }
        // Bubble tops are shifted up by the status bar height. Example: with a 24 px bar and 80 px
        // bubbles, step one's top is -24 + 300 - 80 = 196, step two's is -24 + 400 - 80 + 20 =
        // 316, and step one's left margin is the screen width minus its own width.
        int top = -GuidingWindow.getStatusBarHeight();
        assertEquals(ScreenUtil.getScreenWidth() - one.getMeasuredWidth(), ((FrameLayout.LayoutParams) one.getLayoutParams()).leftMargin);
        assertEquals(top + 300 - one.getMeasuredHeight(), ((FrameLayout.LayoutParams) one.getLayoutParams()).topMargin);
        assertEquals(top + 400 - two.getMeasuredHeight() + 20, ((FrameLayout.LayoutParams) two.getLayoutParams()).topMargin);
        GuidingWindow.hide();
    }

    @Test
    public void guidesShowOnceAndHide() throws Exception {
        // Unseen touch guide, so start() opens GuideTouchActivity before anything else.
        PrefsUtil.putBoolean(app, "GuideTouch", false);
        start();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideTouchActivity.class.getName(), open.getComponent().getClassName());
        GuideTouchActivity guide = Robolectric.buildActivity(GuideTouchActivity.class, open).setup().get();
        // A tap anywhere on the guide frame closes it.
        guide.findViewById(R.id.guide_touch_frame).performClick();
        assertTrue(guide.isFinishing());
        controller.recreate();
        idle(100);
        // After a recreate the guide does not open again, so it is shown once.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The set-default-home guide: step one over this app's row in the chooser, step two over its button.
        ActivityController<ResolverActivity> c = chooser(new ComponentName("org.other.home", "org.other.home.Home"));
        assertTrue(GuidingWindow.isShown());
        GuideLayer layer = null;
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The last GuideLayer among the window's views is the one checked.
        for (View v : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (v instanceof GuideLayer) layer = (GuideLayer) v;
        }
        // The layer draws itself, not only its children.
        assertFalse(layer.willNotDraw());
        assertEquals("First choose \"Launcher\"", ((TextView) layer.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("Then tap \"Open\"", ((TextView) layer.getChildAt(1).findViewById(R.id.text)).getText().toString());
        // By 3.1 s the second bubble, over the chooser's button, is visible.
        idle(3100);
        assertEquals(View.VISIBLE, layer.getChildAt(1).getVisibility());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GuidingService.class.getName(), service.getComponent().getClassName());
        // Running the service's command starts the countdown that hides the guide; by 5.1 s later
        // the window is gone.
        Robolectric.buildService(GuidingService.class, service).create().startCommand(0, 1);
        idle(5100);
        assertFalse(GuidingWindow.isShown());
        c.destroy();
    }
}
