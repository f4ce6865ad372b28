/*
 * Builds the launcher's settings screen. Each row click goes through onClick to another screen,
 * the store, a web page, an update check or a social page, while two checkboxes mirror system
 * state: whether this launcher is the default home app and whether notification access is on.
 * onResume re-reads that state every time the screen returns, so choices made in the home chooser
 * or the notification-access screen opened from here appear afterwards. Each refresh clears its
 * guard flag around its own setChecked calls. The notification refresh also remembers the last
 * state it saw, so a change from on to off clears StatCounter and broadcasts a clear request.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.launcher.free.data.AppDataManager;
import com.dranelio.launcher.free.data.RuleLoader;
import com.dranelio.launcher.free.data.StatCounter;
import com.dranelio.launcher.free.service.NotificationListenService;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.DeviceUtil;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;
import com.dranelio.launcher.free.utils.UpgradeChecker;
import com.dranelio.launcher.free.utils.UpgradeCallback;
import com.dranelio.launcher.free.widget.GuidingWindow;

public class SettingActivity extends Activity implements View.OnClickListener{
    public static String textColorKey = DisplaySettingsActivity.textColorKey;
    public static String iconSizeKey = "icon_size";
    public static String labelSizeKey = "label_size";
    /**
     * These two values double as indices into textColorValues and textColorNames: index 0 is white
     * and index 1 is black, matching the order onCreate fills the names in.
     */
    public static int textColorWhite = 0;
    public static int textColorBlack = 1;
    /**
     * sizeNames takes its length from this array and onCreate fills it as small, middle, big, so
     * name i labels value i.
     */
    int[] sizeValues = new int[] {ScreenUtil.sizeSmall, ScreenUtil.sizeMiddle, ScreenUtil.sizeBig};
    String[] sizeNames = new String[sizeValues.length];
    int textColor;
    CheckBox setHomeCheckBox;
    CheckBox setNotificationCheckBox;
    ImageView newReplyDot;
    int[] textColorValues = new int[] {textColorWhite, textColorBlack};
    String[] textColorNames = new String[2];
    Handler handler = new Handler();
    /**
     * False while refreshHomeState sets the checkbox itself and true once a refresh completes; it
     * starts false and stays false when the home row is hidden, because that path returns before
     * touching it.
     */
    boolean updatingHomeCheck;
    boolean updatingNotificationCheck;
    /**
     * Listener state seen at the previous refresh; it starts false, so a first refresh that finds
     * access off clears nothing.
     */
    boolean notificationListenerEnabled;
    CompoundButton.OnCheckedChangeListener setHomeListener = new SetHomeCheckListener(this);
    CompoundButton.OnCheckedChangeListener notificationListener = new NotificationCheckListener(this);
    UpgradeCallback updateCallback= new UpgradeResultListener(this);
    private LinearLayout rateUsLayout;
    private ImageView newFeatureDisplay;
    private void initViews(){
        findViewById(R.id.hide_app).setOnClickListener(this);
        findViewById(R.id.display_settings).setOnClickListener(this);
        rateUsLayout = (LinearLayout) findViewById(R.id.rate_us);
        rateUsLayout.setOnClickListener(this);
        findViewById(R.id.feedback_us).setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.goto_forum).setOnClickListener(this);
        findViewById(R.id.weather_loaction).setOnClickListener(this);
        findViewById(R.id.facebook_icon).setOnClickListener(this);
        findViewById(R.id.twitter_icon).setOnClickListener(this);
        findViewById(R.id.google_plus_icon).setOnClickListener(this);
        setHomeCheckBox = (CheckBox) findViewById(R.id.set_home_checkbox);
        setHomeCheckBox.setOnCheckedChangeListener(setHomeListener);
        setNotificationCheckBox = (CheckBox) findViewById(R.id.set_notification_checkbox);
        setNotificationCheckBox.setOnCheckedChangeListener(notificationListener);
        newReplyDot = (ImageView) findViewById(R.id.new_reply);
        TextView versionText = (TextView) findViewById(R.id.current_version);
        versionText.setText(PrefsUtil.getAppVersionName(this));
        newFeatureDisplay = (ImageView) findViewById(R.id.new_feature_display);
        // The rate row is made visible only when this stored flag is true; with the default false,
        // the layout's own visibility stands.
        if (PrefsUtil.getBoolean(this, "SHOW_RATE_SETTING", false)) {
            rateUsLayout.setVisibility(View.VISIBLE);
        }
    }
    SelectCallback textColorCallback = new ColorSelectListener(this);
    private void refreshHomeState() {
        // Without the system resolver there is no chooser to send the user to, so the whole
        // set-home row is hidden.
        if (!hasResolverActivity()) {
            findViewById(R.id.set_home_frame).setVisibility(View.GONE);
            return;
        }
        updatingHomeCheck = false;
        String homePackage = PrefsUtil.getDefaultLauncher(this);
        // If the stored default launcher equals this app's package, the box is checked and the row
        // hidden; any other value, including another launcher, shows the row unchecked.
        if(getPackageName().equals(homePackage)) {
            setHomeCheckBox.setChecked(true);
            findViewById(R.id.set_home_frame).setVisibility(View.GONE);
        } else {
            findViewById(R.id.set_home_frame).setVisibility(View.VISIBLE);
            setHomeCheckBox.setChecked(false);
        }
        updatingHomeCheck = true;
    }
    private void refreshNotificationState() {
        // Notification listener services exist only from API 18, so older devices hide the whole
        // row and skip the state tracking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            findViewById(R.id.notification_setting).setVisibility(View.GONE);
            return;
        }
        updatingNotificationCheck = false;
        if (NotificationListenService.isEnabled(this)) {
            notificationListenerEnabled = true;
            setNotificationCheckBox.setChecked(true);
        } else {
            // The listener was switched off since the last check: drop the collected notifications
            if (notificationListenerEnabled) {
                StatCounter.getInstance().clear();
                sendBroadcast(new Intent(NotificationListenService.ACTION_CLEAR_NOTIFICATIONS));
            }
            notificationListenerEnabled = false;
            setNotificationCheckBox.setChecked(false);
        }
        updatingNotificationCheck = true;
    }
    final void openNotificationSettings() {
        // Opens the system notification-access screen in a new task; refreshNotificationState
        // picks up the user's choice on the next onResume.
        Intent openSetting = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        openSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(openSetting);
    }
    // Whether the system chooser activity for picking the default home app is available
    private boolean hasResolverActivity() {
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName component = new ComponentName("android", "com.android.internal.app.ResolverActivity");
        intent.setComponent(component);
        // The intent names an explicit component, so this only tests whether that activity exists;
        // resolveActivity returns null when nothing matches.
        return pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    final void openHomeChooser() {
        // A HOME-category intent sent to the resolver makes it list the installed home apps;
        // whatever the user picks is read back by refreshHomeState on the next resume.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        ComponentName component = new ComponentName("android", "com.android.internal.app.ResolverActivity");
        intent.setComponent(component);
        startActivity(intent);
        // Below Lollipop, on devices DeviceUtil reports as unsupported, the app's own
        // ResolverActivity is started on top of the system one.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !DeviceUtil.isResolverSupported()) {
            startActivity(new Intent(this, ResolverActivity.class));
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are matched in one if/else chain; a click on any other view does nothing.
        int id = view.getId();
        if (id==R.id.display_settings){
            startActivity(new Intent(this, DisplaySettingsActivity.class));
        } else if(id == R.id.rate_us) {
            AdClickTracker.logEvent("SETTING_RATE");
            // When the store app is installed, the market details URI for this app's package is
            // pinned to that store package; otherwise the same package name goes into a web page
            // URL opened in any browser.
            if(AppDataManager.getInstance().isInstalled(ApiUrls.marketPackage)) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(ApiUrls.marketPackage);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (id==R.id.feedback_us) {
            startActivity(new Intent(this, FeedBackActivity.class));
        } else if(id == R.id.check_update) {
            AdClickTracker.logEvent("SETTING_CHECK_UPDATE");
            // The check runs in UpgradeChecker and reports its outcome to updateCallback rather
            // than returning it here.
            UpgradeChecker.getInstance().checkUpdate(this, updateCallback);
        } else if(id == R.id.hide_app) {
            startActivity(new Intent(this, HideAppActivity.class));
        }else if (id==R.id.weather_loaction){
            startActivity(new Intent(this, SettingWeatherActivity.class));
        }
        else if(id == R.id.goto_forum) {
            Uri uri = Uri.parse(ApiUrls.getForumUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AdClickTracker.logEvent("SETTING_CLUB");
            startActivity(intent);
        } else if(id == R.id.facebook_icon) {
            Uri uri = Uri.parse(ApiUrls.getFacebookUrl());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if(id == R.id.twitter_icon) {
            Uri uri = Uri.parse(ApiUrls.getTwitterUrl());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if(id == R.id.google_plus_icon) {
            Uri uri = Uri.parse(ApiUrls.getGooglePlusUrl());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_seting_layout);
        Log.d("Activity", getClass().getName().toString());
        // Label arrays are filled before initViews, in the same order as their value arrays.
        textColorNames[0] = getString(R.string.setting_text_color_white);
        textColorNames[1] = getString(R.string.setting_text_color_black);
        
        sizeNames[0] = getString(R.string.setting_size_small);
        sizeNames[1] = getString(R.string.setting_size_middle);
        sizeNames[2] = getString(R.string.setting_size_big);
        initViews();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Paired with the ActivityTracker.onResume call in onResume, so each visible period is
        // reported once.
        ActivityTracker.onPause(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);
        GuidingWindow.hide();
        // Both refreshes run on every resume because the system settings they mirror can change
        // while this screen is in the background.
        refreshHomeState();
        refreshNotificationState();
        // The new-reply dot follows RuleLoader.hasNewReply as it stands at each resume.
        if(RuleLoader.hasNewReply) {
            newReplyDot.setVisibility(View.VISIBLE);
        } else {
            newReplyDot.setVisibility(View.GONE);
        }

        // Both keys default to true, so the new-feature dot shows until both are stored false; for
        // example, text-color false with the effect key never written still shows it.
        if(PrefsUtil.getBoolean(this, DisplaySettingsActivity.textColorNewFeatureKey, true)
                || PrefsUtil.getBoolean(this, DisplaySettingsActivity.effectNewFeatureKey, true)) {
            newFeatureDisplay.setVisibility(View.VISIBLE);
        } else {
            newFeatureDisplay.setVisibility(View.GONE);
        }
    }
}
