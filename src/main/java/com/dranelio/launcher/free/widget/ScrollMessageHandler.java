/*
 * Handles two PageView messages: what 2 redraws when needed and advances the running scroll one
 * step, and what 5 performs a single tap at coordinates taken from the message bundle.
 */
package com.dranelio.launcher.free.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ScrollMessageHandler extends Handler {

	final PageView pageView;

	ScrollMessageHandler(PageView pageView) {
		super();
		this.pageView = pageView;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		switch (msg.what) {

		// redraw and advance the running scroll
		case 2:
			if (pageView.needsInvalidate()) {
				pageView.invalidate();
			}
			// isScrolling is cleared only once the scroller has finished; each message moves the
			// scroll on by a single step.
			if (pageView.isScrolling) {
				if (!pageView.scroller.isFinished()) {
					if (pageView.scroller.computeScrollOffset()) {
						int currX = pageView.scroller.getCurrX();
						pageView.updateScroll(currX);
					}
				} else {
					pageView.isScrolling = false;
				}
			}
			break;

		// single tap at the stored position
		case 5:
			int clickX = msg.getData().getInt("clickx");
			int clickY = msg.getData().getInt("clicky");

			Log.e("click", "single click111");

			pageView.performSingleClick(clickX, clickY);
			// After the tap, what 10 is posted to pageView.handler half a second later.
			pageView.handler.sendEmptyMessageDelayed(10,
					500L);

			break;
		default:
			break;

		}
	}
}
