/*
 * Lists the apps in the activity's appList, each with a checkbox whose state comes from
 * HiddenAppManager, looked up by activity name. All rows share the activity's checkListener, which
 * finds the app through the holder stored in the checkbox tag. The updating flag is false while a
 * row is bound, so checks set in code are not taken as user choices.
 */
package com.dranelio.launcher.free;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.launcher.free.data.HiddenAppManager;
import com.dranelio.launcher.free.data.LauncherItem;

class HideAppAdapter extends BaseAdapter {

	HideAppAdapter(final HideAppActivity ctx) {
		this.activity = ctx;
	}
	
	@Override
	public int getCount() {
		return activity.appList != null ? activity.appList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = convertView;
		HideAppViewHolder holder = null;
		if (view == null) {
			view = activity.inflater.inflate(R.layout.hide_app_list_item, null);

			holder = new HideAppViewHolder(activity);
			holder.titleView = ((TextView) view.findViewById(R.id.app_title));
			holder.iconView = ((ImageView) view.findViewById(R.id.app_icon));
			holder.visibleIcon = view.findViewById(R.id.visible_icon);
			holder.checkBox = ((CheckBox) view
					.findViewById(R.id.hidden_checkbox));
			// The listener is attached once per inflated row, and recycled rows keep it.
			holder.checkBox.setOnCheckedChangeListener(activity.checkListener);
			view.setTag(holder);
		} else {
			holder = (HideAppViewHolder) view.getTag();
		}

		LauncherItem info = activity.appList.get(pos);
		holder.appInfo = info;
		holder.titleView.setText(info.title);

		// The checkbox tag carries the holder whose appInfo was just updated, so a recycled row's
		// listener acts on the app it now shows.
		holder.checkBox.setTag(holder);
		if (info.icon != null) {
			holder.iconView.setImageBitmap(info.icon);
		}

		// While updating is false, setChecked below still fires the listener, but the listener
		// does nothing, so binding a row never adds or removes a hidden app.
		activity.updating = false;
		if (HiddenAppManager.getInstance().isHidden(info.activityName)) {
			holder.visibleIcon.setVisibility(View.INVISIBLE);
			holder.checkBox.setChecked(true);
		} else {
			holder.visibleIcon.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(false);
		}

		// In the hidden-apps view the visibility marker is removed entirely.
		if (activity.showHidden) {
			holder.visibleIcon.setVisibility(View.GONE);
		}
		activity.updating = true;
		return view;
	}

	final HideAppActivity activity;
}
