package com.dranelio.launcher.free.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dranelio.launcher.free.widget.GuidingWindow;

/**
 * Started once the set-default-home guide has shown both steps: it leaves the guide up for
 * showTime, then takes it down and stops.
 */
public class GuidingService extends Service implements Runnable {
    static final long showTime = 5000;
    private final Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(this);
        handler.postDelayed(this, showTime);
        return START_NOT_STICKY;
    }

    @Override
    public void run() {
        GuidingWindow.hide();
        stopSelf();
    }
}
