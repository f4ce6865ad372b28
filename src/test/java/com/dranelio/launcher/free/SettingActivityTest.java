/*
 * Drives SettingActivity under Robolectric and checks what its rows do. It clicks views and reads
 * the intents the application shadow records, the visibility and check state of views, toasts and
 * dialogs. setUp starts a stub server and points the app's server setting at it before any
 * activity is built, so links and update checks reach the stub; tearDown stops it. Some tests
 * change state the activity reads on resume, such as a secure setting, a static flag or
 * preferences, then cycle the controller through pause and resume so the same activity re-reads
 * it. Update checks run in the background, so those tests poll with StubSupport.await, which keeps
 * running the main looper.
 */
package com.dranelio.launcher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dranelio.launcher.free.data.RuleLoader;
import com.dranelio.launcher.free.service.NotificationListenService;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.UpgradeChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private LaucherApplication app;
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        // The cast relies on Robolectric building the manifest's application class; this same
        // context's package manager and started-activity queue are what the tests read.
        app = (LaucherApplication) RuntimeEnvironment.getApplication();
        // startStub starts the server on port 0, so each test gets a free port, and stores its
        // base URL in the server preference.
        stub = StubSupport.startStub(app);
    }

    @After
    public void tearDown() {
        // Also runs after a test has stopped the server itself, as
        // updateCheckReportsABadAnswerAndNoServer does.
        stub.stop();
    }

    /**
     * Each call takes one intent off the shadow's queue, or null if the click started nothing, so
     * each click must be read before the next one.
     */
    private Intent click(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreensAndLinks() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each row pairs a view id with either the Activity class it must open or the URL its
        // intent must carry as data.
        Object[][] rows = { { R.id.display_settings, DisplaySettingsActivity.class }, { R.id.hide_app, HideAppActivity.class },
                { R.id.feedback_us, FeedBackActivity.class }, { R.id.weather_loaction, SettingWeatherActivity.class },
                { R.id.goto_forum, ApiUrls.getForumUrl() }, { R.id.facebook_icon, ApiUrls.getFacebookUrl() },
                { R.id.twitter_icon, ApiUrls.getTwitterUrl() }, { R.id.google_plus_icon, ApiUrls.getGooglePlusUrl() } };
        for (Object[] row : rows) {
            Intent intent = click(activity, (Integer) row[0]);
            // Both sides branch on the same instanceof test, so class rows compare component class
            // names and URL rows compare data strings; a row that starts nothing fails here on a
            // null intent.
            assertEquals(row[1] instanceof Class ? ((Class<?>) row[1]).getName() : row[1],
                    row[1] instanceof Class ? intent.getComponent().getClassName() : intent.getDataString());
        }
        assertEquals("1.6", ((TextView) activity.findViewById(R.id.current_version)).getText().toString());

        // Rate: the web page without the market app, the market page with it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rate_us).getVisibility());
        // With no market package installed, the rate row falls back to a web URL ending in
        // pkgname= plus this app's package.
        assertTrue(click(activity, R.id.rate_us).getDataString().endsWith("pkgname=" + app.getPackageName()));
        PackageInfo market = new PackageInfo();
        market.packageName = ApiUrls.marketPackage;
        shadowOf(app.getPackageManager()).installPackage(market);
        Intent rate = click(activity, R.id.rate_us);
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        assertEquals(ApiUrls.marketPackage, rate.getPackage());
    }

    @Test
    public void defaultHomeRowOpensTheChooser() {
        // The system chooser is registered with a MAIN plus DEFAULT filter; the home row is
        // expected to start this component directly.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ResolverActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        ComponentName other = new ComponentName("com.example.home", "com.example.home.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        // CATEGORY_HOME is added only after the chooser's registration, and the filter is then
        // registered for com.example.home, giving a second home app, which the row needs to show.
        filter.addCategory(Intent.CATEGORY_HOME);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);
        // Built after the package manager is prepared, since the row state is asserted right after
        // setup.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Another home app and no default: the row shows, unticked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.set_home_frame).getVisibility());
        assertEquals(false, activity.setHomeCheckBox.isChecked());
        Intent intent = click(activity, R.id.set_home_checkbox);
        // Ticking the box starts the chooser component with the home category added, rather than
        // any home app.
        assertEquals(chooser, intent.getComponent());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void notificationSwitchOpensTheSystemSettingAndFollowsTheGrant() {
        // The controller is kept so the same activity can be paused and resumed after the secure
        // setting changes.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        CheckBox box = (CheckBox) activity.findViewById(R.id.set_notification_checkbox);
        assertEquals(false, box.isChecked());
        // Ticking the unticked box opens the system's notification-listener settings, matched by
        // its action string.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", click(activity, R.id.set_notification_checkbox).getAction());
        // Advancing the main looper by 1500 ms lets the delayed prompt toast appear; its text
        // fills the app name into open_notification_prompt.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.open_notification_prompt, app.getString(R.string.app_name)), ShadowToast.getTextOfLatestToast());

        // The grant is simulated by writing this app's listener component, flattened as
        // package/class, into the secure setting of enabled listeners; resuming makes the activity
        // re-read it.
        String name = new ComponentName(app, NotificationListenService.class).flattenToString();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", name);
        controller.pause().resume();
        assertTrue(box.isChecked());
        // Clearing the setting and resuming unticks the box, and the last broadcast sent is
        // ACTION_CLEAR_NOTIFICATIONS.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        controller.pause().resume();
        assertEquals(false, box.isChecked());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(NotificationListenService.ACTION_CLEAR_NOTIFICATIONS, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void dotsFollowTheirFlags() {
        // hasNewReply is static, so it is set before the activity is built; with neither
        // new-feature preference written yet, the display dot shows too.
        RuleLoader.hasNewReply = true;
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_reply).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_feature_display).getVisibility());
        RuleLoader.hasNewReply = false;
        // Both new-feature preferences are cleared because the display dot follows them; the
        // resume below makes the activity re-read every flag.
        PrefsUtil.putBoolean(app, DisplaySettingsActivity.textColorNewFeatureKey, false);
        PrefsUtil.putBoolean(app, DisplaySettingsActivity.effectNewFeatureKey, false);
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.new_reply).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.new_feature_display).getVisibility());
    }

    @Test
    public void checkUpdateShowsTheUpgradeDialogOrTheLatestToast() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The stub answers the check with version 1.7; await keeps the looper running until the
        // background check posts its dialog.
        activity.findViewById(R.id.check_update).performClick();
        StubSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version 1.7", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Faster start"));
        // The positive button starts a view intent for the APK under the stub's base URL once the
        // looper runs the click's posted work.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(stub.getBaseUrl() + "files/launcher-1.7.apk", shadowOf(app).getNextStartedActivity().getDataString());

        // Raising the installed versionCode to 17 in the shadow's package info makes the same
        // server answer yield the latest-version toast instead of the dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 17;
        activity.findViewById(R.id.check_update).performClick();
        StubSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.setting_latest_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckReportsABadAnswerAndNoServer() throws Exception {
        // A one-element array lets the lambdas write the result the test polls; 0 marks no answer
        // yet, so it is reset before the second check.
        int[] status = {0};
        // A page instead of the update answer.
        PrefsUtil.putString(app, ApiUrls.serverBaseUrlKey, stub.getBaseUrl() + "web/");
        // Pointing the server setting at the stub's web/ path makes the checker fetch a page it
        // cannot parse and report STATUS_INVALID_RESPONSE.
        UpgradeChecker.getInstance().checkUpdate(app, result -> status[0] = result);
        StubSupport.await(() -> status[0] != 0);
        assertEquals(UpgradeChecker.STATUS_INVALID_RESPONSE, status[0]);

        status[0] = 0;
        PrefsUtil.putString(app, ApiUrls.serverBaseUrlKey, stub.getBaseUrl());
        // With the setting back on the stub's address but the stub stopped, the connection fails
        // and the checker reports STATUS_NETWORK_ERROR.
        stub.stop();
        UpgradeChecker.getInstance().checkUpdate(app, result -> status[0] = result);
        StubSupport.await(() -> status[0] != 0);
        assertEquals(UpgradeChecker.STATUS_NETWORK_ERROR, status[0]);
    }
}
