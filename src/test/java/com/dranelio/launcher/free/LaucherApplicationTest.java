package com.dranelio.launcher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dranelio.launcher.free.data.CityDatabase;
import com.dranelio.launcher.free.data.CityDbLoader;
import com.dranelio.launcher.free.data.LocationInfo;
import com.dranelio.launcher.free.utils.PrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaucherApplicationTest {
    private StubServer stub;

    @After
    public void tearDown() {
        stub.stop();
        CityDatabase.state = 0;
    }

    @Test
    public void startFetchesTheCityDatabaseAndSearchesIt() throws Exception {
        LaucherApplication app = (LaucherApplication) RuntimeEnvironment.getApplication();
        stub = StubSupport.startStub(app);
        app.onCreate();
        StubSupport.await(() -> PrefsUtil.getString(app, CityDbLoader.cityDbUrlKey, null) != null);

        CityDatabase db = CityDatabase.getInstance();
        StubSupport.await(db::isCityDbReady);

        ArrayList<?> found = db.searchCities("lond");
        assertEquals(1, found.size());
        assertEquals("London", ((LocationInfo) found.get(0)).city);
        assertEquals("United Kingdom", ((LocationInfo) found.get(0)).country);
        assertNull(db.searchCities("Atlantis"));
    }
}
