package com.dranelio.launcher.free.widget;

import android.os.Message;

import java.util.ArrayList;

class SearchAllRunnable2 implements Runnable {
	final SearchPageDragView searchPage;
	final String query;

	SearchAllRunnable2(SearchPageDragView searchPage, String query) {
		this.searchPage = searchPage;
		this.query = query;
	}

	@Override
	public void run() {
		// Type 1 results come first, then type 2, so queryEntries must return a list that allows
		// addAll.
		ArrayList searchEntries = searchPage.queryEntries(searchPage.getContext(), 1, query);
		searchEntries.addAll(searchPage.queryEntries(searchPage.getContext(), 2, query));
		
		Message msg = new Message();
		msg.what = searchPage.msgSearchAll;
		msg.obj = searchEntries;
		searchPage.handler.sendMessage(msg);
	}

}
