/*
 * Fetches, on a background thread, a JSON document whose data.city_db_url value is saved to
 * preferences under cityDbUrlKey, then calls into CityDatabase. loadCityDb starts a CityDbThread,
 * which calls back into fetchCityDbUrl. A null response, a non-zero error or a JSON problem ends
 * the fetch without writing anything.
 */
package com.dranelio.launcher.free.data;

import android.content.Context;

import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.HttpUtils;
import com.dranelio.launcher.free.utils.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CityDbLoader {
    private String tag = CityDbLoader.class.getSimpleName();

    private static CityDbLoader instance;

    /**
     * Preference key under which the fetched URL is stored.
     */
    public static String cityDbUrlKey = "city_db_url";

    public static CityDbLoader getInstance() {
        if (instance == null) {
            instance = new CityDbLoader();
        }
        return instance;
    }

    final void fetchCityDbUrl(Context context) {
        String url = ApiUrls.getCityDbUrl();
        String jsonStr = HttpUtils.httpGet(url);
        if (jsonStr == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                if (jsonObject.has("error")) {
                    int err = jsonObject.getInt("error");
                    if (err == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            String cityDbUrl = data.getString("city_db_url");
                            // The preference write and the CityDatabase call happen only when
                            // error is 0 and the key holds a non-null value.
                            if (!data.isNull("city_db_url")) {
                                PrefsUtil.putString(context, cityDbUrlKey, cityDbUrl);
                                CityDatabase.getInstance().isCityDbReady();
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call starts a new thread, so repeated calls fetch and write at the same time.
     */
    public void loadCityDb(Context context) {
        Thread runner = new CityDbThread(this, context);
        runner.start();
    }
}
