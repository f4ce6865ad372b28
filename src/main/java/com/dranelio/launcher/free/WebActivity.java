/*
 * Shows the page at ApiUrls.getWebUrl() in a WebView with JavaScript enabled and a progress bar.
 * The back key walks back through the WebView's history before it leaves the screen.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dranelio.launcher.free.utils.ApiUrls;

public class WebActivity extends Activity {
	private WebView webView;

	ProgressBar loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web);
		Log.d("Activity", getClass().getName().toString());
		webView = (WebView) findViewById(R.id.web_view);
		// Handed to WebChromeProgressClient through this activity, which it is created with below.
		loadingBar = (ProgressBar) findViewById(R.id.loading_progressbar);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this WebView, so back can step through them.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(ApiUrls.getWebUrl());
		webView.setWebChromeClient(new WebChromeProgressClient(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While there is history, back goes to the previous page and returning true consumes the
		// key. With no history, the default key handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
