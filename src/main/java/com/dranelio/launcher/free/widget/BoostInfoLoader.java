/*
 * Stores TaskUtil.boost's result in boostResult on its own thread, then posts a notifier that
 * sends message 4.
 */
package com.dranelio.launcher.free.widget;

import com.dranelio.launcher.free.utils.TaskUtil;

class BoostInfoLoader extends Thread
{
	final BoostItem boostView;
	
	BoostInfoLoader(BoostItem boostView)
	{
		this.boostView = boostView;
	}
	
	public void run()
	{
		boostView.boostResult = TaskUtil.boost(boostView.context);
		boostView.handler.post(new BoostInfoLoadedNotifier(this));
	}
 
};
