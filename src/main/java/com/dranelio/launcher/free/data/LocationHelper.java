/*
 * Finds the device's city and country and keeps them in preferences. requestLocation stores a
 * handler and message code and starts a LocationThread, which runs lookupGoogleLocation: it takes
 * the newest last-known fix and reverse-geocodes it over HTTP. It falls back to parseHttpLocation
 * when there is no fix, no response, or no city and country. A successful path writes
 * location_city and location_country, sends the handler one empty message and then drops the
 * handler, so no second message is sent. getCurrentInfo and saveCurrentInfo work on a separate
 * pair of keys, current_city and current_country.
 */
package com.dranelio.launcher.free.data;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.HttpUtils;
import com.dranelio.launcher.free.utils.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper {
    private String tag = LocationHelper.class.getSimpleName();

    private static LocationHelper instance;

    /**
     * Reused objects: each get call refills and returns the same instance, so a held result
     * changes on the next call.
     */
    private LocationInfo currentInfo;
    private LocationInfo locationInfo;
    LocationManager locationManager;
    Geocoder geocoder;

    private Handler resultHandler;

    /**
     * Message code sent to resultHandler when a lookup writes a location.
     */
    private int resultWhat;


    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    private void startHttpLookup() {
        LocationThread runner = new LocationThread(this);
        runner.start();
    }

    /**
     * Fallback lookup. City and country are stored only when error is 0 and both keys hold a value.
     * A missing key throws JSONException before any write, leaving preferences as they were.
     * country_code is stored only when present and non-empty.
     */
    private void parseHttpLocation() {
        String url = ApiUrls.getHttpLocationUrl();
        String jsonStr = HttpUtils.httpGet(url);
        Log.e("Location", "doGetLocationWithHttp!!!" + jsonStr);
        if (jsonStr != null) {
            try {
                JSONObject rootJson = new JSONObject(jsonStr);
                if (rootJson != null) {
                    if (rootJson.has("error")) {
                        int err = rootJson.getInt("error");
                        if (err == 0) {
                            JSONObject json = rootJson.getJSONObject("data");
                            if (json != null) {
                                String country = json.getString("country");
                                if (json.isNull("country"))
                                    return;
                                String city = json.getString("city");
                                if (json.isNull("city"))
                                    return;
                                LaucherApplication app = LaucherApplication.getInstance();
                                PrefsUtil.putString(app, "location_city", city);
                                PrefsUtil.putString(app, "location_country", country);
                                String shortName = json.isNull("country_code") ? "" : json.getString("country_code");
                                if (!TextUtils.isEmpty(shortName)) {
                                    PrefsUtil.putString(app,
                                            "key_location_country_short_name",
                                            shortName);
                                }

                                // Sent only after city and country are saved, so the receiver can
                                // read them from preferences.
                                if (resultHandler != null) {
                                    resultHandler.sendEmptyMessage(resultWhat);
                                    resultHandler = null;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the LocationThread; the geocode request and any fallback request both block this
     * thread.
     */
    final void lookupGoogleLocation() {
        String city = null;
        String country = null;
        LaucherApplication app = LaucherApplication.getInstance();
        String url = ApiUrls.getGeocodeUrl();
        // Find the last known location of the device
        LocationFix fix = this.findLastKnownLocation(app);
        Log.e("Location", "google location aix!!!" + fix.latitude + "||"
                + fix.longitude + "||" + fix.provider);

        // A null provider means no enabled source had a last-known fix, so the coordinates are
        // still 0 and the HTTP fallback is used instead.
        if (fix.provider != null) {
            // For example, a fix at 40.7, -74.0 gives ?latlng=40.7,-74.0&language=en, asking for
            // English names.
            url += "?latlng=" + fix.latitude + "," + fix.longitude
                    + "&language=en";

            Log.e("Location", "google location result url!!!" + url);

            String jsonStr = HttpUtils.httpGet(url);
            if (jsonStr == null) {
                Log.e("Location", "google location null error!!!");
                parseHttpLocation();
                return;
            }
            JSONObject json = null;
            try {
                json = new JSONObject(jsonStr);
                JSONArray jsonResults = json.getJSONArray("results");
                // Only the first result is read; an empty results array throws JSONException,
                // which skips the handler message below.
                jsonResults = jsonResults.getJSONObject(0).getJSONArray(
                        "address_components");
                // Pick city and country from the address components
                for (int i = 0; i < jsonResults.length(); ++i) {
                    // types is read as its JSON text, so contains tests substrings of the array's
                    // text, e.g. ["locality","political"] matches the city branch.
                    String types = jsonResults.getJSONObject(i).getString("types");

                    if (types.contains("locality") && types.contains("political")) {
                        city = jsonResults.getJSONObject(i).getString(
                                "long_name");
                        // Each matching component overwrites the stored value at once, so a later
                        // failure can leave a new city beside an old country.
                        PrefsUtil.putString(app, "location_city", city);
                    } else if (types.contains("country") && types.contains("political")) {
                        country = jsonResults.getJSONObject(i).getString(
                                "long_name");
                        String shortName = jsonResults.getJSONObject(i).getString(
                                "short_name");
                        PrefsUtil.putString(app, "location_country", country);
                        PrefsUtil.putString(app, "key_location_country_short_name", shortName);
                    }
                }

                Log.e("Location", "google location!!!" + city + "||" + country);

                // The message is sent even if no component matched, as long as the JSON parsed.
                if (resultHandler != null) {
                    resultHandler.sendEmptyMessage(resultWhat);
                    resultHandler = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Location", "google location json error!!!");
            }

            // When either name is missing, including after a JSON error, the fallback runs; by
            // then the handler may already be cleared, so the fallback writes preferences without
            // a second message.
            if (city == null || country == null) {
                parseHttpLocation();
            }

        } else {
            Log.e("Location", "google location error!!!");
            this.parseHttpLocation();
        }
    }

    /**
     * Each key never saved reads as Unknown.
     */
    public LocationInfo getCurrentInfo(Context context) {
        if (currentInfo == null) {
            currentInfo = new LocationInfo();
        }
        currentInfo.city = PrefsUtil.getString(context, "current_city",
                "Unknown");
        currentInfo.country = PrefsUtil.getString(context,
                "current_country", "Unknown");

        return currentInfo;
    }

    public void saveCurrentInfo(Context context, String city, String country) {
        if (currentInfo == null) {
            currentInfo = new LocationInfo();
        }

        // Null arguments leave that field and its stored value unchanged.
        if (city != null) {
            currentInfo.city = new String(city);
            PrefsUtil.putString(context, "current_city", city);
        }
        if (country != null) {
            currentInfo.country = new String(country);
            PrefsUtil.putString(context, "current_country", country);
        }

        // This block runs on the first save only: United States sets temperature_unit to 0, and
        // the flag is cleared whatever the country, so later saves never touch the unit.
        if (PrefsUtil.getBoolean(context, "first_location_for_unit", true)) {
            if ("United States".equals(currentInfo.country)) {
                PrefsUtil.putInt(context, "temperature_unit", 0);
            }
            PrefsUtil.putBoolean(context, "first_location_for_unit", false);
        }
    }

    /**
     * Replaces any earlier handler; each call starts another lookup thread.
     */
    public void requestLocation(Handler handler, int what) {
        resultHandler = handler;
        resultWhat = what;
        startHttpLookup();
    }

    /**
     * Reads the keys written by the lookups, not the current_ keys.
     */
    public LocationInfo getLocationInfo(Context context) {
        if (locationInfo == null) {
            locationInfo = new LocationInfo();
        }

        locationInfo.city = PrefsUtil.getString(context, "location_city", "Unknown");
        locationInfo.country = PrefsUtil.getString(context, "location_country",
                "Unknown");

        return locationInfo;
    }

    /**
     * Also stores the location manager and a new Geocoder in fields as a side effect.
     */
    public LocationFix findLastKnownLocation(Context c) {
        LocationFix fix = new LocationFix(this);
        locationManager = (LocationManager) c
                .getSystemService(Context.LOCATION_SERVICE);

        geocoder = new Geocoder(c);

        // Time of the GPS fix, or 0 if none; later sources replace the fix only when newer than
        // this.
        long lastTime = 0;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location lastFix = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastFix != null) {
                lastTime = lastFix.getTime();
                fix.latitude = lastFix.getLatitude();
                fix.longitude = lastFix.getLongitude();
                fix.provider = "gps";
            }
        }

        if (locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Location lastFix = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (lastFix != null && lastTime < lastFix.getTime()) {
                fix.latitude = lastFix.getLatitude();
                fix.longitude = lastFix.getLongitude();
                fix.provider = "network";
            }
        }

        if (locationManager
                .isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            Location lastFix = locationManager
                    .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            // lastTime is set only from GPS, so passive is compared with the GPS time, not the
            // network time; e.g. GPS at 100, network at 200 and passive at 150 end with the
            // passive fix.
            if (lastFix != null && lastTime < lastFix.getTime()) {
                fix.latitude = lastFix.getLatitude();
                fix.longitude = lastFix.getLongitude();
                fix.provider = "passive";
            }
        }

        return fix;
    }
}
