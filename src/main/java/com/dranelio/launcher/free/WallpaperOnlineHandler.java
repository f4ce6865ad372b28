/*
 * Updates the online wallpaper screen on the handler's thread after a page load. Code 4 handles
 * success by refreshing the list, and code 5 handles failure by showing the error image. Both
 * codes end the pull-to-refresh indicator, and other codes do nothing.
 */
package com.dranelio.launcher.free;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class WallpaperOnlineHandler extends Handler {
	
	final WallpaperActivityOnline activity;
	
	WallpaperOnlineHandler(WallpaperActivityOnline activity) {
		this.activity = activity;
	}

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what){
            case 4:
                // The loading bar hides only once loaded is true. The adapter is attached to the
                // list only when page equals 2, so other pages just notify the adapter already in
                // place.
                if(activity.loadingBar != null && activity.loaded == true){
                    activity.loadingBar.setVisibility(View.INVISIBLE);
                    if(activity.page == 2){
                        activity.wallpaperListView.setAdapter(activity.adapter);
                    }
                }
                // The error image is hidden only when no load is still in progress.
                if(activity.isLoading == false){
                    activity.errorImage.setVisibility(View.INVISIBLE);
                }
                // The adapter recounts its rows here, which also picks up an ad row once bannerAd
                // is set.
                activity.adapter.notifyDataSetChanged();
                activity.refreshView.onRefreshComplete();
                break;
            case 5:
            	activity.refreshView.onRefreshComplete();
            	// The error image replaces the loading bar only while the bar is still visible,
            	// which case 4 ends on success. A failure while the bar is already hidden leaves
            	// the list as it is.
            	if(activity.loadingBar != null && activity.loadingBar.getVisibility() == View.VISIBLE){
                    activity.loadingBar.setVisibility(View.INVISIBLE);
                    activity.errorImage.setVisibility(View.VISIBLE);
                }
                break;
            default:
            	break;
        }
    }
}
