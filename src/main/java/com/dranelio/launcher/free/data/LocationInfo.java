/*
 * Plain holder of a city and country name, filled from preferences.
 */
package com.dranelio.launcher.free.data;

public class LocationInfo {
    public String city;
    public String country;
}
