package com.dranelio.launcher.free.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

/**
 * The codes checked here are searchPage fields, so they must differ from -1 and from each other.
 * The first match wins.
 */
class SearchHandler2 extends Handler {
	final SearchPageDragView searchPage;

	SearchHandler2(SearchPageDragView searchPage) {
		this.searchPage = searchPage;
	}

	@Override
	public void handleMessage(Message msg) {
		// A code of -1 hides the page and resets the results, the input text and the background.
		if (msg.what == -1) {
			searchPage.setVisibility(View.GONE);
			searchPage.clearResults();
			searchPage.searchInput.setText("");
			searchPage.contentLayout.setBackgroundColor(Color.TRANSPARENT);
			Log.i("SearchDrag", "setVisibility(View.GONE);");
		} else if (msg.what == searchPage.msgSearchAll) {
			ArrayList aps = (ArrayList) msg.obj;
			searchPage.loadAll(aps);
		} else if (msg.what == searchPage.msgSearchApps) {
			ArrayList aps = (ArrayList) msg.obj;
			searchPage.loadApps(aps);
		} else if (msg.what == searchPage.msgSearchExtra || msg.what == searchPage.msgSearchResult) {
			ArrayList as = (ArrayList) msg.obj;
			searchPage.loadExtraResults(as);
		} else if (msg.what == searchPage.msgClearInput) {
			// Drops queued clear requests so that several collapse into this one.
			searchPage.handler.removeMessages(searchPage.msgClearInput);
			searchPage.searchInput.setText("");
		}
	}

}
