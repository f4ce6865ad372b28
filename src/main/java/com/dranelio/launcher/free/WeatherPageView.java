/*
 * Builds and fills one city's weather page: the constructor inflates the layout once and wires its
 * views, then refreshViews writes the current CityInfo into the texts, a five-day strip and the
 * temperature graph. A tap on the refresh icon or the main layout calls requestWeather, which
 * spins the icon and asks WeatherManager to fetch this city with the page's own handler and code
 * 4; WeatherPageHandler then reloads the weather from the manager and redraws. The weather field
 * is shared with that handler, which replaces it after each request, and obtainView can be called
 * again to detach and reuse the same root view.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.launcher.free.data.CityInfo;
import com.dranelio.launcher.free.data.WeatherDay;
import com.dranelio.launcher.free.data.WeatherManager;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;
import com.dranelio.launcher.free.widget.LineGraphicView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WeatherPageView  {

    private static final String TAG = WeatherPageView.class.getSimpleName();

    ImageView refreshIcon;

    private LinearLayout itemFrame;

    private ImageView todayIcon;

    TextView todayTemp;

    TextView todayTempScale;

    private TextView updateTimeText;

    private TextView visibilityText;

    private TextView humidityText;

    private TextView windPowerText;

    private TextView windDirectionText;

    private TextView sunsetText;

    private TextView sunriseText;

    /**
     * Message code posted back to the handler when a request finishes; WeatherPageHandler acts
     * only on 4, so the two must match.
     */
    private final int requestCode = 4;

    View rootView;

    private LineGraphicView lineGraphic;

    /**
     * Graph series for five days, refilled only when a refresh sees more than five forecast days,
     * then handed to the graph view.
     */
    private ArrayList<Double> highTemps = new ArrayList<Double>();

    private ArrayList<Double> lowTemps = new ArrayList<Double>();

    private ArrayList<String> dates = new ArrayList<String>();

    private Context context;

    private Animation rotateAnimation;

    private Animation leafAnimation;

    /**
     * Formats the update time as month-day and 24-hour time, with no year.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Created with the page, so request results are handled on the thread that built the view.
     */
    private Handler handler = new WeatherPageHandler(this);

    /**
     * Inflates and wires the views at once, so the other methods can rely on rootView and its
     * children existing.
     */
    public WeatherPageView(Activity context, CityInfo weather) {
        this.context = context;
        this.weather = weather;
        obtainView();
    }

    /**
     * Current city and its forecast; the page handler replaces it after each finished request.
     */
    CityInfo weather;

    /**
     * Builds one column of the five-day strip; zero width with a weight of 1 gives each column an
     * equal share of the row.
     */
    private View createDayView(String date, String desc, int iconRes) {
        LinearLayout dayView = new LinearLayout(context);
        dayView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        params1.weight = 1;
        dayView.setLayoutParams(params1);
        TextView tvDate = new TextView(context);
        params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        tvDate.setLayoutParams(params1);
        tvDate.setText(date);
        tvDate.setTextColor(Color.WHITE);
        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        dayView.addView(tvDate);

        TextView tvTemp = new TextView(context);
        params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        tvTemp.setLayoutParams(params1);
        tvTemp.setText(desc);
        tvTemp.setTextColor(Color.WHITE);
        tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tvTemp.setEllipsize(TextUtils.TruncateAt.END);
        tvTemp.setSingleLine();
        dayView.addView(tvTemp);

        ImageView weatherIcon = new ImageView(context);
        // The icon is 40 dp square with a 20 dp margin on each side.
        int size = ScreenUtil.dpToPx(context, 20);
        params1 = new LinearLayout.LayoutParams(size * 2, size * 2);
        params1.setMargins(size, size, size, size);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        weatherIcon.setLayoutParams(params1);
        weatherIcon.setImageResource(iconRes);
        dayView.addView(weatherIcon);
        return dayView;
    }

    /**
     * Maps degrees to one of eight sectors 45 degrees wide centred on the compass points, so 90
     * gives East and 200 gives South; exactly 0 and anything outside 1 to 359 fall through to
     * Unknown.
     */
    private String toCompassDirection(int direction) {
        String result = "Unknown";
        if (direction > 22 && direction < 68) {
            result = "Northeast";
        } else if (direction > 67 && direction < 113) {
            result = "East";
        } else if (direction > 112 && direction < 158) {
            result = "Southeast";
        } else if (direction > 157 && direction < 203) {
            result = "South";
        } else if (direction > 202 && direction < 248) {
            result = "Southwest";
        } else if (direction > 247 && direction < 293) {
            result = "West";
        } else if (direction > 292 && direction < 338) {
            result = "Northwest";
        } else if ((direction > 337 && direction < 360)
                || (direction > 0 && direction < 23)) {
            result = "North";
        }
        return result;
    }

    /**
     * Returns N/A for null; otherwise appends the unit chosen in settings, converting to
     * Fahrenheit as C*1.8+32 truncated toward zero, so 25 gives 77 and -3 gives 26; that path
     * needs a whole-number string.
     */
    private String formatTemperature(String temperature) {
        String result = "N/A";
        if (temperature == null) {
            return result;
        }

        int scaleIndex = PrefsUtil.getInt(context, SettingWeatherActivity.temperatureUnitKey, SettingWeatherActivity.unitCelsius);
        if (scaleIndex == SettingWeatherActivity.unitFahrenheit) {
            result = (int) (Integer.parseInt(temperature) * 1.8 + 32) + "℉";
        } else {
            result = temperature + "℃";
        }
        return result;
    }

    /**
     * Loads both animations, caches the views, starts the leaf animation and attaches both click
     * listeners, then fills the views once.
     */
    private void initViews() {
        rotateAnimation = AnimationUtils.loadAnimation(context,
                R.anim.image_rotate_anim);
        LinearInterpolator interpolator = new LinearInterpolator(); //     为匀速
        rotateAnimation.setInterpolator(interpolator);

        leafAnimation = AnimationUtils.loadAnimation(context,
                R.anim.weather_leaf_roll);
        leafAnimation.setInterpolator(interpolator);

        todayIcon = (ImageView) rootView.findViewById(R.id.weather_today);
        todayTemp = (TextView) rootView.findViewById(R.id.weather_today_tmp);
        todayTempScale = (TextView) rootView.findViewById(R.id.weather_today_tmp_scale);
        itemFrame = (LinearLayout) rootView.findViewById(R.id.item_frame_ly);
        visibilityText = (TextView) rootView.findViewById(R.id.weather_visibility_text);
        humidityText = (TextView) rootView.findViewById(R.id.weather_humidity_text);
        windPowerText = (TextView) rootView.findViewById(R.id.wind_power_text);
        windDirectionText = (TextView) rootView.findViewById(R.id.wind_direction_text);
        sunriseText = (TextView) rootView.findViewById(R.id.weather_sunrise_text);
        sunsetText = (TextView) rootView.findViewById(R.id.weather_sunset_text);
        updateTimeText = (TextView) rootView.findViewById(R.id.weather_update_time);
        View view = rootView.findViewById(R.id.weather_leaf);
        view.startAnimation(leafAnimation);

        refreshIcon = (ImageView)rootView.findViewById(R.id.weather_refresh_icon);
        refreshIcon.setOnClickListener(new WeatherRefreshClickListener(this));

        rootView.findViewById(R.id.weather_main_layout).setOnClickListener(new WeatherMainClickListener(this));

        refreshViews();
    }

	final void refreshViews() {
		todayIcon.setImageResource(weather.todayIconRes);
		// A missing temperature, including the text "null", leaves the detail fields as they were
		// and asks the user to refresh.
		if (null == weather.todayTemp || weather.todayTemp.equals("null")) {
			todayTemp.setText("0");
			todayTempScale.setText(R.string.please_refresh_weather);
		} else {
			todayTemp.setText(formatTemperature(weather.todayTemp));
			todayTempScale.setText(formatTemperature(weather.lowTemp) + "~"
					+ formatTemperature(weather.highTemp));
			visibilityText.setText(weather.visibility + "km");
			humidityText.setText(weather.humidity + "%");
			windPowerText.setText(weather.windPower + "km/h");
			// Wind direction is stored as text and parsed as whole degrees.
			windDirectionText.setText(toCompassDirection(Integer
					.parseInt(weather.windDirection)));
			sunriseText.setText(weather.sunrise);
			sunsetText.setText(weather.sunset);
			updateTimeText.setText(timeFormat.format(weather.updateTime));
		}

		// maxTemp starts at 0, so it stays 0 when every high is below zero; minTemp starts at
		// 65536 so any real low replaces it.
		double maxTemp = 0;
		double minTemp = 65536;

		ArrayList<WeatherDay> days = weather.days;
		// Only a forecast with more than five days rebuilds the strip and series, using its first
		// five; otherwise the previous series stay and the graph range falls back to 25 to 30.
		if (null != days && days.size() > 5) {
			// Clearing first keeps repeated refreshes from stacking old columns and points.
			itemFrame.removeAllViews();
			lowTemps.clear();
			highTemps.clear();
			dates.clear();
			for (int i = 0; i < 5; i++) {
				WeatherDay day = days.get(i);
				dates.add(day.date);
				double lowTemp = Double.parseDouble(day.lowTemp);
				double highTemp = Double.parseDouble(day.highTemp);
				lowTemps.add(lowTemp);
				highTemps.add(highTemp);
				maxTemp = maxTemp < highTemp ? highTemp : maxTemp;
				minTemp = minTemp > lowTemp ? lowTemp : minTemp;
				View dayItem = createDayView(day.date, day.desc, day.iconRes);
				itemFrame.addView(dayItem);
			}
		} else {
			maxTemp = 30;
			minTemp = 25;
		}

		lineGraphic = (LineGraphicView) rootView.findViewById(R.id.line_graphic);
		double aveTemp = (maxTemp - minTemp) / 2 + minTemp;
		Log.i("AdLoader", "max=" + maxTemp + "  min=" + minTemp + "  ave="
				+ aveTemp);
		// 画表的数据
		lineGraphic.setData(highTemps, lowTemps, dates, (int) maxTemp,
				(int) minTemp);
		// The series hold either no points or five, so the graph reloads only once a full forecast
		// has been read.
		if (highTemps.size() >= 5 && lowTemps.size() >= 5) {
			lineGraphic.reload();
		}
	}

    /**
     * The first call inflates and initialises the layout; later calls detach the same root from
     * its current parent so it can be added to a new container without an IllegalStateException.
     */
    public View obtainView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_weather_viewpage, null);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public View getView() {
        return rootView;
    }

    /**
     * Redraws from the stored weather without fetching anything.
     */
    public void refresh() {
        refreshViews();
        rootView.invalidate();
    }

    /**
     * The icon keeps spinning until WeatherPageHandler clears it when the result arrives.
     */
    public void requestWeather() {
        refreshIcon.startAnimation(rotateAnimation);
        WeatherManager.getInstance().requestWeather(weather.cityName, weather.cityCode, handler, requestCode);
    }
}
