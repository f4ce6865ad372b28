/*
 * Runs the theme detail screen's follow-up steps on the handler's thread, keyed by message code.
 * Code 1 applies the downloaded theme, refreshes it and uses it. Code 3 records a like in
 * preferences, swaps the heart image and toasts. Code 5 reports a failed download and updates the
 * button state. Other codes do nothing.
 */
package com.dranelio.launcher.free;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dranelio.launcher.free.utils.PrefsUtil;

class ThemeDetailHandler extends Handler {
	
	final ThemeDetailActivity activity;
	
	ThemeDetailHandler(ThemeDetailActivity activity) {
		this.activity = activity;
	}
	
	 @Override
	 public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch(msg.what){
	            case 1:
            		activity.applyDownloadedTheme();
	            	activity.refreshTheme();
	            	activity.useTheme();
	            	break;
	            case 3:
                	// The like is stored as true under the theme id followed by |like; for id abc
                	// the key is abc|like.
                	PrefsUtil.saveBoolean(activity, activity.theme.themeId+"|like", true);
                	activity.likeButton.setImageResource(R.drawable.heart_blue_2);
                	Toast.makeText(activity,R.string.like_success, Toast.LENGTH_SHORT).show();
                	activity.likeEnabled = true;
                	break;
	            case 5:
	            	Toast.makeText(activity,"Download failed!", Toast.LENGTH_LONG).show();
	            	activity.updateButtonState();
	            	break;
	            default:
	            	break;
	        }
	    }
}
