/*
 * Loads online wallpaper categories page by page from a web API for a pull-to-refresh list.
 * initViews wires the scroll and refresh listeners and starts a WallpaperOnlineLoadThread.
 * fetchWallpapers does a blocking HTTP GET for the current page, so it must run off the main
 * thread. It parses the nested JSON, posts the new items to the handler and then sends msgSuccess,
 * or sends msgError on a failed request or bad JSON. The page field is shared state: each parsed
 * page advances it, page 1 replaces the list and later pages append.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dranelio.launcher.free.data.InMobiAd;
import com.dranelio.launcher.free.data.InMobiHelper;
import com.dranelio.launcher.free.data.WallpaperCategory;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.HttpUtils;
import com.dranelio.launcher.free.widget.RefreshableView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperActivityOnline extends Activity implements
		View.OnClickListener {

	ImageLoader imageLoader;

	RefreshableView refreshView;
	ProgressBar loadingBar;
	private boolean refreshing = false;
	ImageView errorImage;
	ListView wallpaperListView;

	WallpaperOnlineAdapter adapter;

	ArrayList<WallpaperCategory> wallpapers = new ArrayList<WallpaperCategory>();
	HashMap<String, ImageView> cacheMap = new HashMap<String, ImageView>();
	String userAgent;
	/**
	 * Becomes true only after a page parses fully, and nothing here resets it.
	 */
	boolean loaded = false;
	/**
	 * Set true when a fetch starts and false once a response arrives, so a failed request leaves
	 * it true.
	 */
	boolean isLoading = true;
	boolean adImpressionSent = false;
	InMobiAd bannerAd;
	ArrayList pendingItems = new ArrayList();
	/**
	 * Message codes sent to WallpaperOnlineHandler; msgSuccess follows each queued list update.
	 */
	private final int msgSuccess = 4;
	private final int msgError = 5;
	private Handler handler = new WallpaperOnlineHandler(this);
	/**
	 * Next page to request. It starts at 1 and advances only after a response parses down to its
	 * data array.
	 */
	int page = 1;

	/**
	 * Initiate views
	 */
	private void initViews() {
		loadingBar = (ProgressBar) findViewById(R.id.loading_progressbar);
		refreshView = (RefreshableView) findViewById(R.id.refreshable_view);
		errorImage = (ImageView) findViewById(R.id.img_connect_error);
		wallpaperListView = (ListView) findViewById(R.id.wallpaper_listview);
		adapter = new WallpaperOnlineAdapter(this);

		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.title_bar);
		if (loadingBar != null) {
			loadingBar.setVisibility(View.VISIBLE);
		}

		wallpaperListView.setOnScrollListener(new WallpaperOnlineScrollListener(
				this));
		refreshView.setOnRefreshListener(new WallpaperOnlineRefreshListener(this),
				0);

		// Starts the first load as soon as the views exist, with page still 1.
		loadInBackground(this);
	}

	/**
	 * Does not reset page, so after a successful load this fetches the next page rather than page
	 * 1 again.
	 */
	final void reload() {
		loadInBackground(this);
	}

	/**
	 * Gets the data from the webserver.
	 */
	final synchronized void fetchWallpapers(Context context) {

		// Marked before the network call, so a slow request reads as still loading.
		isLoading = true;
		// With page 2 this requests the category URL followed by ?page=2.
		String url = ApiUrls.getWallpaperCategoryUrl() + "?page=" + page;
		String info = HttpUtils.httpGet(url);
		// A null response reports msgError and returns with page unchanged, so the next load asks
		// for the same page again.
		if (info == null) {
			handler.sendEmptyMessage(msgError);
			return;
		}
		isLoading = false;
		Log.e("getInternalWallpaperInfos", "+++++++++" + info);

		boolean firstPage = false;
		final ArrayList<WallpaperCategory> fetched = new ArrayList<WallpaperCategory>();
		try {
			// The payload is nested: the top-level "data" holds a string that is itself a JSON
			// object whose own "data" is the array. A missing key at either level returns with no
			// message sent, so the handler hears nothing about that load.
			JSONObject object = new JSONObject(info);
			if (object == null)
				return;
			if (!object.has("data"))
				return;
			String objectStr = object.getString("data");
			if (objectStr == null)
				return;
			object = new JSONObject(objectStr);
			if (object == null)
				return;
			if (!object.has("data"))
				return;
			JSONArray array = object.getJSONArray("data");
			if (array == null)
				return;
			// Page 1 replaces the list and later pages append to it. The check runs before page++,
			// so it tests the page just fetched. The list itself changes on the main thread, which
			// the list view reads it from.
			firstPage = page == 1;
			page++;

			// Each element needs all four keys. A missing key throws JSONException, which reports
			// msgError and adds none of this page's items.
			for (int i = 0; i < array.length(); i++) {
				WallpaperCategory categoryData = new WallpaperCategory();
				JSONObject indexObj = (JSONObject) array.get(i);
				categoryData.categoryId = indexObj.getString("category_id");
				categoryData.imageUrl = indexObj.getString("picture");
				categoryData.amountText = indexObj.getString("amount");
				categoryData.categoryName = indexObj.getString("category_name_en");
				fetched.add(categoryData);
			}
		} catch (JSONException e) {
			handler.sendEmptyMessage(msgError);
			e.printStackTrace();
			return;
		}
		loaded = true;
		// Copied into a final local so the anonymous Runnable can read it.
		final boolean replace = firstPage;
		// The list changes on the handler's thread. The runnable is queued before msgSuccess on
		// the same handler, and a handler's queue runs them in order, so the list already holds
		// the new items when msgSuccess is handled.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (replace) {
					wallpapers.clear();
				}
				wallpapers.addAll(fetched);
			}
		});
		handler.sendEmptyMessage(msgSuccess);

	}

	/**
	 * Starts a loading process in the background.
	 * 
	 * @param ctx
	 *            Context
	 */
	public void loadInBackground(Context ctx) {
		// Each call starts a new thread, so a second call before the first finishes puts two loads
		// in flight. fetchWallpapers is synchronized, so calls on this activity run one at a time,
		// and each one advances page.
		new WallpaperOnlineLoadThread(this, ctx).start();
	}

	/**
	 * Opens the system wallpaper chooser or closes the screen.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == 10101) {
			AdClickTracker.logEvent("WALLPAPER_OTHER_CLICK");
			// Wraps ACTION_SET_WALLPAPER in a chooser, so every app that handles it is offered
			// under the choose_wallpaper title.
			Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
			Intent chooser = new Intent(Intent.ACTION_CHOOSER);
			chooser.putExtra(Intent.EXTRA_INTENT, intent);
			chooser.putExtra(Intent.EXTRA_TITLE,
					getString(R.string.choose_wallpaper));
			startActivity(chooser);
		} else if (id == R.id.back_btn) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.wallpaper_seting_online_layout);
		Log.d("Activity", getClass().getName().toString());

		// Set before initViews, so it is ready before the first load thread starts.
		userAgent = InMobiHelper.getUserAgent(this);
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageLoader != null)
			imageLoader.setCallback(null);
	}

	/**
	 * Field initializers run during construction, before onCreate, so these listeners already
	 * exist when initViews creates the adapter.
	 */
	ImageCallback loadListener = new WallpaperOnlineImageCallback(this);

	View.OnClickListener clickListener = new WallpaperCategoryClickListener(
			this);
	View.OnClickListener adClickListener = new WallpaperAdClickListener(
			this);

	@Override
	public void onPause() {
		super.onPause();
		ActivityTracker.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
		// Rebinds the rows each time the screen returns to the foreground.
		adapter.notifyDataSetChanged();
	}

}
