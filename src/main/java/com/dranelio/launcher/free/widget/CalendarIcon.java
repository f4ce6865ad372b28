/*
 * Draws a calendar launcher tile whose face shows the weekday name above the day of the month on a
 * themed background. The constructor's loadConfig reads sizes, colours, offsets and the font from
 * the theme and resources and sets today's date; drawFaceBitmap renders the face into iconBitmap
 * only while needsRedraw is set and scales the cached face into whatever rectangle a caller
 * passes. drawIcon, drawDragging, drawPlain and createFrame each centre the face above room for a
 * label and draw it through drawFaceBitmap. refresh re-reads the date and flags a redraw when it
 * changed, while createFrame caches one rotated tile per angle index.
 */
package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;

import java.util.Calendar;

public class CalendarIcon extends ItemView
{
	/**
	 * Placeholders; the constructor's loadConfig replaces both with today's date.
	 */
	private String dayName = "Monday";
	private String dateText = "30";
	/**
	 * Theme text sizes for a 165-pixel-wide icon; drawFaceBitmap scales them to the real icon
	 * width.
	 */
	private int weekTextSize;
	private int dateTextSize;
	/**
	 * Theme offsets in steps of 2% of the face height: dateOffsetX raises the weekday line and
	 * dateOffsetY raises the date line, and negative values lower them.
	 */
	private int dateOffsetX = 0;
	private int dateOffsetY = 0;
	private int dateColor;
	private int weekColor;
	private int dateStrokeWidth;
	private Typeface typeface;
	
	/**
	 * Loaded by the first loadConfig call and kept afterwards.
	 */
	private Bitmap background;
	
	/**
	 * Antialiasing and bitmap-filtering filter for the face canvas, made on first use and reused.
	 */
	private DrawFilter drawFilter;

	/**
	 * Set when the date or config changes; drawFaceBitmap re-renders iconBitmap only while it is
	 * true, then clears it.
	 */
	private boolean needsRedraw;

	public CalendarIcon(Context context, LauncherItem item)
	{
		super(context, item);
		loadConfig(context);
	}
	
	//renders the calendar face into iconBitmap when needed, then draws it into bounds
	private void drawFaceBitmap(Canvas canvas, Rect bounds, int alpha, float scale)
	{
		// Otherwise the cached face is reused. It is rendered at icon size and full alpha, so the
		// alpha and the size of bounds apply once, when it is drawn.
		if (needsRedraw)
		{
			// Draws straight into the inherited iconBitmap, which loadConfig may also assign to
			// item.icon, so the item shares this face.
			Canvas fcanvas = new Canvas(iconBitmap);
			if (drawFilter == null)
			{
				drawFilter = new PaintFlagsDrawFilter(0, 
						Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
			}
			fcanvas.setDrawFilter(drawFilter);
			
			Rect fbounds = new Rect(0, 0, iconWidth, iconHeight);
			
			int w = iconWidth;
			int h = iconHeight;
			
			// fbounds matches the icon size, so l and t are always 0.
			int l = fbounds.left + fbounds.width()/2 - iconWidth/2;
			int t = fbounds.top + fbounds.height()/2 - iconHeight/2;
			
			Paint clearPaint =  new Paint();
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			// Wipes the previous face first so pixels outside the background stay transparent.
			fcanvas.drawPaint(clearPaint);
			
			Paint paint =  new Paint();
			// SRC replaces destination pixels instead of blending.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			
			int radius = ScreenUtil.getCornerRadius();
			// The background is stretched from its own size to the full icon rectangle.
			fcanvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()), 
					new Rect(l, t, l+w, t+h), paint);
			
			// Example: an icon 330 pixels wide gives a factor of 2.0, doubling both theme text
			// sizes.
			float scaleTextSize = ScreenUtil.getIconWidth() / 165F;
			
			Log.e("Location", "getItemIconW="+ScreenUtil.getIconWidth()+"||scale="+scaleTextSize);
			
			Paint textPaint= new Paint();
			textPaint.setTextSize(weekTextSize*scaleTextSize);
			textPaint.setAntiAlias(true);
			textPaint.setTextAlign(Align.CENTER);
			textPaint.setColor(weekColor);
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			textPaint.setStrokeWidth(0.4f);
			
        	Paint.FontMetrics fontMetricsInt = textPaint.getFontMetrics();
        	// Line height is the rounded-up span from ascent to descent, truncated to an int.
        	float weekHeight = (int) Math.ceil(fontMetricsInt.descent - fontMetricsInt.ascent);
        	
        	Paint numPaint= new Paint();
        	numPaint.setTextSize(dateTextSize*scaleTextSize);
        	numPaint.setAntiAlias(true);
        	numPaint.setTextAlign(Align.CENTER);
        	numPaint.setColor(dateColor);
        	numPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        	numPaint.setStrokeWidth(dateStrokeWidth);
        	numPaint.setTypeface(typeface);
        	fontMetricsInt = numPaint.getFontMetrics();
        	float dateHeight = (int) Math.ceil(fontMetricsInt.descent - fontMetricsInt.ascent);        	
			// The height left over after both text lines is split evenly above and below. Example:
			// iconHeight 100, dateHeight 50, weekHeight 20 gives 15.
			int textStartY = (int) ((iconHeight - dateHeight - weekHeight - 0)/2);
			// Example: textStartY 15, weekHeight 20, dateOffsetX 1 and h 100 put the weekday
			// baseline at 35 - 2 = 33.
			fcanvas.drawText(dayName, w/2 + l, t+textStartY + weekHeight -dateOffsetX*h*0.02f, textPaint);		
			// The date baseline sits three quarters down its own line: with dateHeight 50 and the
			// values above it is 15 + 20 + 37.5 = 72.5 before the dateOffsetY shift.
			fcanvas.drawText(dateText, w/2 + l, t+textStartY+weekHeight+0+dateHeight*3/4 - dateOffsetY*h*0.02f, numPaint);
	
			needsRedraw = false;		
		}

		Paint paint = new Paint();
		paint.setAlpha(alpha);
		paint.setAntiAlias(true);
		
		canvas.drawBitmap(iconBitmap, new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight()), bounds, paint);
	}
	
	private void loadConfig(Context context)
	{
		// Set before anything is drawn, since drawFaceBitmap sizes the face from these.
		iconWidth = ScreenUtil.getIconWidth();
		iconHeight = ScreenUtil.getIconHeight();
		
		weekTextSize = ThemeManager.getInstance().getWeekTextSize();
		dateTextSize = ThemeManager.getInstance().getDateTextSize();
		dateOffsetX = ThemeManager.getInstance().getDateOffsetX();
		dateOffsetY = ThemeManager.getInstance().getDateOffsetY();
		dateStrokeWidth = context.getResources().getInteger(R.integer.calendar_date_width);
		
		int red = Color.argb(255, 255, 0, 0);
		int black = Color.argb(255, 0, 0, 0);
		
		// Color.parseColor throws IllegalArgumentException if the theme returns a colour string it
		// cannot parse.
		weekColor = Color.parseColor(ThemeManager.getInstance().getWeekColor());
		dateColor = Color.parseColor(ThemeManager.getInstance().getDateColor());
		
		// The font is loaded from the app's assets each time loadConfig runs.
		typeface = Typeface.createFromAsset(context.getAssets(), "hnul.ttf");
		
		Calendar calendar = Calendar.getInstance();
		dateText = String.valueOf(calendar.get(Calendar.DATE));
		dayName = PrefsUtil.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK));
		
		// An existing bitmap is recycled and replaced at the current icon size, and item.icon is
		// pointed at the replacement; with no bitmap yet, none is made here.
		if (iconBitmap != null)
		{
			iconBitmap.recycle();
			
			iconBitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
			item.icon = iconBitmap;
		}
		
		if (background == null)
			background = ThemeManager.getInstance().loadBitmap(R.drawable.calendar_bg);
		
		// Forces the next draw to render the face with the new settings.
		needsRedraw = true;
	}

	@Override
	protected Bitmap createFrame(int index)
	{
		// Frames are built lazily per index and then reused. index must lie within angles.
		if (frameCache == null)
			frameCache = new Bitmap[angles.length];
		
		if (frameCache[index] == null)
		{
			// Each frame rotates the whole tile by its own angle around one pivot shared by all
			// frames.
			float angle = angles[index];
			
			// Frames take the size of bounds, the rectangle stored by the last draw call.
			Rect r = new Rect(0, 0, bounds.width(), bounds.height());
			Bitmap bitmap = Bitmap.createBitmap(r.width(), r.height(), 
					Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(0, Mode.CLEAR);
			
			DrawFilter filter =  new PaintFlagsDrawFilter(0, 
					Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
			canvas.setDrawFilter(filter);
			
			//if pivot is not initialized, set it to a random value
			if (pivotX == 0 && pivotY == 0)
			{
				// Example: width 200 gives an offset of 0 to 99, so pivotX lands between 50 and
				// 149, inside the middle half.
				int offsetX = (int) (r.width() * Math.random()/2);
				int offsetY = (int) (r.height() * Math.random()/2);
				
				pivotX = offsetX + r.width()/4;
				pivotY = offsetY + r.height()/4;
			}
			
			canvas.rotate(angle, pivotX, pivotY);		
			
			Paint paint = new Paint();
	    	paint.setAntiAlias(true);
	    	paint.setTextAlign(Align.CENTER);
	    	paint.setTextSize(textSize);
	    	
        	Paint.FontMetrics fontMetricsInt = paint.getFontMetrics();
        	int textHeight = (int) Math.ceil(fontMetricsInt.descent - fontMetricsInt.ascent);
        	paint.setColor(Color.WHITE);
        	
        	int w = iconBitmap.getWidth();
			int h = iconBitmap.getHeight();
			
			int tx = r.width()/2;	
			// Label baseline example: r height 300, h 150 and textHeight 30 give 60 + 150 + 15 +
			// 20 = 245.
			int ty = (r.height() - h - textHeight)/2 + h + textHeight / 2
					+ 20;
			
			int ix = r.width()/2 - w/2;
			int iy = (r.height() - h - textHeight)/2;
			
			int bw = ScreenUtil.getBadgeSize();
			int bh = ScreenUtil.getBadgeSize();
			
			int bx = ix - bw/2;
			int by = iy - bh/3;
			
			Matrix imat = new Matrix();
        	imat.setRotate(angle, w/2, h/2);
        	imat.postTranslate(ix, iy);
        	
        	Paint ipaint = new Paint();
        	ipaint.setAntiAlias(true);
        	ipaint.setFilterBitmap(true);
        	
        	// The face goes in unscaled at full alpha, under the same rotation as the label.
        	drawFaceBitmap(canvas, new Rect(ix, iy, ix+w, iy+h), 255, 1);
        	
        	paint.setStyle(Paint.Style.FILL_AND_STROKE);
        	String s = getLabel(paint);
        	applyTextStyle(paint);
        	canvas.drawText(s, tx, ty, paint);
        	
        	// Cached so later calls for this index return the bitmap without drawing.
        	frameCache[index] = bitmap;
		}
		
		
		
		return frameCache[index];
	}
	
	public void refresh()
	{
		Calendar calendar = Calendar.getInstance();
		String newNumber = String.valueOf(calendar.get(Calendar.DATE));
		String newName = PrefsUtil.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK));
		
		// Only a changed day number or weekday name triggers work, so calling this often costs
		// little.
		if (!newNumber.equals(dateText) || !newName.equals(dayName))
		{
			dateText = newNumber;
			dayName = newName;
			// Set before refreshIcon so the face is re-rendered with the new text.
			needsRedraw = true;
			
			refreshIcon();
			postInvalidate();
		}
	}
	
	@Override
	public void drawDragging(Canvas canvas, Rect r)
	{
		this.bounds = r;
		
		Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setTextAlign(Align.CENTER);
    	// The dragged tile is drawn 10% larger; an icon of 120 pixels becomes 132.
    	paint.setTextSize(textSize*1.1f);
    	
    	Paint.FontMetrics fontMetricsInt = paint.getFontMetrics();
    	int textHeight = (int) Math.ceil(fontMetricsInt.descent - fontMetricsInt.ascent);
    	
    	int w = (int) (iconBitmap.getWidth()*1.1f);
		int h = (int) (iconBitmap.getHeight()*1.1f);
		
		int tx = r.left + r.width()/2;	
		int ty = r.top + (r.height() - h - textHeight)/2 + h + textHeight / 2
				+ 20;
		
		int ix = r.left + r.width()/2 - w/2;
		int iy = r.top + (r.height() - h - textHeight)/2;
		
		int bw = (int) (ScreenUtil.getBadgeSize()*1.1f);
		int bh = (int) (ScreenUtil.getBadgeSize()*1.1f);
		
		int bx = ix - bw/2;
		int by = iy - bh/3;
		
		Matrix imat = new Matrix();
    	imat.postScale(1.1f, 1.1f);
    	imat.postTranslate(ix, iy);
    	
    	Paint ipaint = new Paint();
    	ipaint.setAntiAlias(true);
    	ipaint.setAlpha(180);
  
    	// Alpha 180 makes the dragged face translucent; the label below uses the same alpha.
    	drawFaceBitmap(canvas, new Rect(ix, iy, ix+w, iy+h), 180, 1.1f);
    	
    	paint.setColor(Color.WHITE);
    	paint.setAlpha(180);
    	
    	String s = getLabel(paint);
    	applyTextStyle(paint);
    	canvas.drawText(s, tx, ty, paint);
    	
    	// The edit badge is drawn only in edit mode, and never for items whose
    	// isSystem is 1.
    	if (editing && item.isSystem != 1)
		{
			canvas.drawBitmap(badgeBitmap, new Rect(0, 0, badgeBitmap.getWidth(), badgeBitmap.getHeight()), 
					new Rect(bx, by, bx+bw, by+bh), null);
		}
    	
    	// The count circle uses the unscaled badge size, unlike the edit badge above.
    	if(badgeCount > 0) {
    		int cirW = ScreenUtil.getBadgeSize();
    		int cirH = ScreenUtil.getBadgeSize();
    		
    		// Example: ix 10, w 132 and cirW 30 put cirX at 127, so the circle's centre lands on
    		// the face's right edge, a sixth of the badge size below its top.
    		int cirX = ix+w-cirW/2;
    		int cirY = iy-cirH/3;
    		
    		Paint cirPaint = new Paint();
    		cirPaint.setColor(Color.RED);
    		cirPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(cirX+cirW/2, cirY+cirH/2, cirW/2, cirPaint);
			
			Paint badgePaint = new Paint();
			badgePaint.setTextSize(12);
			badgePaint.setAntiAlias(true);
			badgePaint.setTextAlign(Align.CENTER);
			badgePaint.setColor(Color.WHITE);
			
			badgePaint.setStyle(Paint.Style.STROKE);
        	Paint.FontMetrics fontMetrics = badgePaint.getFontMetrics();
        	float badgeHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        	
        	// The text is lowered by a third of the badge paint's line height to sit near the
        	// circle's centre.
        	canvas.drawText(String.valueOf(badgeCount), cirX+cirW/2, cirY+cirH/2+badgeHeight/3f, badgePaint);
    	}
    	
    	// iconBounds records the rectangle the face was drawn in.
    	iconBounds.left = ix;
		iconBounds.top = iy;
		
		iconBounds.right = iconBounds.left + w;
		iconBounds.bottom = iconBounds.top + h;
	}
	
	@Override
	public void drawIcon(Canvas canvas, Rect r, boolean needsLabel)
	{
		this.bounds = r;
		
		Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setTextAlign(Align.CENTER);
    	paint.setTextSize(textSize);
    	
    	Paint.FontMetrics fontMetricsInt = paint.getFontMetrics();
    	int textHeight = (int) Math.ceil(fontMetricsInt.descent - fontMetricsInt.ascent);
    	paint.setColor(Color.WHITE);
    	
    	// Size comes from ScreenUtil here, while the other draw methods read it from iconBitmap.
    	int w = ScreenUtil.getIconWidth();
		int h = ScreenUtil.getIconHeight();
		
		int tx = r.left + r.width()/2;	
		int ty = r.top + (r.height() - h - textHeight)/2 + h + textHeight / 2
				+ 20;
		
		int ix = r.left + r.width()/2 - w/2;
		int iy = r.top + (r.height() - h - textHeight)/2;
		
		drawFaceBitmap(canvas, new Rect(ix, iy, ix+w, iy+h), 255, 1);
    	
    	// The pressed state darkens the face with a black rounded rectangle at alpha 100, using
    	// the screen's corner radius.
    	if (pressed)
		{
    		int radius = ScreenUtil.getCornerRadius();
			
    		Paint rectPaint = new Paint();
    		rectPaint.setARGB(100, 0, 0, 0);
    		canvas.drawRoundRect(new RectF(ix, iy, ix+w, iy+h), radius, radius, rectPaint);
		}
    	
    	if(badgeCount > 0) {
    		int bw = ScreenUtil.getBadgeSize();
    		int bh = ScreenUtil.getBadgeSize();
    		
    		int cirX = ix+w-bw/2;
    		int cirY = iy-bh/3;
    		
    		Paint cirPaint = new Paint();
    		cirPaint.setColor(Color.RED);
    		cirPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(cirX+bw/2, cirY+bh/2, bw/2, cirPaint);
			
			Paint badgePaint = new Paint();
			badgePaint.setTextSize(12);
			badgePaint.setAntiAlias(true);
			badgePaint.setTextAlign(Align.CENTER);
			badgePaint.setColor(Color.WHITE);
			
			badgePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        	Paint.FontMetrics fontMetrics = badgePaint.getFontMetrics();
        	float badgeHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        	
        	canvas.drawText(String.valueOf(badgeCount), cirX+bw/2, cirY+bh/2+badgeHeight/3f, badgePaint);
        	
        	// While pressed, the same dark overlay also covers the count circle.
        	if(pressed) {
        		int radius = ScreenUtil.getCornerRadius();
        		Paint rectPaint = new Paint();
        		rectPaint.setARGB(100, 0, 0, 0);
        		canvas.drawCircle(cirX+bw/2, cirY+bh/2, bw/2, rectPaint);
        	}
    	}
    	
    	// The label can be left out; the layout above still reserves its height.
    	if (needsLabel)
    	{
    		String s = getLabel(paint);
        	applyTextStyle(paint);
        	canvas.drawText(s, tx, ty, paint);
    	}
    	
    	iconBounds.left = ix;
		iconBounds.top = iy;
		
		iconBounds.right = iconBounds.left + w;
		iconBounds.bottom = iconBounds.top + h;
		
		//clear the cached frame index
		frameIndex = -1;
	}
	
	@Override
	public void drawPlain(Canvas canvas, Rect r)
	{
		this.bounds = r;
		
		// The draw filter is set on the caller's canvas and stays set after this returns.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
				Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		
		Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setTextAlign(Align.CENTER);
    	paint.setTextSize(textSize*1.0f);
    	
    	Paint.FontMetrics fontMetricsInt = paint.getFontMetrics();
    	int textHeight = (int) Math.ceil(fontMetricsInt.descent - fontMetricsInt.ascent);
    	
    	int w = (int) (iconBitmap.getWidth()*1.0f);
		int h = (int) (iconBitmap.getHeight()*1.0f);
		
		int tx = r.left + r.width()/2;	
		int ty = r.top + (r.height() - h - textHeight)/2 + h + textHeight / 2
				+ 20;
		
		int ix = r.left + r.width()/2 - w/2;
		int iy = r.top + (r.height() - h - textHeight)/2;
		
		Matrix imat = new Matrix();
    	imat.postScale(1.0f, 1.0f);
    	imat.postTranslate(ix, iy);
    	
    	Paint ipaint = new Paint();
    	ipaint.setAntiAlias(true);
    	ipaint.setAlpha(180);
  
    	// Only the face is drawn, at alpha 180; no label or badges are drawn here.
    	drawFaceBitmap(canvas, new Rect(ix, iy, ix+w, iy+h),  180, 1.0f);
    	
    	paint.setColor(Color.WHITE);
    	paint.setAlpha(180);
    	
    	iconBounds.left = ix;
		iconBounds.top = iy;
		
		iconBounds.right = iconBounds.left + w;
		iconBounds.bottom = iconBounds.top + h;
	}
}
