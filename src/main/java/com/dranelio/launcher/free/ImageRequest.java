package com.dranelio.launcher.free;

/**
 * The size an ImageLoader scales an image down to: the image keeps its proportions and covers
 * width x height.
 */
public class ImageRequest {
	public final int width;
	public final int height;

	public ImageRequest(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
