package com.dranelio.launcher.free.widget;

import android.os.Handler;
import android.os.Message;

class LineGraphicHandler extends Handler {
	final LineGraphicView view;
	
	LineGraphicHandler(LineGraphicView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);

		// The message code is compared with view.labelsWhat. A match replaces the labels with those for
		// indices 0 through 4.
		if (message.what == view.labelsWhat) {
			view.removeAllViews();
			for (int index = 0; index < 5; index++)
				view.addLabels(index);
		}
	}
}
