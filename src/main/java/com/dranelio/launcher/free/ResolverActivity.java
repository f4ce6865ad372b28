/*
 * Queries every activity that answers a MAIN/HOME intent and keeps the intent and the result
 * together in an IntentListHolder; that one list backs the adapter and is indexed by position both
 * when placing the guide and when launching. A global layout listener is registered to drive
 * updateLayout, which uses guideShown and the footer's height to show the guide at most once,
 * after layout. Tapping a row enables the footer, the footer click launches the checked entry with
 * the same HOME intent, and onDestroy takes the guide down.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dranelio.launcher.free.widget.GuidingWindow;

import java.util.ArrayList;

/**
 * The app's own home chooser: lists the activities that answer HOME. A tap picks one and the
 * footer button opens it. Once the list is laid out, the set-default-home guide points at this
 * app's row and at the button.
 */
public class ResolverActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    static Resources systemResources = Resources.getSystem();

    ListView resolverList;
    View resolverFooter;
    IntentListHolder homes;
    boolean guideShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resolver);
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        homes = new IntentListHolder(home, new ArrayList<ResolveInfo>(getPackageManager().queryIntentActivities(home, 0)));

        resolverList = (ListView) findViewById(R.id.resolver_list);
        resolverFooter = findViewById(R.id.resolver_footer);
        resolverList.setAdapter(new ResolverAdapter(this, homes.list));
        resolverList.setOnItemClickListener(this);
        resolverFooter.setOnClickListener(this);
        resolverList.getViewTreeObserver().addOnGlobalLayoutListener(new ResolverLayoutListener(this, this));
    }

    /**
     * Shows the guide once: step one over this app's row, step two over the footer button.
     */
    static void updateLayout(ResolverActivity activity, ListView list, View footer) {
        // A footer height of zero means layout has not happened yet, so screen positions would be
        // wrong; guideShown stops repeats on later layout passes.
        if (activity.guideShown || footer.getHeight() == 0) {
            return;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i is adapter position getFirstVisiblePosition() + i: when the list is scrolled
            // so that entry 2 is the first visible row, child 0 is entry 2.
            ResolveInfo info = (ResolveInfo) activity.homes.list.get(list.getFirstVisiblePosition() + i);
            if (activity.getPackageName().equals(info.activityInfo.packageName)) {
                View row = list.getChildAt(i);
                int[] rowPos = new int[2];
                int[] footerPos = new int[2];
                row.getLocationOnScreen(rowPos);
                footer.getLocationOnScreen(footerPos);
                activity.guideShown = true;
                GuidingWindow.show(info.loadLabel(activity.getPackageManager()).toString(),
                        rowPos[0], rowPos[1], row.getWidth(), row.getHeight(),
                        ((Button) footer).getText().toString(),
                        footerPos[0], footerPos[1], footer.getWidth(), footer.getHeight());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        resolverFooter.setEnabled(true);
    }

    /**
     * Opens the picked home activity.
     */
    @Override
    public void onClick(View v) {
        ResolveInfo info = (ResolveInfo) homes.list.get(resolverList.getCheckedItemPosition());
        // Copying the HOME intent keeps its action and category; setClassName then makes it
        // explicit.
        Intent intent = new Intent(homes.intent);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Closes the chooser once the picked home is launched.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the guide window so that it does not outlive this screen.
        GuidingWindow.hide();
    }
}
