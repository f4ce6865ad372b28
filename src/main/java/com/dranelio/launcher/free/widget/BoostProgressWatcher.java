/*
 * Copies the used-memory percentage into the boost tile's progress when it changed and, unless the
 * tile is pressed, posts a redraw task.
 */
package com.dranelio.launcher.free.widget;

import com.dranelio.launcher.free.utils.TaskUtil;

class BoostProgressWatcher extends Thread
{
	final BoostItem boostView;
	
	BoostProgressWatcher(BoostItem boostView)
	{
		this.boostView = boostView;
	}
	
	public void run()
	{
		if (boostView.progress != TaskUtil.getMemoryInfo().usedPercent)
		{
			boostView.progress = TaskUtil.getMemoryInfo().usedPercent;
			
			if (!boostView.pressed)
			{
				boostView.handler.post(new ProgressInvalidateTask(this));
			}
		}
	}
}
