/*
 * Runs BackgroundWorker.doWork on the given looper's thread each time a message with what equal to
 * 1 arrives. Other messages go to the default Handler handling.
 */
package com.dranelio.launcher.free;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WorkerHandler extends Handler {

    final BackgroundWorker owner;

    WorkerHandler(BackgroundWorker worker, Looper looper) {
        // The looper passed in decides which thread doWork runs on.
        super(looper);
        owner = worker;
    }


    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                owner.doWork();

                break;
            default:
                super.handleMessage(msg);
        }
    }

}
