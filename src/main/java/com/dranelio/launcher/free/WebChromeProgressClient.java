/*
 * Hides the web screen's loading bar once the page reports full progress; values below that are
 * only logged.
 */
package com.dranelio.launcher.free;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeProgressClient extends WebChromeClient {

	private final WebActivity activity;

	WebChromeProgressClient(WebActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		Log.e("WebView", "newProgress = " + progress);
		// Progress runs from 0 to 100, so only a finished load hides the bar.
		if (progress == 100) {
			activity.loadingBar.setVisibility(View.GONE);
		}
	}

}
