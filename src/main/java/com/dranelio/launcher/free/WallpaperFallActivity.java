/*
 * Loads the wallpapers of one category, named by intent extras, page by page into a
 * pull-to-refresh list. initViews reads the category id and title, attaches the adapter and
 * listeners, shows the loading bar and starts the first load. fetchWallpapers does a blocking HTTP
 * GET for the current page, parses the nested JSON and reports msgSuccess, msgEmpty or msgError
 * through handler. A page that parses fully is also passed to WallpaperCache as raw text, and its
 * items reach wallpapers on the handler's thread before msgSuccess is handled.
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
import android.widget.TextView;

import com.dranelio.launcher.free.data.WallpaperCache;
import com.dranelio.launcher.free.data.WallpaperItem;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.HttpUtils;
import com.dranelio.launcher.free.widget.RefreshableView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperFallActivity extends Activity implements
		View.OnClickListener {

	private ListView listView;
	private TextView titleView;
	RefreshableView refreshView;
	ProgressBar loadingBar;
	ImageView errorImage;

	WallpaperFallAdapter adapter;

	ArrayList<WallpaperItem> wallpapers = new ArrayList<WallpaperItem>();
	HashMap<String, ImageView> cache = new HashMap<String, ImageView>();
	
	/**
	 * Read once in initViews from the categoryIdKey extra and used in every request URL.
	 */
	private String categoryId;
	public static String categoryIdKey = "catId";
	protected static String categoryNameKey = "catName";
	/**
	 * Next page to request. It advances only when a non-empty data array arrives.
	 */
	int page = 1;

	ImageLoader imageLoader;
	/**
	 * Message codes sent to WallpaperFallHandler.
	 */
	private final int msgSuccess = 4;
	private final int msgEmpty = 8;
	private final int msgError = 10;

	private Handler handler = new WallpaperFallHandler(this);

	/**
	 * Initiate views
	 */
	private void initViews() {
		categoryId = getIntent().getStringExtra(categoryIdKey);
		loadingBar = (ProgressBar) findViewById(R.id.loading_progressbar);
		errorImage = (ImageView) findViewById(R.id.img_connect_error);
		titleView = (TextView) findViewById(R.id.wallpaper_cat_title);
		titleView.setText(getIntent().getStringExtra(categoryNameKey) + "");
		refreshView = (RefreshableView) findViewById(R.id.refreshable_view);
		listView = (ListView) findViewById(R.id.wallpaper_fall_listview);

		adapter = new WallpaperFallAdapter(this);
		// The adapter is attached before the first load starts, so the list is bound before any
		// data arrives.
		listView.setAdapter(adapter);
		findViewById(R.id.icon_back).setOnClickListener(this);
		listView.setOnScrollListener(new WallpaperFallScrollListener(
				this));
		refreshView.setOnRefreshListener(new WallpaperFallRefreshListener(
				this), 0);

		if (loadingBar != null) {
			loadingBar.setVisibility(View.VISIBLE);
		}
		reload();
	}

	/**
	 * Does not reset page, so after a successful load this fetches the next page.
	 */
	final void reload() {
		loadInBackground(this);
	}

	// Get all image
	final synchronized void fetchWallpapers(Context context) {
		String url = ApiUrls.getWallpaperListUrl() + "?category_id=" + categoryId;
		// For category id 7 on page 2 the request ends in ?category_id=7&page=2.
		String info = HttpUtils.httpGet(url + "&page=" + page);
		// A null response reports msgError and leaves page unchanged, so the next load retries the
		// same page.
		if (info == null) {
			handler.sendEmptyMessage(msgError);
			return;
		}
		Log.e("getInternalWallpaperInfos", "+++++++++" + info);

		boolean firstPage = false;
		final ArrayList<WallpaperItem> fetched = new ArrayList<WallpaperItem>();
		try {
			// The top-level "data" holds a JSON string whose own "data" is the array. A missing
			// key returns with no message sent.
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
			// An empty or missing array sends msgEmpty and leaves page unchanged, so later loads
			// ask for that page again.
			if (array == null || array.length() < 1) {
				handler.sendEmptyMessage(msgEmpty);
				return;
			}
			// Page 1 replaces the list and later pages append to it, on the main thread, which
			// the list view reads it from.
			firstPage = page == 1;
			page++;
			for (int i = 0; i < array.length(); i++) {
				// A missing "imageid", "url" or "url_small" throws JSONException, which reports
				// msgError and adds none of this page's items.
				WallpaperItem item = new WallpaperItem();
				JSONObject itemObject = (JSONObject) array.get(i);
				item.picId = itemObject.getString("imageid");
				item.picUrl = itemObject.getString("url");
				item.smallPicUrl = itemObject.getString("url_small");
				fetched.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(msgError);
			return;
		}
		// Reached only when the whole page parsed. The raw response text, not the parsed list,
		// goes to the cache.
		WallpaperCache wallpaperCache = WallpaperCache.getInstance();
		wallpaperCache.updateData(info);
		final boolean replace = firstPage;
		// Queued before msgSuccess on the same handler, so the list is updated by the time
		// msgSuccess is handled.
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
		// Each call starts a new thread. fetchWallpapers is synchronized, so overlapping loads on
		// this activity run one after another.
		new WallpaperFallLoadThread(this,
				ctx).start();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == 10101) {

			AdClickTracker.logEvent("WALLPAPER_OTHER_CLICK");
			Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
			Intent chooser = new Intent(Intent.ACTION_CHOOSER);
			chooser.putExtra(Intent.EXTRA_INTENT, intent);
			chooser.putExtra(Intent.EXTRA_TITLE,
					getString(R.string.choose_wallpaper));
			startActivity(chooser);

		} else if (id == R.id.icon_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wallpaperfall);
		Log.d("Activity", getClass().getName().toString());
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageLoader != null)
			imageLoader.setCallback(null);
	}

	/**
	 * Created during construction, before onCreate runs initViews and builds the adapter.
	 */
	ImageCallback loadListener = new WallpaperFallImageCallback(
			this);

	View.OnClickListener clickListener = new WallpaperItemClickListener(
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
	}

}
