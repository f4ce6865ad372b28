/*
 * Handles a tap on a single-select row. It moves the check mark to the tapped row, reports the
 * row's index to SingleSelectActivity.callback when one is set, and closes the screen.
 */
package com.dranelio.launcher.free;

import android.view.View;

class SingleSelectClickListener implements View.OnClickListener {
    final SingleSelectActivity activity;

    SingleSelectClickListener(SingleSelectActivity host) {
        activity = host;
    }
    @Override
    public void onClick(View view) {
        SingleSelectViewHolder holder = (SingleSelectViewHolder) view.getTag();

        // Tapping the row that is already selected skips the check-mark swap but still reports and
        // finishes.
        if (activity.selectedHolder == holder) {
            if (SingleSelectActivity.callback != null)
            {
                int value = (Integer) activity.selectedHolder.value;
                SingleSelectActivity.callback.onSelect(value);
            }
            activity.finish();
            return;
        }

        // selectedHolder is null when no bound row matched selectedIndex, so there is no old check
        // mark to hide.
        if (activity.selectedHolder != null)
            activity.selectedHolder.checkMark.setVisibility(View.INVISIBLE);

        activity.selectedHolder = holder;
        activity.selectedHolder.checkMark.setVisibility(View.VISIBLE);

        if (SingleSelectActivity.callback != null)
        {
            int value = (Integer) activity.selectedHolder.value;
            SingleSelectActivity.callback.onSelect(value);
        }
        activity.finish();
        return;
    }
}
