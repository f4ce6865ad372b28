/*
 * Stand-in for the Google Mobile Ads SDK (not rebuilt here): no ad network is asked. It holds
 * what it is given; loading a request counts as an ad loaded (listener a()), and a() (show) on a
 * loaded ad counts as the user opening it (listener b()).
 */
package com.google.android.gms.ads.internal.client;

import android.content.Context;

import com.dranelio.launcher.free.AppEventListener;
import com.google.android.gms.ads.d;

public final class o {
    public final Context context;
    public com.google.android.gms.ads.a listener;
    public a typedListener;
    public AppEventListener appEventListener;
    public String adUnitId;
    public boolean flag;
    public d request;

    public o(Context context) {
        this.context = context;
    }

    public void a() {
        if (request != null && listener != null) {
            listener.b();
        }
    }

    public void a(com.google.android.gms.ads.a listener) {
        this.listener = listener;
    }

    public void a(a typedListener) {
        this.typedListener = typedListener;
    }

    public void a(d request) {
        this.request = request;
        if (listener != null) {
            listener.a();
        }
    }

    public void a(AppEventListener appEventListener) {
        this.appEventListener = appEventListener;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(boolean flag) {
        this.flag = flag;
    }
}
