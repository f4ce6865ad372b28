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

        // Tapping the already-selected row reports its value again and closes the screen.
        if (activity.listener == holder) {
            if (SingleSelectActivity.callback != null)
            {
                // value holds the row position boxed as an Integer, so the callback gets an index.
                int value = (Integer) activity.listener.value;
                SingleSelectActivity.callback.onSelect(value);
            }
            activity.finish();
            return;
        }

        if (activity.listener != null)
            activity.listener.checkMark.setVisibility(View.INVISIBLE);

        activity.listener = holder;
        activity.listener.checkMark.setVisibility(View.VISIBLE);

        if (SingleSelectActivity.callback != null)
        {
            int value = (Integer) activity.listener.value;
            SingleSelectActivity.callback.onSelect(value);
        }
        activity.finish();
        return;
    }
}
