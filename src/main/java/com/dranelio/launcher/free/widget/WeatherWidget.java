/*
 * Draws a launcher cell for the weather: the theme's weather background with the current weather
 * image over it, and a label with the temperature in the user's unit. drawIcon, drawDragging,
 * drawPlain and createFrame each lay out image and label inside the given bounds and call
 * drawWeather, which re-renders the cached art only while needRefresh is set. updateWeather,
 * reached from a WeatherHandler message or from refreshIcon, rereads WeatherManager, drops the
 * label cache and marks the art for re-render. A click requests a weather update and opens either
 * the detail screen or the city list.
 */
package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;

import com.dranelio.launcher.free.CityListActivity;
import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.WeatherDetailActivity;
import com.dranelio.launcher.free.data.CityDatabase;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.data.LocationHelper;
import com.dranelio.launcher.free.data.LocationInfo;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.data.WeatherInfo;
import com.dranelio.launcher.free.data.WeatherManager;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;

/**
 * Launcher item that shows the current weather. The weather art is rendered once into iconBitmap,
 * and every draw path copies that cache, re-rendering only while needRefresh is set.
 */
public class WeatherWidget extends ItemView {

	protected static String TAG = WeatherWidget.class.getSimpleName();

	private Bitmap backgroundBitmap;// 背景
	private WeatherInfo weatherInfo;
	/**
	 * Set by initResources and updateWeather; drawWeather clears it only after drawing a weather
	 * image, so until an image exists every draw re-renders.
	 */
	private boolean needRefresh;
	/**
	 * displayName is the full label; cachedText is its measured, possibly shortened form from
	 * getLabel, cleared whenever the label may change.
	 */
	private String displayName, cachedText;

	/**
	 * Message code passed to WeatherManager.requestUpdate; WeatherHandler acts on 4, so both must
	 * stay equal.
	 */
	private final int refreshWhat = 4;

	/**
	 * Created with the widget, so it is bound to the looper of the thread that builds the widget.
	 */
	private Handler handler = new WeatherHandler(this);

	public WeatherWidget(Context context, LauncherItem item) {
		super(context, item);
		initResources(context);
	}

	private DrawFilter drawFilter;

	/**
	 * Re-renders background and weather image into iconBitmap when needRefresh is set, then
	 * scales the cache into rect with the given alpha.
	 */
	private void drawWeather(Canvas canvas, Rect rect, int alpha, float scale) {
		// Logs the refresh flag on every draw, including the draws that skip re-rendering.
		Log.e(TAG, "drawWeather mNeedRefresh=" + needRefresh);
		if (needRefresh) {
			// The weather is reread on each re-render, so the art always follows WeatherManager's
			// latest data.
			weatherInfo = WeatherManager.getInstance().getWeather(context);
			Canvas tempCanvas = new Canvas(iconBitmap);// 此处可为抗锯齿
			// Made once and reused for every later re-render.
			if (drawFilter == null)
				drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			tempCanvas.setDrawFilter(drawFilter);
			// Clearing to transparent keeps art from an earlier render from showing through the
			// new one.
			tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			Rect bounds = new Rect(0, 0, iconWidth, iconHeight);
			int width = iconWidth;
			int height = iconHeight;
			// bounds is exactly iconWidth by iconHeight, so left and top always come out 0. The
			// cache is rendered at icon size and full alpha; rect and alpha apply when it is drawn.
			int left = bounds.left + bounds.width() / 2 - iconWidth / 2;
			int top = bounds.top + bounds.height() / 2 - iconHeight / 2;
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setColor(Color.WHITE);
			int radius = ScreenUtil.getCornerRadius();
			// draw background
			tempCanvas.drawBitmap(backgroundBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(left, top, left + width, top + height), p);
			// With no weather or no image, only the background is drawn and needRefresh stays set,
			// so the next draw tries again.
			if (weatherInfo != null && weatherInfo.image != null) {
				tempCanvas.drawBitmap(weatherInfo.image, new Rect(0, 0, weatherInfo.image.getWidth(), weatherInfo.image.getHeight()), new Rect(left, top, left + width, top + height), p);
			}

			// set need refresh flag
			if (weatherInfo != null && weatherInfo.image != null)
				this.needRefresh = false;
			Log.i("AdLoader", "needRefresh weather=>" + needRefresh);
		}

		// The cache is drawn on every call, even when no re-render happened.
		Paint p = new Paint();
		p.setAlpha(alpha);
		p.setAntiAlias(true);
		// Source is the whole cache and destination is rect, so the art is scaled to rect: a 100
		// px cache in drawDragging's 110 px rect is enlarged 1.1 times.
		canvas.drawBitmap(iconBitmap, new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight()), rect, p);
	}

	/**
	 * Returns "N/A" for a null temperature; otherwise the text must be an integer Celsius value,
	 * or parseInt throws NumberFormatException.
	 */
	private String formatTemperature(String temperature) {
		if (temperature == null) {
			return "N/A";
		}

		// 0 selects Fahrenheit, anything else Celsius
		int unit = PrefsUtil.getInt(context, "temperature_unit", 1);
		// Fahrenheit is truncated toward zero: "20" gives 20 * 1.8 + 32 = 68, shown as 68℉, while
		// unit 1 shows 20℃.
		return (unit == 0) ? ((int) (Integer.parseInt(temperature) * 1.8 + 32)) + "\u2109" : temperature + "\u2103";
	}

	/**
	 * Sets the icon size from ScreenUtil, loads the themed background and builds the first label;
	 * needRefresh is set so the first draw renders the cache.
	 */
	private void initResources(Context context) {
		iconWidth = ScreenUtil.getIconWidth();
		iconHeight = ScreenUtil.getIconHeight();
		backgroundBitmap = ThemeManager.getInstance().getBitmap(R.drawable.weather_bg);
		// A new cache at the current icon size is made, and bound to item.icon, only when a cache
		// already exists; the old one is recycled first.
		if (iconBitmap != null) {
			iconBitmap.recycle();
			iconBitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);

			item.icon = iconBitmap;
		}

		needRefresh = true;
		weatherInfo = WeatherManager.getInstance().getWeather(this.context);
		// Unknown-weather text when there is no weather or no temperature; otherwise the formatted
		// temperature.
		if (weatherInfo == null || weatherInfo.temperature == null)
			displayName = this.context.getResources().getString(R.string.unkown_weather);
		else
			displayName = formatTemperature(weatherInfo.temperature);
	}

	/**
	 * Builds one rotated frame per angles entry and caches it at index i; later calls return the
	 * cached frame unchanged. The frame is sized to bounds, which the draw methods here set.
	 */
	@Override
	protected Bitmap createFrame(int i) {
		if (frameCache == null)
			frameCache = new Bitmap[angles.length];

		if (frameCache[i] == null) {
			float angle = angles[i];

			Rect rect = new Rect(0, 0, bounds.width(), bounds.height());

			Bitmap bm = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);

			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			// The pivot is picked once, at random, inside the middle half: randomX in [0, w/2)
			// plus w/4 gives [w/4, 3w/4), so for a width of 200 it lies in 50 to 149. Every later
			// frame reuses it.
			if (pivotX == 0 && pivotY == 0) {
				int randomX = (int) ((rect.width() * Math.random()) / 2);
				int randomY = (int) ((rect.height() * Math.random()) / 2);

				pivotX = randomX + rect.width() / 4;
				pivotY = randomY + rect.height() / 4;
			}

			// The rotation applies to everything drawn afterwards, both the weather art and the
			// label.
			canvas.rotate(angle, pivotX, pivotY);

			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setTextAlign(Paint.Align.CENTER);
			p.setTextSize(textSize);

			Paint.FontMetrics fm = p.getFontMetrics();
			float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);
			p.setColor(Color.WHITE);

			// Draw text
			int imgWidth = iconBitmap.getWidth();
			int imgHeight = iconBitmap.getHeight();

			int textHeight = (int) fontHeight;

			int x1 = rect.width() / 2;
			// Image and text are centred as one block, and the baseline sits half the text height
			// plus 20 below the image. For height 200, image 100 and text 30: y2 = (200 - 100 -
			// 30) / 2 = 35 and y1 = 35 + 100 + 15 + 20 = 170.
			int y1 = (rect.height() - imgHeight - textHeight) / 2 + imgHeight + textHeight / 2 + 20;
			int x2 = rect.width() / 2 - imgWidth / 2;
			int y2 = (rect.height() - imgHeight - textHeight) / 2;

			int badgeWidth = ScreenUtil.getBadgeSize();
			int badgeHeight = ScreenUtil.getBadgeSize();
			int bx = x2 - badgeWidth / 2;
			int by = y2 - badgeHeight / 3;

			Matrix matrix = new Matrix();
			matrix.setRotate(angle, imgWidth / 2, imgHeight / 2); // 设置旋转角度
			matrix.postTranslate(x2, y2);
			Paint p1 = new Paint();
			p1.setAntiAlias(true);
			p1.setFilterBitmap(true);
			// The cached art is drawn at full alpha into the image rect at x2, y2, inside the
			// rotated canvas.
			drawWeather(canvas, new Rect(x2, y2, x2 + imgWidth, y2 + imgHeight), 255, 1.0f);

			p.setStyle(Paint.Style.FILL_AND_STROKE);
			// The label may come back shortened to the bounds width.
			String text = getLabel(p);
			applyTextStyle(p);
			canvas.drawText(text, x1, y1, p);
			frameCache[i] = bm;
			return frameCache[i];
		} else {
			return frameCache[i];
		}
	}

	/**
	 * Returns cachedText when set; otherwise measures displayName with p and shortens it if it is
	 * wider than bounds. num scales the character count by the width ratio, then drops one more
	 * character for the ellipsis: 10 characters measuring 200 px in 150 px bounds give num = 10 *
	 * 150 / 200 = 7, then 6, so the first 6 characters plus "...". If num comes out 0, the full
	 * text is returned without caching and is measured again on the next call.
	 */
	@Override
	public String getLabel(Paint p) {
		String label;
		if (cachedText != null)
			label = cachedText;
		else {
			label = displayName;
			Rect rect = new Rect();
			p.getTextBounds(label, 0, label.length(), rect);

			if (bounds.width() < rect.width()) {
				int num = (label.length() * bounds.width()) / rect.width();
				if (num != 0) {
					num--;
					label = label.substring(0, num) + "...";

					cachedText = label;
				}
			} else {
				cachedText = label;
			}
		}

		return label;
	}

	/**
	 * Ignored while the workspace is busy. Every handled click logs an event and asks
	 * WeatherManager for an update, whose reply arrives at handler as message 4.
	 */
	@Override
	public void onClick(int touchX, int touchY) {
		if (!workspace.isBusy()) {
			AdClickTracker.logEvent("WEATHER_CLICK");
			LocationInfo cityInfo = LocationHelper.getInstance().getCurrentInfo(context);
			if (cityInfo != null)
				Log.e("Location", "city=" + cityInfo.city + "||country=" + cityInfo.country);
			WeatherManager.getInstance().requestUpdate(context, handler, refreshWhat);
			// With a known city and country, the detail screen opens and the label cache is
			// dropped before the workspace hears of the click. Otherwise the city picker opens
			// only when the city database is ready, and nothing opens if it is not.
			if (cityInfo != null && !cityInfo.city.equals("Unknown") && !cityInfo.country.equals("Unknown")) {
				Intent intent = new Intent(context, WeatherDetailActivity.class);
				context.startActivity(intent);
				cachedText = null;
				workspace.onItemClick(this);
			} else if (CityDatabase.getInstance().isCityDbReady()) {
				Intent intent = new Intent(context, CityListActivity.class);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Dragged look: image and text are 1.1 times larger, art and label use alpha 180, and the edit
	 * and count badges are drawn on top. iconBounds ends up as the enlarged image rect.
	 */
	@Override
	public void drawDragging(Canvas canvas, Rect bounds) {
		this.bounds = bounds;
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(textSize * 1.1f);

		Paint.FontMetrics fm = p.getFontMetrics();
		float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);

		// Draw text
		int imgWidth = (int) (1.1f * iconBitmap.getWidth());
		int imgHeight = (int) (1.1f * iconBitmap.getHeight());

		int textHeight = (int) fontHeight;

		int x1 = bounds.left + bounds.width() / 2;
		int y1 = bounds.top + (bounds.height() - imgHeight - textHeight) / 2 + imgHeight + textHeight / 2 + 20;
		int x2 = bounds.left + bounds.width() / 2 - imgWidth / 2;
		int y2 = bounds.top + (bounds.height() - imgHeight - textHeight) / 2;

		int badgeWidth = (int) (1.1f * ScreenUtil.getBadgeSize());
		int badgeHeight = (int) (1.1f * ScreenUtil.getBadgeSize());
		// The edit badge is centred on the image's left edge and raised by a third of its height:
		// a 30 px badge starts at x2 - 15, y2 - 10.
		int bx = x2 - badgeWidth / 2;
		int by = y2 - badgeHeight / 3;

		Matrix matrix = new Matrix();
		matrix.postScale(1.1f, 1.1f);
		matrix.postTranslate(x2, y2);
		Paint p1 = new Paint();
		p1.setAntiAlias(true);
		p1.setAlpha(180);
		drawWeather(canvas, new Rect(x2, y2, x2 + imgWidth, y2 + imgHeight), 180, 1.1f);

		p.setColor(Color.WHITE);
		p.setAlpha(180);
		String text = getLabel(p);

		applyTextStyle(p);
		canvas.drawText(text, x1, y1, p);

		// The edit badge is shown only in edit mode, and never for system items.
		if (editing && item.isSystem != 1) {
			canvas.drawBitmap(badgeBitmap, new Rect(0, 0, badgeBitmap.getWidth(), badgeBitmap.getHeight()), new Rect(bx, by, bx + badgeWidth, by + badgeHeight), null);
		}

		// The count badge is a red circle centred on the image's top-right corner, with the count
		// at a fixed text size of 12 and its baseline lowered by a third of the font height.
		if (badgeCount > 0) {
			int width = ScreenUtil.getBadgeSize();
			int height = ScreenUtil.getBadgeSize();
			int bx2 = x2 + imgWidth - width / 2;
			int by2 = y2 - height / 3;

			Paint bp = new Paint();
			bp.setColor(Color.RED);
			bp.setStyle(Paint.Style.FILL);
			canvas.drawCircle(bx2 + width / 2, by2 + height / 2, width / 2, bp);
			// 剧中画字
			Paint bpt = new Paint();
			bpt.setTextSize(12);
			bpt.setAntiAlias(true);
			bpt.setTextAlign(Paint.Align.CENTER);
			bpt.setColor(Color.WHITE);
			bpt.setStyle(Paint.Style.FILL_AND_STROKE);

			Paint.FontMetrics fontMetrics = bpt.getFontMetrics();
			float fontTotalHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
			canvas.drawText(String.valueOf(badgeCount), bx2 + width / 2, by2 + height / 2 + fontTotalHeight / 3, bpt);
		}

		// Records the enlarged image rect drawn above.
		iconBounds.left = x2;
		iconBounds.top = y2;
		iconBounds.right = iconBounds.left + imgWidth;
		iconBounds.bottom = iconBounds.top + imgHeight;
	}

	/**
	 * Normal look at ScreenUtil's icon size and full alpha. While pressed, the image and the count
	 * badge are darkened with 100-alpha black. The label is drawn only when drawText is set.
	 */
	@Override
	public void drawIcon(Canvas canvas, Rect bounds, boolean drawText) {
		this.bounds = bounds;
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(textSize);

		Paint.FontMetrics fm = p.getFontMetrics();
		float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);

		p.setColor(Color.WHITE);

		// Draw text
		int imgWidth = ScreenUtil.getIconWidth();
		int imgHeight = ScreenUtil.getIconHeight();

		int textHeight = (int) fontHeight;

		int x1 = bounds.left + bounds.width() / 2;
		int y1 = bounds.top + (bounds.height() - imgHeight - textHeight) / 2 + imgHeight + textHeight / 2 + 20;
		int x2 = bounds.left + bounds.width() / 2 - imgWidth / 2;
		int y2 = bounds.top + (bounds.height() - imgHeight - textHeight) / 2;

		drawWeather(canvas, new Rect(x2, y2, x2 + imgWidth, y2 + imgHeight), 0xff, 1.0f);

		// The rounded overlay uses the theme's corner radius, so it matches the image's corners.
		if (pressed) {
			int radius = ScreenUtil.getCornerRadius();
			Paint sp = new Paint();
			sp.setARGB(100, 0, 0, 0);

			RectF r = new RectF(x2, y2, x2 + imgWidth, y2 + imgHeight);
			canvas.drawRoundRect(r, radius, radius, sp);
		}

		if (badgeCount > 0) {
			int width = ScreenUtil.getBadgeSize();
			int height = ScreenUtil.getBadgeSize();
			int bx = x2 + imgWidth - width / 2;
			int by = y2 - height / 3;

			Paint bp = new Paint();
			bp.setColor(Color.RED);
			bp.setStyle(Paint.Style.FILL);
			canvas.drawCircle(bx + width / 2, by + height / 2, width / 2, bp);
			// 剧中画字
			Paint bpt = new Paint();
			bpt.setTextSize(12);
			bpt.setAntiAlias(true);
			bpt.setTextAlign(Paint.Align.CENTER);
			bpt.setColor(Color.WHITE);
			bpt.setStyle(Paint.Style.FILL_AND_STROKE);

			Paint.FontMetrics fontMetrics = bpt.getFontMetrics();
			float fontTotalHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
			canvas.drawText(String.valueOf(badgeCount), bx + width / 2, by + height / 2 + fontTotalHeight / 3, bpt);

			if (pressed) {
				int radius = ScreenUtil.getCornerRadius();
				Paint bsp = new Paint();
				bsp.setARGB(100, 0, 0, 0);
				canvas.drawCircle(bx + width / 2, by + height / 2, width / 2, bsp);
			}
		}

		if (drawText) {
			String text = getLabel(p);
			applyTextStyle(p);
			canvas.drawText(text, x1, y1, p);
		}

		iconBounds.left = x2;
		iconBounds.top = y2;
		iconBounds.right = iconBounds.left + imgWidth;
		iconBounds.bottom = iconBounds.top + imgHeight;

		// Resets frameIndex after every plain draw.
		this.frameIndex = -1;
	}

	/**
	 * True only when the last weather read by initResources, drawWeather or updateWeather has a
	 * temperature.
	 */
	public boolean hasWeather() {
		return weatherInfo != null && weatherInfo.temperature != null;
	}

	/**
	 * Rereads the weather and rebuilds displayName. needRefresh and the cleared cachedText make
	 * the next draw re-render the art and re-measure the label. Weather without a temperature
	 * shows "N/A" here, not the unknown-weather text that initResources uses.
	 */
	public void updateWeather() {
		Log.e(TAG, "updateWeather");
		needRefresh = true;
		cachedText = null;
		weatherInfo = WeatherManager.getInstance().getWeather(context);
		if (weatherInfo == null)
			displayName = context.getResources().getString(R.string.unkown_weather);
		else
			displayName = formatTemperature(weatherInfo.temperature);
		Log.e(TAG, "updateWeather  mName=" + this.displayName);
		// Calls the base class directly; calling refreshIcon would recurse, since this class's
		// refreshIcon calls updateWeather.
		super.refreshIcon();
	}

	/** The workspace's weather refresh: the new weather is read and drawn. */
	@Override
	public void refreshIcon() {
		updateWeather();
	}

	/**
	 * Preview draws only the weather art at alpha 180, with no label or badge, but still updates
	 * iconBounds.
	 */
	@Override
	public void drawPlain(Canvas canvas, Rect bounds) {
		this.bounds = bounds;

		// The filter is set on the caller's canvas and stays on it after this call returns.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(textSize * 1.0f);

		Paint.FontMetrics fm = p.getFontMetrics();
		float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);

		// Draw text
		int imgWidth = (int) (1.0f * iconBitmap.getWidth());
		int imgHeight = (int) (1.0f * iconBitmap.getHeight());

		int textHeight = (int) fontHeight;

		int x1 = bounds.left + bounds.width() / 2;
		int y1 = bounds.top + (bounds.height() - imgHeight - textHeight) / 2 + imgHeight + textHeight / 2 + 20;
		int x2 = bounds.left + bounds.width() / 2 - imgWidth / 2;
		int y2 = bounds.top + (bounds.height() - imgHeight - textHeight) / 2;

		Matrix matrix = new Matrix();
		matrix.postScale(1.0f, 1.0f);
		matrix.postTranslate(x2, y2);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setAlpha(180);
		drawWeather(canvas, new Rect(x2, y2, x2 + imgWidth, y2 + imgHeight), 180, 1.0f);

		p.setColor(Color.WHITE);
		p.setAlpha(180);

		iconBounds.left = x2;
		iconBounds.top = y2;
		iconBounds.right = iconBounds.left + imgWidth;
		iconBounds.bottom = iconBounds.top + imgHeight;
	}

}
