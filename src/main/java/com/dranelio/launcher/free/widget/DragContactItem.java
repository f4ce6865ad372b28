package com.dranelio.launcher.free.widget;

/**
 * A contact found by the search page pulled down over the workspace: type 1 opens number (the
 * contact's address) as an entry, any other type dials it.
 */
class DragContactItem {
	String title;
	String number;
	int type;
	final SearchPageDragView searchPage;

	DragContactItem(SearchPageDragView searchPage) {
		this.searchPage = searchPage;
	}
}
