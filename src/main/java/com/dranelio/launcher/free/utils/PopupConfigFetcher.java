/*
 * Fetches the popup configuration once on a background thread and stores its popup flag in
 * HttpUtils.popupEnabled. The request goes to ApiUrls.getPopupUrl without the common parameters
 * that httpGet would add.
 */
package com.dranelio.launcher.free.utils;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class PopupConfigFetcher implements Runnable {
	@Override
	public void run() {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpGet httpget = new HttpGet(ApiUrls.getPopupUrl());
			// 设置超时时间
	        int timeOut = 15000;
	        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), timeOut);
	        HttpConnectionParams.setSoTimeout(httpclient.getParams(), timeOut);

	        // 获取请求返回
	        HttpResponse response = httpclient.execute(httpget);

	        // 判断是否请求成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String responseString = EntityUtils.toString(response.getEntity(), "utf-8");
				JSONObject responseJson = new JSONObject(responseString);
				// The flag is read from data.data.popup. A missing key or a non-boolean value
				// throws JSONException, which the catch below logs, and popupEnabled keeps its old
				// value.
				HttpUtils.popupEnabled = responseJson.getJSONObject("data").getJSONObject("data").getBoolean("popup");
			}
		} catch (Exception e) {
			Log.e("Constant", e.toString());
		} finally {
			// Shutting down the connection manager releases this client's connections whether or
			// not the request succeeded.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
