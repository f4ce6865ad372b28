/*
 * Caches one single-select row's title, swatch view, icon frame and check mark. value holds the
 * row position, which SingleSelectAdapter sets and the click listener reads.
 */
package com.dranelio.launcher.free;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

class SingleSelectViewHolder {
    public TextView text;
    public View background;
    public FrameLayout frame;
    public View checkMark;
    public Object value;

    final SingleSelectActivity activity;
    SingleSelectViewHolder(SingleSelectActivity host) {
        activity = host;
    }
}
