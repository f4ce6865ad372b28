/*
 * A thread that calls activity.loadOnlineThemes with the stored context, so once started the fetch
 * runs off the calling thread.
 */
package com.dranelio.launcher.free;

import android.content.Context;

class ThemeListThread extends Thread {

    final ThemeActivity activity;
    final Context context;

    ThemeListThread(ThemeActivity host, Context ctx) {
        activity = host;
        context = ctx;
    }

    @Override
    public void run() {
        activity.loadOnlineThemes(context);
    }
}
