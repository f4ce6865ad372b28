package com.dranelio.launcher.free.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dranelio.launcher.free.utils.ApiUrls;

/**
 * The share dialog's Facebook icon: opens the link1 URL from ApiUrls in whatever app handles
 * ACTION_VIEW.
 */
class FacebookClickListener implements View.OnClickListener {
	final Touch3DLayer layer;

	FacebookClickListener(Touch3DLayer layer) {
		this.layer = layer;
	}

	public void onClick(View v) {
		Uri uri = Uri.parse(ApiUrls.getLink1Url());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		layer.getContext().startActivity(it);
	}
}
