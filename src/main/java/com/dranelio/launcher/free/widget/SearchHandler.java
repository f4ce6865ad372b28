/*
 * Dispatches the search page's messages. The what code selects showContacts, showApps or showMedia
 * with the message's result list, while msgClearText empties the search input. Codes are compared
 * in that order, so the first matching field wins, and unknown codes fall through with no effect.
 */
package com.dranelio.launcher.free.widget;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class SearchHandler extends Handler {
    SearchHandler(SearchPage searchPage) {
        page = searchPage;
    }

    @Override
	public void handleMessage(Message message)
    {
        super.handleMessage(message);
        if(message.what == page.msgSearchContacts)
        {
            ArrayList arraylist2 = (ArrayList)message.obj;
            page.showContacts(arraylist2);
        } else
        if(message.what == page.msgSearchApps)
        {
            ArrayList arraylist1 = (ArrayList)message.obj;
            page.showApps(arraylist1);
        } else
        if(message.what == page.msgSearchMedia)
        {
            ArrayList arraylist = (ArrayList)message.obj;
            page.showMedia(arraylist);
        } else
        if(message.what == page.msgClearText)
        {
            // Drops any further queued clear-text messages on page.handler, so one clear cannot be
            // followed by queued duplicates emptying the input again.
            page.handler.removeMessages(page.msgClearText);
            page.searchInput.setText("");
        }
    }

    final SearchPage page;
}
