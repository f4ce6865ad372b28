package com.dranelio.launcher.free.widget;

import java.io.Serializable;

/**
 * Launch history for one app: names, label, last use and launch count.
 */
class SearchHistoryRecord implements Serializable {
	String packageName;
	String className;
	int lastUsed;
	String label;
	String name;
	int launchCount;
	final SearchPageDragView searchPage;

	SearchHistoryRecord(SearchPageDragView searchPage) {
		this.searchPage = searchPage;
	}
}
