/*
 * Builds a grid of wallpaper previews from parallel arrays of drawable ids and tags, and opens the
 * system wallpaper chooser from the other_wallpaper button. Each preview carries its tag and
 * shares one itemClickListener.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.ScreenUtil;

import java.util.HashMap;

public class WallpaperActivity extends Activity implements View.OnClickListener {

	private GridLayout wallpaperGrid;

	private HashMap cache = new HashMap();
	
	int topMargin = 0;
	
	/**
	 * Parallel to wallpaperTags: populateGrid reads both arrays at the same index, so
	 * wallpaperTags needs at least as many entries.
	 */
	private int[] wallpaperIds = { };

	private String[] wallpaperTags = { };

	View.OnClickListener itemClickListener = new WallpaperPreviewClickListener(
			this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.other_wallpaper:

			AdClickTracker.logEvent("WALLPAPER_OTHER_CLICK");
			
			// The set-wallpaper intent is wrapped in a chooser under the choose_wallpaper title,
			// so the user picks which installed app handles it.
			Intent mainIntent0 = new Intent(Intent.ACTION_SET_WALLPAPER);

			Intent pickWallpaper = new Intent(Intent.ACTION_CHOOSER);
			pickWallpaper.putExtra(Intent.EXTRA_INTENT, mainIntent0);
			pickWallpaper.putExtra(Intent.EXTRA_TITLE,
					getString(R.string.choose_wallpaper));
			startActivity(pickWallpaper);
			break;

		default:
			break;
		}
	}
	
	private void initViews() {

		findViewById(R.id.other_wallpaper).setOnClickListener(this);

		wallpaperGrid = (GridLayout) findViewById(R.id.wallpaper_grid);

		View view = findViewById(R.id.title_bar);
		// Assumes the title bar sits in a LinearLayout; the margin, which is 0 unless topMargin
		// was changed, is written into the existing params object.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.topMargin = topMargin;
		
		populateGrid();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wallpaper_seting_layout);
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
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
	}

	private void populateGrid() {

		wallpaperGrid.removeAllViews();
		// With no wallpapers the grid is only cleared; this check also keeps the wallpaperIds[0]
		// read below in range.
		if (wallpaperIds.length == 0) {
			return;
		}
		// item size follows the first wallpaper's aspect ratio
		BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(
				wallpaperIds[0]);
		Bitmap b = d.getBitmap();
		int width = b.getWidth();
		int height = b.getHeight();

		// Width splits the screen evenly between columns, and height keeps the first bitmap's
		// aspect ratio, which requires that resource to be a bitmap drawable. For example, a 1080
		// px screen, 3 columns and a 960 x 800 bitmap give 360 x 300, with integer division
		// throughout.
		int w = ScreenUtil.getScreenWidth() / wallpaperGrid.getColumnCount();

		int h = height * w / width;

		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < wallpaperIds.length; i++) {
			// Inflated without a parent; each item's size comes from the GridLayout params built
			// below.
			View gridItem = inflater.inflate(R.layout.wallpaper_grid_item, null);
			ImageView icon = (ImageView) gridItem.findViewById(R.id.icon);
			int res = wallpaperIds[i];
			String tag = wallpaperTags[i];
			icon.setImageResource(res);
			icon.setTag(tag);
			icon.setOnClickListener(itemClickListener);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams(params);
			wallpaperGrid.addView(gridItem, lp);
		}
	}

}
