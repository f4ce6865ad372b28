/*
 * Shows weather settings: the current location's city, the temperature unit, and the saved cities
 * with a footer row for adding a location. onCreate copies the saved cities once and builds the
 * list, and onResume re-reads the current location and the stored unit, so choices made in
 * CityListActivity or the unit picker show on return. The unit is picked through
 * SingleSelectActivity, which gets the labels and the current index and reports back through
 * unitCallback.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelio.launcher.free.data.CityDatabase;
import com.dranelio.launcher.free.data.CityInfo;
import com.dranelio.launcher.free.data.LocationHelper;
import com.dranelio.launcher.free.data.LocationInfo;
import com.dranelio.launcher.free.data.WeatherManager;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;

import java.util.ArrayList;

public class SettingWeatherActivity extends Activity implements View.OnClickListener{
    private TextView unitText;
    private TextView cityText;
    private LocationInfo currentCity;
    /**
     * Filled once in onCreate from WeatherManager and not reloaded on resume.
     */
    ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
    public static String temperatureUnitKey = "temperature_unit";
    /**
     * These values are also indices: unitValues and unitLabels hold Fahrenheit at 0 and Celsius at
     * 1.
     */
    public static int unitFahrenheit = 0;
    public static int unitCelsius = 1;
    int reloadMessage = 1;
    int temperatureUnit;
    private ListView cityList;
    SavedCityAdapter cityAdapter;
    Handler handler = new SavedCityHandler(this);
    int[] unitValues = new int[] {unitFahrenheit, unitCelsius};
    String[] unitLabels = new String[2];
    SelectCallback unitCallback = new WeatherSelectListener(this);

    // Footer row of the city list for adding a new location
    private View createAddCityRow() {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row is full width and 40dp high, with a 30dp icon and text at 15sp, each 10dp from
        // its left neighbour; dpToPx scales these for the screen density.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(this, 40));
        row.setLayoutParams(param);
        ImageView image = new ImageView(this);
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(this, 30), ScreenUtil.dpToPx(this, 30));
        imageParam.setMargins(ScreenUtil.dpToPx(this, 10), 0, 0, 0);
        imageParam.gravity = Gravity.CENTER_VERTICAL;
        image.setLayoutParams(imageParam);
        image.setImageResource(R.drawable.add_weather_city);
        row.addView(image);
        TextView text = new TextView(this);
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParam.setMargins(ScreenUtil.dpToPx(this, 10), 0 ,0, 0);
        textParam.gravity = Gravity.CENTER_VERTICAL;
        text.setLayoutParams(textParam);
        text.setText(R.string.add_new_location);
        text.setTextColor(Color.BLACK);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.addView(text);
        row.setOnClickListener(new WeatherLocationClickListener(this));
        return row;
    }

    private void refreshUnitText() {
        // Celsius is the default when nothing is stored; a stored value other than 0 or 1 leaves
        // unitText showing whatever it showed before.
        temperatureUnit = PrefsUtil.getInt(this, temperatureUnitKey, unitCelsius);
        if(temperatureUnit == unitFahrenheit) {
            unitText.setText("℉");
        } else if(temperatureUnit == unitCelsius) {
            unitText.setText("℃");
        }
    }

    private void refreshCurrentCity() {
        currentCity = LocationHelper.getInstance().getCurrentInfo(this);
        // A missing location or a location without a city ("Unknown" when none is saved) shows the
        // unknown-city text.
        if (currentCity == null || currentCity.city == null || "Unknown".equals(currentCity.city)) {
            cityText.setText(R.string.unkown_city);
        } else {
            cityText.setText(currentCity.city);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.location_layout:
                // Until the city database reports ready, tapping the location row does nothing;
                // once ready, the list opens with SET_CURRENT_CITY set to true.
                if(CityDatabase.getInstance().isCityDbReady()) {
                    Intent intent = new Intent(this, CityListActivity.class);
                    intent.putExtra("SET_CURRENT_CITY", true);
                    AdClickTracker.logEvent("SETTING_WEATHER_LOCATION");
                    startActivity(intent);
                }
                break;
            case R.id.temperature_unit_layout:
                // Finds the index of the current unit, for example a stored 1 stops the loop at
                // pos 1; an unmatched value falls back to index 0, Fahrenheit. temperatureUnit was
                // set by refreshUnitText on resume, so it holds the stored value.
                int selectedValue = 0;
                for(int pos = 0; pos < unitValues.length; pos++) {
                    if(temperatureUnit == unitValues[pos]) {
                        selectedValue = pos;
                        break;
                    }
                }
                SingleSelectActivity.launch(this, getString(R.string.temperature_unit),
                        getString(R.string.launcher_settings), unitLabels, selectedValue, 0, unitCallback);
                break;
            case R.id.icon_back:
                finish();
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_weather);
        Log.d("Activity", getClass().getName().toString());
        findViewById(R.id.icon_back).setOnClickListener(this);
        cities.addAll(WeatherManager.getInstance().getCities());
        cityList = (ListView) findViewById(R.id.weather_city_list);
        cityAdapter = new SavedCityAdapter(this, this);
        cityList.setAdapter(cityAdapter);
        // The add-location row comes after all saved-city rows and scrolls with them.
        cityList.addFooterView(createAddCityRow());
        findViewById(R.id.location_layout).setOnClickListener(this);
        findViewById(R.id.temperature_unit_layout).setOnClickListener(this);
        unitText = (TextView) findViewById(R.id.temperature_unit_text);
        cityText = (TextView) findViewById(R.id.location_city_text);
        // Same order as unitValues, so the index passed to the picker selects the matching label.
        unitLabels[0] = "℉";
        unitLabels[1] = "℃";
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so a city chosen in CityListActivity appears as soon as the user
        // returns.
        refreshCurrentCity();
        refreshUnitText();
    }
}
