/*
 * Shows a swipeable weather page for each saved city, with a dot indicator and a city title. Each
 * time the screen resumes, it rebuilds everything from WeatherManager's city list. It moves the
 * city matching the device's current location to the front, adds one WeatherPageView per city and
 * asks those without weather data to fetch it, then selects the first dot and title. Page changes
 * go to WeatherPageChangeListener, and the settings icon opens SettingWeatherActivity.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.launcher.free.data.CityInfo;
import com.dranelio.launcher.free.data.LocationHelper;
import com.dranelio.launcher.free.data.LocationInfo;
import com.dranelio.launcher.free.data.WeatherManager;
import com.dranelio.launcher.free.utils.ScreenUtil;
import com.dranelio.launcher.free.widget.PageContainerX;

import java.util.ArrayList;

public class WeatherDetailActivity extends Activity implements
		View.OnClickListener {

	private PageContainerX pager;
	private LinearLayout indicatorLayout;
	TextView cityTitle;
	private ImageView settingIcon;
	private LocationInfo currentLocation;
	String tag = "WeatherDetailActivity";
	/**
	 * Its order matches the pager pages and the indicator dots.
	 */
	ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
	/**
	 * Holds each city's WeatherPageView in page order; the placeholder page for an empty list is
	 * not added.
	 */
	ArrayList cityViews = new ArrayList();

	/**
	 * show indicator according to the index
	 */
	final void showIndicator(int index) {
		// Rebuilds every dot on each call, one per city, so with no cities there are no dots even
		// though a placeholder page shows.
		indicatorLayout.removeAllViews();
		for (int i = 0; i < cities.size(); i++) {
			ImageView iv = new ImageView(this);
			// Each dot is 10dp square with a 3dp margin on every side, converted to pixels for
			// this screen.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ScreenUtil.dip2px(this, 10.0F),
					ScreenUtil.dip2px(this, 10.0F));
			int margin = ScreenUtil.dip2px(this, 3.0F);
			lp.setMargins(margin, margin, margin, margin);
			lp.gravity = Gravity.CENTER_VERTICAL;
			iv.setLayoutParams(lp);
			// An index outside 0 to size-1 leaves every dot unselected.
			if (i == index) {
				iv.setImageResource(R.drawable.weather_indicator_selected);
			} else {
				iv.setImageResource(R.drawable.weather_indicator_no);
			}
			indicatorLayout.addView(iv);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weather_setting_icon:
			startActivity(new Intent(this,
					SettingWeatherActivity.class));
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weather_detail);
		cityTitle = (TextView) findViewById(R.id.current_city_title);
		settingIcon = (ImageView) findViewById(R.id.weather_setting_icon);
		settingIcon.setOnClickListener(this);
		indicatorLayout = (LinearLayout) findViewById(R.id.weather_indicator);
		pager = (PageContainerX) findViewById(R.id.weather_page);
		pager.setOnPageChangeListener(new WeatherPageChangeListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pages and cities are cleared first, so repeated resumes never stack duplicate pages.
		pager.removeAllPages();
		cities.clear();
		cities.addAll(WeatherManager.getInstance().getCities());
		// With no cities the loop below adds nothing, so this placeholder is the only page.
		if(cities.size()<1){
			CityInfo city = new CityInfo();
			city.cityName = "Unknown";
			city.countryName = "Unknown";
			WeatherPageView pageView=  new WeatherPageView(this, city);
			pager.addPage(pageView.getView());
		}
		
		cityViews.clear();
		currentLocation = LocationHelper.getInstance().getCurrentInfo(
				this);
		// move the city of the current location to the first page
		if (currentLocation != null &&
				!currentLocation.city.equals("Unknown") && 
				!"Unknown".equals(currentLocation.country)) {
			// Runs only when a location is known and neither its city nor its country is
			// "Unknown". Each match is moved to index 0. For [A, B, C] with C matching at i = 2,
			// the list becomes [C, A, B]. The earlier entries shift up one, so the entry now at i
			// was already checked.
			for (int i = 0; i < cities.size(); i++) {
				if (cities.get(i).cityName.equals(currentLocation.city)
						&& cities.get(i).countryName
								.equals(currentLocation.country)) {
					CityInfo ci = cities.remove(i);
					cities.add(0, ci);
				}
			}
		}
		for (int i = 0; i < cities.size(); i++) {
			WeatherPageView tempView = new WeatherPageView(this,
					cities.get(i));
			cityViews.add(tempView);
			pager.addPage(tempView.getView());
			// Only cities without weather data trigger a request, so cached weather is reused.
			if (cities.get(i).weather == null) {
				tempView.requestWeather();
			}
		}
		
			pager.updateLayout();
		// Always selects the first page's dot; with no cities there is no dot and the title is
		// empty.
		showIndicator(0);
		cityTitle.setText(cities.size() > 0 ? cities.get(0).cityName : "");
	}
}
