/*
 * Lets the user switch between all launcher apps and only the hidden ones, using two selector
 * buttons. Each load refills items from AppDataManager or HiddenAppManager and then queues
 * refreshMessage on handler, so the refresh runs later from the handler's queue. The selector
 * state is reapplied on every resume, and onPause sends a Launcher.resetAction broadcast if
 * changed was set during the visit.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelio.launcher.free.data.AppDataManager;
import com.dranelio.launcher.free.data.HiddenAppManager;
import com.dranelio.launcher.free.data.LauncherItem;

import java.util.ArrayList;

public class HideAppActivity extends Activity implements View.OnClickListener {
	LayoutInflater inflater;
	private ListView listView;
	TextView emptyText;
	private final String tag = HideAppActivity.class.getSimpleName();

	/**
	 * Cleared on each resume, so onPause broadcasts the reset action only when this is set again
	 * before the next pause.
	 */
	boolean changed;
	boolean showHidden;
	/**
	 * Starts true and is false only while updateSelectors is setting the button states.
	 */
	boolean updating = true;

	ArrayList items = new ArrayList();
	HideAppAdapter adapter;
	ArrayList<LauncherItem> appList = new ArrayList<LauncherItem>();

	private Button allButton;
	private Button hiddenButton;
	private static final int refreshMessage = 1;

	/**
	 * Must run after setContentView, because every findViewById here needs the inflated layout; it
	 * ends by loading the full list, so the screen opens in all-apps mode.
	 */
	private void initViews() {
		inflater = LayoutInflater.from(this);
		listView = (ListView) findViewById(R.id.list);
		adapter = new HideAppAdapter(this);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		emptyText = (TextView) findViewById(R.id.empty_text);
		allButton = (Button) findViewById(R.id.selector_all);
		allButton.setOnClickListener(this);
		hiddenButton = (Button) findViewById(R.id.selector_hidden);
		hiddenButton.setOnClickListener(this);

		findViewById(R.id.back_btn).setOnClickListener(this);
		loadApps();
	}

	private void showAll() {
		showHidden = false;
		// Only this path hides emptyText; showHiddenApps leaves its visibility unchanged.
		emptyText.setVisibility(View.GONE);
		loadApps();
		updateSelectors();
	}

	private void showHiddenApps() {
		showHidden = true;
		loadHiddenApps();
		updateSelectors();
	}

	private void updateSelectors() {
		updating = false;
		if (showHidden) {
			allButton.setSelected(false);
			hiddenButton.setSelected(true);
		} else {
			allButton.setSelected(true);
			hiddenButton.setSelected(false);
		}
		updating = true;
	}

	private void loadApps() {
		items.clear();
		items.addAll(AppDataManager.getInstance().getAllApps());
		// sendEmptyMessage only enqueues the message, so the refresh happens after this method
		// returns.
		handler.sendEmptyMessage(refreshMessage);
	}

	final void loadHiddenApps() {
		items.clear();
		items.addAll(HiddenAppManager.getInstance().getHiddenApps());
		Log.e("click", "HiddenApps()="
				+ HiddenAppManager.getInstance().getHiddenApps().size());
		handler.sendEmptyMessage(refreshMessage);
	}

	/**
	 * Field initializers run during construction, before onCreate, so handler exists when
	 * initViews first calls loadApps even though it is declared below.
	 */
	private Handler handler = new HideAppHandler(this);
	CompoundButton.OnCheckedChangeListener checkListener = new HideAppCheckListener(
			this);

	@Override
	public void onClick(View view) {
		int i = view.getId();
		if (i == R.id.back_btn) {
			finish();
		} else if (i == R.id.selector_all) {
			showAll();
		} else if (i == R.id.selector_hidden) {
			showHiddenApps();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hide_app_layout);
		Log.d("Activity", getClass().getName().toString());
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		ActivityTracker.onPause(this);
		if (changed) {
			sendBroadcast(new Intent(Launcher.resetAction));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
		changed = false;
		// Reapplies the button selection from showHidden, which keeps its value across pause and
		// resume, then redraws the list.
		updateSelectors();
		adapter.notifyDataSetChanged();
	}

}
