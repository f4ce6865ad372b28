/*
 * Turns scroller positions into boost progress: message 1 scales progress from startProgress
 * toward zero, and message 2 scales it from zero up to targetProgress. When the countdown ends it
 * sends 3, and BoostInfoLoadedNotifier sends 4 once the memory result is stored; startScrollBack
 * waits for both. When the count-up scroller finishes, the boost ends and PopBoostActivity shows
 * the result label.
 */
package com.dranelio.launcher.free.widget;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dranelio.launcher.free.PopBoostActivity;
import com.dranelio.launcher.free.R;

/**
 * Drives the boost animation. Message 1 counts progress down and 2 counts it up; each re-posts
 * itself every frameDelay ms while the scroller runs. Messages 3 and 4 each advance stepsDone.
 */
class BoostAnimationHandler extends Handler
{
	final BoostItem boostView;
	
	BoostAnimationHandler(BoostItem boostView)
	{
		this.boostView = boostView;
	}

	@Override
	public void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
		
		int currX = 0;
		
		switch (msg.what)
		{
		case 1: //count the progress down
			if (boostView.pressed)
				;
			
			if (boostView.isBoosting)
			{
				if (!boostView.scroller.isFinished())
				{
					if (boostView.scroller.computeScrollOffset())
					{
						//refresh the view while it is not touching
						if (!boostView.pressed)
						{
							currX = boostView.scroller.getCurrX();
							// Example: startProgress 80, scrollDistance 100 and currX 25 give 80 -
							// 25*80/100 = 60.
							boostView.progress = boostView.startProgress - currX * boostView.startProgress / boostView.scrollDistance;
							
							boostView.needsRedraw = true;
							boostView.postInvalidate();
						}
						
						// Re-posted even while pressed, so the scroller keeps moving and the face
						// catches up on release.
						boostView.handler.sendEmptyMessageDelayed(1, boostView.frameDelay);
					}
				}
				else
				{	
					boostView.handler.sendEmptyMessage(3);
				}
			}
	
			break;
			
		case 2: //count the progress up
			if (boostView.isBoosting)
			{
				if (!boostView.scroller.isFinished())
				{
					if (boostView.scroller.computeScrollOffset())
					{
						if (!boostView.pressed)
						{
							currX = boostView.scroller.getCurrX();
							// Example: targetProgress 40, currX 50 and scrollDistance 100 give
							// 40*50/100 = 20.
							boostView.progress = boostView.targetProgress * currX / boostView.scrollDistance;
							
							boostView.needsRedraw = true;
							boostView.postInvalidate();
						}
						
						boostView.handler.sendEmptyMessageDelayed(2, boostView.frameDelay);
					}
				}
				else
				{
					// Cleared first, so any message 1 or 2 still queued does nothing.
					boostView.isBoosting = false;
					String labelReleased;
					
					if(boostView.boostResult.releasedMemory > 0) 
					{
						labelReleased = String.format(boostView.context.getResources().getString(R.string.boost_finish), 
								boostView.boostResult.releasedMemory);
					} 
					else 
					{
						labelReleased = boostView.context.getResources().getString(R.string.boost_allready_perfect);
					}
					
					Intent intent =new Intent(boostView.context,PopBoostActivity.class);
					intent.putExtra("releasedMen", labelReleased);
					boostView.context.startActivity(intent);
					
					// Snaps to the exact target, since the last frame may stop short of it.
					boostView.progress = boostView.targetProgress;
					
					boostView.frameCache = null;
					boostView.title = boostView.context.getResources().getString(R.string.item_boost_title);
					boostView.refreshIcon();
					
					boostView.postInvalidate();
				}
			}
			break;
		case 3:
		case 4:
			boostView.stepsDone ++;
			
			// Two messages are needed; with one 3 and one 4, scroll-back waits for whichever of
			// countdown and loading ends last. The reset readies the counter for the next boost.
			if (boostView.stepsDone >= 2)
			{
				boostView.startScrollBack();
				
				boostView.stepsDone = 0;
			}
			
			break;
		}
	}
}
