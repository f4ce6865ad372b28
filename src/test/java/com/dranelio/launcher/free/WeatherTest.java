/*
 * Tests location lookup, temperature units, the city database, city search and the weather screens
 * against a stub server. setUp starts the stub, resets the static CityDatabase state to 0 and runs
 * the application's onCreate again, so startup work such as the city database download runs
 * against this test's stub; tearDown stops the stub and resets the state. A handler on the main
 * looper counts every message it gets, and tests that pass it to a request snapshot the count
 * first and wait for it to rise. locateAt grants location permission, enables GPS and sets a last
 * known fix, and swipe drives the weather pager with raw touch events.
 */
package com.dranelio.launcher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelio.launcher.free.data.CityDatabase;
import com.dranelio.launcher.free.data.CityInfo;
import com.dranelio.launcher.free.data.LocationHelper;
import com.dranelio.launcher.free.data.WeatherManager;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.widget.LineGraphicView;
import com.dranelio.launcher.free.widget.PageContainerX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private LaucherApplication app;
    private StubServer stub;
    /**
     * The await predicates compare this count with a snapshot taken before each request.
     */
    private final AtomicInteger messages = new AtomicInteger();
    /**
     * Counts messages of any kind; the tests ignore the message contents and only wait for one to
     * arrive.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            messages.incrementAndGet();
        }
    };

    @Before
    public void setUp() throws Exception {
        app = (LaucherApplication) RuntimeEnvironment.getApplication();
        stub = StubSupport.startStub(app);
        // Reset before onCreate so startup begins without a city database; readyCityDb then waits
        // for state 1.
        CityDatabase.state = 0;
        app.onCreate();
    }

    @After
    public void tearDown() {
        stub.stop();
        CityDatabase.state = 0;
    }

    private void locateAt(double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A GPS fix stamped with the current time at the given coordinates, set as the provider's
        // last known location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private void locate() throws Exception {
        int before = messages.get();
        // Passes the counting handler with 5, then waits for any message after the snapshot.
        LocationHelper.getInstance().requestLocation(handler, 5);
        StubSupport.await(() -> messages.get() > before);
    }

    @Test
    public void withoutAGeocodeResultOrAFixTheHttpLocationAnswers() throws Exception {
        // A city located on an earlier start is replaced, not kept.
        PrefsUtil.putString(app, "location_city", "London");
        PrefsUtil.putString(app, "location_country", "United Kingdom");
        // A fix at 0,0 with a saved London: the city that ends up current is Berlin from the HTTP
        // lookup.
        locateAt(0, 0);
        locate();
        assertEquals("Berlin", LocationHelper.getInstance().getLocationInfo(app).city);
        PrefsUtil.putString(app, "location_city", "London");
        // With GPS disabled there is no fix, London is saved again, and the lookup still replaces
        // it with Berlin and Germany.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locate();
        assertEquals("Berlin", LocationHelper.getInstance().getLocationInfo(app).city);
        assertEquals("Germany", LocationHelper.getInstance().getLocationInfo(app).country);
    }

    @Test
    public void firstUnitedStatesLocationSetsFahrenheitOnce() {
        LocationHelper.getInstance().saveCurrentInfo(app, "New York", "United States");
        // Saving a first location in the United States sets the unit to 0, though the read's
        // default is 1.
        assertEquals(0, PrefsUtil.getInt(app, "temperature_unit", 1));
        PrefsUtil.putInt(app, "temperature_unit", 1);
        LocationHelper.getInstance().saveCurrentInfo(app, "Chicago", "United States");
        // After the user's unit is set back to 1, a later United States city leaves it at 1, so
        // the switch happens only once.
        assertEquals(1, PrefsUtil.getInt(app, "temperature_unit", 1));
    }

    @Test
    public void aFirstLocationSavedWithoutACountryKeepsTheUnit() throws Exception {
        // Nulls LocationHelper's static instance so the next save is the first one of a new
        // helper.
        java.lang.reflect.Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PrefsUtil.putInt(app, "temperature_unit", 1);
        LocationHelper.getInstance().saveCurrentInfo(app, "Lyon", null);
        assertEquals("Lyon", LocationHelper.getInstance().getCurrentInfo(app).city);
        // A first location with a null country is still saved, and the unit stays at 1.
        assertEquals(1, PrefsUtil.getInt(app, "temperature_unit", 1));
    }

    @Test
    public void aCityTheServerHasNoWeatherForGetsNone() throws Exception {
        WeatherManager wm = WeatherManager.getInstance();
        wm.setLocation("Lyon", "France");
        int again = messages.get();
        // Requests weather keyed "Lyon,France" with 4; when the reply message arrives the stored
        // entry has no today temperature.
        wm.requestWeather("Lyon", "Lyon,France", handler, 4);
        StubSupport.await(() -> messages.get() > again);
        assertNull(wm.getWeather("Lyon", "Lyon,France").todayTemp);
    }

    private CityListActivity searchFor(ActivityController<CityListActivity> controller, String text) throws Exception {
        CityListActivity activity = controller.get();
        int before = ShadowToast.shownToastCount();
        ((EditText) activity.findViewById(R.id.search_text)).setText(text);
        // Waits for either outcome of a search: a new toast, or at least one row in the result
        // list.
        StubSupport.await(() -> ShadowToast.shownToastCount() > before
                || ((ListView) activity.findViewById(R.id.list)).getChildCount() > 0);
        return activity;
    }

    /** The app's start downloads the city database by itself. */
    private void readyCityDb() throws Exception {
        StubSupport.await(() -> CityDatabase.state == 1);
    }

    @Test
    public void cityDbGetsReadyOnceTheServerIsBack() throws Exception {
        readyCityDb();
        // With the stub stopped, the saved database address cleared and the state reset, a new
        // onCreate cannot get the database, so it is not ready.
        stub.stop();
        PrefsUtil.putString(app, "city_db_url", null);
        CityDatabase.state = 0;
        app.onCreate();
        assertFalse(CityDatabase.getInstance().isCityDbReady());
        // The server is back: the next check fetches the address and the database.
        stub = StubSupport.startStub(app);
        CityDatabase.getInstance().isCityDbReady();
        readyCityDb();
    }

    @Test
    public void citySearchSetsTheCurrentCityOrShowsItsToast() throws Exception {
        readyCityDb();
        ActivityController<CityListActivity> controller = Robolectric.buildActivity(CityListActivity.class,
                new android.content.Intent(app, CityListActivity.class).putExtra("SET_CURRENT_CITY", true)).setup();
        CityListActivity activity = searchFor(controller, "Atlantis");
        // A city not in the database shows a toast starting with "Please Waiting" instead of rows.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please Waiting"));

        searchFor(controller, "par");
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(1, list.getChildCount());
        // With SET_CURRENT_CITY, picking Paris makes it the current city, puts it first in the
        // weather city list with France as country, and finishes the screen.
        list.getChildAt(0).performClick();
        assertEquals("Paris", LocationHelper.getInstance().getCurrentInfo(app).city);
        assertEquals("France", WeatherManager.getInstance().getCities().get(0).countryName);
        assertTrue(activity.isFinishing());
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void swipe(android.view.View view, float fromX, float toX) {
        long t = android.os.SystemClock.uptimeMillis();
        // Four events 10 ms apart at y=100: down at fromX, a move halfway, a move to toX and an up
        // there.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {fromX, (fromX + toX) / 2, toX, toX};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], 100, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void detailShowsAPagePerCityCurrentFirstAndRefreshes() throws Exception {
        WeatherManager wm = WeatherManager.getInstance();
        wm.setLocation("Paris", "France");
        wm.setLocation("London", "United Kingdom");
        // London is saved as the current city after both cities are added, and both cities'
        // weather is awaited before the screen opens.
        LocationHelper.getInstance().saveCurrentInfo(app, "London", "United Kingdom");
        StubSupport.await(() -> wm.getWeather("Paris", "Paris,France").todayTemp != null
                && wm.getWeather("London", "London,United Kingdom").todayTemp != null);

        WeatherDetailActivity activity = Robolectric.buildActivity(WeatherDetailActivity.class).setup().get();
        PageContainerX pager = (PageContainerX) activity.findViewById(R.id.weather_page);
        // One page and one indicator view per city, with the current city, London, as the first
        // page and title.
        assertEquals(2, pager.getChildCount());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.weather_indicator)).getChildCount());
        assertEquals("London", text(activity.getWindow().getDecorView(), R.id.current_city_title));
        android.view.View london = pager.getChildAt(0);
        assertEquals("12℃", text(london, R.id.weather_today_tmp));
        // The range shows minimum then maximum, joined by "~".
        assertEquals("7℃~12℃", text(london, R.id.weather_today_tmp_scale));
        assertEquals("81%", text(london, R.id.weather_humidity_text));
        assertEquals("17km/h", text(london, R.id.wind_power_text));
        assertEquals("Southwest", text(london, R.id.wind_direction_text));
        assertEquals("10km", text(london, R.id.weather_visibility_text));
        assertEquals("15:53", text(london, R.id.weather_sunset_text));
        assertEquals(5, ((LinearLayout) london.findViewById(R.id.item_frame_ly)).getChildCount());
        LineGraphicView chart = (LineGraphicView) london.findViewById(R.id.line_graphic);
        // Waits for the chart to have 10 child views.
        StubSupport.await(() -> chart.getChildCount() == 10);

        // Dragging from 90% to 10% of the pager's width moves to the next page, and the title
        // follows it to Paris.
        swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        assertEquals("Paris", text(activity.getWindow().getDecorView(), R.id.current_city_title));

        // Unit 0 is shown as ℉; the refresh re-requests Paris and redraws its page, so the await
        // polls until 57℉ appears.
        PrefsUtil.putInt(app, "temperature_unit", 0);
        android.view.View paris = pager.getChildAt(1);
        paris.findViewById(R.id.weather_refresh_icon).performClick();
        StubSupport.await(() -> "57℉".equals(text(paris, R.id.weather_today_tmp)));
        assertEquals("46\u2109~59\u2109", text(paris, R.id.weather_today_tmp_scale));
    }

    @Test
    public void startLocatesSavesTheCityAndFetchesItsWeather() throws Exception {
        locateAt(51.51, -0.12);
        // Starting the launcher with a fix at London's coordinates locates, saves the city and its
        // short country code, and fetches its weather.
        Robolectric.buildActivity(Launcher.class).setup();
        WeatherManager wm = WeatherManager.getInstance();
        StubSupport.await(() -> wm.getWeather(app) != null);
        assertEquals("London", LocationHelper.getInstance().getCurrentInfo(app).city);
        assertEquals("GB", PrefsUtil.getString(app, "key_location_country_short_name", null));
        assertEquals("12", wm.getWeather(app).temperature);
        assertEquals("London", wm.getCities().get(0).cityName);

        locateAt(48.86, 2.35);
        Robolectric.buildActivity(Launcher.class).setup();
        // A second start with a fix at Paris's coordinates brings up an alert dialog, and the
        // current city stays London.
        StubSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("London", LocationHelper.getInstance().getCurrentInfo(app).city);
    }

    @Test
    public void weatherSettingsShowCityAndUnitDeleteAndOpenTheCityList() throws Exception {
        readyCityDb();
        WeatherManager.getInstance().setLocation("London", "United Kingdom");
        WeatherManager.getInstance().setLocation("Paris", "France");
        ActivityController<SettingWeatherActivity> controller = Robolectric.buildActivity(SettingWeatherActivity.class).setup();
        SettingWeatherActivity activity = controller.get();
        android.view.View root = activity.getWindow().getDecorView();
        // With no current city saved, the location row shows the unknown-city string.
        assertEquals(app.getString(R.string.unkown_city), text(root, R.id.location_city_text));
        LocationHelper.getInstance().saveCurrentInfo(app, "London", "United Kingdom");
        // The row's text is refreshed on pause and resume, not at the moment the city is saved.
        controller.pause().resume();
        assertEquals("London", text(root, R.id.location_city_text));
        assertEquals("\u2103", text(root, R.id.temperature_unit_text));

        ListView cities = (ListView) activity.findViewById(R.id.weather_city_list);
        // Two cities give 3 rows; after deleting the one at row 1 the list has 2 rows and the
        // manager keeps 1 city.
        assertEquals(3, cities.getChildCount());
        cities.getChildAt(1).findViewById(R.id.weather_city_delete).performClick();
        StubSupport.await(() -> cities.getChildCount() == 2);
        assertEquals(1, WeatherManager.getInstance().getCities().size());

        activity.findViewById(R.id.temperature_unit_layout).performClick();
        android.content.Intent select = shadowOf(activity).getNextStartedActivity();
        SingleSelectActivity picker = Robolectric.buildActivity(SingleSelectActivity.class, select).setup().get();
        ((ListView) picker.findViewById(R.id.list)).getChildAt(0).performClick();
        controller.pause().resume();
        assertEquals("\u2109", text(root, R.id.temperature_unit_text));

        activity.findViewById(R.id.location_layout).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("SET_CURRENT_CITY", false));
        // After the deletion row 1 is the row that opens the city list without SET_CURRENT_CITY,
        // so the chosen city is only added, and the settings screen finishes.
        cities.getChildAt(1).performClick();
        android.content.Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityListActivity.class.getName(), add.getComponent().getClassName());
        assertFalse(add.hasExtra("SET_CURRENT_CITY"));
        assertTrue(activity.isFinishing());
    }
}
