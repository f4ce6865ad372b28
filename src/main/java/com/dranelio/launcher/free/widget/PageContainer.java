package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dranelio.launcher.free.DisplaySettingsActivity;
import com.dranelio.launcher.free.data.AppDataManager;

import java.util.ArrayList;

/**
 * The pages side by side, one screen wide each; a horizontal swipe turns to the next or the
 * previous page, and the indicator follows.
 */
public class PageContainer extends PageView {
	int columns = 4, rows = 4;
	boolean needBg;
	PageIndicator indicator;
	int focusPage;
	private int padLeft, padTop, padRight, padBottom;
	private float downX, lastX;
	private boolean swiping;
	private final int touchSlop;

	public PageContainer(Context context) {
		this(context, null);
	}

	public PageContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getTotalPages() {
		return getChildCount();
	}

	public CellPage getPage(int index) {
		return index >= 0 && index < getChildCount() ? (CellPage) getChildAt(index) : null;
	}

	public void addPage(CellPage page) {
		page.setPadding(padLeft, padTop, padRight, padBottom);
		if (page.workspace == null) {
			page.setWorkspace(workspace);
		}
		addView(page);
		updateIndicator();
	}

	public CellPage getFocusPage() {
		return getPage(focusPage);
	}

	public int getFocusIndex() {
		return focusPage;
	}

	public void layoutPages() {
		requestLayout();
		invalidate();
	}

	public void resetPages() {
		removeAllViews();
		focusPage = 0;
		scrollTo(0, 0);
		updateIndicator();
	}

	/** True when the last page has no free cell (or there is no page). */
	public boolean isPageFull() {
		CellPage last = getPage(getTotalPages() - 1);
		return last == null || last.getFirstVacant() < 0;
	}

	public void setNeedBg(boolean bg) {
		needBg = bg;
	}

	public void setGridSize(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
		for (int i = 0; i < getTotalPages(); i++) {
			getPage(i).setGridSize(columns, rows);
		}
	}

	public void setIndicator(PageIndicator indicator) {
		this.indicator = indicator;
		updateIndicator();
	}

	public void setPagePadding(int left, int top, int right, int bottom) {
		padLeft = left;
		padTop = top;
		padRight = right;
		padBottom = bottom;
		for (int i = 0; i < getTotalPages(); i++) {
			getPage(i).setPadding(left, top, right, bottom);
		}
	}

	/** The item at a point of the focus page (lx, ly in this container's parent). */
	public ItemView findItemAt(int sx, int sy, int lx, int ly) {
		return findItemAt(lx - getLeft() + getScrollX(), ly - getTop());
	}

	/** The cell of the focus page under a point (lx, ly in this container's parent), or -1. */
	public int findDropIndex(int sx, int sy, int lx, int ly) {
		CellPage page = getFocusPage();
		return page == null ? -1 : page.getCellAt(lx - getLeft() + getScrollX() - page.getLeft(), ly - getTop());
	}

	public ItemView getFirstItem() {
		ArrayList<ItemView> items = getItemList();
		return items.isEmpty() ? null : items.get(0);
	}

	/** The first free cell, counted over all pages, or -1. */
	public int getInsertablePosition() {
		int before = 0;
		for (int i = 0; i < getTotalPages(); i++) {
			int vacant = getPage(i).getFirstVacant();
			if (vacant >= 0) {
				return before + vacant;
			}
			before += getPage(i).getCapacity();
		}
		return -1;
	}

	public int getItemCount() {
		return getItemList().size();
	}

	/** The cell of the last item on the last page, in this container's parent. */
	public Rect getLastCellRect() {
		CellPage page = getPage(getTotalPages() - 1);
		if (page == null) {
			return new Rect();
		}
		int last = 0;
		for (ItemView v : page.getItemList()) {
			last = Math.max(last, v.item.position);
		}
		return toParent(page, page.getCellRect(last));
	}

	/** The first free cell of the last page, in this container's parent, or null. */
	public Rect getVacantRect() {
		CellPage page = getPage(getTotalPages() - 1);
		int vacant = page == null ? -1 : page.getFirstVacant();
		return vacant < 0 ? null : toParent(page, page.getCellRect(vacant));
	}

	private Rect toParent(CellPage page, Rect cell) {
		Rect r = new Rect(cell == null ? new Rect() : cell);
		r.offset(getLeft() + page.getLeft() - getScrollX(), getTop() + page.getTop());
		return r;
	}

	/** Shades an item, as its open folder's icon is while the folder shows. */
	public void setItemSelected(ItemView view, boolean selected) {
		if (view != null) {
			view.pressed = selected;
			view.invalidate();
		}
	}

	/** The pages are dimmed while a folder is open over them. */
	public void setFolderOpen(boolean open) {
		for (int i = 0; i < getTotalPages(); i++) {
			getPage(i).setDimmed(open);
		}
	}

	/** Puts an item view in a cell of its page (or of the dock). */
	public void addView(ItemView view, int position) {
		view.item.position = position;
		CellPage page = view.item.page == WorkSpace.dockPage && workspace != null ? workspace.dock
				: getPage(view.item.page);
		(page == null ? getFocusPage() : page).addItemView(view);
	}

	/** Takes an item view off its page (or the dock). */
	public void removeView(ItemView view) {
		if (view.getParent() != null) {
			((CellPage) view.getParent()).removeView((View) view);
		}
	}

	public void scrollToPrevious() {
		snapToPage(focusPage - 1);
	}

	public void scrollToNext() {
		snapToPage(focusPage + 1);
	}

	public void snapToPage(int index) {
		focusPage = Math.max(0, Math.min(index, getTotalPages() - 1));
		startScroll(focusPage * getWidth(), 300);
		updateIndicator();
	}

	public boolean isScrollIdle() {
		return !isScrolling && !swiping;
	}

	void updateIndicator() {
		if (indicator != null) {
			indicator.setPages(getTotalPages(), focusPage);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (needBg) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.argb(60, 255, 255, 255));
			canvas.drawRoundRect(new RectF(getScrollX(), 0, getScrollX() + getWidth(), getHeight()),
					24, 24, paint);
		}
		super.dispatchDraw(canvas);
	}

	/** While the home screen's pages scroll, each is drawn with the chosen page-change effect. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (int i = 0; workspace != null && this == workspace.pageContainer && i < getChildCount(); i++) {
			applyEffect(getChildAt(i), (l - getChildAt(i).getLeft()) / (float) Math.max(1, getWidth()));
		}
	}

	/**
	 * Draws a page that is f page widths past the screen's left (f > 0 leaves to the left, f < 0
	 * comes in from the right) with AppDataManager.effectType, DisplaySettingsActivity's numbering;
	 * at rest, out of sight or with the default effect it is a plain slide.
	 */
	static void applyEffect(View page, float f) {
		int effect = f == 0 || Math.abs(f) >= 1 ? DisplaySettingsActivity.defaultEffectIndex : AppDataManager.effectType;
		float a = Math.abs(f), w = page.getWidth(), h = page.getHeight();
		page.setPivotX(w / 2);
		page.setPivotY(h / 2);
		page.setRotation(0);
		page.setRotationY(0);
		page.setScaleX(1);
		page.setScaleY(1);
		page.setTranslationX(0);
		page.setAlpha(1);
		page.setCameraDistance(w * 8);
		if (effect == DisplaySettingsActivity.zRotateEffectIndex) {
			// Tilts about its bottom's middle.
			page.setPivotY(h);
			page.setRotation(-20 * f);
		} else if (effect == DisplaySettingsActivity.scaleEffectIndex) {
			page.setScaleX(1 - a / 2);
			page.setScaleY(1 - a / 2);
		} else if (effect == DisplaySettingsActivity.wildEffectIndex) {
			// Windmill: the pages are sails, a quarter turn apart, about the screen's bottom middle.
			page.setPivotX(w / 2 + f * w);
			page.setPivotY(h);
			page.setRotation(-90 * f);
		} else if (effect == DisplaySettingsActivity.bulldozeEffectIndex) {
			// Squeezed into its visible part by the page that pushes it.
			page.setPivotX(f > 0 ? w : 0);
			page.setScaleX(1 - a);
		} else if (effect == DisplaySettingsActivity.cardStackEffectIndex && f > 0) {
			// The page left stays in place and sinks; the next slides over it.
			page.setTranslationX(f * w);
			page.setScaleX(1 - a / 5);
			page.setScaleY(1 - a / 5);
			page.setAlpha(1 - a / 2);
		} else if (effect == DisplaySettingsActivity.cubeEffectIndex) {
			// Two faces of a cube, turning about their shared edge.
			page.setPivotX(f > 0 ? w : 0);
			page.setRotationY(-90 * f);
		} else if (effect == DisplaySettingsActivity.fadeEffectIndex) {
			page.setAlpha(1 - a);
		} else if (effect == DisplaySettingsActivity.flipEffectIndex) {
			// Turns over in place about its middle; its back does not show.
			page.setTranslationX(f * w);
			page.setRotationY(-180 * f);
			page.setAlpha(a < 0.5f ? 1 : 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop
					&& (workspace == null || !workspace.editMode || workspace.pressedItem == null)) {
				swiping = true;
				lastX = ev.getX();
			}
			break;
		}
		return swiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (workspace != null && workspace.pressedItem != null && workspace.pressedItem.isDragging()) {
			// The open folder's page went while an item was dragged out of it: the drag goes on here.
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			swiping = true;
			scrollBy((int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			float moved = ev.getX() - downX;
			int target = focusPage;
			if (moved < -getWidth() / 5f) {
				target++;
			} else if (moved > getWidth() / 5f) {
				target--;
			}
			snapToPage(target);
			return true;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
		setMeasuredDimension(w, h);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * w, 0, (i + 1) * w, b - t);
		}
		if (!isScrolling && !swiping) {
			scrollTo(focusPage * w, 0);
		}
	}
}
