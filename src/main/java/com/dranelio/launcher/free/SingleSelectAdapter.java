/*
 * Shows the options of the single-select screen, reading the items, display mode and selected
 * index from static fields on SingleSelectActivity. Each row is bound through a
 * SingleSelectViewHolder stored as the view's tag. The row at selectedIndex gets a visible check
 * mark and is remembered as activity.selectedHolder. Every row gets the activity's shared click
 * listener, which compares that holder with the tapped one.
 */
package com.dranelio.launcher.free;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

class SingleSelectAdapter extends BaseAdapter {

    final SingleSelectActivity activity;
    SingleSelectAdapter(SingleSelectActivity host) {
        activity = host;
    }

    @Override
    public int getCount() {
        // A null items array gives an empty list.
        return SingleSelectActivity.items != null?SingleSelectActivity.items.length:0;
    }


    @Override
    public Object getItem(int position) {
        // Item lookups are not used here; the click listener reads the position from the holder's
        // value instead.
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View view, ViewGroup group) {
        SingleSelectViewHolder holder = null;
        if (view == null)
        {
            view = activity.inflater.inflate(R.layout.single_select_list_item, null);
            TextView text = (TextView) view.findViewById(R.id.title);
            View background = view.findViewById(R.id.title_icon);
            FrameLayout frame = (FrameLayout) view.findViewById(R.id.title_icon_frame);
            View checkMark = view.findViewById(R.id.selected_icon);

            holder = new SingleSelectViewHolder(activity);
            holder.text = text;
            holder.background = background;
            holder.frame = frame;
            holder.checkMark = checkMark;

            view.setTag(holder);
        }

        // The holder is read back from the tag for both new and recycled views, so one path binds
        // both.
        holder = (SingleSelectViewHolder) view.getTag();
        if (holder != null)
        {
            // mode 1: color swatches, mode 2: icon with title, otherwise title only
            if (SingleSelectActivity.mode == 1)
            {
                holder.frame.setVisibility(View.VISIBLE);
                // In mode 1 each item string is parsed as a color; for example, "#FFFFFF" fills
                // the swatch white. A string that Color.parseColor cannot read throws
                // IllegalArgumentException.
                holder.background.setBackgroundColor(Color.parseColor(SingleSelectActivity.items[position]));
            }
            else if (SingleSelectActivity.mode == 2)
            {
                holder.frame.setVisibility(View.VISIBLE);
                holder.frame.setBackgroundColor(Color.TRANSPARENT);
                // effectIcons is indexed by the same position as items, so it needs at least as
                // many entries.
                holder.background.setBackgroundResource(activity.effectIcons[position]);
                holder.text.setText(SingleSelectActivity.items[position]);
            }
            else
            {
                holder.text.setText(SingleSelectActivity.items[position]);
            }

            // selectedHolder is set as a side effect of binding, so it follows whichever bound row
            // shows the selection.
            if (position == SingleSelectActivity.selectedIndex)
            {
                holder.checkMark.setVisibility(View.VISIBLE);
                activity.selectedHolder = holder;
            }
            else
                holder.checkMark.setVisibility(View.INVISIBLE);

            // The position is stored boxed, and the click listener casts it back to Integer.
            holder.value = position;
        }

        view.setOnClickListener(activity.clickListener);
        return view;
    }
}
