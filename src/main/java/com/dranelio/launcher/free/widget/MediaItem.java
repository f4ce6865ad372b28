/*
 * Holds one media search result's title, subtitle, path, MIME type and kind; shareOnly 1 makes
 * taps share it.
 */
package com.dranelio.launcher.free.widget;

import java.io.Serializable;

class MediaItem implements Serializable
{

	MediaItem(SearchPage searchPage)
	{
		this.page = searchPage;
	}

	final SearchPage page;
	String title;
	String subtitle;
	String path;
	String mimeType;
	int mediaType;
	int shareOnly;
}
