package com.dranelio.launcher.free.widget;

class ProgressInvalidateTask implements Runnable
{
	final BoostProgressWatcher watcher;
	
	ProgressInvalidateTask(BoostProgressWatcher watcher)
	{
		this.watcher = watcher;
	}

	@Override
	public void run() {
		watcher.boostView.needsRedraw = true;
		// Invalidation is skipped while the tile is not on screen, but needsRedraw stays set.
		if (watcher.boostView.isAttachedToWindow())
			watcher.boostView.postInvalidate();
	}
}
