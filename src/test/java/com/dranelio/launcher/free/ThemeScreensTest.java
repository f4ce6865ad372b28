/*
 * Exercises the theme list, theme detail and downloaded-themes screens, plus the home screen's
 * redraw after a theme is applied. Native graphics mode is used, so bitmaps decode and their
 * pixels can be read. Each test mounts external storage, creates the app's folders, starts a stub
 * theme server, resets the rules and clears ThemeManager's singleton field by reflection, so no
 * test sees another's installed or applied themes. Most checks poll with StubSupport.await for
 * background downloads, then read views, toasts, preferences and the intents recorded by the
 * activity shadow. install() puts a stub theme on disk, so a test can start with themes already
 * installed.
 */
package com.dranelio.launcher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelio.launcher.free.data.ThemeInfo;
import com.dranelio.launcher.free.data.RuleLoader;
import com.dranelio.launcher.free.data.RuleSet;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.AppStorageDirs;
import com.dranelio.launcher.free.utils.HttpUtils;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.widget.ItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/** The theme screens as a user runs them, against the stub theme server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {
    private LaucherApplication app;
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        app = (LaucherApplication) RuntimeEnvironment.getApplication();
        // Storage is reported mounted before the folders are created, since install() writes into
        // the temp folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppStorageDirs.createDirectories();
        stub = StubSupport.startStub(app);
        // Clearing the private static field makes the next getInstance call start from a new
        // manager; tearDown clears it again for the next test.
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
        RuleLoader.ruleSet = new RuleSet(); // no ad row: another test may have fetched the rules
    }

    @After
    public void tearDown() {
        stub.stop();
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
    }

    /**
     * Callers pass an unbuilt controller so they can keep it; this runs setup and waits until the
     * adapter is set and two rows are laid out.
     */
    private ThemeActivity openList(ActivityController<ThemeActivity> controller) throws Exception {
        ThemeActivity activity = controller.setup().get();
        ListView list = activity.findViewById(R.id.listview_theme);
        StubSupport.await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        return activity;
    }

    /**
     * Builds the detail screen directly, with the same theme id extra that the list's clicks put
     * in their intents.
     */
    private ThemeDetailActivity openDetail(String id) {
        Intent intent = new Intent(app, ThemeDetailActivity.class).putExtra(ThemeActivity.themeIdKey, id);
        return Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        // Searches the whole decor view, so an id is found anywhere in the window.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The stub's theme file, downloaded and installed as the detail screen does. */
    private void install(String id) {
        String path = AppStorageDirs.getTempDir() + File.separator + id + ".theme";
        // The download must return 1 here; the file lands in the temp folder under the id's name,
        // and installTheme takes that path and id.
        assertEquals(1, HttpUtils.downloadFile(stub.getBaseUrl() + "api/theme/file/" + id + ".theme", path));
        ThemeManager.getInstance().installTheme(path, id);
    }

    private static void pull(View list) {
        // A 350-pixel downward drag in total, from y 50 to 400, all at x 10.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        // The list takes the gesture over at the first move; the pull counts from there.
        for (int y : new int[] { 80, 100, 400 }) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void listShowsPagesWithBannersRefreshesAndOpensDetail() throws Exception {
        // Before the list has loaded, hasNewTheme reports true; after loading and a resume it
        // reports false, until a newer latest version, 1.2, is saved.
        assertTrue(ThemeActivity.hasNewTheme());
        // One like for theme 3 is sent through the detail URL first, so the first row, Sunset,
        // shows a heart count of 1.
        HttpUtils.httpGet(ApiUrls.getThemeDetailUrl() + "?theme_id=3&type=like");
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class);
        ThemeActivity activity = openList(controller);
        ListView list = activity.findViewById(R.id.listview_theme);
        View row = list.getChildAt(0);
        assertEquals("Sunset", text(row, R.id.title));
        assertEquals("1", text(row, R.id.txt_theme_item_heart));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading_progressbar).getVisibility());
        ImageView banner = row.findViewById(R.id.pic);
        StubSupport.await(() -> banner.getDrawable() instanceof BitmapDrawable);

        // Loading the list stores the server's data version, 1.1, under latestDataVersionKey.
        assertEquals("1.1", PrefsUtil.read(app, ThemeActivity.latestDataVersionKey, null));
        controller.pause().resume();
        assertFalse(ThemeActivity.hasNewTheme());
        ThemeActivity.saveLatestVersion("1.2");
        assertTrue(ThemeActivity.hasNewTheme());

        // The list's scroll listener is read from ListView's private field and fired with an idle
        // state; that brings the list to three themes, and the pull then reloads it to two, with
        // page at 2.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StubSupport.await(() -> activity.themes.size() == 3);
        pull(list);
        StubSupport.await(() -> activity.themes.size() == 2 && activity.page == 2);

        // Clicking the second row starts the detail screen with that theme's id, 2, as the extra.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra(ThemeActivity.themeIdKey));
    }

    @Test
    public void listShowsItsErrorImageWhenTheServerFails() throws Exception {
        // With the stub stopped, the list's request fails and the error image shows while the
        // progress bar stays invisible.
        stub.stop();
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        View error = activity.findViewById(R.id.img_connect_error);
        StubSupport.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading_progressbar).getVisibility());
    }

    @Test
    public void detailLikesOnceDownloadsInstallsAndApplies() throws Exception {
        // The list is opened first so ThemeManager holds the listed themes, which the detail
        // screen reads by id.
        openList(Robolectric.buildActivity(ThemeActivity.class));
        ThemeDetailActivity detail = openDetail("2");
        assertEquals("Forest", text(detail, R.id.title));
        assertEquals("Green icons with a calm green menu.", text(detail, R.id.description));
        String size = text(detail, R.id.theme_size);
        assertTrue(size.endsWith("KB"));
        assertEquals("0", text(detail, R.id.theme_download_num));
        LinearLayout gallery = detail.findViewById(R.id.gallery);
        // Half a second of looper time runs first, then the wait polls until the gallery has two
        // children and the second shows a decoded bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StubSupport.await(() -> gallery.getChildCount() == 2
                && ((ImageView) gallery.getChildAt(1)).getDrawable() instanceof BitmapDrawable);

        detail.findViewById(R.id.btn_theme_like).performClick();
        // A like is stored in preferences under the key id|like; the second tap's like_failed
        // toast is checked with no wait.
        StubSupport.await(() -> PrefsUtil.read(app, "2|like", false));
        assertEquals(app.getString(R.string.like_success), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.btn_theme_like).performClick();
        assertEquals(app.getString(R.string.like_failed), ShadowToast.getTextOfLatestToast());

        TextView button = detail.findViewById(R.id.download_btn);
        assertEquals(app.getString(R.string.theme_btn_download_and_use) + "(" + size + ")", button.getText().toString());
        button.performClick();
        assertEquals(app.getString(R.string.theme_btn_downloading), button.getText().toString());
        // Download, install and apply run in the background; once the current theme id is 2, the
        // button reads Using and is disabled.
        StubSupport.await(() -> "2".equals(ThemeManager.getInstance().getCurrentThemeId()));
        assertEquals(app.getString(R.string.theme_btn_Using), button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(app.getString(R.string.set_theme_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(ThemeManager.getInstance().findDownloadedTheme("2"));
        // Polled until the stub's list JSON counts one like and one download for the theme.
        StubSupport.await(() -> HttpUtils.httpGet(ApiUrls.getThemeListUrl() + "?page=1")
                .contains("\"like\":1,\"download\":1"));
    }

    @Test
    public void failedDownloadsSaySoAndOfferTheDownloadAgain() throws Exception {
        // Each id, one of them with a parent-directory prefix, is registered in ThemeManager with
        // a download URL for 9.theme; its download fails, the button goes back to its download
        // label with the size and stays enabled, and no theme becomes current.
        for (String id : new String[] { "9", "../9" }) {
            ThemeInfo theme = new ThemeInfo();
            theme.themeId = id;
            theme.name = "Missing";
            theme.size = "1KB";
            theme.downloadUrl = stub.getBaseUrl() + "api/theme/file/9.theme";
            ThemeManager.getInstance().put(id, theme);
            ThemeDetailActivity detail = openDetail(id);
            TextView button = detail.findViewById(R.id.download_btn);
            button.performClick();
            StubSupport.await(() -> "Download failed!".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(app.getString(R.string.theme_btn_download_and_use) + "(1KB)", button.getText().toString());
            assertTrue(button.isEnabled());
            assertEquals(null, ThemeManager.getInstance().getCurrentThemeId());
            // Resetting toasts keeps the first id's failure toast from satisfying the second id's
            // wait.
            ShadowToast.reset();
        }
    }

    @Test
    public void detailButtonFollowsTheThemeState() throws Exception {
        openList(Robolectric.buildActivity(ThemeActivity.class));
        install("1");
        install("3");
        // Theme 3 is applied while theme 1 is only installed, so detail 1 offers use and detail 3
        // shows Using, disabled.
        ThemeManager.getInstance().applyTheme(app, "3");
        assertEquals(app.getString(R.string.theme_btn_use), text(openDetail("1"), R.id.download_btn));
        TextView using = openDetail("3").findViewById(R.id.download_btn);
        assertEquals(app.getString(R.string.theme_btn_Using), using.getText().toString());
        assertFalse(using.isEnabled());
        // Setting the version of the theme that findTheme returns for 3 to 1.2 makes the detail
        // button read update.
        ThemeManager.getInstance().findTheme("3").version = "1.2";
        TextView update = openDetail("3").findViewById(R.id.download_btn);
        assertEquals(app.getString(R.string.theme_btn_update), update.getText().toString());
        // An update fetches the listed theme's file and uses it; no second tap while it runs.
        update.performClick();
        assertEquals(app.getString(R.string.theme_btn_downloading), update.getText().toString());
        assertFalse(update.isEnabled());
        StubSupport.await(() -> app.getString(R.string.theme_btn_Using).equals(update.getText().toString()));
        // Putting a listed theme 1 with version 1.2 into the manager makes the installed theme 1's
        // detail show the update label as well.
        ThemeInfo online = new ThemeInfo();
        online.themeId = "1";
        online.version = "1.2";
        ThemeManager.getInstance().put("1", online);
        assertEquals(app.getString(R.string.theme_btn_update), text(openDetail("1"), R.id.download_btn));
    }

    @Test
    public void downloadedGridMarksTheCurrentThemeAppliesAnotherAndOpensDetail() throws Exception {
        install("1");
        install("3");
        ThemeManager.getInstance().applyTheme(app, "3");
        ThemeLocalDownloadActivity activity = Robolectric.buildActivity(ThemeLocalDownloadActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_theme_local_item);
        assertEquals(2, grid.getNumColumns());
        // One cell for each installed theme: theme 1, Ocean, first and theme 3, Sunset, second.
        assertEquals(2, grid.getChildCount());
        View ocean = grid.getChildAt(0);
        View sunset = grid.getChildAt(1);
        // Only the current theme's cell shows the using marker, and its use button is hidden.
        assertEquals(View.VISIBLE, sunset.findViewById(R.id.btn_using_theme).getVisibility());
        assertEquals(View.INVISIBLE, sunset.findViewById(R.id.btn_use_theme).getVisibility());
        assertNotNull(((ImageView) ocean.findViewById(R.id.img_main)).getDrawable());

        ocean.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", started.getStringExtra(ThemeActivity.themeIdKey));

        // The use button applies theme 1 at once and toasts success; after the looper runs, the
        // screen is finishing.
        ocean.findViewById(R.id.btn_use_theme).performClick();
        assertEquals("1", ThemeManager.getInstance().getCurrentThemeId());
        assertEquals(app.getString(R.string.set_theme_success), ShadowToast.getTextOfLatestToast());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /**
     * Scans the home items for the one titled Theme and returns its icon bitmap, or null while it
     * is not loaded.
     */
    private static Bitmap themeIcon(Launcher launcher) {
        for (ItemView item : launcher.workspace.getAllItems()) {
            if ("Theme".equals(item.getItemInfo().title)) {
                return item.getItemInfo().icon;
            }
        }
        return null;
    }

    @Test
    public void homeScreenDrawsTheAppliedThemeAfterItRebuilds() throws Exception {
        PrefsUtil.putBoolean(app, "GuideTouch", true);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        StubSupport.await(() -> themeIcon(controller.get()) != null);
        // The icon's top-left pixel tells which theme drew it: this value before any theme, and
        // the other value after theme 3.
        assertEquals(Color.rgb(0x8E, 0x24, 0xAA), themeIcon(controller.get()).getPixel(0, 0));
        Launcher before = controller.get();

        install("3");
        ThemeManager.getInstance().applyTheme(app, "3");
        controller.pause().resume();
        // Applying a theme makes the launcher rebuild on resume; the wait passes only once the
        // controller holds a different Launcher instance whose Theme icon has loaded.
        StubSupport.await(() -> controller.get() != before && themeIcon(controller.get()) != null);
        assertEquals(Color.rgb(0xEF, 0x6C, 0x00), themeIcon(controller.get()).getPixel(0, 0));
        // This test built its own controller rather than using StubSupport.start, so it tears that
        // controller down itself.
        controller.pause().stop().destroy();
    }
}
