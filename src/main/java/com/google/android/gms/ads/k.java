package com.google.android.gms.ads;

import android.content.Context;

import com.dranelio.launcher.free.AppEventListener;

/**
 * Holds one o built from the given Context and forwards every call to it unchanged, except the
 * listener setter.
 */
public final class k {
    private final com.google.android.gms.ads.internal.client.o a;

    public k(Context context_ad) {
        a = new com.google.android.gms.ads.internal.client.o(context_ad);
    }

    public void a() {
        a.a();
    }

    /**
     * The listener always goes through the general overload. The cast picks the typed overload,
     * which gets the listener only when it also implements that type, or null so both slots are
     * cleared.
     */
    public void a(a newAdListener) {
        a.a(newAdListener);
        if (newAdListener != null && newAdListener instanceof com.google.android.gms.ads.internal.client.a) {
            a.a((com.google.android.gms.ads.internal.client.a) newAdListener);
        } else if (newAdListener == null) {
            a.a((com.google.android.gms.ads.internal.client.a) null);
        }
    }

    public void a(d request) {
        this.a.a(request.a());
    }

    public void a(AppEventListener appEventListener) {
        this.a.a(appEventListener);
    }

    public void a(String adUnitID) {
        a.a(adUnitID);
    }

    public void a(boolean flag) {
        a.a(flag);
    }
}
