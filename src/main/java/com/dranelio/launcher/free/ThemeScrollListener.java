/*
 * Loads more themes when scrolling stops with the list's last position visible, by calling
 * activity.refresh.
 */
package com.dranelio.launcher.free;

import android.widget.AbsListView;

class ThemeScrollListener implements AbsListView.OnScrollListener {

    final ThemeActivity activity;
    ThemeScrollListener(ThemeActivity host) {
        activity = host;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    /**
     * OnScrollListener.onScrollStateChanged
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        switch (state) {
            case SCROLL_STATE_IDLE:
                // Only the idle state is checked, so a fling that ends at the bottom triggers one
                // refresh rather than one per scroll event.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    activity.refresh();
                }
        }
    }
}
