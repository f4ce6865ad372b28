/*
 * Stand-in for the Google Mobile Ads SDK (not rebuilt here): the listener the app's banner
 * listeners extend; a() = ad loaded, b() = ad clicked, both empty until overridden.
 */
package com.google.android.gms.ads;

public class AdListener extends a {
    public AdListener() {
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }
}
