package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A view of the home screen that holds item views: a tap at a point is handed to
 * performSingleClick, a long press starts the shake that leads to edit mode, and a running
 * scroll is stepped by ScrollMessageHandler (message 2) until the scroller finishes.
 */
public class PageView extends ViewGroup {
	public boolean isScrolling;
	public Scroller scroller;
	public Handler handler = new ScrollMessageHandler(this);
	/** The home screen this view belongs to. */
	WorkSpace workspace;
	boolean dimmed;
	boolean scrollingFlag;
	private float downX, downY;
	private boolean moved;
	private final int touchSlop;

	public PageView(Context context) {
		this(context, null);
	}

	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void setWorkspace(WorkSpace workspace) {
		this.workspace = workspace;
	}

	/** A page under an open folder or in edit mode is drawn darker. */
	public void setDimmed(boolean dim) {
		dimmed = dim;
		postInvalidate();
	}

	public void setScrolling(boolean scroll) {
		scrollingFlag = scroll;
	}

	public boolean needsInvalidate() {
		return isScrolling || dimmed;
	}

	/** One step of the running scroll; the next step follows while it runs. */
	public void updateScroll(int x) {
		scrollTo(x, 0);
		handler.sendEmptyMessageDelayed(2, 16);
	}

	public void startScroll(int toX, int duration) {
		scroller.startScroll(getScrollX(), 0, toX - getScrollX(), 0, duration);
		isScrolling = true;
		handler.sendEmptyMessage(2);
	}

	/** The item at a point of this view's content, or null. */
	public ItemView findItemAt(int x, int y) {
		for (ItemView v : getItemList()) {
			int[] xy = locationIn(v, this);
			if (x >= xy[0] && x < xy[0] + v.getWidth() && y >= xy[1] && y < xy[1] + v.getHeight()) {
				return v;
			}
		}
		return null;
	}

	/** The tap at x, y of this view: the item there is clicked; a tap beside the items ends edit mode. */
	public void performSingleClick(int x, int y) {
		ItemView v = findItemAt(x, y);
		if (v == null && workspace != null && workspace.editMode) {
			workspace.setEditMode(false);
		} else if (v != null) {
			v.pressed = false;
			v.invalidate();
			int[] xy = locationIn(v, this);
			v.onClick(x - xy[0], y - xy[1]);
		}
	}

	/** The item views this view holds, in order. */
	public ArrayList<ItemView> getItemList() {
		ArrayList<ItemView> list = new ArrayList<ItemView>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ItemView) {
				list.add((ItemView) child);
			} else if (child instanceof PageView) {
				list.addAll(((PageView) child).getItemList());
			}
		}
		return list;
	}

	/** Draws every item again: the shake's next frame, the clock's time and the day, a new count. */
	public void refreshItems() {
		for (ItemView v : getItemList()) {
			if (v instanceof ClockView) {
				((ClockView) v).refreshTime();
			} else if (v instanceof CalendarIcon) {
				((CalendarIcon) v).refresh();
			}
			v.invalidate();
		}
		invalidate();
	}

	public void setShakingMode(boolean shake) {
		for (ItemView v : getItemList()) {
			v.setEditing(shake);
		}
	}

	/** Where v lies in the content of an ancestor (the ancestor's own scroll not taken off). */
	static int[] locationIn(View v, View ancestor) {
		int x = v.getLeft(), y = v.getTop();
		for (View p = (View) v.getParent(); p != ancestor; p = (View) p.getParent()) {
			x += p.getLeft() - p.getScrollX();
			y += p.getTop() - p.getScrollY();
		}
		return new int[] { x, y };
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			moved = false;
			if (workspace != null) {
				workspace.onItemPressed(findItemAt((int) downX + getScrollX(), (int) downY));
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
				moved = true;
				if (workspace != null && workspace.editMode && workspace.pressedItem != null) {
					workspace.dragItem(ev.getRawX(), ev.getRawY());
				} else if (workspace != null) {
					workspace.resetTouchState();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			boolean longPress = workspace != null && workspace.isShaking;
			if (workspace != null && workspace.pressedItem != null && workspace.pressedItem.isDragging()) {
				workspace.dropItem(ev.getRawX(), ev.getRawY());
				moved = true;
			}
			if (workspace != null) {
				workspace.resetTouchState();
			}
			if (!moved && !longPress) {
				Message msg = handler.obtainMessage(5);
				Bundle data = new Bundle();
				data.putInt("clickx", (int) ev.getX() + getScrollX());
				data.putInt("clicky", (int) ev.getY());
				msg.setData(data);
				handler.sendMessage(msg);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A folder closing under an item dragged out of it takes its page away: the drag goes on.
			if (workspace != null && !(workspace.pressedItem != null && workspace.pressedItem.isDragging()
					&& workspace.pressedItem.getParent() == null)) {
				workspace.resetTouchState();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dimmed) {
			canvas.drawColor(Color.argb(80, 0, 0, 0));
		}
	}
}
