/*
 * Runs the launcher's home screen end to end under Robolectric. setUp starts a StubServer, sets
 * the GuideTouch preference, mounts external storage, clears the HiddenAppManager and ThemeManager
 * singletons and installs twenty apps; each test then starts the Launcher through StubSupport and
 * drives it with synthetic touches, broadcasts and activity recreation. Checks read the
 * workspace's pages, dock, indicator and folders and the rows that LauncherItem and Folder store,
 * often through StubSupport.await because loading and saving finish asynchronously. Helpers wait
 * for a reload or a saved row and describe the layout as sorted cell strings. A few tests call the
 * arranging, saving and blur code directly, with no home screen running.
 */
package com.dranelio.launcher.free;

import static com.dranelio.launcher.free.StubSupport.controller;
import static com.dranelio.launcher.free.StubSupport.find;
import static com.dranelio.launcher.free.StubSupport.installApp;
import static com.dranelio.launcher.free.StubSupport.start;
import static com.dranelio.launcher.free.StubSupport.tap;
import static com.dranelio.launcher.free.StubSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dranelio.launcher.free.data.AppDataManager;
import com.dranelio.launcher.free.data.Folder;
import com.dranelio.launcher.free.data.HiddenAppManager;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.utils.AppStorageDirs;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;
import com.dranelio.launcher.free.widget.CellPage;
import com.dranelio.launcher.free.widget.ItemView;
import com.dranelio.launcher.free.widget.PageContainer;
import com.dranelio.launcher.free.widget.WorkSpace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import stubserver.StubServer;

/** The home screen as a user runs it: apps installed through Robolectric's package manager. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private LaucherApplication app;
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        app = (LaucherApplication) RuntimeEnvironment.getApplication();
        stub = StubSupport.startStub(app);
        PrefsUtil.putBoolean(app, "GuideTouch", true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppStorageDirs.createDirectories();
        // The private static instance fields are nulled by reflection, so each test builds fresh
        // singletons instead of reusing ones left by an earlier test.
        setStatic(HiddenAppManager.class, "instance", null);
        setStatic(ThemeManager.class, "instance", null);
        // Refreshed so ScreenUtil's grid sizes match this test's preferences before any launch.
        ScreenUtil.refresh();
        // Twenty apps, from com.example.app0 titled App 0 to com.example.app19 titled App 19.
        for (int i = 0; i < 20; i++) {
            installApp(app, "com.example.app" + i, "App " + i);
        }
    }

    @After
    public void tearDown() {
        StubSupport.stop();
        stub.stop();
    }

    /**
     * Sets a static field by name, private ones included, through reflection.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Captures the item list, runs the event, then waits for a list that is both different and
     * non-empty, which shows that the launcher reloaded; the non-empty check keeps a cleared list
     * in mid-reload from passing.
     */
    private void reloaded(Launcher launcher, Runnable event) throws Exception {
        ArrayList<ItemView> before = launcher.workspace.getAllItems();
        event.run();
        StubSupport.await(() -> !launcher.workspace.getAllItems().equals(before)
                && !launcher.workspace.getAllItems().isEmpty());
    }

    /** Waits until the item's stored row holds the cell and folder that its view shows. */
    private void awaitSaved(LauncherItem item) throws Exception {
        // Each poll loads every stored row again; a null result counts as not yet saved, and only
        // the first row with the item's package is compared on page, position and folder.
        StubSupport.await(() -> {
            ArrayList<?> rows = LauncherItem.loadAll(app);
            for (int i = 0; rows != null && i < rows.size(); i++) {
                LauncherItem row = (LauncherItem) rows.get(i);
                if (row.packageName.equals(item.packageName)) {
                    return row.page == item.page && row.position == item.position && row.folderId == item.folderId;
                }
            }
            return false;
        });
    }

    /** Each item's cell, sorted: the order of the views within a page means nothing. */
    private static ArrayList<String> layout(Launcher launcher) {
        ArrayList<String> cells = new ArrayList<String>();
        for (ItemView v : launcher.workspace.getAllItems()) {
            // Entries read like com.example.app5@0:5 and are sorted, so two layouts compare equal
            // whenever each item keeps its cell.
            cells.add(v.getItemInfo().packageName + "@" + v.getItemInfo().page + ":" + v.getItemInfo().position);
        }
        Collections.sort(cells);
        return cells;
    }

    @Test
    public void startShowsAppsAndBuiltInsInPagesAndDockAndASwipeTurnsThePage() throws Exception {
        Launcher launcher = start();
        WorkSpace ws = launcher.workspace;
        for (String title : Arrays.asList("Boost", "Wallpaper", "Theme", "Settings", "Weather", "Market", "App 0", "App 19")) {
            assertNotNull(title, find(launcher, title));
        }
        // The dock holds as many items as it has columns.
        assertEquals(ScreenUtil.getDockAppColumn(), ws.dock.getItemList().size());
        assertFalse(ws.dock.getItemList().get(0).getItemInfo().isFixed); // apps fill the dock first
        // 7 built-ins and 16 apps on pages of 5 x 4 cells: two pages.
        assertEquals(2, ws.pageContainer.getTotalPages());
        assertEquals(20, ws.pageContainer.getPage(0).getItemList().size());
        assertEquals(2, ws.indicator.getPageCount());

        int w = ws.pageContainer.getWidth(), y = ws.pageContainer.getHeight() / 2;
        // A leftward swipe from 0.8 to 0.2 of the width turns to the next page; after the snap
        // animation, page 1 shows at a scroll of one full width.
        touch(ws.pageContainer, MotionEvent.ACTION_DOWN, w * 0.8f, y);
        touch(ws.pageContainer, MotionEvent.ACTION_MOVE, w * 0.5f, y);
        touch(ws.pageContainer, MotionEvent.ACTION_MOVE, w * 0.2f, y);
        touch(ws.pageContainer, MotionEvent.ACTION_UP, w * 0.2f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ws.pageContainer.getPage(1), ws.getActivePage());
        assertEquals(1, ws.indicator.getCurrent());
        assertEquals(w, ws.pageContainer.getScrollX());

        // A swipe right back to the first page only turns the page; on the first page it opens the
        // search page, and back closes it.
        View root = launcher.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            // Checking GONE before the second swipe shows that the first swipe, from page 1, did
            // not open the search page.
            assertEquals(View.GONE, launcher.searchPage.getVisibility());
            touch(root, MotionEvent.ACTION_DOWN, w * 0.2f, y);
            touch(root, MotionEvent.ACTION_MOVE, w * 0.5f, y);
            touch(root, MotionEvent.ACTION_MOVE, w * 0.8f, y);
            touch(root, MotionEvent.ACTION_UP, w * 0.8f, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(0, ws.pageContainer.getFocusIndex());
        assertEquals(View.VISIBLE, launcher.searchPage.getVisibility());
        launcher.onBackPressed();
        assertEquals(View.GONE, launcher.searchPage.getVisibility());
    }

    @Test
    public void theStoredPageEffectDrawsThePagesWhileTheyScroll() throws Exception {
        // Only the preference holds the cube effect while the static is reset to the default, so
        // the launcher must load the effect from storage when it starts.
        PrefsUtil.putInt(app, DisplaySettingsActivity.effectTypeKey, DisplaySettingsActivity.cubeEffectIndex);
        AppDataManager.effectType = DisplaySettingsActivity.defaultEffectIndex; // as a new process has it
        PageContainer pages = start().workspace.pageContainer;
        int w = pages.getWidth(), y = pages.getHeight() / 2;
        touch(pages, MotionEvent.ACTION_DOWN, w * 0.9f, y);
        touch(pages, MotionEvent.ACTION_MOVE, w * 0.8f, y);
        touch(pages, MotionEvent.ACTION_MOVE, w * 0.3f, y);
        // Half way, the cube's two faces turn about their shared edge.
        assertEquals(-45, pages.getPage(0).getRotationY(), 0.5);
        assertEquals(w, pages.getPage(0).getPivotX(), 0.5);
        assertEquals(45, pages.getPage(1).getRotationY(), 0.5);
        assertEquals(0, pages.getPage(1).getPivotX(), 0.5);
        touch(pages, MotionEvent.ACTION_UP, w * 0.3f, y);
        StubSupport.idle(1000);
        // Once the snap settles, the page that landed shows flat again.
        assertEquals(0, pages.getPage(1).getRotationY(), 0);
        // The default effect is a plain slide.
        AppDataManager.applyEffectType(DisplaySettingsActivity.defaultEffectIndex);
        touch(pages, MotionEvent.ACTION_DOWN, w * 0.1f, y);
        touch(pages, MotionEvent.ACTION_MOVE, w * 0.2f, y);
        touch(pages, MotionEvent.ACTION_MOVE, w * 0.7f, y);
        // The scroll follows the finger from 0.2 to 0.7 of the width, half a page, so from page 1
        // at a scroll of one width it drops to half a width.
        assertEquals(w / 2, pages.getScrollX());
        assertEquals(0, pages.getPage(0).getRotationY(), 0);
        assertEquals(1, pages.getPage(0).getAlpha(), 0);
    }

    @Test
    public void layoutComesBackAfterRecreateAndFollowsInstallsAndRemovals() throws Exception {
        Launcher launcher = start();
        ArrayList<String> first = layout(launcher);
        // Recreation builds a new activity, so the layout compared below must come back from the
        // stored rows.
        controller.recreate();
        launcher = controller.get();
        // An effectively final copy that the await lambda can capture.
        Launcher again = launcher;
        StubSupport.await(() -> !again.workspace.getAllItems().isEmpty());
        assertEquals(first, layout(launcher));

        reloaded(launcher, () -> {
            installApp(app, "com.example.late", "Late");
            // The package-added broadcast makes the launcher reload, which reloaded waits for.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.late")));
        });
        assertNotNull(find(launcher, "Late"));
        reloaded(launcher, () -> {
            // The activity and then the package are removed, so the package manager no longer
            // lists the app by the time the broadcast arrives.
            shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.app3", "com.example.app3.Main"));
            shadowOf(app.getPackageManager()).removePackage("com.example.app3");
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.app3")));
        });
        assertNull(find(launcher, "App 3"));
        assertNotNull(find(launcher, "Late"));
        // The removed package's rows must be gone from storage too, not just from the screen.
        ArrayList<?> rows = LauncherItem.loadAll(app);
        for (Object row : rows) {
            assertFalse(((LauncherItem) row).packageName.equals("com.example.app3"));
        }
    }

    @Test
    public void tapStartsTheAppOrRunsTheBuiltIn() throws Exception {
        Launcher launcher = start();
        tap(launcher, find(launcher, "App 5"));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.app5", "com.example.app5.Main"), started.getComponent());
        // The launch count is stored under the package and activity name joined by a slash; one
        // tap gives 1.
        assertEquals(1, PrefsUtil.getInt(app, "launch_count_com.example.app5/com.example.app5.Main", 0));

        tap(launcher, find(launcher, "Settings"));
        assertEquals(SettingActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void displaySettingsAndHiddenAppsRebuildTheHomeScreenAndLast() throws Exception {
        Launcher launcher = start();
        // With 3 columns every page cell index stays below 15, so pages hold 15 cells; the 27
        // items less 2 in the dock leave 25, which fill two pages.
        PrefsUtil.putInt(app, "page_app_column", 3);
        PrefsUtil.putInt(app, "dock_app_column", 2);
        reloaded(launcher, () -> app.sendBroadcast(new Intent(Launcher.resetAction)));
        assertEquals(2, launcher.workspace.dock.getItemList().size());
        for (ItemView v : launcher.workspace.pageContainer.getItemList()) {
            assertTrue(v.getItemInfo().position < 15);
        }
        assertEquals(2, launcher.workspace.pageContainer.getTotalPages());

        // The app is hidden through the manager, and the reset broadcast makes the home screen
        // drop it.
        HiddenAppManager.getInstance().addHiddenApp(find(launcher, "App 7").getItemInfo());
        reloaded(launcher, () -> app.sendBroadcast(new Intent(Launcher.resetAction)));
        assertNull(find(launcher, "App 7"));

        // The launcher is stopped and the singleton cleared, so the restart must read the hidden
        // list back from storage.
        StubSupport.stop();
        setStatic(HiddenAppManager.class, "instance", null);
        launcher = start();
        assertNull(find(launcher, "App 7"));
        assertEquals("App 7", ((LauncherItem) HiddenAppManager.getInstance().getHiddenApps().get(0)).title);
    }

    @Test
    public void aStoredItemWhoseCellIsTakenGoesToTheFirstFreeCell() throws Exception {
        // The worker serves only the direct arrange call below.
        BackgroundWorker worker = new BackgroundWorker(null);
        worker.quit();
        LauncherItem kept = LauncherItem.createBoostItem(), moved = new LauncherItem(kept);
        moved.packageName = moved.activityName = "m";
        kept.page = 0;
        kept.position = 2;
        LauncherItem clash = new LauncherItem(moved);
        clash.page = 0;
        clash.position = 2;
        LauncherItem boost = LauncherItem.createBoostItem();
        // kept is a stored boost row at cell 0:2, so the boost item takes that cell; clash stores
        // "m" at the same cell, so moved, finding it taken, goes to the first free cell, 0:0.
        worker.arrange(app, new ArrayList<LauncherItem>(Arrays.asList(boost, moved)), new ArrayList<LauncherItem>(Arrays.asList(kept, clash)), null);
        assertEquals("0:2", boost.page + ":" + boost.position);
        assertEquals("0:0", moved.page + ":" + moved.position);
    }

    @Test
    public void anActivitySavedIntoACellReplacesAnotherActivityOfItsAppThere() {
        LauncherItem first = new LauncherItem(), second = new LauncherItem();
        first.packageName = second.packageName = "com.example.two";
        first.title = first.activityName = "com.example.two.Main";
        second.title = second.activityName = "com.example.two.Other";
        first.page = second.page = 0;
        first.position = second.position = 4;
        LauncherItem.saveItem(app, first);
        LauncherItem.saveItem(app, second);
        ArrayList<?> rows = LauncherItem.loadAll(app);
        // Saving an activity into a cell that holds another activity of the same package replaces
        // that row, so one row is left.
        assertEquals(1, rows.size());
        assertEquals("com.example.two.Other", ((LauncherItem) rows.get(0)).activityName);
    }

    /** A finger on the workspace: down at a, moved in steps to b, held there and lifted (screen points). */
    private static void drag(WorkSpace ws, Rect a, int bx, int by) {
        touch(ws, MotionEvent.ACTION_DOWN, a.centerX(), a.centerY());
        // Four equal steps from a to b in integer arithmetic; step 2 is the midpoint.
        for (int i = 1; i <= 4; i++) {
            touch(ws, MotionEvent.ACTION_MOVE, a.centerX() + (bx - a.centerX()) * i / 4, a.centerY() + (by - a.centerY()) * i / 4);
        }
        // The 450 ms hold at b before lifting is the pause the drops in these tests take before
        // release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        touch(ws, MotionEvent.ACTION_UP, bx, by);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void longPressEntersEditModeAndBackOrATapBesideTheItemsLeavesIt() throws Exception {
        Launcher launcher = start();
        Rect r = find(launcher, "App 5").getScreenBounds();
        touch(launcher.workspace, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        // Held for two seconds, longer than a long press, before lifting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(launcher.workspace, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        assertTrue(launcher.workspace.editMode);
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(launcher.workspace.editMode);

        // A tap on an empty cell leaves it too.
        launcher.workspace.setEditMode(true);
        // Page 1 holds only the overflow items, so its last cell is empty.
        launcher.workspace.pageContainer.snapToPage(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CellPage page = launcher.workspace.getActivePage();
        int[] xy = new int[2];
        page.getLocationOnScreen(xy);
        Rect empty = page.getCellRect(page.getCapacity() - 1);
        // Cell rects are relative to the page, so the page's screen offset is added to get screen
        // points.
        touch(launcher.workspace, MotionEvent.ACTION_DOWN, xy[0] + empty.centerX(), xy[1] + empty.centerY());
        touch(launcher.workspace, MotionEvent.ACTION_UP, xy[0] + empty.centerX(), xy[1] + empty.centerY());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(launcher.workspace.editMode);
    }

    @Test
    public void draggedItemsMoveOrMakeAFolderAndTheLayoutLasts() throws Exception {
        Launcher launcher = start();
        WorkSpace ws = launcher.workspace;
        ws.setEditMode(true);
        ItemView moved = find(launcher, "App 5"), there = find(launcher, "App 12");
        int to = there.getItemInfo().position;
        Rect cell = there.getScreenBounds();
        // Dropped near the top-left corner of App 12's cell, App 5 takes that position and App 12
        // moves one cell on; a drop at the centre, as next, makes a folder.
        drag(ws, moved.getScreenBounds(), cell.left + 2, cell.top + 2);
        assertEquals(to, moved.getItemInfo().position);
        assertEquals(to + 1, there.getItemInfo().position);

        drag(ws, find(launcher, "App 6").getScreenBounds(), there.getScreenBounds().centerX(), there.getScreenBounds().centerY());
        ItemView folder = find(launcher, "New Folder");
        assertEquals(2, folder.getFolder().items.size());
        // Waits for the new folder to be stored before the layout is changed further.
        StubSupport.await(() -> Folder.loadAll(app) != null);

        // Out of the dock onto the page, and a page item into the dock's freed cell.
        ItemView docked = ws.dock.getItemList().get(0);
        Rect dockCell = docked.getScreenBounds(), onPage = find(launcher, "App 13").getScreenBounds();
        drag(ws, dockCell, onPage.left + 2, onPage.top + 2);
        assertEquals(0, docked.getItemInfo().page);
        drag(ws, find(launcher, "App 16").getScreenBounds(), dockCell.centerX(), dockCell.centerY());
        assertEquals(WorkSpace.dockPage, find(launcher, "App 16").getItemInfo().page);

        // Held at the screen's side, a dragged item turns the page and is carried on to it.
        carryToNextPage(ws, find(launcher, "App 13").getScreenBounds());
        assertEquals(1, ws.indicator.getCurrent());
        assertEquals(1, find(launcher, "App 13").getItemInfo().page);

        // Both moves must be stored before recreation, or the new activity could load older rows.
        awaitSaved(find(launcher, "App 16").getItemInfo());
        awaitSaved(find(launcher, "App 13").getItemInfo());
        controller.recreate();
        Launcher again = controller.get();
        StubSupport.await(() -> !again.workspace.getAllItems().isEmpty());
        assertEquals(to, find(again, "App 5").getItemInfo().position);
        // App 6 is inside the folder, so it is not found as an item of its own after recreation
        // either.
        assertNull(find(again, "App 6"));
        assertEquals(WorkSpace.dockPage, find(again, "App 16").getItemInfo().page);
        assertEquals(2, find(again, "New Folder").getFolder().items.size());
        assertEquals(1, find(again, "App 13").getItemInfo().page);
    }

    /** Drags from a cell to the screen's right side, holds until the page turns, lets go in its last cell. */
    private static void carryToNextPage(WorkSpace ws, Rect from) {
        touch(ws, MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
        // Moving to 2 px from the right edge and holding for a second lets the page turn.
        touch(ws, MotionEvent.ACTION_MOVE, ws.getWidth() - 2, from.centerY());
        StubSupport.idle(1000);
        CellPage page = ws.getActivePage();
        int[] xy = new int[2];
        page.getLocationOnScreen(xy);
        // Copied so the offset into screen points changes only this copy.
        Rect last = new Rect(page.getCellRect(page.getCapacity() - 1));
        last.offset(xy[0], xy[1]);
        touch(ws, MotionEvent.ACTION_MOVE, last.centerX(), last.centerY());
        StubSupport.idle(450);
        touch(ws, MotionEvent.ACTION_UP, last.centerX(), last.centerY());
        StubSupport.idle(1000);
    }

    @Test
    public void anItemOutOfAnOpenFolderHeldAtTheSideIsCarriedToTheNextPage() throws Exception {
        Launcher launcher = start();
        WorkSpace ws = launcher.workspace;
        ws.setEditMode(true);
        Rect target = find(launcher, "App 14").getScreenBounds();
        drag(ws, find(launcher, "App 15").getScreenBounds(), target.centerX(), target.centerY());
        ws.openFolder(find(launcher, "New Folder"));
        StubSupport.idle(1000);
        ItemView inside = ws.folderView.getFirstItem();
        carryToNextPage(ws, inside.getScreenBounds());
        assertEquals(1, inside.getItemInfo().page);
        // A folderId of -1 marks an item that is in no folder.
        assertEquals(-1, inside.getItemInfo().folderId);
        awaitSaved(inside.getItemInfo());
        controller.recreate();
        Launcher again = controller.get();
        StubSupport.await(() -> !again.workspace.getAllItems().isEmpty());
        assertEquals(1, find(again, inside.getItemInfo().title).getItemInfo().page);
    }

    @Test
    public void aFolderOpensWithItsItemsAndClosesSavingItsTitle() throws Exception {
        Launcher launcher = start();
        WorkSpace ws = launcher.workspace;
        ws.setEditMode(true);
        ItemView target = find(launcher, "App 14");
        drag(ws, find(launcher, "App 15").getScreenBounds(), target.getScreenBounds().centerX(), target.getScreenBounds().centerY());
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tap(launcher, find(launcher, "New Folder"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, ws.folderView.getVisibility());
        assertEquals(2, ws.folderView.getItemCount());
        // Hit tests: the item and the cell under a point, and the next free cell.
        Rect second = ws.folderView.getFocusPage().getItemAt(1).getScreenBounds();
        // getItemAt maps a screen point to the item under it, here the second item of the folder's
        // page.
        assertEquals(ws.folderView.getFocusPage().getItemAt(1), ws.folderView.getItemAt(0, 0, second.centerX(), second.centerY()));
        assertEquals(1, ws.folderView.findDropIndex(second.centerX(), second.centerY(), second.centerX(), second.centerY()));
        // A point at (1,1) lies in no cell of the folder, so no drop index is found.
        assertEquals(-1, ws.folderView.findDropIndex(1, 1, 1, 1));
        assertEquals(2, ws.folderView.getInsertablePosition());
        // The free cell sits right after the second item, so it starts at that item's right edge.
        assertEquals(second.right, ws.folderView.getVacantRect().left);
        assertFalse(ws.folderView.isPageFull());
        // Let go in the folder's free cell, an item moves there and stays in the folder.
        ws.setEditMode(true);
        ItemView moved = ws.folderView.getFirstItem();
        Rect vacant = ws.folderView.getVacantRect();
        drag(ws, moved.getScreenBounds(), vacant.centerX(), vacant.centerY());
        assertEquals(2, moved.getItemInfo().position);
        assertEquals(2, ws.folderView.getItemCount());
        ((android.widget.EditText) ws.folderView.findViewById(R.id.folder_name_editor)).setText("Work");
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, ws.folderView.getVisibility());
        assertNotNull(find(launcher, "Work"));
        // Closed in edit mode, the folder left the page and the dock dimmed; leaving edit mode undims them.
        assertTrue(ws.getActivePage().needsInvalidate() && ws.dock.needsInvalidate());
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ws.getActivePage().needsInvalidate() || ws.dock.needsInvalidate());
        ws.setEditMode(true);
        StubSupport.await(() -> Folder.loadAll(app) != null && "Work".equals(((Folder) Folder.loadAll(app).get(0)).title));

        // Dragged out of the open folder, an item leaves it and takes a cell of the page.
        tap(launcher, find(launcher, "Work"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ItemView inside = ws.folderView.getFirstItem();
        Rect first = ws.getActivePage().getItemAt(0).getScreenBounds();
        // Dropped near the top edge of the page's first item, not its centre, the item is inserted
        // at position 0 instead of forming a folder.
        drag(ws, inside.getScreenBounds(), first.centerX(), first.top + 2);
        assertEquals(1, find(launcher, "Work").getFolder().items.size());
        assertEquals(0, inside.getItemInfo().position);
        assertEquals(-1, inside.getItemInfo().folderId);

        // The last item out of it, let go at once onto the full page, goes to a free cell; the
        // emptied folder goes.
        tap(launcher, find(launcher, "Work"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        inside = ws.folderView.getFirstItem();
        // No hold between move and release, so this is the let-go-at-once case.
        touch(ws, MotionEvent.ACTION_DOWN, inside.getScreenBounds().centerX(), inside.getScreenBounds().centerY());
        touch(ws, MotionEvent.ACTION_MOVE, first.centerX(), first.top + 2);
        touch(ws, MotionEvent.ACTION_UP, first.centerX(), first.top + 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(find(launcher, "Work"));
        assertEquals(1, inside.getItemInfo().page);
        ArrayList<String> cells = layout(launcher);
        // With its last item gone the folder row is deleted, and loading folders returns null.
        StubSupport.await(() -> Folder.loadAll(app) == null);
        awaitSaved(inside.getItemInfo());
        controller.recreate();
        Launcher again = controller.get();
        StubSupport.await(() -> !again.workspace.getAllItems().isEmpty());
        assertEquals(cells, layout(again));
    }

    @Test
    public void theIndicatorOpensTheSearchPanelOverTheBlurredHomeScreenClosingAnOpenFolder() throws Exception {
        Launcher launcher = start();
        WorkSpace ws = launcher.workspace;
        ws.setEditMode(true);
        Rect target = find(launcher, "App 14").getScreenBounds();
        drag(ws, find(launcher, "App 15").getScreenBounds(), target.centerX(), target.centerY());
        launcher.onBackPressed();
        ws.openFolder(find(launcher, "New Folder"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ws.indicator.performClick();
        // The click starts closing the open folder at once, before the panel opens.
        assertTrue(ws.folderClosing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, ws.searchPanel.getVisibility());
        // The panel's background bitmap is one eighth of the root view's width.
        assertEquals(ws.getRootView().getWidth() / 8, ((BitmapDrawable) ws.searchPanel.getBackground()).getBitmap().getWidth());
        launcher.onBackPressed(); // back closes the panel
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, ws.searchPanel.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBlurSoftensEdgesOfTheScaledDownCapture() {
        // A 160 by 80 capture, white on the left half and black on the right; the blur scales it
        // to 20 wide, one eighth, so the edge at x 80 lands between pixels 9 and 10.
        Bitmap capture = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
        capture.eraseColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(capture).drawRect(0, 0, 80, 80, white);
        Bitmap blurred = BlurUtils.blur(capture, null);
        assertEquals(20, blurred.getWidth());
        assertEquals(Color.WHITE, blurred.getPixel(0, 5));
        assertEquals(Color.BLACK, blurred.getPixel(19, 5));
        int edge = Color.red(blurred.getPixel(9, 5));
        assertTrue(edge > 128 && edge < 255 && Color.red(blurred.getPixel(10, 5)) < 128);
    }
}
