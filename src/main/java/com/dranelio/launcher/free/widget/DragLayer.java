package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.Scroller;

import com.dranelio.launcher.free.data.LauncherItem;

/**
 * The layer over the home screen that draws the item being dragged under the finger. After a drop
 * it slides the item to its cell (DragLayerHandler, message 3) and then hands the item to the
 * workspace.
 */
public class DragLayer extends View {
	public boolean scrolling;
	public Scroller scroller;
	public Handler handler = new DragLayerHandler(this);
	public LauncherItem pendingItem;
	WorkSpace workspace;
	ItemView dragItem;
	private final Rect rect = new Rect();
	private boolean active;

	public DragLayer(Context context, WorkSpace workspace) {
		super(context);
		scroller = new Scroller(context);
		this.workspace = workspace;
	}

	/** Starts carrying the view: its picture follows moveTo. */
	public void startDrag(ItemView view, Rect screenRect) {
		dragItem = view;
		rect.set(screenRect);
		setActive(true);
	}

	public void moveTo(int centerX, int centerY) {
		rect.offsetTo(centerX - rect.width() / 2, centerY - rect.height() / 2);
		invalidate();
	}

	public Rect getRect() {
		return rect;
	}

	public void setActive(boolean on) {
		active = on;
		invalidate();
	}

	public boolean isActive() {
		return active;
	}

	/** Slides the dragged item to x (its target cell's left) and then drops the pending item. */
	public void scrollTo(int x, LauncherItem item) {
		pendingItem = item;
		scroller.startScroll(rect.left, 0, x - rect.left, 0, 200);
		scrolling = true;
		handler.sendEmptyMessage(3);
	}

	public void scrollToX(int x) {
		rect.offsetTo(x, rect.top);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (active && dragItem != null) {
			dragItem.drawDragging(canvas, rect);
		}
	}
}
