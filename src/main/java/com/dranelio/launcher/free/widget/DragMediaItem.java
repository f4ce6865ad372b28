package com.dranelio.launcher.free.widget;

import java.io.Serializable;

/**
 * A media file found by the search page pulled down over the workspace: its title, path and
 * MIME type; shareOnly 1 makes a click share the file.
 */
class DragMediaItem implements Serializable {
	String packageName;
	String mimeType;
	int shareOnly;
	String path;
	String title;
	int launchCount;
	final SearchPageDragView searchPage;

	DragMediaItem(SearchPageDragView searchPage) {
		this.searchPage = searchPage;
	}
}
