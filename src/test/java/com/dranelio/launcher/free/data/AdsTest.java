/*
 * Robolectric tests of the ad flow against the stub server. They cover rule fetching with
 * RuleFetchTask, the ad row that ThemeActivity's list places at the rules' position, and the
 * tracking pings a tap on it sends. They also cover ad JSON parsing in InMobiHelper.parseAds, the
 * fetches the application starts in onCreate, and keeping the held rule set when the rule answer
 * is bad. RuleLoader.ruleSet and HttpUtils.popupEnabled are static, so tests that change them rely
 * on tearDown putting back a fresh RuleSet and the popup switch on.
 */
package com.dranelio.launcher.free.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.StubSupport;
import com.dranelio.launcher.free.ThemeActivity;
import com.dranelio.launcher.free.utils.AppStorageDirs;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.HttpUtils;
import com.dranelio.launcher.free.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

import stubserver.AdEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private LaucherApplication app;
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        app = (LaucherApplication) RuntimeEnvironment.getApplication();
        stub = StubSupport.startStub(app);
    }

    @After
    public void tearDown() {
        stub.stop();
        RuleLoader.ruleSet = new RuleSet();
        HttpUtils.popupEnabled = true;
    }

    @Test
    public void theThemeListShowsTheAdRowWhereTheRulesPutItAndATapOpensIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppStorageDirs.createDirectories();
        // run() is called on the test thread, so the rules are already in RuleLoader.ruleSet when
        // the activity below builds its list.
        new RuleFetchTask(RuleLoader.getInstance(), app).run();
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_theme);
        // two themes a page, and the ad row at the rules' position 1
        StubSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The row is taken from the rules' ad position rather than a fixed index, so the test
        // follows whatever position the stub's rules give.
        View ad = list.getAdapter().getView(RuleLoader.ruleSet.getThemeAdPosition(), null, list);
        // one of the server's two ads, picked at random
        assertTrue(((TextView) ad.findViewById(R.id.txt_ad_item_name)).getText().toString()
                .matches("Wallpapers of the sky.*|Notes that fit.*"));
        ad.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/"));
        // The stub counts pings per event id; the wait expects one for 120, one for 18 and two for
        // 8 after the click.
        StubSupport.await(() -> AdEndpoints.pings("120") == 1 && AdEndpoints.pings("18") == 1 && AdEndpoints.pings("8") == 2);
    }

    /**
     * Builds one ad object: pubContent is the given JSON in Base64 with NO_WRAP, so no line break
     * lands inside the JSON string, and events is inserted raw as eventTracking.
     */
    private static String ad(String pub, String events) {
        return "{\"pubContent\":\"" + Base64.encodeToString(pub.getBytes(), Base64.NO_WRAP)
                + "\",\"landingPage\":\"http://l\",\"eventTracking\":" + events + "}";
    }

    @Test
    public void parsingKeepsTheAdsBeforeABadOneAndFillsOnlyWhatIsSent() {
        String pub = "{\"title\":\"T\",\"landingURL\":\"http://u\",\"icon\":{\"width\":\"1\",\"height\":\"1\",\"url\":\"http://i\",\"aspectRatio\":\"1\"}}";
        String events = "{\"1\":{\"urls\":[\"a\"]},\"8\":{\"urls\":[\"x\",\"y\",\"z\",\"w\"]},\"18\":{\"urls\":[\"b\"]},\"120\":{\"urls\":[\"c\"]}}";
        String noIcon = "{\"title\":\"T\",\"landingURL\":\"http://u\"}";
        // Three ads where the middle one lacks an icon: only the first comes back, so parsing
        // stops at the bad ad instead of skipping over it.
        ArrayList<?> ads = InMobiHelper.parseAds("{\"data\":{\"requestId\":\"r\",\"ads\":["
                + ad(pub, events) + "," + ad(noIcon, events) + "," + ad(pub, events) + "]}}");
        assertEquals(1, ads.size());
        InMobiAd ad = (InMobiAd) ads.get(0);
        // Fields that the sent JSON never names stay null.
        assertNull(ad.description);
        assertNull(ad.screenshotsUrl);
        // eventUrl8Third is the third URL of event group 8, here z out of x, y, z, w.
        assertEquals("z", ad.eventUrl8Third);
        assertEquals("c", ad.eventUrl120);
        // no requestId, or an event group without urls: nothing
        assertEquals(0, InMobiHelper.parseAds("{\"data\":{\"ads\":[" + ad(pub, events) + "]}}").size());
        // Emptying group 18's url list, from b to nothing, is enough to reject the whole answer.
        assertEquals(0, InMobiHelper.parseAds("{\"data\":{\"requestId\":\"r\",\"ads\":["
                + ad(pub, events.replace("[\"b\"]", "[]")) + "]}}").size());
    }

    @Test
    public void startFetchesTheRulesThePartnerAppAndThePopupSwitch() throws Exception {
        HttpUtils.popupEnabled = true;
        RuleLoader.ruleSet = new RuleSet();
        // Calling onCreate again starts the startup fetches; the wait covers three of them: the
        // wallpaper partner prefs, the popup switch turned off, and the theme ad rules.
        app.onCreate();
        StubSupport.await(() -> PrefsUtil.getString(app, "wallpaper_url", null) != null && !HttpUtils.popupEnabled
                && RuleLoader.ruleSet.isThemeAdEnabled());
        assertEquals(1, RuleLoader.ruleSet.getThemeAdPosition());
        assertTrue(RuleLoader.ruleSet.isWallpaperAdEnabled());
        assertEquals(2, RuleLoader.ruleSet.getWallpaperAdPosition());
        assertEquals("org.example.wallpapers", WallpaperConfig.getWallpaperPackage());
        assertEquals("org.example.wallpapers.MainActivity", PrefsUtil.getString(app, "wallpaper_activity", null));
    }

    @Test
    public void aBadRuleAnswerKeepsTheRulesHeld() throws Exception {
        RuleSet held = new RuleSet();
        RuleLoader.ruleSet = held;
        // Points the server base at the stub's files/ path, whose answer the rule fetch cannot
        // use, so the held instance must survive.
        PrefsUtil.putString(app, ApiUrls.serverBaseUrlKey, stub.getBaseUrl() + "files/");
        new RuleFetchTask(RuleLoader.getInstance(), app).run();
        // Identity, not equality: the very same RuleSet object must still be held.
        assertTrue(RuleLoader.ruleSet == held);
    }
}
