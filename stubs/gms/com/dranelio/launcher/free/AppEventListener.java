/*
 * Stand-in for the Google Mobile Ads SDK's app-event listener type (not rebuilt here): k and o
 * only hold it.
 */
package com.dranelio.launcher.free;

public interface AppEventListener {
}
