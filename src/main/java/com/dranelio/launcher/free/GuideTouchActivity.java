/*
 * Guide screen that fills the window. On KitKat and later the status bar is made translucent. The
 * whole guide frame is the tap target, and its click goes to GuideCloseListener.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 用户操作演示界面
 */
public class GuideTouchActivity extends Activity {
    ImageView guideHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide_touch);
        Log.d("Activity", getClass().getName().toString());
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        guideHead = (ImageView) findViewById(R.id.guide_head);
        findViewById(R.id.guide_touch_frame).setOnClickListener(new GuideCloseListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);
    }

}
