package com.dranelio.launcher.free.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.utils.AppStorageDirs;
import com.dranelio.launcher.free.utils.PrefsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The themes: the online ones the theme list has seen, the downloaded ones, and the current one,
 * whose images and values the home screen draws with.
 *
 * A theme file (<id>.theme) is a zip of flat entries: theme.properties (name, description,
 * version, and the look values named in DEFAULTS), PNG images named after the built-in drawables
 * they replace (app_theme.png, calendar_bg.png, ...), and screenshots preview_1.png,
 * preview_2.png, ... installTheme unpacks it into <theme dir>/<id>/. The current theme's id is
 * kept in the prefs, so it stays after a restart.
 */
public class ThemeManager {
	public static final String currentThemeKey = "current_theme_id";
	public static final String valuesFile = "theme.properties";

	/** The built-in look: key, value. Colours are in Color.parseColor's form. */
	private static final String[] DEFAULTS = {
			"week_text_size", "24", "date_text_size", "80", "date_offset_x", "0", "date_offset_y", "0",
			"week_color", "#E53935", "date_color", "#212121", "line_color", "#CCCCCC",
			"menu_bg_color", "#F5F5F5", "menu_text_color", "#212121",
			"weather_bg_color", "#1E88E5", "weather_text_color", "#FFFFFF",
			"show_title", "1", "show_title_line", "1", "show_item_line", "1", "menu_corner_radius", "30" };

	private static ThemeManager instance;

	private final HashMap<String, ThemeInfo> onlineThemes = new HashMap<String, ThemeInfo>();
	private final HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
	private String currentThemeId;
	private Properties values;

	public static synchronized ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
			instance.load(PrefsUtil.getString(LaucherApplication.getInstance(), currentThemeKey, null));
		}
		return instance;
	}

	/** Makes the theme the current one: its values, and its images from the next getBitmap on. */
	private synchronized void load(String id) {
		Properties defaults = new Properties();
		for (int i = 0; i < DEFAULTS.length; i += 2) {
			defaults.setProperty(DEFAULTS[i], DEFAULTS[i + 1]);
		}
		values = new Properties(defaults);
		if (id != null) {
			readValues(new File(themeDir(id), valuesFile), values);
		}
		currentThemeId = id;
		bitmaps.clear();
	}

	private static File themeDir(String id) {
		return new File(AppStorageDirs.getThemeDir(), id);
	}

	private static boolean readValues(File file, Properties into) {
		try {
			InputStream in = new FileInputStream(file);
			into.load(in);
			in.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Remembers a theme of the online list, for findTheme. */
	public synchronized void put(String id, ThemeInfo theme) {
		onlineThemes.put(id, theme);
	}

	/** The theme as the online list gave it, else as downloaded; null if neither. */
	public synchronized ThemeInfo findTheme(String id) {
		ThemeInfo theme = onlineThemes.get(id);
		return theme != null ? theme : findDownloadedTheme(id);
	}

	/** The downloaded theme as its file describes it, or null. */
	public ThemeInfo findDownloadedTheme(String id) {
		if (id == null) {
			return null;
		}
		File dir = themeDir(id);
		Properties properties = new Properties();
		if (!readValues(new File(dir, valuesFile), properties)) {
			return null;
		}
		ThemeInfo theme = new ThemeInfo();
		theme.themeId = id;
		theme.name = properties.getProperty("name", id);
		theme.description = properties.getProperty("description", "");
		theme.version = properties.getProperty("version");
		theme.size = properties.getProperty("size", "");
		String[] names = dir.list();
		Arrays.sort(names);
		theme.localImages = new ArrayList<String>();
		for (String name : names) {
			if (name.startsWith("preview_")) {
				theme.localImages.add(Uri.fromFile(new File(dir, name)).toString());
			}
		}
		theme.localImagePath = theme.localImages.isEmpty() ? null : theme.localImages.get(0);
		return theme;
	}

	/** The downloaded themes, by id. */
	public ArrayList<ThemeInfo> getDownloadedThemes() {
		ArrayList<ThemeInfo> list = new ArrayList<ThemeInfo>();
		String[] ids = new File(AppStorageDirs.getThemeDir()).list();
		if (ids != null) {
			Arrays.sort(ids);
			for (String id : ids) {
				ThemeInfo theme = findDownloadedTheme(id);
				if (theme != null) {
					list.add(theme);
				}
			}
		}
		return list;
	}

	public synchronized String getCurrentThemeId() {
		return currentThemeId;
	}

	/**
	 * Unpacks the theme file into the theme folder, replacing an earlier copy; a file that is
	 * missing or not a zip leaves everything as it was. Reinstalling the current theme takes
	 * effect at once.
	 */
	public void installTheme(String path, String id) {
		File file = new File(path);
		File dir = themeDir(id);
		try {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(file));
			ZipEntry entry = zip.getNextEntry();
			if (entry == null) {
				zip.close();
				return;
			}
			String[] old = dir.list();
			for (int i = 0; old != null && i < old.length; i++) {
				new File(dir, old[i]).delete();
			}
			dir.mkdirs();
			byte[] buf = new byte[8 << 10];
			for (; entry != null; entry = zip.getNextEntry()) {
				if (entry.isDirectory()) {
					continue;
				}
				OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()));
				for (int count; (count = zip.read(buf)) > 0;) {
					out.write(buf, 0, count);
				}
				out.close();
			}
			zip.close();
			Properties properties = new Properties();
			if (readValues(new File(dir, valuesFile), properties) && properties.getProperty("size") == null) {
				properties.setProperty("size", (file.length() + 1023) / 1024 + "KB");
				OutputStream out = new FileOutputStream(new File(dir, valuesFile));
				properties.store(out, null);
				out.close();
			}
		} catch (IOException e) {
			return;
		}
		if (id.equals(getCurrentThemeId())) {
			load(id);
		}
	}

	/** Makes a downloaded theme the current one; false if it is not downloaded. */
	public boolean applyTheme(Context context, String id) {
		if (findDownloadedTheme(id) == null) {
			return false;
		}
		PrefsUtil.putString(context, currentThemeKey, id);
		load(id);
		return true;
	}

	/** Forgets the images decoded so far; they are read again when next asked for. */
	public synchronized void cleanup() {
		bitmaps.clear();
	}

	/** The current theme's image for a built-in drawable, else the drawable itself. */
	public synchronized Bitmap getBitmap(int resId) {
		Bitmap bitmap = bitmaps.get(resId);
		if (bitmap == null) {
			Resources res = LaucherApplication.getInstance().getResources();
			if (currentThemeId != null) {
				File file = new File(themeDir(currentThemeId), res.getResourceEntryName(resId) + ".png");
				try {
					InputStream in = new FileInputStream(file);
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
					bitmap = null;
				}
			}
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(res, resId);
			}
			bitmaps.put(resId, bitmap);
		}
		return bitmap;
	}

	public Bitmap getIcon(int resId) {
		return getBitmap(resId);
	}

	public Bitmap loadBitmap(int resId) {
		return getBitmap(resId);
	}

	private synchronized int getInt(String key) {
		return Integer.parseInt(values.getProperty(key).trim());
	}

	private synchronized String getString(String key) {
		return values.getProperty(key).trim();
	}

	public int getWeekTextSize() {
		return getInt("week_text_size");
	}

	public int getDateTextSize() {
		return getInt("date_text_size");
	}

	public int getDateOffsetX() {
		return getInt("date_offset_x");
	}

	public int getDateOffsetY() {
		return getInt("date_offset_y");
	}

	/** 1: the long-press menu shows its title row. */
	public int getShowTitle() {
		return getInt("show_title");
	}

	/** 1: a line under the menu's title. */
	public int getShowTitleLine() {
		return getInt("show_title_line");
	}

	/** 1: lines between the menu's items. */
	public int getShowItemLine() {
		return getInt("show_item_line");
	}

	/** For a 1080-pixel-wide screen. */
	public int getMenuCornerRadius() {
		return getInt("menu_corner_radius");
	}

	public String getWeekColor() {
		return getString("week_color");
	}

	public String getDateColor() {
		return getString("date_color");
	}

	public String getLineColor() {
		return getString("line_color");
	}

	public String getMenuBgColor() {
		return getString("menu_bg_color");
	}

	public String getMenuTextColor() {
		return getString("menu_text_color");
	}

	public String getWeatherBgColor() {
		return getString("weather_bg_color");
	}

	public String getWeatherTextColor() {
		return getString("weather_text_color");
	}
}
