package com.dranelio.launcher.free.data;

import java.util.ArrayList;

/**
 * One theme: as the online list gives it (ThemeActivity), or as a downloaded theme file holds it
 * (ThemeManager).
 */
public class ThemeInfo {
	public String themeId;
	public String name;
	public String banner;
	public String description;
	public String downloadUrl;
	public String showImage;
	public String size;
	public String version;
	/** A downloaded theme's first screenshot, as a file Uri string. */
	public String localImagePath;
	public int likeCount;
	public int downloadCount;
	/** Screenshot URLs. */
	public ArrayList<String> breviaries = new ArrayList<String>();
	/** A downloaded theme's screenshots, as file Uri strings; null for an online theme. */
	public ArrayList<String> localImages;
}
