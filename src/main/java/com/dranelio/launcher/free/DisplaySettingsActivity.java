/*
 * Settings screen for the launcher's look: page rows and columns, dock columns, icon and label
 * size, label text colour and page transition effect. Each value is stored in preferences under
 * the static keys. onResume reloads all of them into fields and summary views, so a value stored
 * while a picker was open shows on return. Tapping a row logs an event and finds the current
 * value's position in the matching options array. It then launches SingleSelectActivity with the
 * labels, that position and a callback.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.launcher.free.data.AppDataManager;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;

public class DisplaySettingsActivity extends Activity implements View.OnClickListener {
    /**
     * Preference keys shared by the load methods. The stored values are read back with
     * PrefsUtil.getInt.
     */
    public static String pageAppRowKey = "page_app_row";
    public static String pageAppColumnKey = "page_app_column";
    public static String dockAppColumnKey = "dock_app_column";
    public static String textColorKey = "text_color_value";
    public static String iconSizeKey = "icon_size";
    public static String labelSizeKey = "label_size";
    public static String effectTypeKey = "effect_type_value";

    /**
     * Both flags are read with a default of true, so their badges show until false is stored.
     */
    public static String effectNewFeatureKey = "effect_new_feature";// 新功能标示
    public static String textColorNewFeatureKey = "text_color_new_feature";// 新功能标示

    /**
     * Index 0 of textColors, which is "#ffffff".
     */
    public static int defaultTextColorIndex = 0;
    public static int sizeSmallIndex = 1;

    /**
     * Codes stored under effectTypeKey. effectTypeOptions lists codes 0 to 8 in order, so a picker
     * position equals its code.
     */
    public static int defaultEffectIndex = 0, zRotateEffectIndex = 1, scaleEffectIndex = 2, wildEffectIndex = 3,
            bulldozeEffectIndex = 4, cardStackEffectIndex = 5, cubeEffectIndex = 6, fadeEffectIndex = 7,
            flipEffectIndex = 8, flipXEffectIndex = 9;

    /**
     * Nineteen entries, and the stored text colour value is a position in this array. The same
     * strings are handed to the picker as its items.
     */
    public static String[] textColors = { "#ffffff", "#000000", "#723e28", "#fcab98", "#426cb6", "#335815", "#8575cd",
            "#19d1c9", "#fc8a03", "#3130c9", "#fc525d", "#491560", "#93da00", "#ffb600", "#100fab", "#00a52c",
            "#dd331c", "#fff000", "#f044a6", };

    TextView textSizeValue;
    TextView effectTypeValue;
    ImageView textColorNewFeatureIcon;
    ImageView effectNewFeatureIcon;

    /**
     * Labels must keep the same length and order as the options, because one picker position
     * indexes both arrays.
     */
    int[] pageAppRowOptions = { 4, 5, 6, };

    String[] pageAppRowLabels = { "4", "5", "6", };

    /**
     * Shared by the page column picker and the dock column picker, so both offer only 4 or 5.
     */
    int[] pageAppColumnOptions = { 4, 5, };

    String[] pageAppColumnLabels = { "4", "5", };

    /**
     * Also used for label size. onCreate fills the labels in small, middle, big order to match.
     */
    int[] iconSizeOptions = { ScreenUtil.sizeSmall, ScreenUtil.sizeMiddle, ScreenUtil.sizeBig, };

    String[] iconSizeLabels = new String[iconSizeOptions.length];

    /**
     * Identity map, so a colour's picker position equals its index in textColors.
     */
    int[] textColorIndexes = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, };

    int[] effectTypeOptions = { defaultEffectIndex, zRotateEffectIndex, scaleEffectIndex, wildEffectIndex,
            bulldozeEffectIndex, cardStackEffectIndex, cubeEffectIndex, fadeEffectIndex, flipEffectIndex };

    String[] effectTypeLabels = new String[effectTypeOptions.length];

    /**
     * One callback per picker, each passed to SingleSelectActivity.launch by the matching click
     * branch.
     */
    SelectCallback textColorListener = new TextColorSelectListener(this);

    SelectCallback effectTypeListener = new EffectTypeSelectListener(this);

    SelectCallback pageAppRowListener = new PageAppRowSelectListener(this);

    SelectCallback pageAppColumnListener = new PageAppColumnSelectListener(this);

    SelectCallback dockAppColumnListener = new DockAppColumnSelectListener(this);

    SelectCallback iconSizeListener = new IconSizeSelectListener(this);

    SelectCallback labelSizeListener = new LabelSizeSelectListener(this);

    TextView pageAppRowValue;
    TextView pageAppColumnValue;
    TextView dockAppColumnValue;
    View textColorView;
    TextView iconSizeValue;

    /**
     * Current values, set by the load methods in onResume and used to preselect each picker.
     */
    int pageAppRow;
    int pageAppColumn;
    int dockAppColumn;
    int textColorIndex;
    int iconSize;
    int labelSize;
    int effectType;

    /**
     * Reads both feature flags with a default of true. A badge hides only once false has been
     * stored for it.
     */
    private void updateNewFeatureBadges() {

        if (PrefsUtil.getBoolean(this, textColorNewFeatureKey, true)) {
            textColorNewFeatureIcon.setVisibility(View.VISIBLE);
        } else {
            textColorNewFeatureIcon.setVisibility(View.GONE);
        }
        if (PrefsUtil.getBoolean(this, effectNewFeatureKey, true)) {
            effectNewFeatureIcon.setVisibility(View.VISIBLE);
        } else {
            effectNewFeatureIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once from onCreate. The load methods write into the views found here, so onResume
     * depends on it having run.
     */
    private void bindViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.page_app_row).setOnClickListener(this);
        findViewById(R.id.page_app_column).setOnClickListener(this);
        findViewById(R.id.dock_app_column).setOnClickListener(this);
        findViewById(R.id.icon_size).setOnClickListener(this);
        findViewById(R.id.text_size).setOnClickListener(this);
        findViewById(R.id.text_color).setOnClickListener(this);
        findViewById(R.id.effect_type).setOnClickListener(this);

        pageAppRowValue = (TextView) findViewById(R.id.page_app_row_value);
        pageAppColumnValue = (TextView) findViewById(R.id.page_app_column_value);
        dockAppColumnValue = (TextView) findViewById(R.id.dock_app_column_value);
        textColorView = findViewById(R.id.text_color_view);
        iconSizeValue = (TextView) findViewById(R.id.icon_size_value);
        textSizeValue = (TextView) findViewById(R.id.text_size_value);
        effectTypeValue = (TextView) findViewById(R.id.effect_type_value);
        textColorNewFeatureIcon = (ImageView) findViewById(R.id.text_color_new_feature);
        effectNewFeatureIcon = (ImageView) findViewById(R.id.effct_new_feature);

    }

    private void loadPageAppRow() {
        // With nothing stored, the ScreenUtil default is used.
        pageAppRow = PrefsUtil.getInt(this, pageAppRowKey, ScreenUtil.defaultPageAppRow);
        pageAppRowValue.setText(String.valueOf(pageAppRow));
    }

    private void loadPageAppColumn() {
        pageAppColumn = PrefsUtil.getInt(this, pageAppColumnKey, ScreenUtil.defaultPageAppColumn);
        pageAppColumnValue.setText(String.valueOf(pageAppColumn));
    }

    private void loadDockAppColumn() {
        dockAppColumn = PrefsUtil.getInt(this, dockAppColumnKey, ScreenUtil.defaultDockAppColumn);
        dockAppColumnValue.setText(String.valueOf(dockAppColumn));
    }

    /**
     * For example, a stored 3 colours the swatch "#fcab98", and a stored 25 is reset to 0 and
     * shows "#ffffff".
     */
    private void loadTextColor() {
        textColorIndex = PrefsUtil.getInt(this, textColorKey, defaultTextColorIndex);
        // An index outside textColors falls back to the default colour.
        if (textColorIndex < 0 || textColorIndex >= textColors.length) {
            textColorIndex = defaultTextColorIndex;
        }
        // Every entry is in "#rrggbb" form, which Color.parseColor accepts.
        textColorView.setBackgroundColor(Color.parseColor(textColors[textColorIndex]));
    }

    /**
     * A stored code that matches no branch leaves the label text unchanged.
     */
    private void loadEffectType() {
        effectType = PrefsUtil.getInt(this, effectTypeKey, defaultEffectIndex);
        if (effectType == defaultEffectIndex) {
            effectTypeValue.setText(R.string.effect_default);
        } else if (effectType == zRotateEffectIndex) {
            effectTypeValue.setText(R.string.effect_zrotate);
        } else if (effectType == scaleEffectIndex) {
            effectTypeValue.setText(R.string.effect_scale);
        } else if (effectType == wildEffectIndex) {
            effectTypeValue.setText(R.string.effect_wild);
        } else if (effectType == bulldozeEffectIndex) {
            effectTypeValue.setText(R.string.effect_bulldoze);
        } else if (effectType == cardStackEffectIndex) {
            effectTypeValue.setText(R.string.effect_cardstack);
        } else if (effectType == cubeEffectIndex) {
            effectTypeValue.setText(R.string.effect_cube);
        } else if (effectType == fadeEffectIndex) {
            effectTypeValue.setText(R.string.effect_fade);
        } else if (effectType == flipEffectIndex) {
            effectTypeValue.setText(R.string.effect_flip);
        } else if (effectType == flipXEffectIndex) {
            effectTypeValue.setText(R.string.effect_flipx);
        }
        // Runs on every resume, whether or not the value changed, including for codes that matched
        // no branch.
        AppDataManager.setEffectType(effectType);
    }

    /**
     * Defaults to middle. An unmatched stored size leaves the label text unchanged.
     */
    private void loadIconSize() {
        iconSize = PrefsUtil.getInt(this, iconSizeKey, ScreenUtil.sizeMiddle);
        if (iconSize == ScreenUtil.sizeMiddle) {
            iconSizeValue.setText(R.string.setting_size_middle);
        } else if (iconSize == ScreenUtil.sizeSmall) {
            iconSizeValue.setText(R.string.setting_size_small);
        } else if (iconSize == ScreenUtil.sizeBig) {
            iconSizeValue.setText(R.string.setting_size_big);
        }
    }

    private void loadLabelSize() {
        // Label size uses the same three ScreenUtil sizes as icon size.
        labelSize = PrefsUtil.getInt(this, labelSizeKey, ScreenUtil.sizeMiddle);
        if (labelSize == ScreenUtil.sizeMiddle) {
            textSizeValue.setText(R.string.setting_size_middle);
        } else if (labelSize == ScreenUtil.sizeSmall) {
            textSizeValue.setText(R.string.setting_size_small);
        } else if (labelSize == ScreenUtil.sizeBig) {
            textSizeValue.setText(R.string.setting_size_big);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.display_seting_layout);
        Log.d("Activity", getClass().getName().toString());
        // Must match the small, middle, big order of iconSizeOptions.
        iconSizeLabels[0] = getString(R.string.setting_size_small);
        iconSizeLabels[1] = getString(R.string.setting_size_middle);
        iconSizeLabels[2] = getString(R.string.setting_size_big);

        // Position i must hold the label for effect code i, because effectTypeOptions is 0 to 8 in
        // order.
        effectTypeLabels[0] = getString(R.string.effect_default);
        effectTypeLabels[1] = getString(R.string.effect_zrotate);
        effectTypeLabels[2] = getString(R.string.effect_scale);
        effectTypeLabels[3] = getString(R.string.effect_wild);
        effectTypeLabels[4] = getString(R.string.effect_bulldoze);
        effectTypeLabels[5] = getString(R.string.effect_cardstack);
        effectTypeLabels[6] = getString(R.string.effect_cube);
        effectTypeLabels[7] = getString(R.string.effect_fade);
        effectTypeLabels[8] = getString(R.string.effect_flip);

        bindViews();
    }

    /**
     * Linear search for the current value's position. A stored value not in the options, such as
     * 7, preselects position 0, shown as "4".
     */
    private void showPageAppRowDialog() {
        int selected = 0;
        for (int i = 0; i < pageAppRowOptions.length; i++) {
            if (pageAppRow == pageAppRowOptions[i]) {
                selected = i;
                break;
            }
        }
        SingleSelectActivity.launch(this, getString(R.string.page_app_row), null, pageAppRowLabels, selected, 0,
                pageAppRowListener);
    }

    private void showPageAppColumnDialog() {
        int selected = 0;
        for (int i = 0; i < pageAppColumnOptions.length; i++) {
            if (pageAppColumn == pageAppColumnOptions[i]) {
                selected = i;
                break;
            }
        }
        SingleSelectActivity.launch(this, getString(R.string.page_app_column), null, pageAppColumnLabels, selected, 0,
                pageAppColumnListener);
    }

    /**
     * Reuses the page column options and labels, so a dock value other than 4 or 5 preselects "4".
     */
    private void showDockAppColumnDialog() {
        int selected = 0;
        for (int i = 0; i < pageAppColumnOptions.length; i++) {
            if (dockAppColumn == pageAppColumnOptions[i]) {
                selected = i;
                break;
            }
        }
        SingleSelectActivity.launch(this, getString(R.string.dock_app_column), null, pageAppColumnLabels, selected, 0,
                dockAppColumnListener);
    }

    private void showIconSizeDialog() {
        int selected = 0;
        for (int i = 0; i < iconSizeOptions.length; i++) {
            if (iconSize == iconSizeOptions[i]) {
                selected = i;
                break;
            }
        }
        SingleSelectActivity.launch(this, getString(R.string.setting_icon_size), null, iconSizeLabels, selected, 0,
                iconSizeListener);
    }

    /**
     * Searches iconSizeOptions because label size shares the icon size scale and labels.
     */
    private void showLabelSizeDialog() {
        int selected = 0;
        for (int i = 0; i < iconSizeOptions.length; i++) {
            if (labelSize == iconSizeOptions[i]) {
                selected = i;
                break;
            }
        }
        SingleSelectActivity.launch(this, getString(R.string.setting_label_size), null, iconSizeLabels, selected, 0,
                labelSizeListener);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.text_color) {
            // Since textColorIndexes is an identity map and loadTextColor already clamped the
            // index, this loop leaves selected equal to textColorIndex.
            int selected = 0;
            for (int i = 0; i < textColorIndexes.length; i++) {
                if (textColorIndex == textColorIndexes[i]) {
                    selected = i;
                    break;
                }
            }
            AdClickTracker.logEvent("SETTING_TEXT_COLOR");
            // Unlike the dialog helpers, this picker and the effect picker pass a second string
            // and a non-zero number where the others pass null and 0.
            SingleSelectActivity.launch(this, getString(R.string.setting_text_color),
                    getString(R.string.launcher_settings), textColors, selected, 1, textColorListener);
        } else if (id == R.id.effect_type) {
            int selected = 0;
            for (int i = 0; i < effectTypeOptions.length; i++) {
                if (effectType == effectTypeOptions[i]) {
                    selected = i;
                    break;
                }
            }
            AdClickTracker.logEvent("SETTING_EFFECT_TYPE");
            SingleSelectActivity.launch(this, getString(R.string.setting_effect_type),
                    getString(R.string.launcher_settings), effectTypeLabels, selected, 2, effectTypeListener);
        } else if (id == R.id.page_app_row) {
            // Each branch logs its event before opening the picker.
            AdClickTracker.logEvent("SETTING_PAGE_APP_ROW");
            showPageAppRowDialog();
        } else if (id == R.id.page_app_column) {
            AdClickTracker.logEvent("SETTING_PAGE_APP_COLUMN");
            showPageAppColumnDialog();
        } else if (id == R.id.dock_app_column) {
            AdClickTracker.logEvent("SETTING_DOCK_APP_COLUMN");
            showDockAppColumnDialog();
        } else if (id == R.id.icon_size) {
            AdClickTracker.logEvent("SETTING_ICON_SIZE");
            showIconSizeDialog();
        } else if (id == R.id.text_size) {
            AdClickTracker.logEvent("SETTING_TEXT_SIZE");
            showLabelSizeDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
    }

    /**
     * Reloads every setting after each return to the screen. The badge refresh runs last.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);
        loadPageAppRow();
        loadPageAppColumn();
        loadDockAppColumn();
        loadTextColor();
        loadIconSize();
        loadLabelSize();
        loadEffectType();

        updateNewFeatureBadges();

    }

}
