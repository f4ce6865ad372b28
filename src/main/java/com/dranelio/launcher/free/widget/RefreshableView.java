/*
 * Wraps a list in a vertical layout with a text header above it, kept out of sight by a negative
 * top margin. Touches on the list move the header by half the pull distance, and the status
 * decides on release whether the header is shown or hidden again.
 */
package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.launcher.free.R;

/**
 * Pull to refresh around the list it holds: pulling the list down from its top shows a header;
 * letting go past the header's height shows it fully (ShowHeaderTask) and calls the refresh
 * listener on a worker thread; onRefreshComplete hides it again (ScrollBackTask).
 * status: 0 pull to refresh, 1 release to refresh, 2 refreshing, 3 done.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {
	int status = 3;
	RefreshListener refreshListener;
	View headerView;
	MarginLayoutParams headerParams;
	int minTopMargin;
	private float downY = -1;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TextView header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// At density 2 the 60 dp header is 120 pixels tall, and its hidden margin is -120.
		int height = (int) (60 * getResources().getDisplayMetrics().density);
		minTopMargin = -height;
		headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		headerParams.topMargin = minTopMargin;
		headerView = header;
		// Index 0 puts the header before the inflated content, which is why onFinishInflate takes
		// child 1 as the list.
		addView(header, 0, headerParams);
		refreshHeader();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(1).setOnTouchListener(this);
	}

	/** The id is not used. */
	public void setOnRefreshListener(RefreshListener listener, int id) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		new ScrollBackTask(this).execute();
	}

	void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so a caller further up can still see it.
			Thread.currentThread().interrupt();
		}
	}

	void refreshHeader() {
		int[] texts = { R.string.refresh_pull, R.string.refresh_release, R.string.refresh_running };
		((TextView) headerView).setText(status < 3 ? texts[status] : texts[0]);
	}

	private boolean atTop(View view) {
		AbsListView list = (AbsListView) view;
		View first = list.getChildAt(0);
		// An empty list counts as being at its top.
		return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// While refreshing, or when the list is scrolled down, the list handles the touch itself
		// and the pull starts over.
		if (status == 2 || !atTop(view)) {
			downY = -1;
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The down may have come while the list was not at its top; the pull then starts from
			// this move.
			if (downY < 0) {
				downY = event.getRawY();
			}
			int distance = (int) (event.getRawY() - downY);
			if (distance <= 0 && headerParams.topMargin <= minTopMargin) {
				return false;
			}
			// Half the pull moves the header: from a margin of -120, a 300-pixel pull gives 30,
			// which is past 0 and so status 1.
			headerParams.topMargin = distance / 2 + minTopMargin;
			status = headerParams.topMargin > 0 ? 1 : 0;
			refreshHeader();
			headerView.setLayoutParams(headerParams);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (status == 1) {
				new ShowHeaderTask(this).execute();
			} else if (status == 0) {
				new ScrollBackTask(this).execute();
			}
			// Statuses 0 and 1 consume the release; the others pass it on.
			return status < 2;
		}
		return false;
	}
}
