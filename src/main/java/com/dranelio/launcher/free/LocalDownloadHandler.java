/*
 * Closes the local theme screen when a message arrives whose what equals the activity's
 * requestCode, after the base Handler handling. LocalThemeSetListener sends that code after
 * applying a theme. Any other code is ignored.
 */
package com.dranelio.launcher.free;

import android.os.Handler;
import android.os.Message;

class LocalDownloadHandler extends Handler {
	
	final ThemeLocalDownloadActivity activity;
	
	LocalDownloadHandler(ThemeLocalDownloadActivity activity) {
		this.activity = activity;
	}

	 @Override
	 public void handleMessage(Message msg) {
		 super.handleMessage(msg);
		 if(msg.what == activity.requestCode){
			 activity.finish();
		 }
	}
}
