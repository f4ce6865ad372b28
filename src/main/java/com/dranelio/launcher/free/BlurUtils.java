package com.dranelio.launcher.free;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Blurs a capture of the screen for the background of a panel: the capture is scaled down, then
 * box-blurred twice along the rows and the columns (close to a gaussian blur).
 */
public class BlurUtils {
	/** The capture is scaled down by this first: cheaper, and softer once drawn full size. */
	static final int scale = 8;
	static final int radius = 3;

	/** A blurred copy of the activity's capture, 1/scale of its size; the capture is recycled. */
	public static Bitmap blur(Bitmap capture, Activity activity) {
		Bitmap small = Bitmap.createScaledBitmap(capture, Math.max(1, capture.getWidth() / scale),
				Math.max(1, capture.getHeight() / scale), true);
		if (small != capture) {
			capture.recycle();
		}
		int w = small.getWidth(), h = small.getHeight();
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			pixels = boxBlur(pixels, w, h, true);
			pixels = boxBlur(pixels, w, h, false);
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/** Each pixel becomes the mean of the pixels within radius of it along its row (or column). */
	private static int[] boxBlur(int[] in, int w, int h, boolean rows) {
		int[] out = new int[in.length];
		int lines = rows ? h : w, length = rows ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
					int p = in[rows ? line * w + k : k * w + line];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
				}
				out[rows ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
			}
		}
		return out;
	}
}
