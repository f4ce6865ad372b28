/*
 * Handles search page messages on the handler's thread. -1 hides and resets the page. The result
 * codes pass the list in msg.obj to loadContacts, loadApps or loadMedia, with extra and media both
 * going to loadMedia. msgClearInput empties the input. Codes are tested in order, so if two
 * message fields share a value, the earlier branch wins.
 */
package com.dranelio.launcher.free.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

class DragSearchHandler extends Handler {
	final SearchPageDragView searchPage;

	DragSearchHandler(SearchPageDragView searchPage) {
		this.searchPage = searchPage;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == -1) {
			searchPage.setVisibility(View.GONE);
			searchPage.clearResults();
			searchPage.searchInput.setText("");
			searchPage.contentLayout.setBackgroundColor(Color.TRANSPARENT);
			Log.i("SearchDrag", "setVisibility(View.GONE);");
		} else if (msg.what == searchPage.msgSearchContacts) {
			ArrayList aps = (ArrayList) msg.obj;
			searchPage.loadContacts(aps);
		} else if (msg.what == searchPage.msgSearchApps) {
			ArrayList aps = (ArrayList) msg.obj;
			searchPage.loadApps(aps);
		} else if (msg.what == searchPage.msgSearchExtra || msg.what == searchPage.msgSearchMedia) {
			ArrayList as = (ArrayList) msg.obj;
			searchPage.loadMedia(as);
		} else if (msg.what == searchPage.msgClearInput) {
			// Dropping pending msgClearInput messages first folds several queued clears into this
			// one.
			searchPage.handler.removeMessages(searchPage.msgClearInput);
			searchPage.searchInput.setText("");
		}
	}

}
