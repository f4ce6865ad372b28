/*
 * Animates the search bar. About every 20 ms it sets the bar's top margin to the scroller's
 * current y and derives the background alpha from that margin, until the scroller finishes.
 */
package com.dranelio.launcher.free.widget;

import android.view.ViewGroup;

class SearchScrollRunnable implements Runnable {
	final SearchPageDragView searchPage;

	SearchScrollRunnable(SearchPageDragView searchPage) {
		this.searchPage = searchPage;
	}

	@Override
	public void run() {
		if (searchPage.scroller.computeScrollOffset()) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) searchPage.searchBar
					.getLayoutParams();
			p.topMargin = searchPage.scroller.getCurrY();
			searchPage.searchBar.setLayoutParams(p);
			searchPage.setSearchBgAlpha(p.topMargin);
			searchPage.invalidate();
			searchPage.handler.postDelayed(this, 20);
		} else {
			// Once the scroll is done, pending posts of scrollRunnable are dropped and nothing is
			// reposted, which ends the loop.
			searchPage.handler.removeCallbacks(searchPage.scrollRunnable);
		}
	}

}
