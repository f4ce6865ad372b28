/*
 * A TextWatcher that sends the edited text to its CityListActivity's searchCities once each edit
 * is applied; the before and on-change hooks do nothing.
 */
package com.dranelio.launcher.free;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the city database for the search box's text after each change.
 */
class CitySearchWatcher implements TextWatcher {
    final CityListActivity activity;

    CitySearchWatcher(CityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole current text is sent, not just the changed span.
        activity.searchCities(s.toString());
    }
}
