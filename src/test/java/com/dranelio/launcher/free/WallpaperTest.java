/*
 * Exercises the wallpaper screens against a stub server: the paged category list with its
 * pull-to-refresh and optional ad row, the per-category list in alternating rows of two and three,
 * the preview that sets the system wallpaper, and the built-in wallpaper screen. setUp starts the
 * stub and replaces the static rule set with an empty one, so an ad row appears only in the test
 * that fetches rules. layout gives a list a fixed 480x4000 size so every row exists as a child,
 * scrollToBottom fires the list's own scroll listener with an idle state to trigger the next page,
 * and shown reads the bitmap an ImageView displays. Asynchronous loads are awaited by polling with
 * StubSupport.await.
 */
package com.dranelio.launcher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelio.launcher.free.data.RuleLoader;
import com.dranelio.launcher.free.data.RuleSet;
import com.dranelio.launcher.free.data.WallpaperItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.AdEndpoints;
import stubserver.StubServer;

/**
 * The wallpaper screens against the stub server: categories (4 a page, 5 in all), wallpapers of
 * a category (6 a page; category 1 has 7, category 4 none), preview and set.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = StubSupport.startStub(RuntimeEnvironment.getApplication());
        // ruleSet is static, so without this reset rules fetched by one test would put an ad row
        // into the next.
        RuleLoader.ruleSet = new RuleSet(); // no ad row unless a test fetches the rules
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Lays the list out tall enough for all its rows. */
    private static ListView layout(ListView list) {
        // The 4000 px height is well above the rows' heights, so every adapter row becomes a child
        // and getChildAt can reach any index.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** A scroll that stops with the last row showing. */
    private static void scrollToBottom(ListView list) {
        // Calls the listener the activity registered on the list directly, with the list already
        // laid out so its last row is on screen.
        shadowOf(layout(list)).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static Bitmap shown(ImageView view) {
        // Returns null while no bitmap is set, so awaits on shown keep polling until the image has
        // arrived.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void categoriesListPageAndRefreshAndOpenACategory() throws Exception {
        WallpaperActivityOnline activity = Robolectric.buildActivity(WallpaperActivityOnline.class).setup().get();
        ListView list = activity.wallpaperListView;
        // The first page holds 4 of the 5 categories.
        StubSupport.await(() -> list.getAdapter() != null && activity.wallpapers.size() == 4);
        assertEquals(View.INVISIBLE, activity.loadingBar.getVisibility());

        View row = layout(list).getChildAt(0);
        assertEquals("Nature", ((TextView) row.findViewById(R.id.txt_cat_name)).getText().toString());
        // The amount shown is the number of wallpapers in the category, 7 for category 1.
        assertEquals("7", ((TextView) row.findViewById(R.id.txt_cat_amount)).getText().toString());
        ImageView picture = row.findViewById(R.id.img_main);
        StubSupport.await(() -> shown(picture) != null);

        scrollToBottom(list);
        // Page 2 brings the fifth and last category.
        StubSupport.await(() -> activity.wallpapers.size() == 5);
        assertEquals("Animals", activity.wallpapers.get(4).categoryName);
        scrollToBottom(list); // the empty page after the last
        // page is the next page to request: 2 after the first load, 3 after the second, and 4 once
        // the empty third page has been fetched, while the list stays at 5.
        StubSupport.await(() -> activity.page == 4);
        assertEquals(5, activity.wallpapers.size());

        // a pull reloads from page 1
        long t = SystemClock.uptimeMillis();
        // A touch down at y=10 followed by moves in 30 px steps down to y=700 and an up forms a
        // pull gesture at the top of the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 700; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
        // The pull reloads from page 1, so afterwards only the first 4 categories are left and the
        // next page is 2 again.
        StubSupport.await(() -> activity.page == 2 && activity.wallpapers.size() == 4);

        // Clicking a category row starts the category screen with that category's id and name as
        // extras.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperFallActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("catId"));
        assertEquals("Nature", next.getStringExtra("catName"));
    }

    @Test
    public void categoriesShowTheAdRowWhereTheRulesPutIt() throws Exception {
        // Fetches the rules from the stub and waits for them to enable the wallpaper ad.
        RuleLoader.getInstance().fetchRules(RuntimeEnvironment.getApplication());
        StubSupport.await(() -> RuleLoader.ruleSet.isWallpaperAdEnabled());
        WallpaperActivityOnline activity = Robolectric.buildActivity(WallpaperActivityOnline.class).setup().get();
        ListView list = activity.wallpaperListView;
        // Four categories plus the ad row make 5 adapter rows.
        StubSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // The stub counts exactly one request to the "120" ad endpoint once the list is shown.
        assertEquals(1, AdEndpoints.pings("120"));

        // The ad row sits at the index the rules give, and shows the banner's description.
        View ad = layout(list).getChildAt(RuleLoader.ruleSet.getWallpaperAdPosition());
        assertEquals(activity.bannerAd.description, ((TextView) ad.findViewById(R.id.txt_ad_item_name)).getText().toString());
        ad.performClick();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.bannerAd.landingPage, landing.getDataString());
        // Clicking the ad opens its landing page as the intent data and, later, makes the stub
        // record at least one request to the "8" endpoint.
        StubSupport.await(() -> AdEndpoints.pings("8") > 0);
    }

    @Test
    public void categoriesShowTheErrorImageWhenTheServerFails() throws Exception {
        // Stopped before the activity starts, so the first category request fails.
        stub.stop();
        WallpaperActivityOnline activity = Robolectric.buildActivity(WallpaperActivityOnline.class).setup().get();
        StubSupport.await(() -> activity.errorImage.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.loadingBar.getVisibility());
    }

    /**
     * Builds the same intent a category click sends, with catId and catName extras.
     */
    private static WallpaperFallActivity openCategory(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperFallActivity.class)
                .putExtra("catId", id).putExtra("catName", name);
        return Robolectric.buildActivity(WallpaperFallActivity.class, intent).setup().get();
    }

    @Test
    public void categoryShowsRowsOfTwoAndThreeLoadsMoreAndOpensAPreview() throws Exception {
        WallpaperFallActivity activity = openCategory("1", "Nature");
        ListView list = activity.findViewById(R.id.wallpaper_fall_listview);
        assertEquals("Nature", ((TextView) activity.findViewById(R.id.wallpaper_cat_title)).getText().toString());
        // Rows alternate two and three wallpapers, so 6 wallpapers make rows of 2, 3 and 1.
        StubSupport.await(() -> list.getAdapter().getCount() == 3); // 6 wallpapers: 2, 3, 1
        assertEquals(2, ((ViewGroup) layout(list).getChildAt(0)).getChildCount());
        assertEquals(180, list.getChildAt(0).getHeight()); // the layouts' heights, at mdpi
        ViewGroup triple = (ViewGroup) list.getChildAt(1);
        assertEquals(3, triple.getChildCount());
        assertEquals(120, triple.getHeight());
        // Slots are numbered from 1, so img_main_1 is the first slot of the three-row, which holds
        // the third wallpaper.
        ImageView third = triple.findViewById(R.id.img_main_1);
        assertEquals("1-3", ((WallpaperItem) third.getTag()).picId);
        StubSupport.await(() -> shown(third) != null);

        // The second page adds the seventh wallpaper to the last row, turning 2, 3, 1 into 2, 3,
        // 2, so the row count stays 3.
        scrollToBottom(list); // the 7th joins the last pair row
        StubSupport.await(() -> activity.wallpapers.size() == 7);
        assertEquals(3, list.getAdapter().getCount());
        scrollToBottom(list);
        // The next scroll finds no more wallpapers and shows a toast instead of adding rows.
        StubSupport.await(() -> "No more wallpapers".equals(ShadowToast.getTextOfLatestToast()));

        third.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1-3", next.getStringExtra("picId"));
        // The full and small URLs are built from the stub's base URL, the category id and the
        // wallpaper number, with "_small" for the small one.
        assertEquals(stub.getBaseUrl() + "files/wallpapers/1/3.png", next.getStringExtra("picUrl"));
        assertEquals(stub.getBaseUrl() + "files/wallpapers/1/3_small.png", next.getStringExtra("smallPicUrl"));
    }

    @Test
    public void categoryWithoutWallpapersSaysSo() throws Exception {
        WallpaperFallActivity activity = openCategory("4", "Space");
        StubSupport.await(() -> activity.loadingBar.getVisibility() == View.INVISIBLE);
        assertEquals("No wallpapers in this category", ShadowToast.getTextOfLatestToast());
        // Category 4 has no wallpapers: the loading bar is hidden, a toast says so and the adapter
        // has no rows.
        assertEquals(0, activity.adapter.getCount());
    }

    /** A partial row hides the slots past the last wallpaper, also when it reuses a full row. */
    @Test
    public void aPartialRowHidesItsEmptySlots() {
        // The wallpapers list is filled by hand and getView is called directly, so the stub's data
        // for this id plays no part.
        WallpaperFallActivity activity = openCategory("9", "none");
        for (int i = 0; i < 11; i++) {
            WallpaperItem item = new WallpaperItem();
            item.picId = String.valueOf(i);
            activity.wallpapers.add(item);
        }
        ListView list = activity.findViewById(R.id.wallpaper_fall_listview);
        // With 11 wallpapers the rows hold 2, 3, 2, 3 and 1 (ids 0-1, 2-4, 5-6, 7-9 and 10), so
        // row 4 shows only id 10 and its second slot is hidden.
        View lastPair = activity.adapter.getView(4, null, list);
        assertEquals("10", ((WallpaperItem) lastPair.findViewById(R.id.img_main_1).getTag()).picId);
        assertEquals(View.INVISIBLE, lastPair.findViewById(R.id.img_main_2).getVisibility());
        // Leaves ids 0 to 7, so row 3 is a three-row holding only id 7.
        activity.wallpapers.subList(8, 11).clear();
        // The view made for the full three-row 1 is passed back as the convertView for row 3, so
        // reuse has to hide the slots that row 1 had filled.
        View triple = activity.adapter.getView(3, activity.adapter.getView(1, null, list), list);
        assertEquals("7", ((WallpaperItem) triple.findViewById(R.id.img_main_1).getTag()).picId);
        assertEquals(View.INVISIBLE, triple.findViewById(R.id.img_main_2).getVisibility());
    }

    private WallpaperPreviewActivity preview(String name) {
        // Opens the preview the way a category click does, for wallpapers of category 2.
        String base = stub.getBaseUrl() + "files/wallpapers/2/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperPreviewActivity.class)
                .putExtra("picId", "2-" + name).putExtra("picUrl", base + name + ".png")
                .putExtra("smallPicUrl", base + name + "_small.png");
        return Robolectric.buildActivity(WallpaperPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void previewShowsTheFullImageAndSetsItAsWallpaper() throws Exception {
        WallpaperPreviewActivity activity = preview("2");
        StubSupport.await(() -> activity.bitmapReady);
        Bitmap full = shown(activity.picView);
        // The preview shows the full image, 72 px wide, not the small one.
        assertEquals(72, full.getWidth());
        assertEquals("Set as wallpaper", activity.setButton.getText().toString());

        activity.setButton.performClick();
        // assertSame: the exact bitmap on screen is the one handed to WallpaperManager for the
        // system wallpaper.
        assertSame(full, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        WallpaperPreviewActivity other = preview("3");
        // Cancel finishes the preview as well.
        other.findViewById(R.id.btn_cancel).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void builtInWallpapersStayEmptyAndOtherOpensTheChooser() {
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        // The built-in grid has no entries.
        assertEquals(0, ((GridLayout) activity.findViewById(R.id.wallpaper_grid)).getChildCount());
        activity.findViewById(R.id.other_wallpaper).performClick();
        Intent chooser = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(inner);
        assertEquals(Intent.ACTION_SET_WALLPAPER, inner.getAction());
        // The wrapped ACTION_SET_WALLPAPER intent resolves to WallpaperActivity itself.
        assertEquals(WallpaperActivity.class.getName(), activity.getPackageManager().resolveActivity(inner, 0).activityInfo.name);
        assertEquals("Choose wallpaper", chooser.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void aTaggedLocalWallpaperIsPreviewedAndSet() throws Exception {
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        File file = new File(activity.getCacheDir(), "local.png");
        // Copies a stub wallpaper image into the cache folder, because the click listener reads a
        // file path from the view's tag.
        Files.copy(new File("stubs/data/wallpapers/2/2.png").toPath(), file.toPath());
        ImageView tagged = new ImageView(activity);
        tagged.setTag(file.getPath());
        activity.itemClickListener.onClick(tagged);
        Intent next = shadowOf((Activity) activity).getNextStartedActivity();
        // The intent the click started is used to build the preview, so the test follows the same
        // path a user would.
        WallpaperPreviewActivity preview = Robolectric.buildActivity(WallpaperPreviewActivity.class, next).setup().get();
        StubSupport.await(() -> preview.bitmapReady && shown(preview.picView) != null);
        preview.setButton.performClick();
        // Setting the wallpaper hands over the preview's own bitmap object.
        assertSame(preview.bitmap, shadowOf(WallpaperManager.getInstance(preview)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
