package com.dranelio.launcher.free.widget;

import android.os.Message;

import java.util.ArrayList;

class DragSearchContactsRunnable implements Runnable {
	final SearchPageDragView searchPage;
	final String query;

	DragSearchContactsRunnable(SearchPageDragView searchPage, String query) {
		this.searchPage = searchPage;
		this.query = query;
	}

	@Override
	public void run() {
		// Type 1 results come first, then type 2, so searchContacts must return a list that allows
		// addAll.
		ArrayList searchEntries = searchPage.searchContacts(searchPage.getContext(), 1, query);
		searchEntries.addAll(searchPage.searchContacts(searchPage.getContext(), 2, query));
		
		Message msg = new Message();
		msg.what = searchPage.msgSearchContacts;
		msg.obj = searchEntries;
		searchPage.handler.sendMessage(msg);
	}

}
