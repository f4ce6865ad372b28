/*
 * Tests theme installation and the image loader through the app's real HTTP code against a stub
 * server, with native graphics so the checks can read pixel colours. setUp mounts external
 * storage, creates the app's folders, starts the stub and clears the ThemeManager singleton;
 * tearDown stops the stub and clears the singleton again, so no test sees another's theme state.
 * The theme test downloads a theme file, installs and applies it, then drops the singleton to
 * check what a fresh instance reads back. The loader test records each callback in a Received
 * object and waits on it with StubSupport.await.
 */
package com.dranelio.launcher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.dranelio.launcher.free.data.ThemeInfo;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.utils.AppStorageDirs;
import com.dranelio.launcher.free.utils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import stubserver.StubServer;

/** Native graphics: the tests read the pixels of the images a theme replaces. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    private LaucherApplication app;
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        app = (LaucherApplication) RuntimeEnvironment.getApplication();
        // The app's folders in this test's own external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppStorageDirs.createDirectories();
        stub = StubSupport.startStub(app);
        // Clearing here as well as in tearDown means the first getInstance in each test builds a
        // new manager, whatever ran earlier in the same process.
        restart();
    }

    @After
    public void tearDown() {
        stub.stop();
        restart();
    }

    /** Drops ThemeManager's state, as a new start of the app does. */
    private static void restart() {
        // Nulls the private static "instance" field by reflection, so the next getInstance
        // constructs a new manager that has to load its state again; the restart check in the
        // first test relies on this.
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
    }

    /** Fetches the stub's theme file to where the detail screen puts it. */
    private String download(String id) {
        String path = AppStorageDirs.getTempDir() + File.separator + id + ".theme";
        // A return of 1 is taken as success; failing here stops the test before installTheme runs
        // on a missing file.
        assertEquals(1, HttpUtils.downloadFile(stub.getBaseUrl() + "api/theme/file/" + id + ".theme", path));
        return path;
    }

    @Test
    public void themeFileIsInstalledAppliedAndKeptAfterRestart() throws Exception {
        ThemeManager themes = ThemeManager.getInstance();
        // Before any install there is no current theme, the menu colour and icons are the built-in
        // ones, and applying an id that isn't installed returns false.
        assertNull(themes.getCurrentThemeId());
        assertEquals("#F5F5F5", themes.getMenuBgColor());
        Bitmap builtIn = themes.getIcon(R.drawable.app_theme);
        assertEquals(Color.rgb(0x8E, 0x24, 0xAA), builtIn.getPixel(0, 0));
        assertFalse(themes.applyTheme(app, "3"));

        themes.installTheme(download("3"), "3");
        // Installing from a path with no file adds nothing: the list below still has one entry,
        // theme "3".
        themes.installTheme(AppStorageDirs.getTempDir() + "/missing.theme", "1");
        ArrayList<ThemeInfo> list = themes.getDownloadedThemes();
        assertEquals(1, list.size());
        ThemeInfo sunset = list.get(0);
        assertEquals("Sunset", sunset.name);
        assertEquals("1.1", sunset.version);
        assertEquals(2, sunset.localImages.size());
        assertTrue(sunset.localImagePath.endsWith("preview_1.png"));
        // Installing alone does not make the theme current.
        assertNull(themes.getCurrentThemeId());

        assertTrue(themes.applyTheme(app, "3"));
        assertEquals(Color.rgb(0xEF, 0x6C, 0x00), themes.getIcon(R.drawable.app_theme).getPixel(0, 0));
        assertEquals(Color.rgb(0x26, 0x32, 0x38), themes.getBitmap(R.drawable.boost_bg).getPixel(0, 0));
        // After the restart, the current id, colours, sizes and the calendar bitmap must all come
        // from what applyTheme stored, not from the old instance.
        restart();
        themes = ThemeManager.getInstance();
        assertEquals("3", themes.getCurrentThemeId());
        assertEquals("#FFF3E0", themes.getMenuBgColor());
        assertEquals(0, themes.getShowTitle());
        assertEquals(82, themes.getDateTextSize());
        assertEquals(Color.rgb(0xFF, 0xCC, 0x80), themes.loadBitmap(R.drawable.calendar_bg).getPixel(0, 0));
    }

    /** Records what an ImageLoader hands back, and on which thread. */
    static class Received implements ImageCallback {
        /**
         * Handed back through getRequest, so the loader can read the wanted size from the
         * callback; null asks for the image at full size.
         */
        final ImageRequest request;
        int started;
        boolean done;
        boolean onMainThread;
        Bitmap bitmap;

        Received(ImageRequest request) {
            this.request = request;
        }

        public void onLoadStart() {
            started++;
        }

        public void onLoadComplete(String url, Bitmap bitmap) {
            this.bitmap = bitmap;
            // Compares the calling thread's looper with the main looper, so the test can check
            // where the loader delivers its result.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        public ImageRequest getRequest() {
            return request;
        }
    }

    @Test
    public void imageLoaderScalesToTheRequestOnTheMainThreadAndGivesNullOnFailure() throws Exception {
        String url = stub.getBaseUrl() + "api/theme/image/1/preview_1.png";
        ImageLoader loader = new ImageLoader();
        Received scaled = new Received(new ImageRequest(45, 80));
        Received full = new Received(null);
        Received missing = new Received(null);
        loader.loadImage(url, scaled);
        loader.loadImage(url, full);
        loader.loadImage(stub.getBaseUrl() + "api/theme/image/1/none.png", missing);
        // Checked before any waiting, so onLoadStart has to have run once, synchronously, inside
        // loadImage.
        assertEquals(1, scaled.started);
        StubSupport.await(() -> scaled.done && full.done && missing.done);
        assertTrue(scaled.onMainThread && full.onMainThread && missing.onMainThread);
        // The 45x80 request gets a bitmap of exactly that size, while the unscaled request of the
        // same URL gets the full 180 px width.
        assertEquals(45, scaled.bitmap.getWidth());
        assertEquals(80, scaled.bitmap.getHeight());
        assertEquals(180, full.bitmap.getWidth());
        assertNull(missing.bitmap);
        // Two loads of one URL plus a failed load leave a single file in the image folder.
        assertEquals(1, new File(AppStorageDirs.getImgDir()).list().length);

        Received dropped = new Received(null);
        loader.loadImage(url, dropped);
        // dropped was queued before the callback was cleared and never completes, while after,
        // queued later, does; so clearing the callback cancels deliveries that are still pending.
        loader.setCallback(null);
        Received after = new Received(null);
        loader.loadImage(url, after);
        StubSupport.await(() -> after.done);
        assertFalse(dropped.done);
    }
}
