/*
 * Stand-in for the Google Mobile Ads SDK (not rebuilt here): an ad request. It carries nothing;
 * a() gives the request that o loads.
 */
package com.google.android.gms.ads;

public final class d {
    public d a() {
        return this;
    }
}
