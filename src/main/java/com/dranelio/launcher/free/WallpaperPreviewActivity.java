/*
 * Previews one wallpaper named by intent extras and, on request, sets it as the system wallpaper.
 * initViews starts loading the small image and then the full image through one ImageLoader that
 * shares a single callback. bitmap and bitmapReady are not assigned in this class, so the set
 * button does nothing until something else has set both. On a successful set the screen closes;
 * cancel simply closes it.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.ScreenUtil;

import java.io.IOException;

public class WallpaperPreviewActivity extends Activity implements
		View.OnClickListener {

	ImageView picView;
	TextView setButton;
	String picUrl;
	private String picId;
	private String smallPicUrl;
	/**
	 * Measured only on KitKat and later, where the status bar is made translucent; otherwise it
	 * stays 0.
	 */
	private int statusBarHeight;
	Bitmap bitmap;
	boolean bitmapReady = false;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity,
	 * which is the main thread.
	 */
	Handler handler = new Handler();
	/**
	 * Extra keys that callers use to pass the picture id and URLs.
	 */
	public static String picIdKey = "picId";
	public static String smallPicUrlKey = "smallPicUrl";
	public static String picUrlKey = "picUrl";

	ProgressBar loadingBar;
	/**
	 * Sizes the wallpaper to the ScreenUtil dimensions before setting it. An IOException is
	 * printed and gives false.
	 */
	private boolean applyWallpaper(Bitmap wallpaper) {
		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(this);
		try {
			// This is only a size hint to the system; the bitmap itself is not scaled here.
			wallpaperManager.suggestDesiredDimensions(
					ScreenUtil.getWallpaperWidth(),
					ScreenUtil.getWallpaperHeight());
			wallpaperManager.setBitmap(wallpaper);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	private ImageLoader imageLoader;

	// load the small picture first, then the full one
	private void initViews() {
		loadingBar = (ProgressBar) findViewById(R.id.loading_progressbar);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		setButton = (TextView) findViewById(R.id.btn_set);
		setButton.setOnClickListener(this);

		picView = (ImageView) findViewById(R.id.pic);
		picView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		picId = getIntent().getStringExtra(picIdKey);
		smallPicUrl = getIntent().getStringExtra(smallPicUrlKey);
		picUrl = getIntent().getStringExtra(picUrlKey);
		Log.e("getWallpaperUrl", "Url=>" + picUrl);
		// Both loads depend on picUrl, not smallPicUrl. A missing picUrl loads nothing, while a
		// missing smallPicUrl is still passed to the loader.
		if (picUrl != null) {
			if (imageLoader == null) {
				imageLoader = new ImageLoader();
			}
			imageLoader.loadImage(smallPicUrl, loadListener);
		}
		if (picUrl != null) {
			if (imageLoader == null) {
				imageLoader = new ImageLoader();
			}
			imageLoader.loadImage(picUrl, loadListener);
		}
		if (loadingBar != null) {
			loadingBar.setVisibility(View.VISIBLE);
		}
	}

	// Get status bar height
	public int getStatusBarHeight() {
		// Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
		// when it is absent, which gives a height of 0.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			return getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_cancel) {
			finish();
		} else if (id == R.id.btn_set) {
			// The checks short-circuit, so applyWallpaper runs only for a ready bitmap. A failed
			// set shows no toast and leaves the screen open.
			if (bitmap != null && bitmapReady && applyWallpaper(bitmap)) {
				Toast.makeText(this, R.string.wallpaper_set_success,
						Toast.LENGTH_SHORT).show();
				AdClickTracker.logEvent("WALLPAPER_SET");
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wallpaper_preview_layout);
		// Translucent status needs API 19. Below that the flag is not added and statusBarHeight
		// stays 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			statusBarHeight = getStatusBarHeight();
		}
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes null so the loader keeps no callback into this destroyed activity.
		if (imageLoader != null)
			imageLoader.setCallback(null);
	}

	ImageCallback loadListener = new WallpaperPreviewImageCallback(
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
