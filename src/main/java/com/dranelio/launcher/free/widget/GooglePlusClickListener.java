package com.dranelio.launcher.free.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dranelio.launcher.free.utils.ApiUrls;

/**
 * The share dialog's Google+ icon: opens the link3 URL from ApiUrls in whatever app handles
 * ACTION_VIEW.
 */
class GooglePlusClickListener implements View.OnClickListener {
	final Touch3DLayer layer;

	GooglePlusClickListener(Touch3DLayer layer) {
		this.layer = layer;
	}

	public void onClick(View v) {
		Uri uri = Uri.parse(ApiUrls.getLink3Url());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		layer.getContext().startActivity(it);
	}
}
