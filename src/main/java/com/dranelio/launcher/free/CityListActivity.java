/*
 * Shows a searchable city list. A text watcher is attached to the search box, and the clear button
 * resets that box. searchCities records the newest key and then starts a background load thread
 * for it. refreshList rebuilds filteredCities from cities while holding lock and tells the adapter
 * to redraw.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.dranelio.launcher.free.data.LocationInfo;

import java.util.ArrayList;

public class CityListActivity extends Activity implements View.OnClickListener {
    ArrayList<LocationInfo> cities;
    LayoutInflater inflater;
    /**
     * Read from the SET_CURRENT_CITY intent extra in onCreate. It stays false when the extra is
     * absent.
     */
    boolean setCurrentCity = false;
    /**
     * Held by refreshList while filteredCities is cleared, refilled and announced to the adapter.
     */
    Object lock = new Object();
    private final int itemLimit = 6;
    private final int columnLimit = 7;

    ArrayList<LocationInfo> filteredCities = new ArrayList<LocationInfo>();

    private ListView cityListView;
    private EditText searchText;
    private CityListAdapter cityAdapter;
    View clearButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d("Activity", getClass().getName().toString());
        setContentView(R.layout.city_list_layout);

        setCurrentCity = getIntent().getBooleanExtra("SET_CURRENT_CITY", false);

        // initViews looks up views in the inflated layout, so it must follow setContentView.
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
    }

    public void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);

        cityListView = (ListView) findViewById(R.id.list);
        cityAdapter = new CityListAdapter(this);
        cityListView.setAdapter(cityAdapter);

        inflater = LayoutInflater.from(this);

        searchText = (EditText) findViewById(R.id.search_text);
        // textWatcher is a field initializer, so it already exists when it is attached here.
        searchText.addTextChangedListener(textWatcher);
        clearButton = findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(this);
    }

    TextWatcher textWatcher = new CitySearchWatcher(this);

    /** The latest text searched for; a load for an older text is skipped. */
    volatile String searchKey;

    /**
     * Every call starts a new thread, and earlier threads keep running. searchKey is set first, so
     * it already holds this key when the new thread begins.
     */
    final void searchCities(String key) {
        searchKey = key;
        new CityLoadThread(this, key).start();
    }

    /**
     * Makes filteredCities a full copy of cities. A null cities leaves the list empty rather than
     * failing.
     */
    final void refreshList() {
        synchronized (lock) {
            filteredCities.clear();
            if (cities != null)
                filteredCities.addAll(cities);
            cityAdapter.notifyDataSetChanged();
        }
    }

    Handler handler = new CityListHandler(this);
    View.OnClickListener clickListener = new CityClickListener(this);

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.clear_btn) {
            // Setting the text fires the registered text watcher just like typing does.
            searchText.setText("");
        }
    }
}
