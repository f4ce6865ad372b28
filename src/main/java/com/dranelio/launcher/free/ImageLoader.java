package com.dranelio.launcher.free;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dranelio.launcher.free.utils.AppStorageDirs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread. Each URL is fetched once into the image folder
 * (AppStorageDirs.getImgDir()), decoded at the size its callback's request asks for, and handed
 * to that callback on the main thread; null when it cannot be had.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<Load> pending = new ArrayList<Load>();

	public void loadImage(String url, ImageCallback callback) {
		Load load = new Load(url, callback);
		synchronized (pending) {
			pending.add(load);
		}
		callback.onLoadStart();
		pool.execute(load);
	}

	/**
	 * Hands the result of every pending load to this callback instead of its own; null drops them.
	 */
	public void setCallback(ImageCallback callback) {
		synchronized (pending) {
			for (Load load : pending) {
				load.callback = callback;
			}
		}
	}

	static File cacheFile(String url) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
		return new File(AppStorageDirs.getImgDir(), String.format("%032x", new BigInteger(1, digest)));
	}

	static File fetch(String url) throws Exception {
		File file = cacheFile(url);
		if (file.isFile()) {
			return file;
		}
		file.getParentFile().mkdirs();
		// A local picture (a file: URL) is copied in as a download is.
		URLConnection connection = new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			if (connection instanceof HttpURLConnection
					&& ((HttpURLConnection) connection).getResponseCode() != 200) {
				return null;
			}
			File part = File.createTempFile(file.getName(), ".part", file.getParentFile());
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[8 << 10];
			int count;
			while ((count = in.read(buf)) > 0) {
				out.write(buf, 0, count);
			}
			out.close();
			in.close();
			return part.renameTo(file) ? file : null;
		} finally {
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}

	/** Decodes the file, halving its size while it still covers the request. */
	static Bitmap decode(File file, ImageRequest request) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (request != null) {
			options.inJustDecodeBounds = true;
			decode(file, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= request.width
					&& options.outHeight / (sample * 2) >= request.height) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		Bitmap bitmap = decode(file, options);
		if (bitmap == null) {
			file.delete();
		}
		return bitmap;
	}

	private static Bitmap decode(File file, BitmapFactory.Options options) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/** Runs first on the pool, where it loads the bitmap, then on the main thread to hand it on. */
	private class Load implements Runnable {
		final String url;
		ImageCallback callback;
		final ImageRequest request;
		Bitmap bitmap;
		boolean loaded;

		Load(String url, ImageCallback callback) {
			this.url = url;
			this.callback = callback;
			this.request = callback.getRequest();
		}

		@Override
		public void run() {
			if (!loaded) {
				try {
					File file = url == null ? null : fetch(url);
					bitmap = file == null ? null : decode(file, request);
				} catch (Exception e) {
					Log.e(TAG, "cannot load " + url + ": " + e);
				}
				loaded = true;
				handler.post(this);
				return;
			}
			ImageCallback target;
			synchronized (pending) {
				pending.remove(this);
				target = callback;
			}
			if (target != null) {
				target.onLoadComplete(url, bitmap);
			}
		}
	}
}
