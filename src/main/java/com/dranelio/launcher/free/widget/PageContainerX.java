/*
 * Lays out its children as equal pages in a horizontal row and moves between them by scrolling
 * itself. onInterceptTouchEvent takes a gesture away from the pages once the finger has moved
 * sideways past the touch slop. onTouchEvent then drags the scroll with the finger and, on
 * release, settles on the current page or one of its neighbours. currentPage and the scroll
 * position are kept in step, and updateLayout puts both back on the first page.
 */
package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pages side by side, each as wide as the container. A horizontal swipe of a quarter of the width
 * moves one page, and the listener gets the index of the page it lands on.
 */
public class PageContainerX extends ViewGroup {
    private OnPageChangeListener listener;
    /**
     * Index of the page shown at rest; only onTouchEvent and updateLayout change it.
     */
    private int currentPage;
    private float downX;
    private final int touchSlop;

    public PageContainerX(Context context) {
        this(context, null);
    }

    public PageContainerX(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void addPage(View page) {
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeAllPages() {
        removeAllViews();
    }

    /**
     * Shows the first page again after the pages changed.
     */
    public void updateLayout() {
        // Resetting the index together with the scroll keeps a shorter page list from leaving the
        // view past its last page.
        currentPage = 0;
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every page gets exactly the container's measured size, whatever its layout params ask
        // for.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Page i spans from i widths to i+1 widths, so the scroll X alone picks which page
            // shows.
            getChildAt(i).layout(i * (r - l), 0, (i + 1) * (r - l), b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        // Only a sideways move past the slop is taken; vertical moves stay with the page.
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        // Measured from the down point, so on a move it is the whole drag so far, not the last
        // step.
        float dx = event.getX() - downX;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            // Follows the finger from the current page, clamped between the first and the last
            // page: with width 1000, page 1 and dx -300 the scroll is 1300.
            scrollTo((int) Math.max(0, Math.min(currentPage * width - dx, (getChildCount() - 1) * width)), 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            int page = currentPage;
            // More than a quarter width, by integer division, turns one page: width 1000 needs
            // more than 250 pixels.
            if (dx < -width / 4 && page < getChildCount() - 1) {
                page++;
            } else if (dx > width / 4 && page > 0) {
                page--;
            }
            scrollTo(page * width, 0);
            // The listener hears only of a real change, not of a release that snaps back.
            if (page != currentPage) {
                currentPage = page;
                if (listener != null) {
                    listener.onPageChange(page);
                }
            }
            break;
        }
        return true;
    }
}
