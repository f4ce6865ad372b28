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
import android.widget.EditText;
import android.widget.ListView;

import com.dranelio.launcher.free.data.CityDatabase;
import com.dranelio.launcher.free.data.CityInfo;
import com.dranelio.launcher.free.data.LocationHelper;
import com.dranelio.launcher.free.data.WeatherManager;
import com.dranelio.launcher.free.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private LaucherApplication app;
    private StubServer stub;
    private final AtomicInteger messages = new AtomicInteger();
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
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private void locate() throws Exception {
        int before = messages.get();
        LocationHelper.getInstance().requestLocation(handler, 5);
        StubSupport.await(() -> messages.get() > before);
    }

    private CityInfo fetched(String city, String country) throws Exception {
        int before = messages.get();
        WeatherManager.getInstance().requestWeather(city, city + "," + country, handler, 4);
        StubSupport.await(() -> messages.get() > before);
        return WeatherManager.getInstance().getWeather(city, city + "," + country);
    }

    @Test
    public void geocodeGivesTheNearestCity() throws Exception {
        locateAt(51.51, -0.12);
        locate();
        assertEquals("London", LocationHelper.getInstance().getLocationInfo(app).city);
        assertEquals("United Kingdom", LocationHelper.getInstance().getLocationInfo(app).country);
        assertEquals("GB", PrefsUtil.getString(app, "key_location_country_short_name", null));
    }

    @Test
    public void withoutAGeocodeResultOrAFixTheHttpLocationAnswers() throws Exception {
        locateAt(0, 0);
        locate();
        assertEquals("Berlin", LocationHelper.getInstance().getLocationInfo(app).city);
        PrefsUtil.putString(app, "location_city", "Unknown");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locate();
        assertEquals("Berlin", LocationHelper.getInstance().getLocationInfo(app).city);
        assertEquals("Germany", LocationHelper.getInstance().getLocationInfo(app).country);
    }

    @Test
    public void firstUnitedStatesLocationSetsFahrenheitOnce() {
        LocationHelper.getInstance().saveCurrentInfo(app, "New York", "United States");
        assertEquals(0, PrefsUtil.getInt(app, "temperature_unit", 1));
        PrefsUtil.putInt(app, "temperature_unit", 1);
        LocationHelper.getInstance().saveCurrentInfo(app, "Chicago", "United States");
        assertEquals(1, PrefsUtil.getInt(app, "temperature_unit", 1));
    }

    @Test
    public void weatherIsFetchedKeptAndSaved() throws Exception {
        WeatherManager wm = WeatherManager.getInstance();
        LocationHelper.getInstance().saveCurrentInfo(app, "London", "United Kingdom");
        int before = messages.get();
        wm.requestWeather(app, handler, 6);
        StubSupport.await(() -> messages.get() > before);
        CityInfo london = wm.getWeather("London", "London,United Kingdom");
        assertEquals("12", london.todayTemp);
        assertEquals("230", london.windDirection);
        assertEquals(6, london.days.size());
        assertEquals("Light rain", london.days.get(0).desc);
        assertEquals("12", wm.getWeather(app).temperature);
        assertEquals(6, wm.getForecast().size());
        assertTrue(PrefsUtil.getString(app, "weather_cities", "").contains("Sunny spells"));

        wm.setLocation("Lyon", "France");
        assertNull(fetched("Lyon", "France").todayTemp);
        assertEquals(2, wm.getCities().size());
        wm.removeCity("Lyon", "France");
        assertEquals(1, wm.getCities().size());
        assertFalse(PrefsUtil.getString(app, "weather_cities", "").contains("Lyon"));
    }

    private CityListActivity searchFor(ActivityController<CityListActivity> controller, String text) throws Exception {
        CityListActivity activity = controller.get();
        int before = ShadowToast.shownToastCount();
        ((EditText) activity.findViewById(R.id.search_text)).setText(text);
        StubSupport.await(() -> ShadowToast.shownToastCount() > before
                || ((ListView) activity.findViewById(R.id.list)).getChildCount() > 0);
        return activity;
    }

    private void readyCityDb() throws Exception {
        StubSupport.await(() -> PrefsUtil.getString(app, "city_db_url", null) != null);
        StubSupport.await(CityDatabase.getInstance()::isCityDbReady);
    }

    @Test
    public void citySearchSetsTheCurrentCityOrShowsItsToast() throws Exception {
        readyCityDb();
        ActivityController<CityListActivity> controller = Robolectric.buildActivity(CityListActivity.class,
                new android.content.Intent(app, CityListActivity.class).putExtra("SET_CURRENT_CITY", true)).setup();
        CityListActivity activity = searchFor(controller, "Atlantis");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please Waiting"));

        searchFor(controller, "par");
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        assertEquals("Paris", LocationHelper.getInstance().getCurrentInfo(app).city);
        assertEquals("France", WeatherManager.getInstance().getCities().get(0).countryName);
        assertTrue(activity.isFinishing());
    }
}
