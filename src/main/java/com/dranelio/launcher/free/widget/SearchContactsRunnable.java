/*
 * Searches contacts for the query in two passes, kinds 1 and 2, joins the results and posts the
 * combined list to the page handler under msgSearchContacts.
 */
package com.dranelio.launcher.free.widget;

import android.os.Message;

import java.util.ArrayList;

class SearchContactsRunnable implements Runnable {
    SearchContactsRunnable(SearchPage searchPage, String s) {
        page = searchPage;
        query = s;
    }

    @Override
    public void run() {
        ArrayList arraylist = page.searchContacts(page.getContext(), 1, query);
        ArrayList arraylist1 = page.searchContacts(page.getContext(), 2, query);
        // The kind-2 results are appended to the kind-1 list, so 2 and 3 hits give 5 entries with
        // the kind-1 ones first.
        arraylist.addAll(arraylist1);
        Message message = new Message();
        message.what = page.msgSearchContacts;
        message.obj = arraylist;
        page.handler.sendMessage(message);
    }

    final SearchPage page;
    final String query;
}
