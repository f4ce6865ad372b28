package com.dranelio.launcher.free.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Puts an icon on a background, or lays a mask over it, at the size of the source icon.
 */
public class IconComposer {
	private static IconComposer instance;

	public static IconComposer getInstance() {
		if (instance == null) {
			instance = new IconComposer();
		}
		return instance;
	}

	/** isMask: the second bitmap goes over the source; otherwise under it. */
	public Bitmap compose(Bitmap src, Bitmap other, boolean isMask) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		Rect target = new Rect(0, 0, src.getWidth(), src.getHeight());
		Bitmap bottom = isMask ? src : other;
		Bitmap top = isMask ? other : src;
		canvas.drawBitmap(bottom, new Rect(0, 0, bottom.getWidth(), bottom.getHeight()), target, paint);
		canvas.drawBitmap(top, new Rect(0, 0, top.getWidth(), top.getHeight()), target, paint);
		return result;
	}
}
