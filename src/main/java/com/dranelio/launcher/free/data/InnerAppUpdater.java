/*
 * Background thread that fetches the app-info list and saves to preferences the package, activity
 * and url of an entry whose icon_id is "9001". WallpaperConfig later reads the package from there.
 * A null response ends the run, and a JSON error stops it, leaving whatever was saved before the
 * failure.
 */
package com.dranelio.launcher.free.data;

import android.content.Context;
import android.util.Log;

import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.HttpUtils;
import com.dranelio.launcher.free.utils.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class InnerAppUpdater extends Thread {
	InnerAppUpdater() {
	}
	public void run() {
		String url = ApiUrls.getInnerAppInfoUrl();
		Log.e(WallpaperConfig.TAG, "updateInnerAppInfo url=" + url);
		String result = HttpUtils.httpGet(url);
		Log.e(WallpaperConfig.TAG, "updateInnerAppInfo result=" + result);
		if(result == null) {
			return;
		}
		try {
			JSONObject jobj = new JSONObject(result);
			if(jobj.has("data")) {
				JSONObject dataObject = jobj.getJSONObject("data");				
				JSONArray dataArray = null;
				if(dataObject != null) {
					// The list sits at data.data, and getJSONArray throws if it is missing, which
					// ends the update.
					dataArray = dataObject.getJSONArray("data");								
				}
				if(dataArray != null) {	
					for(int i=0;i<dataArray.length();i++) {
						// Every entry must have icon_id, package, activity and url, or the loop
						// stops at that entry. If several entries match, the last one's values
						// remain.
						JSONObject appObj = dataArray.getJSONObject(i);
						String iconId = appObj.getString("icon_id");
						String packageName = appObj.getString("package");
						String activityName = appObj.getString("activity");
						String pageUrl = appObj.getString("url");
						
						if(iconId.equals("9001")) {//update wallpaper info
							Context c = LaucherApplication.getInstance();
							PrefsUtil.putString(c, "wallpaper_pkg", packageName);
							PrefsUtil.putString(c, "wallpaper_activity", activityName);
							PrefsUtil.putString(c, "wallpaper_url", pageUrl);
						}
					}
				}			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
