/*
 * Holds the views of one feedback row, looked up once when the row is inflated and reused through
 * the row's tag.
 */
package com.dranelio.launcher.free;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class FeedBackViewHolder {

	FeedBackViewHolder(final FeedBackAdapter ctx) {
		this.adapter = ctx;
	}

	TextView contentView;
	TextView dateView;
	ImageView failedIcon;
	ProgressBar progressBar;

	final FeedBackAdapter adapter;
}
