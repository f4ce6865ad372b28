/*
 * Holds one last-known position; provider stays null when no location source had a fix.
 */
package com.dranelio.launcher.free.data;

class LocationFix {
    double latitude;
    double longitude;
    String provider;
    final LocationHelper owner;

    LocationFix(LocationHelper helper) {
        super();
        owner = helper;

        provider = null;
    }
}
