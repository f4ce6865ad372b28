/*
 * Shows the downloaded themes in a grid: onCreate takes the list from ThemeManager once and hands
 * it to LocalThemeAdapter. The item, use, image-callback and handler helpers are each built with a
 * reference to this activity. Each resume re-reads the current theme id and redraws the grid, but
 * the theme list itself is not reloaded.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;

import com.dranelio.launcher.free.data.ThemeInfo;
import com.dranelio.launcher.free.data.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeLocalDownloadActivity extends Activity implements View.OnClickListener {

    private GridView gridView;
    ImageLoader imageLoader;
    private LocalThemeAdapter adapter;
    String currentThemeId;
    /**
     * The same "theme_id" extra key string as ThemeActivity.themeIdKey.
     */
    String themeIdKey = "theme_id";
    int requestCode = 888;
    
    ArrayList<ThemeInfo> localThemes = new ArrayList<ThemeInfo>();
    HashMap<String, ImageView> themeMap = new HashMap<String, ImageView>();    
    Handler handler = new LocalDownloadHandler(this);
    ImageCallback callback = new LocalDownloadImageCallback(this);
    View.OnClickListener itemClickListener = new LocalThemeOpenListener(this);
    View.OnClickListener useClickListener = new LocalThemeSetListener(this);

    
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.icon_back:
                finish();
                break;
            default:
                break;
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_theme_local);
        Log.d("Activity", getClass().getName().toString());
        
        // Replaces the empty list from the field initializer. It is read only once, so themes
        // downloaded later appear only when the screen is recreated.
        localThemes = ThemeManager.getInstance().getDownloadedThemes();
        
        gridView = (GridView)findViewById(R.id.grid_theme_local_item);
        adapter = new LocalThemeAdapter(this);
        gridView.setAdapter(adapter);
        
        findViewById(R.id.icon_back).setOnClickListener(this);
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Clears the image loader's callback, if a loader was created, as the screen goes away.
        if(imageLoader != null){
            imageLoader.setCallback(null);
        }
        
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
    
        // Re-read on resume so the grid marks a theme applied while another screen was in front.
        currentThemeId = ThemeManager.getInstance().getCurrentThemeId();
        adapter.notifyDataSetChanged();
    }
    
}
