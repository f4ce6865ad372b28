/*
 * Fetches the promoted app on a background thread. When its update time differs from the stored
 * marker, it copies the app's details into the owner's item and preferences, downloads and styles
 * its icon, then posts the owner's update message. The owner's item is shared with
 * MarketUpdateHandler, which reads these fields on the handler's thread after the message arrives.
 */
package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.HttpUtils;
import com.dranelio.launcher.free.utils.PrefsUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PromoteLoader implements Runnable {
	
	final VShareItem owner;
	final Context context;
	
	PromoteLoader(VShareItem owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void run() {
		String url = ApiUrls.getPromoteUrl();

		Log.e("AdLoader","apploader getpromote url = "+url);
		String reply = HttpUtils.httpGet(url);
		Log.i("AdLoader", "apploader getpromote app = " + reply);
		
		if(reply != null){
			try {
				JSONObject object = new JSONObject(reply);
				if(object.has("data")){
					JSONObject data = object.getJSONObject("data");
					if(data.has("data")){
						JSONArray promoteApps = data.getJSONArray("data");
						//只取第一条数据
						JSONObject promoteApp = (JSONObject) promoteApps.get(0);
						
						//读取保存的版本号，如果一致，则不需要更新
						owner.item.extra = promoteApp.getString("update_time");
						// A matching update_time refreshes only the check timestamp, so
						// checkMarketUpdate skips loading again within its one-day window.
						if( owner.item.extra != null && owner.item.extra.equals(LauncherItem.getMarketUpdateTime(context))){
							PrefsUtil.putString(context, "last_update_market", ""+new Date().getTime());
							return;
						}
						
						// These fields and preferences change before the icon download; if a later
						// step fails they stay changed, but no marker or timestamp is saved, so
						// the next check repeats the update.
						owner.item.title = promoteApp.getString("name");
						owner.item.splashActivityField = promoteApp.getString("activity");
						LauncherItem.setMarketActivity(context, owner.item.splashActivityField);
						owner.item.marketPackageField = promoteApp.getString("package");
						LauncherItem.setMarketPackage(context, owner.item.marketPackageField);
						owner.item.intentAction = promoteApp.getString("icon");
						owner.item.marketUrlField = promoteApp.getString("url");
						LauncherItem.setMarketDownloadUrl(context, owner.item.marketUrlField);
						
						byte[] iconBytes = null;
						URL iconUrl = new URL(promoteApp.getString("icon"));
						HttpURLConnection conn = (HttpURLConnection) iconUrl.openConnection();
						try {
							conn.setRequestMethod("GET");
							conn.setReadTimeout(10000);
							// Any status other than 200 leaves iconBytes null, which ends the run
							// below without posting a message.
							if (conn.getResponseCode() == 200) {
								InputStream inputStream = conn.getInputStream();
								ByteArrayOutputStream outStream = new ByteArrayOutputStream();
								byte[] buffer = new byte[1024];
								int len = 0;
								while ((len = inputStream.read(buffer)) != -1) {
									outStream.write(buffer, 0, len);
								}
								iconBytes = outStream.toByteArray();
								outStream.close();
								inputStream.close();
							}
						} finally {
							conn.disconnect();
						}
						// no icon was downloaded, nothing to update
						if (iconBytes == null) {
							return;
						}
						Bitmap src = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
						
						// The unstyled icon is kept at the origin path so reloadIcon can rebuild
						// the masked version from it.
						VShareItem.saveBitmap(src, VShareItem.getOriginIconPath());
						// Checks the package stored just above: an installed app gets the common
						// background, otherwise the icon gets the download mask.
						if (PrefsUtil.isAppInstalled(context, LauncherItem.getMarketPackage(context))) {
							owner.item.icon = VShareItem.saveBitmap(VShareItem.applyCommonBackground(src), VShareItem.getMarketIconPath());
				        } else {
				        	owner.item.icon = VShareItem.saveBitmap(VShareItem.applyDownloadMask(src), VShareItem.getMarketIconPath());
				        }
						//发消息更新ui 通知handler更新widget
						owner.updateHandler.sendEmptyMessage(owner.updateMessage);

					}
				}
			} catch (JSONException e) {
				// JSON errors, including an empty data array at get(0) or a missing key, and
				// network errors end the run here without posting the update message.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

};
