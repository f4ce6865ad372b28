/*
 * Draws a launcher tile that shows used memory as a ring: a grey disc filled from the bottom in
 * green or orange up to the progress percent, with a white centre and the percent as text. The
 * ring is painted once into iconBitmap and reused by drawIcon, drawDragging, drawPlain and
 * createFrame. Each of these lays out icon and label in the parent rect, stores bounds and records
 * iconBounds. A click sets the boosting title, starts the scroller, posts message 1 to the handler
 * and starts a loader thread. startScrollBack takes a fresh memory reading into targetProgress and
 * runs the scroller again. initResources must run before any draw, since it creates the scroller
 * and sets the first progress.
 */
package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.ProgressInfo;
import com.dranelio.launcher.free.utils.ScreenUtil;
import com.dranelio.launcher.free.utils.TaskUtil;

public class BoostItem extends BaseWidget {
	/**
	 * Shared by every instance; each Scroller built in initResources uses it to shape the scroll
	 * from 0 to scrollDistance.
	 */
	private static final Interpolator scrollInterpolator = new BoostScrollInterpolator();
	ProgressInfo boostResult;
	protected Scroller scroller;
	/**
	 * Set by startBoost; while it is true, onClick returns at once and startBoost does nothing.
	 */
	boolean isBoosting;
	private Bitmap bgBitmap;
	private int outerCircleSize, innerCircleSize;
	private int scrollDuration = 1000;
	/**
	 * Packs red 144, green 221, blue 34 into one int with the alpha byte left at zero; these are
	 * the channels of the green that getProgressColor uses.
	 */
	private int highlightColor = (144 << 16) + (221 << 8) + 34;

	/**
	 * startProgress is copied from progress when a boost starts, targetProgress comes from a new
	 * memory reading in startScrollBack, and progress is the percent the ring shows.
	 */
	int startProgress, targetProgress, progress;
	/**
	 * Horizontal distance passed to startScroll in both startBoost and startScrollBack, covered
	 * over scrollDuration of 1000 ms.
	 */
	int scrollDistance = 1000;

	int frameDelay = 50;
	private final int stateReady = 1, stateScrolling = 2, stateDone = 3,
			stateCancel = 4;

	int scrollMode = 0;
	int stepsDone = 0;
	/**
	 * When true, the next drawBoostRing repaints iconBitmap and then clears it.
	 */
	boolean needsRedraw;

	Handler handler;

	/**
	 * Renders the ring into iconBitmap, at icon size and full alpha, only when needsRedraw is set,
	 * then scales that cached bitmap into rect with the given alpha. Anything that changes progress must set needsRedraw,
	 * or the old percent keeps showing.
	 */
	private void drawBoostRing(Canvas canvas, Rect rect, int alpha, float scale) {
		int circleSize;
		int fontSize;
		int outerSize;

		// iconBitmap is repainted only when this flag is set; otherwise the cached ring is reused
		// as it stands.
		if (needsRedraw) {

			Canvas localCanvas = new Canvas(iconBitmap);
			localCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);

			Rect localRect = new Rect(0, 0, iconWidth, iconHeight);
			fontSize = ScreenUtil.getLabelTextSize();
			int bx = iconWidth;
			int by = iconHeight;

			// stretch the background to fill the rect
			int bgX = localRect.left + localRect.width() / 2 - iconWidth / 2;
			// localRect has exactly the icon's size, so bgX and bgY both work out to 0 and the
			// background bitmap is stretched over the whole of iconBitmap.
			int bgY = localRect.top + localRect.height() / 2 - iconHeight / 2;
			Paint bgPaint = new Paint();
			bgPaint.setAntiAlias(true);
			bgPaint.setColor(Color.WHITE);
			ScreenUtil.getCornerRadius();

			localCanvas.drawBitmap(bgBitmap, new Rect(0, 0, bgBitmap.getWidth(),
					bgBitmap.getHeight()), new Rect(bgX, bgY, bgX + bx, bgY + by),
					bgPaint);

			// draw outline circle
			if (outerCircleSize == 0) {
				// The disc sizes are fixed on the first repaint and kept after that; with a 144 px
				// icon the outer disc is 120 px and the inner disc 84 px.
				outerCircleSize = bx * 120 / 144;
			}
			outerSize = outerCircleSize;
			bgPaint.setColor(Color.rgb(172, 172, 172));
			bgPaint.setStyle(Style.FILL);
			localCanvas.drawCircle(bx / 2 + bgX, by / 2 + bgY, outerSize / 2,
					bgPaint);

			// draw progress circle
			int circleX = bx / 2 + bgX - outerSize / 2;
			int circleY = by / 2 + bgY - outerSize / 2;
			// progressOffset is the top edge of the colored fill. With outerSize 120 and progress
			// 25 it is circleY + 120 - 3000/100 = circleY + 90, so the bottom 30 px of the disc
			// are colored.
			int progressOffset = circleY + outerSize - progress * outerSize
					/ 100;
			bgPaint.setColor(getProgressColor(255));
			bgPaint.setStyle(Style.FILL);

			// save and restore limit the clip to the fill disc, so the inner circle and the text
			// drawn after it are not cut off.
			localCanvas.save();
			localCanvas.clipRect(circleX, progressOffset, circleX + outerSize,
					circleY + outerSize);
			localCanvas.drawCircle(bx / 2 + bgX, by / 2 + bgY, outerSize / 2,
					bgPaint);
			localCanvas.restore();

			// draw inner circle
			if (innerCircleSize == 0) {
				innerCircleSize = bx * 84 / 144;
			}
			circleSize = innerCircleSize;
			bgPaint.setColor(Color.WHITE);
			localCanvas.drawCircle(bx / 2 + bgX, by / 2 + bgY, circleSize / 2,
					bgPaint);

			bgPaint.setTextSize(fontSize);
			bgPaint.setAntiAlias(true);
			bgPaint.setTextAlign(Align.CENTER);
			bgPaint.setColor(Color.BLACK);
			bgPaint.setStyle(Style.FILL_AND_STROKE);

			FontMetrics fm = bgPaint.getFontMetrics();
			// The baseline is set a third of the font height below the centre, which puts the
			// percent text roughly in the middle of the white circle.
			int fontHeight = (int) Math.ceil(fm.descent - fm.ascent);
			localCanvas.drawText(String.valueOf(progress) + "%", bx / 2 + bgX,
					by / 2 + bgY + fontHeight / 3f, bgPaint);

			needsRedraw = false;
		}

		// On every call, whether or not the cache was repainted, the whole iconBitmap is scaled
		// into rect. The ring is kept at full alpha inside the cache, so the given alpha is
		// applied only once, here.
		Paint paint = new Paint();
		paint.setAlpha(alpha);
		paint.setAntiAlias(true);
		canvas.drawBitmap(iconBitmap, new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight()),
				rect, paint);

	}

	/**
	 * Replaces iconBitmap only when one already exists; if there is none, nothing is created here.
	 * The old bitmap is recycled, so item.icon must be pointed at the new one.
	 */
	private void initResources(Context context) {
		Log.d("Boost", this.getClass().getName().toString());
		iconWidth = ScreenUtil.getIconWidth();
		iconHeight = ScreenUtil.getIconHeight();

		// Each call builds a new Scroller that uses the shared interpolator.
		scroller = new Scroller(context, scrollInterpolator);

		// Starts from the current used-memory percent, so the first draw already shows real usage.
		progress = TaskUtil.getMemoryInfo().usedPercent;

		// Config.ARGB_8888有A，Config.RGB_565没有A。
		if (iconBitmap != null) {
			iconBitmap.recycle();
			iconBitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
			item.icon = iconBitmap;
		}
		if (bgBitmap == null) {
			// The background is loaded once and kept for all later repaints.
			bgBitmap = ThemeManager.getInstance().getBitmap(R.drawable.boost_bg);
		}
		// Forces the next draw to repaint the ring with the new progress.
		needsRedraw = true;
	}

	// orange above 70 percent, green otherwise
	private int getProgressColor(int alpha) {
		// At exactly 70 the fill is still green, since the test is strictly greater than 70.
		return progress > 70 ? Color.argb(alpha, 232, 93, 0) : Color.argb(alpha, 144, 221, 34);
	}

	public BoostItem(Context context, LauncherItem item) {
		super(context, item);
		// The handler is created before initResources and before any click can reach startBoost,
		// which posts to it.
		handler = new BoostAnimationHandler(this);
		initResources(context);
	}

	public void startBoostTask() {
		new BoostInfoLoader(this).start();
	}

	public void startProgressWatcher() {

		new BoostProgressWatcher(this).start();
	}

	@Override
	public void onClick(int touchX, int touchY) {
		// Clicks are ignored while a boost runs or the workspace is busy. This keeps repeated
		// taps from restarting the scroller or starting a second loader.
		if (isBoosting || workspace.isBusy()) {
			return;
		}

		// Clears the description and sets the boosting title, so the label changes before the
		// animation starts.
		description = null;
		title = context.getResources().getString(R.string.item_boosting_title);

		// startBoost runs before the loader, so isBoosting is already set when the loader starts.
		this.startBoost();

		// 转圈圈，加载信息
		this.startBoostTask();

		AdClickTracker.logEvent("BOOST_CLICK");
		workspace.onItemClick(this);
	}

	/**
	 * Draws the tile at 1.1 times size and alpha 180, plus the add badge and any update count.
	 * Stores parentRect in bounds, which createFrame later reads.
	 */
	@Override
	public void drawDragging(Canvas canvas, Rect parentRect) {
		int fontHeight;
		int fontSize;
		bounds = parentRect;

		fontSize = textSize;

		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setTextSize(fontSize * 1.1f);

		FontMetrics fm = textPaint.getFontMetrics();
		fontHeight = (int) Math.ceil(fm.descent - fm.ascent);

		// Both sides are 1.1 times the cached icon; a 144 px icon becomes 158 px after truncation.
		int bx = (int) (iconBitmap.getWidth() * 1.1f);
		int by = (int) (iconBitmap.getHeight() * 1.1f);
		
		int x = parentRect.left + (parentRect.width() / 2);
		// Icon and label are centred as one block in parentRect, and the label baseline sits half
		// a line below the icon, plus 20 px. With height 200, icon 158 and font height 20, the
		// icon top is at top + 11 and y = top + 11 + 158 + 10 + 20 = top + 199.
		int y = parentRect.top
				+ (parentRect.height() - by - fontHeight) / 2 + by
				+ fontHeight / 2;
		y += 20;// 调整位置

		int bgX = parentRect.left + parentRect.width() / 2 - bx / 2;
		int bgY = parentRect.top + (parentRect.height() - by - fontHeight) / 2;

		// draw BG
		int w = (int) (ScreenUtil.getBadgeSize() * 1.1f), h = (int) (ScreenUtil
				.getBadgeSize() * 1.1f);
		// The add badge is centred on the icon's left edge and raised by a third of its height
		// above the icon top.
		int bx2 = bgX - w / 2;
		int by2 = bgY - h / 3;

		Matrix matrix = new Matrix();
		matrix.postScale(1.1f, 1.1f);
		matrix.postTranslate(bgX, bgY);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setAlpha(180);

		// The ring is drawn into the enlarged rect at alpha 180, matching the faded label.
		drawBoostRing(canvas, new Rect(bgX, bgY, bgX + bx, bgY + by), 180,
				1.1f);

		// draw text
		textPaint.setColor(Color.argb(255, 255, 255, 255));
		textPaint.setAlpha(180);
		String txt = getLabel(textPaint);
		applyTextStyle(textPaint);

		canvas.drawText(txt, x, y, textPaint);

		// draw the plus sign
		if (editing && item.isSystem != 1) {
			// Skipped outside edit mode and for system items.
			canvas.drawBitmap(badgeBitmap, new Rect(0, 0, badgeBitmap.getWidth(),
					badgeBitmap.getHeight()), new Rect(bx2, by2, bx2 + w, by2 + h),
					null);
		}

		// update alert
		if (badgeCount > 0) {
			int w2 = ScreenUtil.getBadgeSize();
			int h2 = ScreenUtil.getBadgeSize();
			// The count badge sits on the icon's top-right corner, centred on the right edge and
			// raised by a third of its height.
			bx2 = bgX + bx - w2 / 2;
			by2 = bgY - h2 / 3;

			// draw red circle
			Paint paint2 = new Paint();
			paint2.setColor(Color.RED);
			paint2.setStyle(Style.FILL);
			canvas.drawCircle(bx2 + w2 / 2, by2 + h2 / 2, w2 / 2, paint2);

			// draw count text
			Paint textPaint2 = new Paint();
			textPaint2.setTextSize(12);

			textPaint2.setAntiAlias(true);
			textPaint2.setTextAlign(Align.CENTER);

			textPaint2.setColor(Color.WHITE);
			textPaint2.setStyle(Style.STROKE);

			FontMetrics fm2 = textPaint2.getFontMetrics();
			fontHeight = (int) Math.ceil(fm2.descent - fm2.ascent);

			// The x expression reduces to bx2 + w2/2, the centre of the red circle.
			canvas.drawText(String.valueOf(badgeCount), bx2 + w2 / 2 - w2
					/ 2 + w2 / 2, by2 + h2 / 2 + fontHeight / 3f, textPaint2);
		}

		// remember where the icon was drawn
		iconBounds.left = bgX;
		iconBounds.top = bgY;
		// iconBounds records the enlarged 1.1 box, not the normal icon size.
		iconBounds.right = iconBounds.left + bx;
		iconBounds.bottom = iconBounds.top + by;
	}

	@Override
	public void drawIcon(Canvas canvas, Rect parentRect,
			boolean isFadeOut) {
		int fontHeight;
		int fontSize;

		bounds = parentRect;

		fontSize = textSize;
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setTextSize(fontSize);

		FontMetrics fm = textPaint.getFontMetrics();
		fontHeight = (int) Math.ceil(fm.descent - fm.ascent);

		textPaint.setColor(Color.argb(255, 255, 255, 255));

		// Here the size comes from ScreenUtil, not from iconBitmap as in drawDragging and
		// drawPlain.
		int bx = ScreenUtil.getIconWidth();
		int by = ScreenUtil.getIconHeight();
		int x = parentRect.left + (parentRect.width() / 2);
		int y = parentRect.top
				+ (parentRect.height() - by - fontHeight) / 2 + by
				+ fontHeight / 2;

		int bgX = parentRect.left + parentRect.width() / 2 - bx / 2;
		int bgY = parentRect.top + (parentRect.height() - by - fontHeight) / 2;
		y += 20;// 调整位置

		// The ring is drawn at full alpha and natural size.
		drawBoostRing(canvas, new Rect(bgX, bgY, bgX + bx, bgY + by), 255, 1.0f);

		// While pressed, a translucent black rounded rect darkens the icon.
		if (pressed) {
			int r = ScreenUtil.getCornerRadius();
			Paint shadowPaint = new Paint();
			shadowPaint.setARGB(100, 0, 0, 0);
			canvas.drawRoundRect(
					new RectF(bgX, bgY, bgX + bx, bgY + by), r, r,
					shadowPaint);
		}

		// draw update alert
		if (badgeCount > 0) {
			int w2 = ScreenUtil.getBadgeSize();
			int h2 = ScreenUtil.getBadgeSize();
			int bx2 = bgX + bx - w2 / 2;
			int by2 = bgY - h2 / 3;

			// draw red circle
			Paint paint2 = new Paint();
			paint2.setColor(Color.RED);
			paint2.setStyle(Style.FILL);
			canvas.drawCircle(bx2 + w2 / 2, by2 + h2 / 2, w2 / 2, paint2);

			// draw count text
			Paint textPaint2 = new Paint();
			textPaint2.setTextSize(12);
			textPaint2.setAntiAlias(true);
			textPaint2.setTextAlign(Align.CENTER);
			textPaint2.setColor(Color.WHITE);
			textPaint2.setStyle(Style.STROKE);

			FontMetrics fm2 = textPaint2.getFontMetrics();
			fontHeight = (int) Math.ceil(fm2.descent - fm2.ascent);

			canvas.drawText(String.valueOf(badgeCount), bx2 + w2 / 2 - w2
					/ 2 + w2 / 2, by2 + h2 / 2 + fontHeight / 3f, textPaint2);

			// The same pressed darkening is applied to the count badge circle.
			if (pressed) {
				int radius = ScreenUtil.getCornerRadius();
				Paint shadowPaint = new Paint();
				shadowPaint.setARGB(100, 0, 0, 0);
				canvas.drawCircle(bx2 + w2 / 2, by2 + h2 / 2, w2 / 2,
						shadowPaint);
			}
		}

		// The label is drawn only when isFadeOut is true; otherwise just the icon and badge
		// appear.
		if (isFadeOut) {
			// draw text
			String txt = getLabel(textPaint);
			applyTextStyle(textPaint);
			canvas.drawText(txt, x, y, textPaint);

		}

		// remember where the icon was drawn
		iconBounds.left = bgX;
		iconBounds.top = bgY;
		iconBounds.right = iconBounds.left + bx;
		iconBounds.bottom = iconBounds.top + by;

		// Resets frameIndex to -1 after every normal draw.
		frameIndex = -1;
	}

	/**
	 * Builds and caches the frame for angles[i], so i must be a valid index. A cached
	 * frame keeps the bounds size and ring it had when first built. Later size or progress
	 * changes do not reach it.
	 */
	@Override
	protected Bitmap createFrame(int i) {
		// The cache is created on first use with one slot per entry in angles.
		if (frameCache == null) {
			frameCache = new Bitmap[angles.length];
		}
		if (frameCache[i] == null) {
			int fontSize;
			float rotationAngle = angles[i];

			// 画图
			Rect itemRect = new Rect(0, 0, bounds.width(), bounds.height());
			Bitmap frame = Bitmap.createBitmap(itemRect.width(),
					itemRect.height(), Bitmap.Config.ARGB_8888);

			Canvas localCanvas = new Canvas(frame);
			localCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
			localCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			// The pivot is picked once at random within the middle half of the item rect and then
			// shared by all frames; with width 200, pivotX lands between 50 and 149.
			if (pivotX == 0 && pivotY == 0) {
				double deltaX = (double) itemRect.width() * Math.random() / 2;
				double deltaY = (double) itemRect.height() * Math.random() / 2;
				pivotX = (int) deltaX + itemRect.width() / 4;
				pivotY = (int) deltaY + itemRect.height() / 4;
			}

			// The whole frame is rotated about the pivot, so the ring and the label turn together.
			localCanvas.rotate(rotationAngle, pivotX, pivotY);

			fontSize = textSize;

			Paint textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setTextAlign(Align.CENTER);
			textPaint.setTextSize(fontSize);

			FontMetrics fm = textPaint.getFontMetrics();
			int fontHeight = (int) Math.ceil(fm.descent - fm.ascent);

			textPaint.setColor(Color.WHITE);

			int bw = iconBitmap.getWidth();
			int bh = iconBitmap.getHeight();
			int x = itemRect.width() / 2;
			int y = (itemRect.height() - bh - fontHeight) / 2
					+ bh + fontHeight / 2;
			y += 20; // 调整位置

			int bgX = itemRect.width() / 2 - bw / 2;
			int bgY = (itemRect.height() - bh - fontHeight) / 2;

			int w = ScreenUtil.getBadgeSize();
			int h = ScreenUtil.getBadgeSize();
			int bx2 = bgX - w / 2;
			int by2 = bgY - h / 3;

			// draw background image
			Matrix matrix = new Matrix();
			matrix.setRotate(rotationAngle, iconBitmap.getWidth() / 2,
					iconBitmap.getHeight() / 2);
			matrix.postTranslate(bgX, bgY);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);

			// This goes through drawBoostRing, so a pending needsRedraw repaints iconBitmap here
			// too.
			drawBoostRing(localCanvas, new Rect(bgX, bgY, bgX + bw, bgY + bh),
					255, 1.0f);

			// draw text
			textPaint.setStyle(Style.FILL_AND_STROKE);
			String txt = getLabel(textPaint);
			applyTextStyle(textPaint);

			localCanvas.drawText(txt, x, y, textPaint);

			// Once stored, later calls for this index return the same bitmap.
			frameCache[i] = frame;
		}
		return frameCache[i];
	}
	
	@Override
	public void drawPlain(Canvas canvas, Rect parentRect) {
		int fontHeight;
		int fontSize;
		// Draws only the ring at alpha 180 and natural size, with no label and no badges, and
		// still records bounds and iconBounds.
		bounds = parentRect;

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
			     Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		fontSize = textSize;

		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setTextSize(fontSize * 1.0f);

		FontMetrics fm = textPaint.getFontMetrics();
		fontHeight = (int) Math.ceil(fm.descent - fm.ascent);

		int bx = (int) (iconBitmap.getWidth() * 1.0f);
		int by = (int) (iconBitmap.getHeight() * 1.0f);
		
		int x = parentRect.left + (parentRect.width() / 2);
		int y = parentRect.top
				+ (parentRect.height() - by - fontHeight) / 2 + by
				+ fontHeight / 2;
		y += 20;// 调整位置

		int bgX = parentRect.left + parentRect.width() / 2 - bx / 2;
		int bgY = parentRect.top + (parentRect.height() - by - fontHeight) / 2;

		// draw BG
		Matrix matrix = new Matrix();
		matrix.postScale(1.0f, 1.0f);
		matrix.postTranslate(bgX, bgY);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setAlpha(180);

		drawBoostRing(canvas, new Rect(bgX, bgY, bgX + bx, bgY + by), 180,
				1.0f);

		textPaint.setColor(Color.argb(255, 255, 255, 255));
		textPaint.setAlpha(180);

		// remember where the icon was drawn
		iconBounds.left = bgX;
		iconBounds.top = bgY;
		iconBounds.right = iconBounds.left + bx;
		iconBounds.bottom = iconBounds.top + by;
	}

	public void startBoost() {
		// Does nothing while isBoosting is true, so a second call neither restarts the scroll nor
		// posts another message, and startProgress keeps the value from the first call.
		if (false == isBoosting) {
			startProgress = progress;
			scroller.startScroll(0, 0, scrollDistance, 0, scrollDuration);
			handler.sendEmptyMessage(1);
			isBoosting = true;
		}
	}

	public void startScrollBack() {
		// Unlike startBoost, there is no guard: each call restarts the scroller from 0 and posts
		// message 2.
		targetProgress = TaskUtil.getMemoryInfo().usedPercent;
		scroller.startScroll(0, 0, scrollDistance, 0, scrollDuration);
		handler.sendEmptyMessage(2);
	}

}
