package com.dranelio.launcher.free.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dranelio.launcher.free.utils.ApiUrls;

/**
 * The share dialog's Twitter icon: opens the link2 URL from ApiUrls in whatever app handles
 * ACTION_VIEW.
 */
class TwitterClickListener implements View.OnClickListener {
	final Touch3DLayer layer;

	TwitterClickListener(Touch3DLayer layer) {
		this.layer = layer;
	}

	public void onClick(View v) {
		Uri uri = Uri.parse(ApiUrls.getLink2Url());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		layer.getContext().startActivity(it);
	}
}
