/*
 * Drives the display settings screen under Robolectric by clicking a settings row, building the
 * picker activity from the intent that click started, and clicking a position in the picker's
 * list. After each pick the tests check the value stored in preferences, the reset broadcast, and
 * what the screen shows after a pause and resume. The pick helper carries that
 * row-to-picker-to-choice path for both tests, while text and swatch read back the visible labels
 * and colour. Preferences are the shared state: they are seeded before the activity is set up,
 * then read back through PrefsUtil, ScreenUtil and AppDataManager.
 */
package com.dranelio.launcher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelio.launcher.free.data.AppDataManager;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsActivityTest {
    /**
     * The application under test; its preferences and its Robolectric shadow, which records
     * started activities and sent broadcasts, are shared by the settings screen and every picker.
     */
    private final LaucherApplication app = (LaucherApplication) RuntimeEnvironment.getApplication();

    private String text(DisplaySettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the colour of the text colour swatch; the cast needs its background to be a
     * ColorDrawable, and any other drawable fails with ClassCastException.
     */
    private int swatch(DisplaySettingsActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.text_color_view).getBackground()).getColor();
    }

    /** Taps the row, then the given position in the picker it opens; returns the picker. */
    private SingleSelectActivity pick(DisplaySettingsActivity activity, int row, int position) {
        activity.findViewById(row).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each pick gets only
        // the intent its own row click started, and the picker is built from it to receive that
        // row's extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        SingleSelectActivity picker = Robolectric.buildActivity(SingleSelectActivity.class, intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list);
        // getChildAt works only because setup laid the list out; the position is an index among
        // the rows on screen.
        list.getChildAt(position).performClick();
        // A finishing picker shows that the click was taken as a choice, not ignored.
        assertTrue(picker.isFinishing());
        return picker;
    }

    @Test
    public void eachChoiceIsSavedUnderTheKeyTheLauncherReadsAndBroadcast() {
        // Seeded before setup, so the label checked next comes from a stored value and not from a
        // default.
        PrefsUtil.putInt(app, "label_size", ScreenUtil.sizeBig);
        ActivityController<DisplaySettingsActivity> controller = Robolectric.buildActivity(DisplaySettingsActivity.class).setup();
        DisplaySettingsActivity activity = controller.get();
        assertEquals(app.getString(R.string.setting_size_big), text(activity, R.id.text_size_value));
        // Each case holds the row id, the preference key, the list position to click and the value
        // expected in storage: position 0 of the page row picker stores 4, and position 1 of a
        // column picker stores 5.
        Object[][] cases = {
                { R.id.page_app_row, "page_app_row", 0, 4 },
                { R.id.page_app_column, "page_app_column", 1, 5 },
                { R.id.dock_app_column, "dock_app_column", 1, 5 },
                { R.id.icon_size, "icon_size", 2, ScreenUtil.sizeBig },
                { R.id.text_size, "label_size", 0, ScreenUtil.sizeSmall },
        };
        for (Object[] c : cases) {
            // Cleared each round, so get(0) below is the broadcast from this pick and not from an
            // earlier one.
            shadowOf(app).clearBroadcastIntents();
            pick(activity, (Integer) c[0], (Integer) c[2]);
            assertEquals((String) c[1], c[3], PrefsUtil.getInt(app, (String) c[1], -1));
            assertEquals(Launcher.resetAction, shadowOf(app).getBroadcastIntents().get(0).getAction());
        }
        // refresh makes ScreenUtil read the sizes again, so its getters report the picks just
        // made.
        ScreenUtil.refresh();
        assertEquals(4, ScreenUtil.getPageAppRow());
        assertEquals(5, ScreenUtil.getPageAppColumn());
        assertEquals(5, ScreenUtil.getDockAppColumn());
        // The labels are checked after a pause and resume, so they must come from what was stored
        // and not from the picker's return.
        controller.pause().resume();
        assertEquals("4", text(activity, R.id.page_app_row_value));
        assertEquals(app.getString(R.string.setting_size_small), text(activity, R.id.text_size_value));
    }

    @Test
    public void colourAndEffectPickersSaveTheirChoiceAndClearTheNewFeatureFlags() {
        // An index past the 19 colours shows the default instead of throwing.
        PrefsUtil.putInt(app, DisplaySettingsActivity.textColorKey, 19);
        ActivityController<DisplaySettingsActivity> controller = Robolectric.buildActivity(DisplaySettingsActivity.class).setup();
        DisplaySettingsActivity activity = controller.get();
        // Index 19 lies past the last colour, so the swatch falls back to opaque white.
        assertEquals(0xffffffff, swatch(activity));
        SingleSelectActivity picker = pick(activity, R.id.text_color, 4);
        ListView list = (ListView) picker.findViewById(R.id.list);
        // The picker lists exactly one row for each entry of textColors.
        assertEquals(DisplaySettingsActivity.textColors.length, list.getCount());
        assertEquals(0xff426cb6, ((ColorDrawable) list.getChildAt(4).findViewById(R.id.title_icon).getBackground()).getColor());
        // Read through SettingActivity.textColorKey, so that constant and
        // DisplaySettingsActivity's must name the same preference.
        assertEquals(4, PrefsUtil.getInt(app, SettingActivity.textColorKey, -1));
        // getBoolean's default here is true, so false proves that the pick wrote the flag and did
        // not just leave it absent.
        assertFalse(PrefsUtil.getBoolean(app, DisplaySettingsActivity.textColorNewFeatureKey, true));

        pick(activity, R.id.effect_type, 3);
        assertEquals(3, PrefsUtil.getInt(app, DisplaySettingsActivity.effectTypeKey, -1));
        // The effect pick is applied to the static AppDataManager.effectType at once, not only
        // written to storage.
        assertEquals(3, AppDataManager.effectType);
        assertFalse(PrefsUtil.getBoolean(app, DisplaySettingsActivity.effectNewFeatureKey, true));
        controller.pause().resume();
        assertEquals(0xff426cb6, swatch(activity));
        assertEquals(app.getString(R.string.effect_wild), text(activity, R.id.effect_type_value));
    }
}
