/*
 * Shows a pop-up menu over the home screen for one selected item, with rows chosen by the item's
 * kind. show stores the item, resets the background alpha and calls loadItems, which fills items,
 * title, showTitle and weatherMode from theme settings, weather data, content-provider queries or
 * fixed actions, then sends message 1 to handler. showMenu turns that state into a rounded
 * vertical panel placed next to the item, with one clickable row per entry, and animates it out
 * from the item's centre. hide plays the same animation in reverse. dispatchDraw redraws the
 * selected item's icon above the panel, so selectItem must be set by show before the layer is
 * drawn or a menu is built.
 */
package com.dranelio.launcher.free.widget;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.ResolverActivity;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.data.ThemeInfo;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.data.WeatherDay;
import com.dranelio.launcher.free.data.WeatherManager;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.DeviceUtil;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * 3DTouch 效果视图
 */

public class Touch3DLayer extends RelativeLayout {
    /**
     * The item the menu belongs to. show sets it, and buildAnimation, loadItems, showMenu and
     * dispatchDraw all read its screen bounds or item info, so it must not be null when any of
     * them runs.
     */
    ItemView selectItem;
    private final int columnCount = 1;
    /**
     * Message code that hide sends to handler directly when the panel has no children to animate.
     */
    final int msgHide = 20;
    /**
     * Reset to 0 together with the background alpha in both show and loadItems, so each menu
     * starts from a fully transparent backdrop.
     */
    int fadeAlpha = 0;

    /**
     * Built with this layer and fed message 1 at the end of loadItems and msgHide from hide.
     */
    Handler handler = new TouchFadeHandler(this);
    private WorkSpace workspace;

    /**
     * Scheme passed to Uri.fromParts, so showAppDetail builds a URI of the form "package:<name>".
     */
    private final String packageScheme = "package";

    /**
     * Rows of the current menu in display order. loadItems clears and refills it each time, and
     * showMenu builds one row per entry.
     */
    private ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    private String title = null;
    private boolean showTitle = true;
    /**
     * Set only for the weather widget. showMenu then takes the weather colours from the theme and
     * uses larger icons.
     */
    private boolean weatherMode = false;

    public Touch3DLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Touch3DLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Touch3DLayer(Context context) {
        super(context);
    }


    /**
     * Panel of the menu that is currently shown. It stays null until the first showMenu, and
     * loadItems removes the previous one before building a new list.
     */
    LinearLayout layout = null;

    /**
     * state 0 builds the opening animation and any other value the closing one. startx and starty
     * are the panel's left and top margins. The scale runs about the panel's top-left corner while
     * the translation moves that corner between the item's centre and the panel's own position.
     * The result is that the panel grows out of, or shrinks into, the item.
     */
    private AnimationSet buildAnimation(float startx,float starty,int state){
        AnimationSet set = new AnimationSet(true);
        Animation animation = null;
        if (state == 0) {
            animation = new ScaleAnimation(0,1,0,1);
        } else {
            animation = new ScaleAnimation(1,0,1,0);
        }
        animation.setDuration(200);
        set.addAnimation(animation);
        // Keeps the end state after the animation finishes, so a closed panel stays at scale 0
        // instead of snapping back to full size.
        set.setFillAfter(true);

        Animation translate = null;
        // Centre of the selected item on screen. Example: bounds left 100 and item width 200 give
        // x1 = 200. With startx 120 the opening translation runs from 80 to 0.
        float x1 = selectItem.getScreenBounds().left + ScreenUtil.getItemWidth()/2;
        float y1 = selectItem.getScreenBounds().top + ScreenUtil.getItemHeight()/2;
        if (state == 0) {
            translate = new TranslateAnimation(x1-startx,0,y1-starty,0);
        } else {
            translate = new TranslateAnimation(0,x1-startx,0,y1-starty);
        }
        translate.setDuration(200);

        set.addAnimation(translate);
        return set;
    }

    /**
     * 打开应用详情页
     */
    final void showAppDetail(String pn) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Yields "package:" followed by the package name, which the application-details settings
        // screen reads to pick the app.
        Uri uri = Uri.fromParts(packageScheme, pn, null);
        if (uri != null) {
            intent.setData(uri);
            getContext().startActivity(intent);
        }
    }

    final void reportMenuClick(String packageName, String menuType){
            // The report runs on its own thread rather than on the caller's thread. This method
            // returns as soon as the thread has started.
            Thread reportThread = new MenuReportThread(this, packageName, menuType);
            reportThread.start(); // 线程启动
        return;
    }

    /**
     * 发送短信
     * @param number
     */
    final void sendSms(String number) {
        // A null number still gives a valid "smsto:" URI, so the messaging screen opens with no
        // recipient filled in.
        Uri smsToUri = null;
        if( number != null ){
            smsToUri = Uri.parse("smsto:"+number);
        }else{
            smsToUri = Uri.parse("smsto:");
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        this.getContext().startActivity(intent);
    }

    /**
     * Null gives "N/A". The temperature_unit preference defaults to 1, which keeps the value and
     * appends ℃. Value 0 converts to Fahrenheit and truncates toward zero: "20" gives 20*1.8+32 =
     * 68 and so "68℉", and "-3" gives 26.6 and so "26℉". A non-numeric string throws
     * NumberFormatException only on the Fahrenheit path.
     */
    private String formatTemperature(String t){
        if( t == null ){
            return "N/A";
        }else{
            int unit = PrefsUtil.getInt(getContext(),
                    "temperature_unit", 1);
            if (unit == 0) {
                t = (int)((Integer.parseInt(t))*1.8+32) + "℉";
            } else {
                t = t + "℃";
            }
            return t;
        }

    }

    private void initViews() {

    }

    /**
     * loadItems
     * 此处进行增减视图
     * */
    private void loadItems(){
        // Drops the previous panel and stops its animation before a new list is built for this
        // item.
        if (layout != null){
            layout.clearAnimation();
            this.removeView(layout);
        }
        // Requires this layer to have a background drawable. It starts fully transparent for every
        // new menu.
        this.getBackground().setAlpha(0);
        fadeAlpha = 0;
        items.clear();
        // Default heading. The weather, call-log and theme branches may replace it.
        title = selectItem.getItemInfo().title;

        weatherMode = false;
        // A theme value of 1 turns the heading on. The boost and wallpaper branches below force it
        // off.
        if (ThemeManager.getInstance().getShowTitle() == 1) {
            showTitle = true;
        } else {
            showTitle = false;
        }

        // Branches are tried in order and the first match wins, so the widget-type checks take
        // precedence over the itemType checks further down.
        if (selectItem instanceof WeatherWidget) {
            weatherMode = true;
            title = getContext().getString(R.string.weather_forcast);
            ArrayList<WeatherDay> forcast = WeatherManager.getInstance().getForecast();
            // At least four forecast days are needed, and exactly the first four become rows. With
            // fewer, the weather menu shows only its heading.
            if (forcast != null && forcast.size() > 3) {
                for (int i = 0; i < 4; i++) {
                    items.add(new MenuItem(this, MenuAction.weather_forcast,
                            forcast.get(i).date + " " +formatTemperature(forcast.get(i).lowTemp) + "-" + formatTemperature(forcast.get(i).highTemp)
                            , null, forcast.get(i).iconRes));
                }
            }
        } else if (selectItem instanceof BoostItem) {
            showTitle = false;
        } else if (selectItem instanceof CalendarIcon) {
            // The fixed "add plan" row comes first, then up to three upcoming events are appended
            // after it.
            items.add(new MenuItem(this, MenuAction.add_calender_event,
                    getContext().getString(R.string.add_day_plan), null,
                    R.drawable.icon_add_content));
            getCalenderEvent();
        } else if (selectItem instanceof ClockView) {
            // The fixed "set alarm" row comes first, and every stored alarm is appended as another
            // set_alarm row.
            items.add(new MenuItem(this, MenuAction.set_alarm,
                    getContext().getString(R.string.set_alarm_colck), null,
                    R.drawable.icon_alarm_colck));
            getAlarmClock();
        } else if (selectItem instanceof ThemeShortcut) {
            getLocalTheme();
        } else if (selectItem instanceof WallpaperItem) {
            showTitle = false;
        } else if (selectItem.getItemInfo().itemType == LauncherItem.typeApp) {
            items.add(new MenuItem(this, MenuAction.send_sms,
                    getContext().getString(R.string.send_sms), null,
                    R.drawable.icon_change_name));
            getSMSList();
        } else if (selectItem.getItemInfo().itemType == LauncherItem.typeShortcut) {
            getContactRecord();
        } else if (selectItem instanceof SettingShortcut) {
            // The "default desktop" row is offered only while this package is not the stored
            // default launcher.
            String defapp = PrefsUtil.getDefaultLauncher(getContext());
            if (!getContext().getPackageName().equals(defapp)) {
                items.add(new MenuItem(this, MenuAction.set_default_app,
                        getContext().getString(R.string.default_desktop), null,
                        R.drawable.icon_set_home));
            }
            items.add(new MenuItem(this, MenuAction.focus_us,
                    getContext().getString(R.string.setting_focus_me), null,
                    R.drawable.icon_focus_us));
            items.add(new MenuItem(this, MenuAction.praise_us,
                    getContext().getString(R.string.praise_us), null,
                    R.drawable.icon_praise_us));
            items.add(new MenuItem(this, MenuAction.feedback, getContext()
                    .getString(R.string.feed_back), null,
                    R.drawable.icon_feedback));
        } else if (selectItem.getItemInfo().activityName.equals("com.android.contacts.activities.PeopleActivity")) {
            // Rows here are the starred contacts, each with a phone number as its second value.
            getStarredContacts();
        } else {
            items.add(new MenuItem(this, MenuAction.app_detail,
                    getContext().getString(R.string.app_detail_list), null,
                    R.drawable.icon_app_detail));
            items.add(new MenuItem(this, MenuAction.change_name,
                    getContext().getString(R.string.change_name), null,
                    R.drawable.icon_change_name));
        }
        // Sent last, after items, title, showTitle and weatherMode are settled for this item.
        handler.sendEmptyMessage(1);
    }

    /**
     * 设置闹钟
     */
     final void setAlarm() {
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        getContext().startActivity(intent);
    }

    /**
     * 添加日历事件
     */
    final void addCalendarEvent() {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setData(CalendarContract.Events.CONTENT_URI);
        getContext().startActivity(intent);
    }

    /**
     * 打开桌面选择器
     */
    final void goHome() {
        // Asks the system chooser component to handle a HOME intent. Below Lollipop, when
        // DeviceUtil reports the resolver as unsupported, this package's own ResolverActivity is
        // started as well.
        Intent paramIntent = new Intent("android.intent.action.MAIN");
        paramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        paramIntent.addCategory("android.intent.category.HOME");
        paramIntent.setComponent(new ComponentName("android",
                "com.android.internal.app.ResolverActivity"));
        getContext().startActivity(paramIntent);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (!DeviceUtil.isResolverSupported()) {
                Intent it = new Intent(getContext(), ResolverActivity.class);
                getContext().startActivity(it);
            }
        }
    }

    /**
     * 获取闹钟列表
     */
    private void getAlarmClock() {
        // Reads the alarm provider. Each row's hour and minutes are formatted as "%d:%02d", so
        // hour 7 and minutes 5 give "7:05". A failure part way through keeps the rows already
        // added, and the cursor is closed in every case.
        Uri mAlarmUri = Uri.parse("content://com.android.alarmclock/alarm");
        Cursor mAlarmCursor = getContext().getContentResolver().query(mAlarmUri,
                null, null, null, null);

        if (mAlarmCursor != null) {
            try {
                while (mAlarmCursor.moveToNext()) {
                    String value = String.format("%d:%02d", mAlarmCursor.getInt(mAlarmCursor.getColumnIndex("hour")),
                            mAlarmCursor.getInt(mAlarmCursor.getColumnIndex("minutes")));
                    items.add(new MenuItem(this, MenuAction.set_alarm,
                            value, null, R.drawable.icon_alarm_colck));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mAlarmCursor.close();
            }
        }
    }

    /**
     * 获取日历事件最近三条
     */
    private void getCalenderEvent() {

        ContentResolver cr = getContext().getContentResolver();
        long nowTime = System.currentTimeMillis();
        // The "limit 3" is appended to the sort order, so the provider returns at most the three
        // earliest events. The selection keeps only events whose start time in milliseconds is at
        // or after now.
        String orderBy = "dtstart asc limit 3";
        String selection = "(dtstart >= " + nowTime + ")";
        // Every returned event becomes a calender_event_list row that shows its title.
        Cursor c = cr.query(CalendarContract.Events.CONTENT_URI, null, selection, null,
                orderBy);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    items.add(new MenuItem(this, MenuAction.calender_event_list,
                            c.getString(c.getColumnIndex("title")), null,
                            R.drawable.icon_calender_events));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
    }

    /**
     * 获取最近联系人
     */
    private void getContactRecord() {
        ContentResolver cr = getContext().getContentResolver();
        // 只返回结果中的电话号码列
        Cursor cs = cr.query(CallLog.Calls.CONTENT_URI,
                new String[] { CallLog.Calls.NUMBER }, null, null,
                "date desc limit 4");
        if (cs != null) {
            // An empty log adds no rows and swaps the heading for the "no record" text. The cursor
            // is closed on this path too.
            if (!cs.moveToFirst()) {
                title = getContext().getString(R.string.no_contract_record);
                cs.close();
            } else {
                try {
                    // A do-while is used because moveToFirst has already placed the cursor on the
                    // first row.
                    do {
                        items.add(new MenuItem(this, MenuAction.contact_record,
                                cs.getString(0), null, R.drawable.icon_phone));
                    } while (cs.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cs.close();
                }
            }

        }
    }

    /**
     * Lists every contact whose starred flag is 1. Each name comes from the contacts cursor and
     * each number from a second query on the phone table filtered by that contact's id.
     */
    private void getStarredContacts() {
        Cursor cursor = getContext().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, null,
                "starred =  1 ", null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {

                    long id = cursor.getLong(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
                    Cursor phones = getContext()
                            .getContentResolver()
                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                            + "=" + Long.toString(id), null,
                                    null);
                    String phoneNumber = "";
                    // When a contact has several numbers, the loop keeps the last one. A contact
                    // with none gets an empty string.
                    while (phones.moveToNext()) {
                        phoneNumber = phones
                                .getString(phones
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    phones.close();
                    String name = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    items.add(new MenuItem(this, MenuAction.contacter, name,
                            phoneNumber, R.drawable.icon_contact));
                }
            } catch (Exception e) {
                // One failing contact stops the loop. Rows already added stay, and the outer
                // cursor is still closed.
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * 获取已下载的主题
     */
    private void getLocalTheme() {
        ArrayList<ThemeInfo> themelist = new ArrayList<ThemeInfo>();
        // The empty list created above is replaced straight away by the manager's result.
        themelist = ThemeManager.getInstance().getDownloadedThemes();
        if (themelist != null) {
            title = getContext().getString(R.string.installed_theme);
        }
        for (int i = 0; i < themelist.size(); i++) {
            // Each row shows the theme name and carries the theme id as its second value.
            items.add(new MenuItem(this, MenuAction.set_theme,
                    themelist.get(i).name, themelist.get(i).themeId,
                    R.drawable.icon_my_theme));
        }
    }

    /**
     * 获取短信列表
     */
    private void getSMSList() {
        // Newest four inbox messages. Column 0 (body) becomes the row text and column 1 (address)
        // the second value.
        Uri sms = Uri.parse("content://sms/inbox");
        // 只返回结果中的短信内容列 和 号码列
        Cursor cs = getContext()
                .getContentResolver()
                .query(sms, new String[] { "body", "address" }, null, null,
                        "date desc limit 4");
        if (cs != null) {
            try {
                while (cs.moveToNext()) {
                    items.add(new MenuItem(this, MenuAction.sms_list, cs
                            .getString(0), cs.getString(1),
                            R.drawable.icon_sms_list));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cs.close();
            }
        }
    }

    /**
     * 获取使用时长
     */
    @SuppressWarnings("unused")
    private void getUsingTime() {
    }

    /**
     * 重命名dialog
     */
    final void showRenameDialog() {
        // The field is handed to RenameDialogListener, which runs on the positive button. The
        // negative button only dismisses the dialog.
        final EditText input = new EditText(getContext());
        input.setHint(getContext().getString(R.string.please_input_new_name));

        new AlertDialog.Builder(getContext(), android.app.AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(getContext().getString(R.string.change_name))
                .setView(input)
                .setPositiveButton(
                        "ok",
                        new RenameDialogListener(this, input))
                .setNegativeButton(getContext().getString(R.string.upgrade_cancel), null)
                .create().show();
    }

    /**
     * 分享dialog
     */
    final void showShareDialog() {
        // Each of the three icons in the inflated layout gets its own listener built with this
        // layer.
        View v = inflate(getContext(), R.layout.notification_example_layout, null);
        v.findViewById(R.id.facebook_icon).setOnClickListener(new FacebookClickListener(this));
        v.findViewById(R.id.twitter_icon).setOnClickListener(new TwitterClickListener(this));
        v.findViewById(R.id.google_plus_icon).setOnClickListener(new GooglePlusClickListener(this));
        new AlertDialog.Builder(getContext(), android.app.AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(getContext().getString(R.string.setting_focus_me))
                .setView(v)
                .setNegativeButton(getContext().getString(R.string.upgrade_cancel), null).create().show();
    }

    /**
     * With no panel yet, this does nothing. An empty panel goes straight to the msgHide message.
     * Otherwise the closing animation runs, and HideAnimationListener receives its events.
     */
    public void hide() {
        if( layout != null && layout.getChildCount() < 1 ){
            // With no rows there is nothing to animate closed.
            handler.sendEmptyMessage(msgHide);
        }else if( layout != null ){
            // The margins are the same values showMenu used to open the panel, so the closing path
            // mirrors the opening one.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();

            AnimationSet set = buildAnimation(params.leftMargin, params.topMargin,1);
            set.setAnimationListener(new HideAnimationListener(this));
            layout.startAnimation(set);

        }
        return;
    }

    /**
     * The rows take their own taps; a tap anywhere else on the layer closes the menu.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so every touch that reaches the layer is consumed and none pass
        // through to the views underneath.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    /**
     * Only stores the item, resets the backdrop and loads the rows before making the layer
     * visible. The panel itself is built later by showMenu.
     */
    public void show(ItemView selectItem) {
        this.selectItem = selectItem;
        this.getBackground().setAlpha(0);
        fadeAlpha = 0;
        loadItems();
        this.setVisibility(VISIBLE);
        return;
    }
    /**
     * Builds the panel from items, title, showTitle and weatherMode as loadItems left them, so
     * loadItems must have run for the current selectItem.
     */
    public void showMenu(){
        AdClickTracker.logEvent("3D_TOUCH_SHOW");
        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Both theme flags use 1 for "draw the separator". showSpliter controls the line under the
        // heading and showLine the lines between rows.
        int isShowSpliter =  ThemeManager.getInstance().getShowTitleLine();
        int isShowLine =  ThemeManager.getInstance().getShowItemLine();
        String lineColor = ThemeManager.getInstance().getLineColor();
        String bgColor;
        String textColor;
        if (weatherMode) {
            bgColor = ThemeManager.getInstance().getWeatherBgColor();
            textColor = ThemeManager.getInstance().getWeatherTextColor();
        } else {
            bgColor = ThemeManager.getInstance().getMenuBgColor();
            textColor = ThemeManager.getInstance().getMenuTextColor();
        }
        // The theme radius is given for a 1080-wide screen and scaled with integer arithmetic,
        // multiplying before dividing. A radius of 30 on a 720-wide screen becomes 30*720/1080 =
        // 20.
        int radius = ThemeManager.getInstance().getMenuCornerRadius() * ScreenUtil.getScreenWidth() / 1080;
        // Eight values mean an x and a y radius for each of the four corners, so every corner gets
        // the same rounding.
        float[] outerR = new float[] { radius, radius, radius, radius, radius,
                radius, radius, radius};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(Color.parseColor(bgColor));
        layout.setBackgroundDrawable(drawable);

        LayoutParams layoutParams = new LayoutParams(
                ScreenUtil.get3DTouchWidth(),
                LayoutParams.WRAP_CONTENT);
        // An item in the left half gets a panel starting at its left edge. An item in the right
        // half gets a panel whose right edge lines up with its own. Example: left 800, item width
        // 200, panel width 600 and gap 40 give 800+200-600+20 = 420.
        if( selectItem.getScreenBounds().left < ScreenUtil.getScreenWidth()/2 ){
            layoutParams.leftMargin = selectItem.getScreenBounds().left +  ScreenUtil.getItemGap()/2;
        }else{
            layoutParams.leftMargin = selectItem.getScreenBounds().left + ScreenUtil.getItemWidth() - ScreenUtil.get3DTouchWidth() +  ScreenUtil.getItemGap()/2;
        }
        // An item whose centre is above the screen's middle gets the panel below it. Otherwise the
        // panel is lifted by one row height per entry, plus one for the heading. Example: 3 rows
        // with a heading, row height 100 and top 1500 give 1500-400 = 1100. The 1-pixel separators
        // are not counted in this height.
        if( selectItem.getScreenBounds().top < ScreenUtil.getScreenHeight()/2 - ScreenUtil.getItemHeight()/2 ){
            layoutParams.topMargin = selectItem.getScreenBounds().bottom - ScreenUtil.getMenuTopOffset();
        }else{
            if( showTitle )
                layoutParams.topMargin = selectItem.getScreenBounds().top - ScreenUtil.getMenuItemHeight()*(items.size() + 1);
            else
                layoutParams.topMargin = selectItem.getScreenBounds().top - ScreenUtil.getMenuItemHeight()*items.size();
        }
        layout.setLayoutParams(layoutParams);
        if( showTitle){
            RelativeLayout titlerelativelayout = new RelativeLayout(getContext());
            LinearLayout.LayoutParams titlerelativelayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtil.getMenuItemHeight());

            titlerelativelayout.setLayoutParams(titlerelativelayoutParams);

            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextColor(Color.parseColor(textColor));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSingleLine(true);

            RelativeLayout.LayoutParams titleLayoutparams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            // These params are already attached to the heading container, and the panel has not
            // been laid out yet, so the margin still takes effect.
            titlerelativelayoutParams.setMargins(ScreenUtil.getMenuItemHeight()/5, 0, 0, 0);
            titleLayoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleView.setLayoutParams(titleLayoutparams);

            titlerelativelayout.addView(titleView);
            layout.addView(titlerelativelayout);

            // The heading's separator is added only when the heading itself is shown.
            if (isShowSpliter == 1) {
                View spliter = new View(getContext());
                spliter.setBackgroundColor(Color.parseColor(lineColor));
                RelativeLayout.LayoutParams spliterLayoutparams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1);
                spliter.setLayoutParams(spliterLayoutparams);
                layout.addView(spliter);
            }
        }

        for( int i = 0 ; i < items.size() ; i += 1 ){
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtil.getMenuItemHeight());
            row.setLayoutParams(rowParams);

            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(items.get(i).iconRes);
            int iconWidth = 0;
            // Weather icons take two thirds of the row height and other icons one third. A
            // 120-pixel row gives 80 or 40 pixels square.
            if (weatherMode) {
                iconWidth = ScreenUtil.getMenuItemHeight() * 2/ 3;
            } else {
                iconWidth = ScreenUtil.getMenuItemHeight() * 1/ 3;
            }
            LinearLayout.LayoutParams imageLayoutparams = new LinearLayout.LayoutParams(
                    iconWidth,
                    iconWidth);
            imageLayoutparams.setMargins(ScreenUtil.getMenuItemHeight()/5, 0, 0, 0);
            imageLayoutparams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(imageLayoutparams);
            row.addView(imageView);

            TextView titleView = new TextView(getContext());
            titleView.setText(items.get(i).text);
            titleView.setTextColor(Color.parseColor(textColor));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSingleLine(true);

            LinearLayout.LayoutParams titleLayoutparams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            titleLayoutparams.setMargins(ScreenUtil.getMenuItemHeight() / 5, 0, 0, 0);
            titleLayoutparams.gravity = Gravity.CENTER_VERTICAL;
            // Weight 1 lets the text take the rest of the row width, so long text is cut with an
            // ellipsis at the row's end.
            titleLayoutparams.weight = 1;

            titleView.setLayoutParams(titleLayoutparams);

            row.addView(titleView);
            // Each row's listener gets its own MenuItem, so a tap acts on that entry only.
            row.setOnClickListener(new MenuClickListener(this, items.get(i)));

            layout.addView(row);

            // The check on i keeps separators between rows only, so the last row has no line under
            // it.
            if (isShowLine == 1 && i < items.size() - 1) {
                View spliter = new View(getContext());
                spliter.setBackgroundColor(Color.parseColor(lineColor));
                RelativeLayout.LayoutParams spliterLayoutparams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1);
                spliter.setLayoutParams(spliterLayoutparams);
                layout.addView(spliter);
            }
        }

        this.addView(layout);
        // Opening animation from the panel's final margins, the mirror of the one hide builds.
        AnimationSet set = buildAnimation(layoutParams.leftMargin, layoutParams.topMargin,0);
        layout.startAnimation(set);
    }
    /**
     * Created on the first draw and reused afterwards.
     */
    private DrawFilter drawFilter;
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (drawFilter == null) {
            // Clears no paint flags and adds anti-aliasing and bitmap filtering to everything
            // drawn through this canvas, children included.
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);
        }
        canvas.setDrawFilter(drawFilter);
        super.dispatchDraw(canvas);
        // The selected item's icon is drawn after the children, so it sits on top of the
        // background and the menu. selectItem must be set (show) before this layer is ever drawn.
        Rect iconRect = new Rect(selectItem.getScreenBounds());
        selectItem.drawIcon(canvas, iconRect, true);
    }

    public ItemView getSelectItem() {
        return selectItem;
    }

    /**
     * Returns whatever setWorkspace last stored, or null if it was never called.
     */
    public WorkSpace getWorkspace(){
        return workspace;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setWorkspace(WorkSpace workspace) {
        this.workspace = workspace;
    }
}
