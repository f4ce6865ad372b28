/*
 * Runs searchApps for one fixed query and posts the result list to the search page's handler under
 * msgSearchApps, where DragSearchHandler passes it to loadApps on the handler's thread.
 */
package com.dranelio.launcher.free.widget;

import android.os.Message;

import java.util.ArrayList;

class DragSearchAppsRunnable implements Runnable {
	final SearchPageDragView searchPage;
	final String query;

	DragSearchAppsRunnable(SearchPageDragView searchPage, String query) {
		this.searchPage = searchPage;
		this.query = query;
	}

	@Override
	public void run() {
		ArrayList aps = searchPage.searchApps(query);
		
		Message msg = new Message();
		msg.what = searchPage.msgSearchApps;
		msg.obj = aps;
		searchPage.handler.sendMessage(msg);
	}

}
