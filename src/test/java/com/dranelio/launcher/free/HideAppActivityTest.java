/*
 * Installs two launchable activities in Robolectric's package manager and opens the hide-apps
 * screen. Ticking a row's checkbox must hide the app through HiddenAppManager and the hidden_list
 * file, the hidden filter must then list just that app, and unticking it there must remove it from
 * both. Leaving the screen must send Launcher.resetAction so the home screen rebuilds. Main looper
 * idles let posted list updates run before counts and rows are read.
 */
package com.dranelio.launcher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelio.launcher.free.data.HiddenAppManager;
import com.dranelio.launcher.free.utils.AppStorageDirs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HideAppActivityTest {
    private final LaucherApplication app = (LaucherApplication) RuntimeEnvironment.getApplication();

    private CheckBox box(ListView list, int row) {
        // The checkbox of the list row at a child index; it needs the list to be laid out, which
        // the looper idles ensure.
        return (CheckBox) list.getChildAt(row).findViewById(R.id.hidden_checkbox);
    }

    @Test
    public void checkingHidesUncheckingShowsAndHomeIsToldOnReturn() throws Exception {
        // Each package gets a Main activity with a MAIN and LAUNCHER filter, the shape the screen
        // looks for when it lists apps.
        for (String pkg : new String[] { "com.example.mail", "com.example.notes" }) {
            ComponentName component = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        ActivityController<HideAppActivity> controller = Robolectric.buildActivity(HideAppActivity.class).setup();
        HideAppActivity activity = controller.get();
        // The list is filled by posted work, so the looper must run it before the count is read.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        assertTrue(activity.findViewById(R.id.selector_all).isSelected());

        box(list, 1).performClick();
        // In the unfiltered view appList indices match list rows, so row 1 belongs to appList
        // entry 1.
        String hidden = activity.appList.get(1).activityName;
        assertTrue(HiddenAppManager.getInstance().isHidden(hidden));
        File file = new File(AppStorageDirs.getFileDir(), "hidden_list");
        // The file holds one activity name per line, each ending in a newline, so one hidden app
        // gives its name plus "\n".
        assertEquals(hidden + "\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        activity.findViewById(R.id.selector_hidden).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.selector_hidden).isSelected());
        assertEquals(1, list.getCount());
        // Under the hidden filter appList holds only the filtered apps, so its entry 0 is the
        // hidden one.
        assertEquals(activity.appList.get(0).title, ((TextView) list.getChildAt(0).findViewById(R.id.app_title)).getText());
        assertTrue(box(list, 0).isChecked());
        box(list, 0).performClick();
        ShadowLooper.idleMainLooper();
        // Unticking under the hidden filter drops the row at once, and with no rows left the empty
        // text shows.
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text).getVisibility());
        // The last removal leaves the file empty, not missing.
        assertEquals("", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // Cleared so get(0) below is the broadcast sent on pause.
        shadowOf(app).clearBroadcastIntents();
        controller.pause();
        assertEquals(Launcher.resetAction, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
