/*
 * Draws an analog clock as a launcher icon: the theme's clock face with hour and minute hands set
 * to the current time, plus the usual label and badges. renderHands repaints the face and hands
 * into the shared iconBitmap only while the dirty flag is set. It then copies that bitmap into
 * whatever rectangle the caller passes, so the normal, pressed, dragging, plain and
 * animation-frame paths all reuse one rendering. refreshTime compares the clock with the stored
 * hours, minutes and seconds and sets dirty when any of them moved. drawIcon, drawDragging and
 * drawPlain each center the icon-and-label block vertically in their bounds and store the icon
 * rectangle in iconBounds.
 */
package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.utils.ScreenUtil;

import java.util.Calendar;

public class ClockView extends BaseWidget {
	/**
	 * Theme clock face; each repaint stretches it over the whole icon bitmap before the hands go
	 * on top.
	 */
	private Bitmap faceBitmap;
	/**
	 * Time last read from Calendar. hours uses Calendar.HOUR, so it runs 0 to 11, which is what
	 * the 12-hour angle formula in renderHands expects.
	 */
	private int seconds, hours, minutes;
	/**
	 * Hand lengths in pixels, set in initClock as fractions of the icon width.
	 */
	private float hourHandLength;
	private float minuteHandLength;
	private float secondHandLength;
	/**
	 * Stroke width for the hands, read from an integer resource. It is set on the paint before the
	 * hour hand, and the minute hand inherits it.
	 */
	private int handWidth;
	/**
	 * True when iconBitmap no longer matches the stored time; renderHands repaints only while it
	 * is set and then clears it.
	 */
	private boolean dirty;
	/**
	 * Created on the first repaint and reused for every later one.
	 */
	private DrawFilter drawFilter;

	public ClockView(Context context, LauncherItem item) {
		super(context, item);

		initClock(context);
	}

	@Override
	protected Bitmap createFrame(int index) {
		// One slot per entry in angles, created on first use. A slot is drawn once and kept, so a
		// cached frame keeps the time it was drawn with even after later refreshes.
		if (frameCache == null)
			frameCache = new Bitmap[angles.length];

		if (frameCache[index] == null) {
			float angle = angles[index];
			// The frame is as big as the current bounds but drawn from (0,0), so the positions
			// below are relative to the frame, not to bounds.left and bounds.top.
			Rect r = new Rect(0, 0, bounds.width(), bounds.height());
			Bitmap bm = Bitmap.createBitmap(r.width(), r.height(), Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);

			canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			// The pivot is picked once, when both coordinates are zero, and then shared by all
			// frames. It lies in the middle half of the frame: with a 200 px width, rx falls in 0
			// to 99 and pivotX in 50 to 149.
			if (pivotX == 0 && pivotY == 0) {
				int rx = (int) (Math.random() * r.width() / 2.0);
				int ry = (int) (Math.random() * r.height() / 2.0);
				pivotX = rx + r.width() / 4;
				pivotY = r.height() / 4 + ry;
			}

			// Rotating the canvas before drawing turns both the hands bitmap and the label by this
			// frame's angle.
			canvas.rotate(angle, pivotX, pivotY);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(textSize);

			FontMetrics fontMetrics = paint.getFontMetrics();
			float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

			paint.setColor(0xffffffff);

			int wMax = iconBitmap.getWidth();
			int hMax = iconBitmap.getHeight();
			int spacing = (int) fontHeight;
			int halfX = r.width() / 2;
			// The icon plus one font height of spacing is centered vertically, and the label
			// baseline sits half a spacing and 20 px below the icon. Example: height 200, icon 100
			// and spacing 20 give hStart 40 and textStartY 40 + 100 + 10 + 20 = 170.
			int textStartY = (r.height() - hMax - spacing) / 2 + hMax + spacing / 2 + 20;
			int wStart = r.width() / 2 - wMax / 2;
			int hStart = (r.height() - hMax - spacing) / 2;

			int badgeWidth = ScreenUtil.getBadgeSize();
			int badgeHeight = ScreenUtil.getBadgeSize();
			int badgeX = wStart - badgeWidth / 2;
			int badgeY = hStart - badgeHeight / 3;
			Matrix m = new Matrix();
			m.setRotate(angle, wMax / 2, hMax / 2);
			m.postTranslate(wStart, hStart);

			Paint bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setFilterBitmap(true);

			// Draws the hands bitmap at full alpha into this frame's icon rectangle, repainting it
			// first if the time changed.
			renderHands(canvas, new Rect(wStart, hStart, wStart + wMax, hStart + hMax), 255, 1);

			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			String label = getLabel(paint);

			applyTextStyle(paint);
			canvas.drawText(label, halfX, textStartY, paint);
			frameCache[index] = bm;
		}

		return frameCache[index];
	}

	/**
	 * Reads the current time and, only when hours, minutes or seconds differ from the stored
	 * values, marks the icon dirty and calls refreshIcon. The stored values are updated
	 * afterwards, so the next call compares against this reading.
	 */
	public void refreshTime() {
		Calendar now = Calendar.getInstance();
		int nowHours = now.get(Calendar.HOUR);
		int nowMinutes = now.get(Calendar.MINUTE);
		int nowSeconds = now.get(Calendar.SECOND);

		if (hours != nowHours || minutes != nowMinutes || seconds != nowSeconds) {
			dirty = true;
			refreshIcon();

		}

		hours = nowHours;
		minutes = nowMinutes;
		seconds = nowSeconds;
	}

	private void initClock(Context context) {
		// iconWidth and iconHeight must be set first, because the hand lengths and the replacement
		// bitmap below are derived from them.
		iconWidth = ScreenUtil.getIconWidth();
		iconHeight = ScreenUtil.getIconHeight();
		faceBitmap = ThemeManager.getInstance().getBitmap(R.drawable.app__clock);
		handWidth = context.getResources().getInteger(R.integer.clock_hand_width);

		Calendar now = Calendar.getInstance();

		this.hours = now.get(Calendar.HOUR);
		this.minutes = now.get(Calendar.MINUTE);
		this.seconds = now.get(Calendar.SECOND);

		// Example: an icon 120 px wide gives hands of 24, 33.6 and 30 px.
		hourHandLength = 20f * iconWidth / 100;
		minuteHandLength = 28f * iconWidth / 100;
		secondHandLength = 25f * iconWidth / 100;

		// The existing bitmap is recycled and replaced with an empty one of icon size. item.icon
		// is pointed at it, so the item and this view share the bitmap the hands are painted into.
		// When iconBitmap is null, nothing is created here.
		if (iconBitmap != null) {
			iconBitmap.recycle();
			iconBitmap = Bitmap.createBitmap(iconWidth, iconHeight, Config.ARGB_8888);
			item.icon = iconBitmap;
		}

		// Forces the first renderHands call to paint the face and hands.
		dirty = true;
	}

	// Redraws the face and hands into the icon bitmap when the time changed, then draws that bitmap.
	private void renderHands(Canvas canvas, Rect bounds, int alpha, float scale) {
		if (dirty) {
			// The painting goes into iconBitmap itself, not into the caller's canvas, so every
			// draw path and the item's icon see the result.
			Canvas bitmapCanvas = new Canvas(iconBitmap);

			if (drawFilter == null)
				drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

			bitmapCanvas.setDrawFilter(drawFilter);

			Rect target = new Rect(0, 0, iconWidth, iconHeight);
			Paint paint = new Paint();
			// The icon bitmap is reused, so it is cleared first. SRC then copies the face pixels,
			// including transparency, instead of blending them, at full alpha.
			paint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
			bitmapCanvas.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(Mode.SRC));
			paint.setAlpha(255);
			paint.setAntiAlias(true);

			// The face is scaled to fill the whole target whatever its own size. The paint's
			// xfermode stays SRC, so the hands drawn next also replace the pixels they cover
			// instead of blending with them.
			bitmapCanvas.drawBitmap(faceBitmap, new Rect(0, 0, faceBitmap.getWidth(), faceBitmap.getHeight()), target, paint);

			// Angles are in degrees clockwise from twelve o'clock; the minutes move the hour hand
			// and the seconds move the minute hand. Example at 3:30:15: hour 360 × 3.5 / 12 = 105,
			// minute 360 × 30.25 / 60 = 181.5, second 360 × 0.25 = 90.
			float hourAngle = 360 * (hours + minutes / 60.0f) / 12;
			float minuteAngle = 360 * (minutes + seconds / 60.0f) / 60;
			float secondAngle = 360 * (seconds / 60.0f);
			// target.width() / 2 is integer division, so for an odd width such as 101 the center
			// is 50.
			float cx = target.left + target.width() / 2;
			float cy = target.top + target.height() / 2;

			// draw hours hand
			paint.setColor(0xFF000000);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Set only here; the minute hand below reuses this stroke width because the paint is
			// not reset.
			paint.setStrokeWidth(handWidth);
			paint.setAntiAlias(true);
			bitmapCanvas.save();
			// Each hand is a straight path from the center upward. Rotating the canvas around the
			// center turns it to its angle, and save/restore keeps that rotation from reaching the
			// next hand.
			bitmapCanvas.rotate(hourAngle, cx, cy);
			Path hourPath = new Path();
			hourPath.moveTo(cx, cy);
			hourPath.lineTo(cx, cy - hourHandLength);
			bitmapCanvas.drawPath(hourPath, paint);
			bitmapCanvas.restore();

			// draw minute hand
			paint.setColor(0xFF000000);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setAntiAlias(true);
			bitmapCanvas.save();
			bitmapCanvas.rotate(minuteAngle, cx, cy);
			Path minutePath = new Path();
			minutePath.moveTo(cx, cy);
			minutePath.lineTo(cx, cy - minuteHandLength);
			bitmapCanvas.drawPath(minutePath, paint);
			bitmapCanvas.restore();

			dirty = false;
		}

		// The alpha passed in applies when the cached bitmap is copied to the target canvas.
		Paint paint = new Paint();
		paint.setAlpha(alpha);
		paint.setAntiAlias(true);
		// Copying with source and destination rectangles scales the bitmap to the bounds, so any
		// enlargement comes only from a larger bounds rectangle.
		canvas.drawBitmap(iconBitmap, new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight()), bounds, paint);
	}

	/**
	 * Draws the icon enlarged 1.1 times at alpha 180 with its label, the edit badge and the
	 * badge. Records the drawn icon area in iconBounds.
	 */
	@Override
	public void drawDragging(Canvas canvas, Rect bounds) {
		// createFrame sizes its frames from this field.
		this.bounds = bounds;
		float scale = 1.1f;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSize * scale);

		FontMetrics fontMetrics = paint.getFontMetrics();
		float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

		// Example: a 100 px icon bitmap gives a 110 px icon rectangle.
		int wMax = (int) (iconBitmap.getWidth() * scale);
		int hMax = (int) (iconBitmap.getHeight() * scale);

		int spacing = (int) fontHeight;

		int halfX = bounds.left + bounds.width() / 2;
		int textStartY = bounds.top + (bounds.height() - hMax - spacing) / 2 + hMax + spacing / 2 + 20;

		int wStart = bounds.left + bounds.width() / 2 - wMax / 2;
		int hStart = bounds.top + (bounds.height() - hMax - spacing) / 2;

		int badgeWidth = (int) (ScreenUtil.getBadgeSize() * scale);
		int badgeHeight = (int) (ScreenUtil.getBadgeSize() * scale);
		int badgeX = wStart - badgeWidth / 2;
		int badgeY = hStart - badgeHeight / 3;
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		m.postTranslate(wStart, hStart);

		Paint bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setAlpha(180);

		// The enlargement comes from the 1.1 times larger target rectangle passed here.
		renderHands(canvas, new Rect(wStart, hStart, wStart + wMax, hStart + hMax), 180, 1.1f);

		paint.setColor(0xffffffff);
		paint.setAlpha(180);
		String label = getLabel(paint);

		applyTextStyle(paint);
		canvas.drawText(label, halfX, textStartY, paint);

		// The edit badge is shown in edit mode for non-system items. It is placed half its
		// width left of and a third of its height above the icon's top-left corner.
		if (editing && item.isSystem != 1) {
			canvas.drawBitmap(badgeBitmap, new Rect(0, 0, badgeBitmap.getWidth(), badgeBitmap.getHeight()), new Rect(badgeX, badgeY, badgeX + badgeWidth, badgeY + badgeHeight), null);
		}

		// The count circle is centered on the icon's right edge, a sixth of the badge height below
		// its top. Example with badge size 30: markX is 15 px left of the right edge, so the
		// center lands on the edge; markY is 10 px above the top, so the center is 5 px below it;
		// the radius is 15.
		if (badgeCount > 0) {
			int markWidth = ScreenUtil.getBadgeSize();
			int markHeight = ScreenUtil.getBadgeSize();
			int markX = wStart + wMax - markWidth / 2;
			int markY = hStart - markHeight / 3;

			Paint markPaint = new Paint();
			markPaint.setColor(Color.RED);
			markPaint.setStyle(Style.FILL);
			canvas.drawCircle(markX + markWidth / 2, markY + markHeight / 2, markWidth / 2, markPaint);

			Paint markTextPaint = new Paint();
			markTextPaint.setTextSize(12);
			markTextPaint.setAntiAlias(true);
			markTextPaint.setTextAlign(Align.CENTER);
			markTextPaint.setColor(Color.WHITE);
			markTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

			FontMetrics fm = markTextPaint.getFontMetrics();
			float markFontHeight = (float) Math.ceil(fm.descent - fm.ascent);

			// Lowering the baseline by a third of the font height places the digits near the
			// circle's center.
			canvas.drawText(String.valueOf(badgeCount), markX + markWidth / 2, markY + markHeight / 2 + markFontHeight / 3, markTextPaint);
		}

		// Recorded from the enlarged size, so iconBounds covers the 1.1 times larger icon.
		iconBounds.left = wStart;
		iconBounds.top = hStart;
		iconBounds.right = iconBounds.left + wMax;
		iconBounds.bottom = iconBounds.top + hMax;
	}

	/**
	 * Draws at the base icon size and full alpha. The title is optional. Resets frameIndex to -1.
	 */
	@Override
	public void drawIcon(Canvas canvas, Rect bounds, boolean showTitle) {
		this.bounds = bounds;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSize);

		FontMetrics fontMetrics = paint.getFontMetrics();
		float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

		paint.setColor(0xffffffff);

		// Uses the screen icon size rather than the bitmap's own size, so the rendering is scaled
		// to that size.
		int wMax = ScreenUtil.getIconWidth();
		int hMax = ScreenUtil.getIconHeight();
		int spacing = (int) fontHeight;
		int halfX = bounds.left + bounds.width() / 2;
		int textStartY = bounds.top + (bounds.height() - hMax - spacing) / 2 + hMax + spacing / 2 + 20;
		int wStart = bounds.left + bounds.width() / 2 - wMax / 2;
		int hStart = bounds.top + (bounds.height() - hMax - spacing) / 2;

		renderHands(canvas, new Rect(wStart, hStart, wStart + wMax, hStart + hMax), 255, 1);

		// While pressed, a black round rectangle at alpha 100 of 255 is drawn over the icon to
		// darken it. It comes after renderHands so that it lies on top.
		if (pressed) {
			int corner = ScreenUtil.getCornerRadius();

			Paint paintShadow = new Paint();
			paintShadow.setARGB(100, 0, 0, 0);
			canvas.drawRoundRect(new RectF(wStart, hStart, wStart + wMax, hStart + hMax), corner, corner, paintShadow);
		}

		if (badgeCount > 0) {
			int markWidth = ScreenUtil.getBadgeSize();
			int markHeight = ScreenUtil.getBadgeSize();
			int markX = wStart + wMax - markWidth / 2;
			int markY = hStart - markHeight / 3;

			Paint markPaint = new Paint();
			markPaint.setColor(Color.RED);
			markPaint.setStyle(Style.FILL);
			canvas.drawCircle(markX + markWidth / 2, markY + markHeight / 2, markWidth / 2, markPaint);

			Paint markTextPaint = new Paint();
			markTextPaint.setTextSize(12);
			markTextPaint.setAntiAlias(true);
			markTextPaint.setTextAlign(Align.CENTER);
			markTextPaint.setColor(Color.WHITE);
			markTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

			FontMetrics fm = markTextPaint.getFontMetrics();
			float markFontHeight = (float) Math.ceil(fm.descent - fm.ascent);

			canvas.drawText(String.valueOf(badgeCount), markX + markWidth / 2, markY + markHeight / 2 + markFontHeight / 3, markTextPaint);

			// The same dark overlay covers the count circle while pressed.
			if (pressed) {
				int corner = ScreenUtil.getCornerRadius();

				Paint paintShadow = new Paint();
				paintShadow.setARGB(100, 0, 0, 0);
				canvas.drawCircle(markX + markWidth / 2, markY + markHeight / 2, markWidth / 2, paintShadow);
			}
		}

		// With showTitle false no label is drawn, but textStartY still leaves room for one, so the
		// icon stays where it would be with a title.
		if (showTitle) {
			String label = getLabel(paint);

			applyTextStyle(paint);
			canvas.drawText(label, halfX, textStartY, paint);
		}

		iconBounds.left = wStart;
		iconBounds.top = hStart;
		iconBounds.right = iconBounds.left + wMax;
		iconBounds.bottom = iconBounds.top + hMax;
		frameIndex = -1;
	}

	/**
	 * Draws only the icon at alpha 180, with no label or badge, and records its area in iconBounds.
	 */
	@Override
	public void drawPlain(Canvas canvas, Rect bounds) {
		this.bounds = bounds;
		// The filter is set on the caller's canvas and stays on it after this method returns.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		float scale = 1.0f;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSize * scale);

		FontMetrics fontMetrics = paint.getFontMetrics();
		float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

		int wMax = (int) (iconBitmap.getWidth() * scale);
		int hMax = (int) (iconBitmap.getHeight() * scale);
		int spacing = (int) (fontHeight);
		int halfX = bounds.left + bounds.width() / 2;
		int textStartY = bounds.top + (bounds.height() - hMax - spacing) / 2 + hMax + spacing / 2 + 20;
		int wStart = bounds.left + bounds.width() / 2 - wMax / 2;
		int hStart = bounds.top + (bounds.height() - hMax - spacing) / 2;

		Matrix m = new Matrix();
		m.postScale(scale, scale);
		m.postTranslate(wStart, hStart);

		Paint bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setAlpha(180);
		// Drawn at alpha 180 of 255 at the bitmap's own size, since scale is 1.0.
		renderHands(canvas, new Rect(wStart, hStart, wStart + wMax, hStart + hMax), 180, 1.0f);

		paint.setColor(0xffffffff);
		paint.setAlpha(180);

		iconBounds.left = wStart;
		iconBounds.top = hStart;
		iconBounds.right = iconBounds.left + wMax;
		iconBounds.bottom = iconBounds.top + hMax;
	}
}
