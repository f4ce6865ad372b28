package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.utils.ScreenUtil;

/**
 * One page of cells, columns x rows: an item sits in the cell of its position (row by row).
 */
public class CellPage extends PageView {
	int columns = ScreenUtil.getPageAppColumn();
	int rows = ScreenUtil.getPageAppRow();
	int pageIndex;
	boolean highlighted;
	/** Cell rects inside the padding, made by initCells from the page's size. */
	Rect[] cells = new Rect[0];

	public CellPage(Context context) {
		super(context);
	}

	public CellPage(Context context, AttributeSet attrs) {
		this(context);
	}

	public void setGridSize(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
		initCells();
		requestLayout();
	}

	public void setPageIndex(int index) {
		pageIndex = index;
	}

	public int getCapacity() {
		return columns * rows;
	}

	public void initCells() {
		cells = new Rect[getCapacity()];
		int w = (getWidth() - getPaddingLeft() - getPaddingRight()) / Math.max(1, columns);
		int h = (getHeight() - getPaddingTop() - getPaddingBottom()) / Math.max(1, rows);
		for (int i = 0; i < cells.length; i++) {
			int left = getPaddingLeft() + (i % columns) * w, top = getPaddingTop() + (i / columns) * h;
			cells[i] = new Rect(left, top, left + w, top + h);
		}
	}

	public Rect getCellRect(int position) {
		return position >= 0 && position < cells.length ? cells[position] : null;
	}

	/** The cell under a point of this page, or -1. */
	public int getCellAt(int x, int y) {
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	public ItemView getItemAt(int position) {
		for (ItemView v : getItemList()) {
			if (v.item.position == position) {
				return v;
			}
		}
		return null;
	}

	/** The first cell with no item, or -1 when the page is full. */
	public int getFirstVacant() {
		for (int i = 0; i < getCapacity(); i++) {
			if (getItemAt(i) == null) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Shows the item in its cell, or in the first free cell when its own is taken or outside the
	 * grid; the item takes this page and that cell. Null when the page is full.
	 */
	public ItemView addItem(LauncherItem item) {
		int position = item.position;
		if (position < 0 || position >= getCapacity() || getItemAt(position) != null) {
			position = getFirstVacant();
		}
		if (position < 0) {
			return null;
		}
		item.page = pageIndex;
		item.position = position;
		ItemView view = WorkSpace.createItemView(getContext(), item);
		addItemView(view);
		return view;
	}

	/** Adds a view whose item already holds its cell (a folder icon, a moved item). */
	public void addItemView(ItemView view) {
		view.workspace = workspace;
		view.item.page = pageIndex;
		addView(view);
	}

	public void setHighlighted(boolean highlight) {
		highlighted = highlight;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
		setMeasuredDimension(w, h);
		int cw = (w - getPaddingLeft() - getPaddingRight()) / Math.max(1, columns);
		int ch = (h - getPaddingTop() - getPaddingBottom()) / Math.max(1, rows);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		initCells();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Rect cell = child instanceof ItemView ? getCellRect(((ItemView) child).item.position) : null;
			if (cell != null) {
				child.layout(cell.left, cell.top, cell.right, cell.bottom);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (highlighted) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.argb(60, 255, 255, 255));
			canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 16, 16, paint);
		}
	}
}
