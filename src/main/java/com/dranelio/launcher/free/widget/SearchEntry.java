package com.dranelio.launcher.free.widget;

/**
 * One search result, holding a title, a subtitle and a count.
 */
class SearchEntry {
	String title;
	String subtitle;
	int count;
	final SearchPageDragView searchPage;

	SearchEntry(SearchPageDragView searchPage) {
		this.searchPage = searchPage;
	}
}
