/*
 * Stand-in for the Google Mobile Ads SDK (not rebuilt here): the typed listener slot of o.
 */
package com.google.android.gms.ads.internal.client;

public interface a {
}
