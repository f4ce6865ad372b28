package com.dranelio.launcher.free.data;

/**
 * One day of a city's forecast: date "MM-dd", description, icon and Celsius low and high.
 */
public class WeatherDay {
    public String date;
    public String desc;
    public int iconRes;
    public String lowTemp;
    public String highTemp;
}
