/*
 * Draws one dot per page in a centred row and highlights the current one; setPages stores both
 * values and asks for a redraw.
 */
package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page; the dot of the current page is bright.
 */
public class PageIndicator extends View {
	int pageCount;
	int current;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicator(Context context) {
		super(context);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPages(int count, int current) {
		pageCount = count;
		this.current = current;
		invalidate();
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getCurrent() {
		return current;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius and spacing follow the height: height 20 gives radius 4 and centres 12 apart, so
		// three dots in width 100 sit at 38, 50 and 62.
		float r = getHeight() / 5f, gap = r * 3;
		float x = getWidth() / 2f - (pageCount - 1) * gap / 2;
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == current ? Color.WHITE : Color.argb(110, 255, 255, 255));
			canvas.drawCircle(x + i * gap, getHeight() / 2f, r, paint);
		}
	}
}
