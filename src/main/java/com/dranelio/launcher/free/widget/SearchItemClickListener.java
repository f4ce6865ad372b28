/*
 * Starts a new search with the title stored in the tapped view's SearchItemTag; views without a
 * tag do nothing.
 */
package com.dranelio.launcher.free.widget;

import android.util.Log;
import android.view.View;

class SearchItemClickListener implements View.OnClickListener {
	final SearchPageDragView searchPage;

	SearchItemClickListener(SearchPageDragView searchPage) {
		this.searchPage = searchPage;
	}

	/**
	 * 点击某一个Item
	 */
	@Override
	public void onClick(View v) {
		SearchItemTag tag = (SearchItemTag) v.getTag();
		Log.v("onclickItem", ">>>>");
		if (tag != null) {
			searchPage.startSearch(tag.title);
		}
	}

}
