/*
 * Draws a full-screen dimmed mask with two rounded highlight areas and fades in two instruction
 * bubbles, one after the other. showStepOne sets the first highlight and starts its 1.5 s fade,
 * whose StepOneEndListener runs animateStepTwo, and StepTwoEndListener then calls
 * GuidingWindow.startGuidingService. showStepTwo only places the second bubble, so it must run
 * before step one's fade ends. onDraw reads both rects, so both show methods need to have run
 * before the layer draws.
 */
package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.utils.ScreenUtil;

public class GuideLayer extends FrameLayout {
	LayoutInflater inflater;
	View stepOneView;
	View stepTwoView;

	/**
	 * Highlight areas in layer coordinates, created on first use and reused by later show calls.
	 */
	RectF stepOneRect;
	RectF stepTwoRect;
	public GuideLayer(Context context){
		super(context);
		// onDraw paints the dimmed mask with the two highlights; a ViewGroup skips it otherwise.
		setWillNotDraw(false);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with this layer as parent but not attached, so the view gets
		// FrameLayout.LayoutParams, which the show methods cast and edit; both bubbles stay
		// INVISIBLE until their fade starts.
		stepOneView = inflater.inflate(R.layout.set_guiding_step_1, this, false);
		addView(stepOneView);
		stepOneView.setVisibility(View.INVISIBLE);

		stepTwoView = inflater.inflate(R.layout.set_guiding_step_2, this, false);
		addView(stepTwoView);
		stepTwoView.setVisibility(View.INVISIBLE);

	}
	
	public void hideSteps(){
		if(stepOneView != null){
			stepOneView.setVisibility(View.INVISIBLE);
		}
		if(stepTwoView != null){
			stepTwoView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Stores the step-one highlight rect, fills in the bubble's text, places the bubble above it,
	 * then starts the fade chain.
	 */
	public void showStepOne(int left, int top, int width, int height){
		if(this.stepOneRect == null){
			this.stepOneRect = new RectF();
		}
		this.stepOneRect.left = left;
		this.stepOneRect.right = this.stepOneRect.left + width;
		this.stepOneRect.top = top;
		this.stepOneRect.bottom = this.stepOneRect.top + height;

		ImageView bg = (ImageView) this.stepOneView.findViewById(R.id.bg);
		bg.setImageResource(R.drawable.step_1_bg);
		
		TextView stepOneText = (TextView) this.stepOneView.findViewById(R.id.text);
		final String quotedTitle = "\""+GuidingWindow.hintTitle+"\"";
		stepOneText.setText(String.format(getResources().getString(R.string.set_home_first), quotedTitle));
		stepOneText.setWidth(ScreenUtil.getTextAreaWidth() - 40);
		
		// measure(0, 0) passes UNSPECIFIED specs, giving the bubble's natural size for the
		// placement below.
		this.stepOneView.measure(0, 0);
		int stepOneViewWidth  = this.stepOneView.getMeasuredWidth();
		int stepOneViewHeight = this.stepOneView.getMeasuredHeight();
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) this.stepOneView.getLayoutParams();
		// The bubble's bottom edge sits on the highlight's top, and its left edge falls about a
		// quarter width in: left 100 and width 80 give 100 + 40 - 20 = 120.
		params.topMargin = top - stepOneViewHeight;
		params.leftMargin = left + width/2 - width/4;
		
		int w = ScreenUtil.getScreenWidth();
		// A highlight in the right half of the screen gets the bubble pinned to the right edge
		// with the mirrored background: screen width 1080 and left 600 give 1080 minus the bubble
		// width.
		if(left >= w/2){
			params.leftMargin = w - stepOneViewWidth;
			bg.setImageResource(R.drawable.step_1_bg_2);
		}
		animateStepOne();
	}
	
	public void animateStepOne(){
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(1500);
		set.addAnimation(alpha);
		// fillAfter keeps the bubble fully opaque after the fade; the listener then starts step
		// two.
		set.setFillAfter(true);
		set.setAnimationListener(new StepOneEndListener(this));
		this.stepOneView.setVisibility(View.VISIBLE);
		this.stepOneView.startAnimation(set);
	}
	
	public void showStepTwo(int left, int top, int width, int height){
		if(this.stepTwoRect == null){
			this.stepTwoRect = new RectF();
		}
		this.stepTwoRect.left = left;
		this.stepTwoRect.right = this.stepTwoRect.left + width;
		this.stepTwoRect.top = top;
		this.stepTwoRect.bottom = this.stepTwoRect.top + height;

		TextView stepTwoText = (TextView) this.stepTwoView.findViewById(R.id.text);
		final String quotedText = "\""+GuidingWindow.hintText+"\"";
		stepTwoText.setText(String.format(getResources().getString(R.string.set_home_then), quotedText));
		stepTwoText.setWidth(ScreenUtil.getHintAreaWidth() - 20);

		this.stepTwoView.measure(0, 0);
		int stepTwoViewWidth  = this.stepTwoView.getMeasuredWidth();
		int stepTwoViewHeight = this.stepTwoView.getMeasuredHeight();
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) this.stepTwoView.getLayoutParams();
		// Unlike step one, this bubble overlaps the highlight by 20 px and starts at its
		// horizontal centre; nothing is animated here.
		params.topMargin = top - stepTwoViewHeight + 20;
		params.leftMargin = left + width/2;
	}
	
	public void animateStepTwo(){
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(1500);
		set.addAnimation(alpha);
		set.setFillAfter(true);
		set.setAnimationListener(new StepTwoEndListener(this));
		this.stepTwoView.setVisibility(View.VISIBLE);
		this.stepTwoView.startAnimation(set);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int scrollX = this.getScrollX();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		// With XOR, the full-screen rect drawn last combines with the highlights already painted,
		// so those areas end up lighter than the alpha-180 mask around them.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
		paint.setAlpha(180);
		canvas.drawRoundRect(this.stepOneRect, 20, 20, paint);

		canvas.drawRoundRect(this.stepTwoRect, 20, 20, paint);

		int w = ScreenUtil.getScreenWidth();
		int h = ScreenUtil.getScreenHeight();
		Rect rect = new Rect(0, 0, w, h);
		canvas.drawRect(rect, paint);

		// Children are drawn after the mask, so the bubbles sit on top of it.
		super.dispatchDraw(canvas);
	}

	/**
	 * Neither this method nor onTouchEvent claims a gesture, so the layer itself consumes no
	 * touches.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
}
