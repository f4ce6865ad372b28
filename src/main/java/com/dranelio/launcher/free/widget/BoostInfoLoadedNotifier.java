/*
 * Posted to the boost tile's handler; sends message 4 once the boost result is stored.
 */
package com.dranelio.launcher.free.widget;

class BoostInfoLoadedNotifier implements Runnable
{
	final BoostInfoLoader loader;
	
	BoostInfoLoadedNotifier(BoostInfoLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public void run() 
	{
		loader.boostView.handler.sendEmptyMessage(4);
	}
}
