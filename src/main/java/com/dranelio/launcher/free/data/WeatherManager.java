package com.dranelio.launcher.free.data;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.HttpUtils;
import com.dranelio.launcher.free.utils.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

/**
 * The saved cities and their weather. Each request asks the weather server on its own thread,
 * keeps the answer in the city, saves the list under the preference weather_cities and then posts
 * the caller's message.
 */
public class WeatherManager {
    static final String citiesKey = "weather_cities";

    private static WeatherManager instance;

    private ArrayList<CityInfo> cities;

    private Context loadedFor;

    public static WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    /**
     * The saved list, read from the preferences once for each application start.
     */
    private synchronized ArrayList<CityInfo> cities() {
        Context context = LaucherApplication.getInstance();
        if (cities == null || loadedFor != context) {
            loadedFor = context;
            cities = new ArrayList<CityInfo>();
            try {
                JSONArray saved = new JSONArray(PrefsUtil.getString(context, citiesKey, "[]"));
                for (int i = 0; i < saved.length(); i++) {
                    JSONObject item = saved.getJSONObject(i);
                    CityInfo city = newCity(item.getString("city"), item.getString("country"));
                    if (item.has("weather")) {
                        fill(city, item.getJSONObject("weather"));
                    }
                    cities.add(city);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cities;
    }

    private synchronized void save() {
        JSONArray saved = new JSONArray();
        try {
            for (CityInfo city : cities()) {
                JSONObject item = new JSONObject().put("city", city.cityName).put("country", city.countryName);
                if (city.weather != null) {
                    item.put("weather", city.weather);
                }
                saved.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrefsUtil.putString(loadedFor, citiesKey, saved.toString());
    }

    private static CityInfo newCity(String city, String country) {
        CityInfo info = new CityInfo();
        info.cityName = city;
        info.countryName = country;
        info.cityCode = city + "," + country;
        return info;
    }

    private synchronized CityInfo find(String cityCode) {
        for (CityInfo city : cities()) {
            if (city.cityCode.equals(cityCode)) {
                return city;
            }
        }
        return null;
    }

    /**
     * The saved city, or a new one added to the list.
     */
    private synchronized CityInfo add(String city, String country) {
        CityInfo info = find(city + "," + country);
        if (info == null) {
            info = newCity(city, country);
            cities().add(info);
            save();
        }
        return info;
    }

    public synchronized ArrayList<CityInfo> getCities() {
        return new ArrayList<CityInfo>(cities());
    }

    /**
     * Saves the city if it is new and fetches its weather.
     */
    public void setLocation(String city, String country) {
        ArrayList<CityInfo> list = new ArrayList<CityInfo>();
        list.add(add(city, country));
        fetch(list, null, 0);
    }

    public synchronized void removeCity(String cityName, String countryName) {
        CityInfo info = find(cityName + "," + countryName);
        if (info != null) {
            cities().remove(info);
            save();
        }
    }

    /**
     * The saved city with this code; for a city not saved, one without weather (never null).
     */
    public synchronized CityInfo getWeather(String cityName, String cityCode) {
        CityInfo info = find(cityCode);
        if (info == null) {
            info = new CityInfo();
            info.cityName = cityName;
            info.cityCode = cityCode;
        }
        return info;
    }

    private CityInfo currentCity(Context context) {
        LocationInfo current = LocationHelper.getInstance().getCurrentInfo(context);
        return find(current.city + "," + current.country);
    }

    /**
     * The current city's temperature and icon for the weather tile, or null before its weather
     * has arrived.
     */
    public WeatherInfo getWeather(Context context) {
        CityInfo city = currentCity(context);
        if (city == null || city.todayTemp == null) {
            return null;
        }
        WeatherInfo info = new WeatherInfo();
        info.temperature = city.todayTemp;
        info.image = BitmapFactory.decodeResource(context.getResources(), city.todayIconRes);
        return info;
    }

    /**
     * The current city's days, or null before its weather has arrived.
     */
    public ArrayList<WeatherDay> getForecast() {
        CityInfo city = currentCity(LaucherApplication.getInstance());
        return city == null ? null : city.days;
    }

    /**
     * Fetches one saved city; for a city not saved the message is posted at once.
     */
    public void requestWeather(String cityName, String cityCode, Handler handler, int what) {
        ArrayList<CityInfo> list = new ArrayList<CityInfo>();
        CityInfo info = find(cityCode);
        if (info != null) {
            list.add(info);
        }
        fetch(list, handler, what);
    }

    /**
     * Fetches every saved city, after adding the current city when it is known and not saved.
     */
    public void requestWeather(Context context, Handler handler, int what) {
        LocationInfo current = LocationHelper.getInstance().getCurrentInfo(context);
        if (!"Unknown".equals(current.city) && !"Unknown".equals(current.country)) {
            add(current.city, current.country);
        }
        fetch(getCities(), handler, what);
    }

    public void requestUpdate(Context context, Handler handler, int what) {
        requestWeather(context, handler, what);
    }

    private void fetch(final ArrayList<CityInfo> list, final Handler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (CityInfo city : list) {
                    load(city);
                }
                save();
                if (handler != null) {
                    handler.sendEmptyMessage(what);
                }
            }
        }).start();
    }

    /**
     * Asks the server for one city. An error answer or no answer leaves the city as it was.
     */
    private void load(CityInfo city) {
        try {
            String answer = HttpUtils.httpGet(ApiUrls.getWeatherUrl() + "?q=" + URLEncoder.encode(city.cityCode, "UTF-8"));
            if (answer != null) {
                JSONObject json = new JSONObject(answer);
                if (json.optInt("error", -1) == 0) {
                    fill(city, json.getJSONObject("data"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an answer's data into the city: its "current" conditions, "update_time" and the days
     * of "forecast".
     */
    static void fill(CityInfo city, JSONObject data) throws JSONException {
        JSONObject now = data.getJSONObject("current");
        JSONArray forecast = data.getJSONArray("forecast");
        ArrayList<WeatherDay> days = new ArrayList<WeatherDay>();
        for (int i = 0; i < forecast.length(); i++) {
            JSONObject item = forecast.getJSONObject(i);
            WeatherDay day = new WeatherDay();
            day.date = item.getString("date");
            day.desc = item.getString("desc");
            day.iconRes = iconOf(item.getString("condition"));
            day.lowTemp = item.getString("low");
            day.highTemp = item.getString("high");
            days.add(day);
        }
        synchronized (city) {
            city.todayTemp = now.getString("temp");
            city.lowTemp = now.getString("low");
            city.highTemp = now.getString("high");
            city.todayIconRes = iconOf(now.getString("condition"));
            city.humidity = now.getString("humidity");
            city.visibility = now.getString("visibility");
            city.windPower = now.getString("wind_speed");
            city.windDirection = now.getString("wind_degree");
            city.sunrise = now.getString("sunrise");
            city.sunset = now.getString("sunset");
            city.updateTime = new Date(data.getLong("update_time"));
            city.days = days;
            city.weather = data;
        }
    }

    static int iconOf(String condition) {
        if ("sunny".equals(condition)) {
            return R.drawable.weather_sunny;
        } else if ("rain".equals(condition)) {
            return R.drawable.weather_rain;
        } else if ("snow".equals(condition)) {
            return R.drawable.weather_snow;
        }
        return R.drawable.weather_cloudy;
    }
}
