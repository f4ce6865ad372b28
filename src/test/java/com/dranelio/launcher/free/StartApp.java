package com.dranelio.launcher.free;

import com.dranelio.launcher.free.data.CityDatabase;
import com.dranelio.launcher.free.data.CityDbLoader;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The app's start as its host runs it here (README, "Start"): Robolectric creates
 * LaucherApplication, whose server setting points at the stub server on this machine, and this
 * prints what the app does and shows. Not one of the tests: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        LaucherApplication app = (LaucherApplication) RuntimeEnvironment.getApplication();
        StubServer stub = StubServer.start(Integer.getInteger("stub.port", 8089));
        PrefsUtil.putString(app, ApiUrls.serverBaseUrlKey, stub.getBaseUrl());
        app.onCreate();
        System.out.println("== LaucherApplication started; server: " + ApiUrls.getBaseUrl());
        StubSupport.await(() -> PrefsUtil.getString(app, CityDbLoader.cityDbUrlKey, null) != null);
        System.out.println("city database address: " + PrefsUtil.getString(app, CityDbLoader.cityDbUrlKey, null));
        CityDatabase.getInstance().isCityDbReady();
        StubSupport.await(CityDatabase.getInstance()::isCityDbReady);
        System.out.println("city database ready; cities matching \"an\": "
                + CityDatabase.getInstance().searchCities("an").size());
        stub.stop();
    }
}
