package com.dranelio.launcher.free.data;

import java.util.ArrayList;
import java.util.Date;

/**
 * A saved city and its last weather from the weather server. Temperatures are whole Celsius
 * degrees as strings; weather holds the server's answer and stays null until one has arrived.
 */
public class CityInfo {
    public String cityName;
    public String countryName;
    /** The weather server's key for the city, "city,country". */
    public String cityCode;
    public Object weather;
    public int todayIconRes;
    public String todayTemp;
    public String lowTemp;
    public String highTemp;
    public String visibility;
    public String humidity;
    public String windPower;
    /** Degrees, as an integer string. */
    public String windDirection;
    public String sunrise;
    public String sunset;
    public Date updateTime;
    /** Today and the five days after it. */
    public ArrayList<WeatherDay> days;
}
