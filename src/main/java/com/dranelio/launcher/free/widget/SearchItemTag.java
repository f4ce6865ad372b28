/*
 * Holds the title and subtitle of one search row; the title is what SearchItemClickListener
 * searches for.
 */
package com.dranelio.launcher.free.widget;

class SearchItemTag {
	String title;
	String subtitle;
	final SearchPageDragView searchPage;

	SearchItemTag(SearchPageDragView searchPage) {
		this.searchPage = searchPage;
	}
}
