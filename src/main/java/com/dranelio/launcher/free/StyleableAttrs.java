/*
 * Holds attribute id arrays for four styleable groups, plus the index of each attribute within its
 * group's array, in the form read through obtainStyledAttributes.
 */
package com.dranelio.launcher.free;

public final class StyleableAttrs {
	/**
	 * Each index constant below is a position in one of these arrays, so reordering an array
	 * breaks its constants.
	 */
	public static final int[] AdsAttrs = { 2130771968, 2130771969, 2130771970 };

	public static final int[] LoadingImageView = { 2130771971, 2130771972, 2130771973 };

	public static final int[] RoundProgressBar = { 2130771974, 2130771975, 2130771976, 2130771977, 2130771978,
			2130771979, 2130771980, 2130771981 };

	public static final int[] SignInButton = { 2130771982, 2130771983, 2130771984 };

	public static final int AdsAttrs_adSize = 0;

	public static final int AdsAttrs_adSizes = 1;

	public static final int AdsAttrs_adUnitId = 2;

	/**
	 * Indexes follow array order, not declaration order: imageAspectRatioAdjust is 0 and
	 * circleCrop is 2.
	 */
	public static final int LoadingImageView_circleCrop = 2;

	public static final int LoadingImageView_imageAspectRatio = 1;

	public static final int LoadingImageView_imageAspectRatioAdjust = 0;

	/**
	 * RoundProgressBar has eight attributes, so its indexes run from 0 to 7; for example, max is 5
	 * and style is 7.
	 */
	public static final int RoundProgressBar_max = 5;

	public static final int RoundProgressBar_roundColor = 0;

	public static final int RoundProgressBar_roundProgressColor = 1;

	public static final int RoundProgressBar_roundWidth = 2;

	public static final int RoundProgressBar_style = 7;

	public static final int RoundProgressBar_textColor = 3;

	public static final int RoundProgressBar_textIsDisplayable = 6;

	public static final int RoundProgressBar_textSize = 4;

	public static final int SignInButton_buttonSize = 0;

	public static final int SignInButton_colorScheme = 1;

	public static final int SignInButton_scopeUris = 2;
}
