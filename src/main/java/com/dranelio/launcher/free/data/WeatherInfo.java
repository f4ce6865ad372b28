package com.dranelio.launcher.free.data;

import android.graphics.Bitmap;

/**
 * What the weather tile shows for the current city: the Celsius temperature and the sky's icon.
 */
public class WeatherInfo {
    public String temperature;
    public Bitmap image;
}
