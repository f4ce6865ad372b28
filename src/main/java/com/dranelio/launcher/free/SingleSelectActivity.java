/*
 * Shows a single-choice list screen: a caller passes a title, items, the chosen index, a mode and
 * a callback through launch, which parks them in static fields and starts the activity. initViews
 * then reads them to fill the title and build the list adapter. Back closes the screen. Mode 1 or
 * 2 also clears one of two new-feature flags in preferences when the screen opens.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelio.launcher.free.utils.PrefsUtil;

public class SingleSelectActivity extends Activity implements View.OnClickListener{

    /**
     * Launch parameters live in static fields because the intent carries no extras; they are
     * shared by every instance, so each launch replaces the values that any open instance reads.
     */
    private static String title;
    private static String subtitle;
    static String[] items;
    static int selectedIndex;
    static SelectCallback callback;
    SingleSelectViewHolder selectedHolder;

    private ListView listView;
    private SingleSelectAdapter adapter;
    LayoutInflater inflater;
    
    /**
     * 0 clears neither preference flag in initViews; 1 and 2 pick which flag is cleared.
     */
    static int mode = 0;
    /**
     * Nine slots, filled one per effect drawable in initViews in a fixed order, with index 0
     * holding the default effect.
     */
    int[] effectIcons = new int[9];
    View.OnClickListener clickListener = new SingleSelectClickListener(this);
    
    /**
     * Must be used instead of a bare startActivity, since the screen has no other source for its
     * title, items or callback.
     */
    public static void launch(Context context, String title, String subtitle,
            String[] items, int selectedIndex, int mode, SelectCallback callback) {
        SingleSelectActivity.title = title;
        SingleSelectActivity.subtitle = subtitle;
        SingleSelectActivity.items = items;
        SingleSelectActivity.selectedIndex = selectedIndex;
        SingleSelectActivity.mode = mode;
        SingleSelectActivity.callback = callback;
        
        Intent intent = new Intent(context, SingleSelectActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
    	
    	TextView titleTv = (TextView) findViewById(R.id.title);
    	titleTv.setText(title);
        findViewById(R.id.back_btn).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list);
        adapter = new SingleSelectAdapter(this);
        listView.setAdapter(adapter);
        
        inflater = LayoutInflater.from(this);
        
        effectIcons[0] = R.drawable.effect_default;
        effectIcons[1] = R.drawable.effect_rotate;
        effectIcons[2] = R.drawable.effect_scale;
        effectIcons[3] = R.drawable.effect_windmill;
        effectIcons[4] = R.drawable.effect_bulldoze;
        effectIcons[5] = R.drawable.effect_cardstack;
        effectIcons[6] = R.drawable.effect_cube;
        effectIcons[7] = R.drawable.effect_fade;
        effectIcons[8] = R.drawable.effect_flip;
        
        // clear the new-feature flag of the setting this list was opened for
        if(mode == 1){
        	PrefsUtil.save(
                    this,
                    DisplaySettingsActivity.textColorNewFeatureKey,
                    false);        	
	    }else if(mode == 2){
	    	PrefsUtil.save(
	                this,
	                DisplaySettingsActivity.effectNewFeatureKey,
	                false);
	    }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.single_select_layout);
        Log.d("Activity", getClass().getName().toString());

        initViews();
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

    @Override
    public void onResume() {   
        super.onResume();
        ActivityTracker.onResume(this);

    }
    
}
