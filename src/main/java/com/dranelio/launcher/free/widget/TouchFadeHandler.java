package com.dranelio.launcher.free.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TouchFadeHandler extends Handler {

	final Touch3DLayer layer;

	TouchFadeHandler(Touch3DLayer layer) {
		super();
		this.layer = layer;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Alpha steps through 0, 10, ..., 250 at 5 ms intervals. The next message sees 260, pins
		// alpha at 255 and shows the menu.
		if (msg.what == 1) {
			// fade the background in step by step, then show the menu
			if (layer.fadeAlpha < 255) {
				layer.getBackground().setAlpha(layer.fadeAlpha);
				layer.fadeAlpha += 10;
				layer.handler.sendEmptyMessageDelayed(1, 5);
			} else {
				layer.getBackground().setAlpha(255);
				layer.showMenu();
			}
		} else if (msg.what == layer.msgHide) {
			// hide the layer and reset it
			layer.setVisibility(View.GONE);
			layer.getBackground().setAlpha(0);
			// Resetting fadeAlpha makes the next fade-in start from transparent.
			layer.fadeAlpha = 0;
			if (layer.layout != null) {
				layer.layout.clearAnimation();
			}
			layer.removeAllViews();
		}
	}

}
