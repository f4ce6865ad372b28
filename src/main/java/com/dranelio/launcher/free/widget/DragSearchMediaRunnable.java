package com.dranelio.launcher.free.widget;

import android.os.Message;

import java.util.ArrayList;

class DragSearchMediaRunnable implements Runnable {
    DragSearchMediaRunnable(SearchPageDragView searchpagedragview, String s) {
        this.view = searchpagedragview;
        query = s;
    }

    @Override
    public void run()
    {
        // The result list goes to view.handler tagged msgSearchMedia, so it is consumed on that
        // handler's thread, not the caller's.
        ArrayList arraylist = view.searchMedia(query);
        Message message = new Message();
        message.what = view.msgSearchMedia;
        message.obj = arraylist;
        view.handler.sendMessage(message);
    }

    final SearchPageDragView view;
    final String query;
}
