/*
 * Stand-in for the Google Mobile Ads SDK (not rebuilt here): the ad listener type that k and o
 * take. a() is called when an ad has loaded, b() when the user opens (clicks) it.
 */
package com.google.android.gms.ads;

public abstract class a {
    public void a() {
    }

    public void b() {
    }
}
