package com.dranelio.launcher.free.widget;

class LineGraphicRunnable implements Runnable {
	final LineGraphicView view;
	
	LineGraphicRunnable(LineGraphicView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Steps every 3 ms until advanceAnimation returns false, then posts view.labelsWhat. An
		// interrupt is logged and the loop continues.
		while (view.advanceAnimation()) {
			try {
				Thread.sleep(3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		view.handler.sendEmptyMessage(view.labelsWhat);
	}
}
