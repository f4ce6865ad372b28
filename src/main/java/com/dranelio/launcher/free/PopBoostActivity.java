package com.dranelio.launcher.free;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The boost result: shows the text the boost tile passes in the "releasedMen" extra.
 */
public class PopBoostActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_boost);
		((TextView) findViewById(R.id.boost_result)).setText(getIntent().getStringExtra("releasedMen"));
	}
}
