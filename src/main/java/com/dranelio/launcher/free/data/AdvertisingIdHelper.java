/*
 * Turns the platform's callback-based AdIdManager into a blocking call. getId starts the request
 * on a new single-thread executor and waits on a latch for up to two seconds. It then returns
 * whatever the receiver stored, which may be nothing.
 */
package com.dranelio.launcher.free.data;

import android.adservices.adid.AdId;
import android.adservices.adid.AdIdManager;
import android.content.Context;
import android.os.OutcomeReceiver;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The device's advertising id, from the platform's ad services where it gives one; otherwise
 * null, and callers fall back to the device id. It blocks, so call it off the main thread.
 */
public class AdvertisingIdHelper {
    private static AdvertisingIdHelper instance;
    private final Context context;

    private AdvertisingIdHelper(Context context) {
        // The application context outlives any calling activity, so the static instance keeps no
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized AdvertisingIdHelper getInstance(Context context) {
        // Only the first caller's context is kept; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new AdvertisingIdHelper(context);
        }
        return instance;
    }

    public String getId() {
        final AtomicReference<String> id = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        try {
            AdIdManager.get(context).getAdId(Executors.newSingleThreadExecutor(),
                    new OutcomeReceiver<AdId, Exception>() {
                        @Override
                        public void onResult(AdId result) {
                            // A zeroed-out id counts as no id, so the reference stays null.
                            if (!AdId.ZERO_OUT.equals(result.getAdId())) {
                                id.set(result.getAdId());
                            }
                            done.countDown();
                        }

                        @Override
                        public void onError(Exception error) {
                            done.countDown();
                        }
                    });
            // If neither callback fires within two seconds, the wait ends anyway and id.get()
            // returns null. A later result may still be set, but it is not read.
            done.await(2, TimeUnit.SECONDS);
        } catch (Throwable e) {
            return null;
        }
        return id.get();
    }
}
