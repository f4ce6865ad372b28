package com.dranelio.launcher.free.widget;

import android.os.Message;

import java.util.ArrayList;

class DragSearchMediaRunnable implements Runnable {
    DragSearchMediaRunnable(SearchPageDragView searchpagedragview, String s) {
        this.searchPage = searchpagedragview;
        query = s;
    }

    @Override
    public void run()
    {
        // The result list goes to searchPage.handler tagged msgSearchMedia, so it is consumed on that
        // handler's thread, not the caller's.
        ArrayList arraylist = searchPage.searchMedia(query);
        Message message = new Message();
        message.what = searchPage.msgSearchMedia;
        message.obj = arraylist;
        searchPage.handler.sendMessage(message);
    }

    final SearchPageDragView searchPage;
    final String query;
}
