/*
 * Talks to the ad server. It builds the JSON request by hand, posts it with the WebView user
 * agent, and decodes each returned ad's base64 pubContent into an InMobiAd. sendTracking later
 * passes an ad and an event type to AdTrackingTask on a new thread. replaceTimestamp fills the
 * "$TS" placeholder in a tracking url just before each request.
 */
package com.dranelio.launcher.free.data;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InMobiHelper {
	/**
	 * Captured once when the class loads, so the application instance must exist before this class
	 * is first used.
	 */
	private static Context appContext = LaucherApplication.getInstance();
	private static String TAG = "InmobiHelper";
	
	/**
	 * Returns null when the lookup throws, and buildRequestJson then treats the advertising id as
	 * unavailable.
	 */
	private static String getAdvertisingId() {
		String ret = null;
		try {			
			ret = AdvertisingIdHelper.getInstance(appContext).getId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Creates a throwaway WebView only to read its default user agent string.
	 */
	public static String getUserAgent(Context context) {
		WebView wv = new WebView(context);
		wv.layout(0, 0, 0, 0);
		return wv.getSettings().getUserAgentString();		
	}
	
	/**
	 * Chooses the device block by whether an advertising id is available: with one it sends gpid,
	 * otherwise o1 taken from ApiUrls.getDeviceId. surface is written as a bare number under
	 * imp.ext.ads, and the other values are placed inside quotes as given.
	 */
	public static String buildRequestJson(String ua,String appId,String bundleId, int surface) {
		String result;
		if(getAdvertisingId() != null) {
			result = "{" +
				"\"app\":{" +
					"\"id\":\""+appId+"\"," +
					"\"bundle\":\"" + bundleId + "\"" +
				"},"+
				"\"imp\":{"+
					"\"native\":{"+
						"\"layout\":\"0\""+
					"},"+
					"\"secure\":\"0\","+
					"\"trackertype\":\"url_ping\","+
					"\"ext\":{"+
						"\"ads\":" + surface +
					"}"+
				"},"+
				
				
				"\"device\":{"+
					"\"gpid\":\""+getAdvertisingId()+"\","+
					"\"ua\":\""+ua+"\","+
					"\"ip\":\"203.0.113.0\""+
				"},"+
					
				"\"ext\":{"+
					"\"responseformat\":\"json\""+
				"}"+
			"}";
		} else {
			result = "{" +
					"\"app\":{" +
						"\"id\":\""+appId+"\"," +
						"\"bundle\":\"" + bundleId + "\"" +
					"},"+
					"\"imp\":{"+
						"\"native\":{"+
							"\"layout\":\"0\""+
						"},"+
						"\"secure\":\"0\","+
						"\"trackertype\":\"url_ping\","+
						"\"ext\":{"+
							"\"ads\":" + surface +
						"}"+
					"},"+
					
					
					"\"device\":{"+
						"\"o1\":\""+getDeviceId()+"\","+
						"\"ua\":\""+ua+"\","+
						"\"ip\":\"203.0.113.0\""+
					"},"+
						
					"\"ext\":{"+
						"\"responseformat\":\"json\""+
					"}"+
			"}";
		}
		
		Log.e(TAG, result);
		return result;
	}
	
	/**
	 * Returns at once; every call starts its own thread for the requests.
	 */
	public static void sendTracking(String userAgent,InMobiAd ad,int eventType) {		
		Thread task = new Thread(new AdTrackingTask(eventType,userAgent,ad));
    	task.start();
	}
	
	private static String getDeviceId() {
		return ApiUrls.getDeviceId();
	}
	
	// fills in the current time for the "$TS" placeholder of InMobi tracking urls
	static String replaceTimestamp(String url) {
		// url must be non-null. Only urls on the three listed tracking hosts that contain "$TS"
		// change, and every occurrence is replaced by the current time as decimal epoch
		// milliseconds.
		if((url.contains("au.w.inmobi.com") || url.contains("et.w.inmobi.com") || url.contains("c.w.inmobi.com"))
			&& url.contains("$TS")) {
			long t = System.currentTimeMillis();
			Date d = new Date(t);	
			url = url.replace("$TS", "" + d.getTime());
		}
		return url;
	}
	
	/**
	 * Returns null when the post gives no body, and otherwise the list from parseAds, which may be
	 * empty.
	 */
	public static ArrayList requestAds(String ua,String appId,String bundleId,int surface) {
		String url = ApiUrls.getAdServerUrl();
		String json = buildRequestJson(ua, appId, bundleId,surface);
		String result = HttpUtils.httpPostJson(ua, url, json);
		ArrayList ads = null;
		if(result != null) {
			Log.e(TAG, result);
			ads = parseAds(result);
		}
		return ads;
	}
	
	@SuppressWarnings("rawtypes")
	static ArrayList parseAds(String data) {
		JSONObject jsonResult;
		ArrayList ads =  new  ArrayList();
		
		try {
			jsonResult = new JSONObject(data);
			JSONObject source = jsonResult.getJSONObject("data");
			JSONArray array = source.getJSONArray("ads");
			// Only checks that requestId is present; a missing key throws and yields an empty
			// list.
			source.getString("requestId");
			
			for(int i=0;i<array.length();i++) {
				InMobiAd ad = new InMobiAd();
				JSONObject jsonAd = (JSONObject)array.get(i);
				String pubContent = jsonAd.getString("pubContent");
				// pubContent is base64 text holding a second JSON object with the ad's display
				// fields.
				String decoded = new String(Base64.decode(pubContent, Base64.DEFAULT));				
				Log.e(TAG, decoded);
				
				JSONObject decodedPubEntity = new JSONObject(decoded);
				ad.title = decodedPubEntity.getString("title");
				if(decodedPubEntity.has("description")) {
					ad.description = decodedPubEntity.getString("description");
				}
				ad.landingUrl = decodedPubEntity.getString("landingURL");
				if(decodedPubEntity.has("cta")) {
					ad.cta = decodedPubEntity.getString("cta");
				}
				
				JSONObject icon = decodedPubEntity.getJSONObject("icon");
				ad.iconWidth = icon.getString("width");
				ad.iconHeight = icon.getString("height");
				ad.iconUrl = icon.getString("url");
				ad.iconAspectRatio = icon.getString("aspectRatio");
				
				if(decodedPubEntity.has("screenshots")) {
					JSONObject screenshots = decodedPubEntity.getJSONObject("screenshots");
					ad.screenshotsWidth = screenshots.getString("width");
					ad.screenshotsHeight = screenshots.getString("height");
					ad.screenshotsUrl = screenshots.getString("url");
					ad.screenshotsAspectRatio = screenshots.getString("aspectRatio");
				}
				ad.landingPage = jsonAd.getString("landingPage");
				JSONObject ev = jsonAd.getJSONObject("eventTracking");
				JSONObject ev1 = ev.getJSONObject("1");
				JSONObject ev8 = ev.getJSONObject("8");
				JSONObject ev18 = ev.getJSONObject("18");
				JSONObject ev120 = ev.getJSONObject("120");
				// Events 1, 18 and 120 keep only their first url. Event 8 keeps up to three,
				// leaving the rest null so AdTrackingTask skips them.
				ad.eventUrl1 = ev1.getJSONArray("urls").get(0).toString();
				JSONArray ev8UrlArr = ev8.getJSONArray("urls");
				if(ev8UrlArr.length() > 0) {
					ad.eventUrl8First = ev8UrlArr.get(0).toString();
				}
				if(ev8UrlArr.length() > 1) {
					ad.eventUrl8Second = ev8UrlArr.get(1).toString();	
				}
				if(ev8UrlArr.length() > 2) {
					ad.eventUrl8Third = ev8UrlArr.get(2).toString();
				}
							
				ad.eventUrl18 = ev18.getJSONArray("urls").get(0).toString();				
				ad.eventUrl120 = ev120.getJSONArray("urls").get(0).toString();	
				ads.add(ad);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}				
		return ads;
	}	
}
