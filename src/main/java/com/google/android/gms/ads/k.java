/*
 * Forwards to a delegate built from the Context. Each method passes its argument straight on,
 * except the request overload, which passes request.a().
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.dranelio.launcher.free.AppEventListener;

public final class k {
    private final com.google.android.gms.ads.internal.client.o delegate;

    public k(Context context) {
        delegate = new com.google.android.gms.ads.internal.client.o(context);
    }

    public void a() {
        delegate.a();
    }

    /**
     * The listener always goes to the first overload. It is passed a second time, cast to the
     * client type, when it is that type, and null is passed there when it is null. Any other
     * listener is not passed a second time.
     */
    public void a(a newAdListener) {
        delegate.a(newAdListener);
        if (newAdListener != null && newAdListener instanceof com.google.android.gms.ads.internal.client.a) {
            delegate.a((com.google.android.gms.ads.internal.client.a) newAdListener);
        } else if (newAdListener == null) {
            delegate.a((com.google.android.gms.ads.internal.client.a) null);
        }
    }

    public void a(d request) {
        this.delegate.a(request.a());
    }

    public void a(AppEventListener appEventListener) {
        this.delegate.a(appEventListener);
    }

    public void a(String adUnitID) {
        delegate.a(adUnitID);
    }

    public void a(boolean flag) {
        delegate.a(flag);
    }
}
