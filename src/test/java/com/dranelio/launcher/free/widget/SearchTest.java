/*
 * Robolectric tests of the launcher's two search surfaces, driven by touches, typed text and
 * clicks. The SearchPageDragView is pulled down by a vertical swipe and the SearchPage is reached
 * by a horizontal one. setUp starts the stub, stores GuideTouch, installs four apps and builds a
 * Launcher. Each test then types a query, polls with StubSupport.await until the result lists hold
 * the expected rows, and checks the intents that taps start. Contacts come from cursors registered
 * on the shadow content resolver, and media files come from rows inserted in Robolectric's media
 * provider.
 */
package com.dranelio.launcher.free.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dranelio.launcher.free.ActivityTracker;
import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.Launcher;
import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.StubSupport;
import com.dranelio.launcher.free.WallpaperActivityOnline;
import com.dranelio.launcher.free.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import stubserver.StubServer;

/** The search pages as a user reaches them on the home screen; apps installed with the package manager. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private LaucherApplication app;
    private StubServer stub;
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        app = (LaucherApplication) RuntimeEnvironment.getApplication();
        stub = StubSupport.startStub(app);
        // Stored before the Launcher is built, so the value is already there when the activity
        // starts.
        PrefsUtil.putBoolean(app, "GuideTouch", true);
        // The labels are picked for the queries: CA matches only Camera and Calculator, ann
        // matches only Annotate, and each package is org.example plus the lower-cased label.
        for (String label : new String[]{"Camera", "Calculator", "Notes", "Annotate"}) {
            StubSupport.installApp(app, "org.example." + label.toLowerCase(), label);
        }
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * One gesture as three events 50 ms apart (down, a move at the midpoint, up), then 500 ms of
     * main-looper time so posted work and animations finish before the test asserts.
     */
    private void swipe(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Every query on uri then returns these rows; the cursor is returned so a test can read the
     * selection args the searching code passed.
     */
    private RoboCursor cursor(Uri uri, String[] columns, Object[][] rows) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(columns));
        cursor.setResults(rows);
        shadowOf(launcher.getContentResolver()).setCursor(uri, cursor);
        return cursor;
    }

    /** A file in the media provider that Robolectric holds; returns its path. */
    private File media(String name, String mime) {
        ContentValues values = new ContentValues();
        values.put("title", name);
        values.put("_display_name", name);
        values.put("relative_path", "Pictures/");
        values.put("mime_type", mime);
        // Robolectric assigns the file's path, which is read back from the _data column.
        Uri uri = launcher.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        android.database.Cursor c = launcher.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        // Only the folder is made: the file itself does not exist until the caller creates it,
        // which lets a test check what a tap on a missing file does.
        file.getParentFile().mkdirs();
        return file;
    }

    private static String text(ViewGroup list, int row) {
        // Reads the title of a laid-out child row, so the list must already hold at least row + 1
        // children.
        return ((TextView) list.getChildAt(row).findViewById(R.id.row_title)).getText().toString();
    }

    @Test
    public void aSwipeDownPullsTheSearchInWhereTypingListsAppsAndRecentSearches() throws Exception {
        SearchPageDragView page = launcher.searchDragView;
        // Mostly downward, 250 px down against 10 across, which opens the drag view; a top margin
        // of 0 means its bar is fully pulled in.
        swipe(launcher.getWindow().getDecorView(), 100, 100, 110, 350);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) page.searchBar.getLayoutParams()).topMargin);

        page.searchInput.setText("CA");
        StubSupport.await(() -> page.appList.getChildCount() == 2);
        // The two matches come in no fixed order, so Camera's row index is found first and
        // Calculator must be the other row.
        int camera = text(page.appList, 0).equals("Camera") ? 0 : 1;
        assertEquals("Calculator", text(page.appList, 1 - camera));
        assertEquals(0, page.contactList.getChildCount() + page.mediaList.getChildCount());
        // Submitting the query stores CA as a recent search, which the history list shows after
        // clearing.
        page.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        page.findViewById(R.id.search_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", page.searchInput.getText().toString());
        assertEquals(0, page.appList.getChildCount());
        assertEquals("CA", text(page.historyList, 0));
        // Tapping the history row runs CA again, bringing back both app rows.
        page.historyList.getChildAt(0).performClick();
        StubSupport.await(() -> page.appList.getChildCount() == 2);

        page.appList.getChildAt(camera).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("org.example.camera", started.getComponent().getPackageName());
        // The launch count pref is keyed by package/activity class and reads 1 after this single
        // launch.
        assertEquals(1, PrefsUtil.getInt(app, "launch_count_org.example.camera/org.example.camera.Main", 0));
        page.searchInput.setText("wall"); // a built-in item opens as its tile's launch does
        StubSupport.await(() -> page.appList.getChildCount() == 1);
        page.appList.getChildAt(0).performClick();
        assertEquals(WallpaperActivityOnline.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // An upward swipe of 250 px closes the drag view and empties its input.
        swipe(page, 100, 400, 100, 150);
        assertEquals(View.GONE, page.getVisibility());
        assertEquals("", page.searchInput.getText().toString());
    }

    @Test
    public void contactsAndMediaOfTheQueryShowAndTheirTapsOpenCallOrShare() throws Exception {
        // Four contacts whose names hold ann, Joanne in the middle of hers; only three of them
        // have phone numbers.
        Object[][] people = {{"Ann", "7", "k7"}, {"Anna", "8", "k8"}, {"Joanne", "9", "k9"}, {"Annie", "10", "k10"}};
        RoboCursor contacts = cursor(ContactsContract.Contacts.CONTENT_URI, new String[]{"display_name", "_id", "lookup"}, people);
        cursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"display_name", "data1"},
                new Object[][]{{"Ann", "555"}, {"Anna", "556"}, {"Annie", "557"}});
        media("annual.jpg", "image/jpeg").createNewFile();
        // Mostly sideways, 250 px right against 10 down, which opens the SearchPage rather than
        // the drag view.
        swipe(launcher.getWindow().getDecorView(), 50, 200, 300, 210);
        SearchPage page = launcher.searchPage;
        assertEquals(View.VISIBLE, page.getVisibility());

        page.searchInput.setText("ann");
        StubSupport.await(() -> page.contactList.getChildCount() == 5 && page.mediaList.getChildCount() == 1
                && page.appList.getChildCount() == 1);
        // The name filter is passed as a LIKE pattern with the query wrapped in percent signs.
        assertEquals("%ann%", contacts.selectionArgs[0]);
        assertEquals("Joanne", text(page.contactList, 2));
        page.contactList.getChildAt(0).performClick();
        // The first row opens the contact by a lookup URI made of Ann's lookup key k7 and her id
        // 7.
        assertEquals("content://com.android.contacts/contacts/lookup/k7/7", shadowOf(launcher).getNextStartedActivity().getDataString());
        page.contactList.getChildAt(3).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(launcher).getNextStartedActivity().getAction());
        page.mediaList.getChildAt(0).performClick();
        assertEquals("image/jpeg", shadowOf(launcher).getNextStartedActivity().getType());
        // The row's action button shares the file through a chooser instead of opening it.
        page.mediaList.getChildAt(0).findViewById(R.id.row_action).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(launcher).getNextStartedActivity().getAction());
        page.entryList.getChildAt(0).performClick();
        assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(launcher).getNextStartedActivity().getAction());
        page.appList.getChildAt(0).performClick();
        assertEquals("org.example.annotate", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());

        page.findViewById(R.id.search_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing empties the app, contact and media lists together.
        assertEquals(0, page.appList.getChildCount() + page.contactList.getChildCount() + page.mediaList.getChildCount());

        // Swiping back from right to left closes the page.
        swipe(page, 300, 200, 50, 200);
        assertEquals(View.GONE, page.getVisibility());
    }

    @Test
    public void theDragViewsContactsAndMediaShowAndTheirTapsCallOpenOrShare() throws Exception {
        // The media row exists but its file does not yet, and the only contact comes from the
        // phone table, so a tap on it dials its number.
        File notes = media("notes.txt", "text/plain");
        cursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"display_name", "data1"}, new Object[][]{{"Noteworthy", "555"}});
        SearchPageDragView page = launcher.searchDragView;
        // show() opens the drag view directly, without a swipe.
        page.show();
        page.searchInput.setText("note");
        StubSupport.await(() -> page.mediaList.getChildCount() == 1 && page.contactList.getChildCount() == 1);
        assertEquals("notes.txt", text(page.mediaList, 0));
        // Nothing has been submitted in this test, so there are no recent searches.
        assertEquals(0, page.historyList.getChildCount());
        page.contactList.getChildAt(0).performClick();
        assertEquals("tel:555", shadowOf(launcher).getNextStartedActivity().getDataString());
        page.mediaList.getChildAt(0).findViewById(R.id.row_action).performClick();
        // Sharing the still missing file ends in a failed toast; once the file is created, the row
        // opens it with its mime type.
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
        notes.createNewFile();
        page.mediaList.getChildAt(0).performClick();
        assertEquals("text/plain", shadowOf(launcher).getNextStartedActivity().getType());
    }

    @Test
    public void aBannerClickIsLoggedWithItsDay() throws Exception {
        // Today's date in the local zone, in the format the banner click is stored in.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        launcher.searchDragView.findViewById(R.id.search_ad).performClick();
        assertEquals(today, PrefsUtil.getString(app, "ad_banner_last_click_time", null));
        // Emptied between the clicks, so the second check proves the SearchPage banner writes the
        // date as well.
        PrefsUtil.putString(app, "ad_banner_last_click_time", "");
        launcher.searchPage.findViewById(R.id.search_ad).performClick();
        assertEquals(today, PrefsUtil.getString(app, "ad_banner_last_click_time", null));
        // The click is also logged as an AD_SEARCH_BANNER event in ActivityTracker's log file.
        assertTrue(new String(Files.readAllBytes(ActivityTracker.getLogFile().toPath())).contains("AD_SEARCH_BANNER"));
    }
}
