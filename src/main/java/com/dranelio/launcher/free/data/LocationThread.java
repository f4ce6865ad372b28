/*
 * Thread that runs its helper's location lookup, so the network work leaves the caller's thread.
 */
package com.dranelio.launcher.free.data;

class LocationThread extends Thread {
    final LocationHelper owner;

    LocationThread(LocationHelper helper) {
        super();
        owner = helper;
    }

    @Override
    public void run() {
        owner.lookupGoogleLocation();
    }
}
