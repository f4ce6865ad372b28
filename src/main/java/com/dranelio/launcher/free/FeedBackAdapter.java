/*
 * Shows the feedback conversation from the activity's replies list using two row layouts: items of
 * type 1 get the developer reply layout and all other items get the user layout. getItemViewType
 * and getViewTypeCount report these two kinds, so the list only recycles a row into a position of
 * the same kind.
 */
package com.dranelio.launcher.free;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class FeedBackAdapter extends BaseAdapter {

	FeedBackAdapter(final FeedBackActivity ctx) {
		this.activity = ctx;
	}

	public int getCount() {
		return activity.replies.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Every type other than 1 maps to view type 0, which matches the layout choice made in
		// getView.
		return activity.replies.get(position).type == 1 ? 1 : 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		FeedBackItem item = activity.replies.get(pos);
		FeedBackViewHolder holder = null;

		View view = convertView;
		// The layout is chosen from the item's type only when a row is inflated. A recycled row
		// already has the right layout because recycling follows getItemViewType.
		if (view == null) {
			if (1 == item.type) {
				view = LayoutInflater.from(activity.context).inflate(
						R.layout.custom_fb_dev_reply, null);
			} else {
				view = LayoutInflater.from(activity.context).inflate(
						R.layout.custom_fb_user_reply, null);
			}
			holder = new FeedBackViewHolder(this);
			holder.contentView = ((TextView) view
					.findViewById(R.id.fb_reply_content));
			holder.progressBar = ((ProgressBar) view
					.findViewById(R.id.fb_reply_progressBar));
			holder.failedIcon = ((ImageView) view
					.findViewById(R.id.fb_reply_state_failed));
			holder.dateView = ((TextView) view
					.findViewById(R.id.fb_reply_date));

			view.setTag(holder);
		} else {
			holder = (FeedBackViewHolder) view.getTag();
		}

		// Only the text is bound; the progress bar, failed icon and date views are looked up but
		// left as the layout sets them.
		holder.contentView.setText(item.content);
		return view;
	}

	public int getViewTypeCount() {
		return 2;
	}

	final FeedBackActivity activity;
}
