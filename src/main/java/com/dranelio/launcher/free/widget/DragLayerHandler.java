/*
 * Steps the drag layer's scroll animation. While the layer is scrolling, each message 3 advances
 * the scroller, scrolls to its x, redraws and reposts itself 20 ms later. When the scroller
 * finishes, scrolling stops and pendingItem is handed to the workspace.
 */
package com.dranelio.launcher.free.widget;

import android.os.Handler;
import android.os.Message;

class DragLayerHandler extends Handler {
	final DragLayer layer;

	DragLayerHandler(DragLayer layer) {
		this.layer = layer;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);

		switch (message.what) {
		case 3:
			if (layer.scrolling) {
				if (layer.scroller.isFinished() == false) {
					if (layer.scroller.computeScrollOffset()) {
						int x = layer.scroller.getCurrX();

						layer.scrollToX(x);
					}

					layer.invalidate();

					// Removing queued 3s first keeps only one step pending.
					layer.handler.removeMessages(3);
					layer.handler.sendEmptyMessageDelayed(3, 20);
				} else {
					layer.scrolling = false;
					layer.workspace.onDropped(layer.pendingItem);
					layer.pendingItem = null;
				}
			}
			break;
		}
	}
}
