/*
 * Tracks whether the result list has reached its end, setting scrolledToBottom on down and move
 * events. It always returns false, so the view still handles the touch itself.
 */
package com.dranelio.launcher.free.widget;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {
	final SearchPageDragView searchPage;

	SearchTouchListener(SearchPageDragView searchPage) {
		this.searchPage = searchPage;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
			int scrollY = v.getScrollY();
			int height = v.getHeight();
			int scrollViewMeasuredHeight = searchPage.resultScrollView.getChildAt(0).getMeasuredHeight();
			// The end counts as reached once the visible bottom edge meets the content height;
			// scrollY 800 plus height 400 against content 1200 sets the flag.
			if(scrollY+height >= scrollViewMeasuredHeight){
				//滑到底部了  
				searchPage.scrolledToBottom = true;
			}
			else{
				searchPage.scrolledToBottom = false;
			}
		}
		return false;
	}

}
