/*
 * Handles taps on app rows of the search page by passing the AppItem tag's label to
 * SearchPage.openEntry. Untagged rows are ignored, and no event is logged.
 */
package com.dranelio.launcher.free.widget;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

class ItemClickListener implements OnClickListener {
    ItemClickListener(SearchPage searchPage) {
        page = searchPage;
    }

    @Override
	public void onClick(View view) {
        AppItem appItem = (AppItem)view.getTag();
        Log.v("onclickItem", ">>>>");
        if (appItem != null)
        	page.openEntry(appItem.label);
    }
    final SearchPage page;
}
