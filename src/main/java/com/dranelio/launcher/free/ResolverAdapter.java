/*
 * Adapts a raw list of ResolveInfo entries to rows for ResolverActivity. Each row view is inflated
 * from resolver_list_item once, with a ResolverViewHolder kept as its tag. A recycled row only has
 * its title, package name and icon rebound.
 */
package com.dranelio.launcher.free;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Rows of the home chooser: label, package and icon of each activity that answers HOME.
 */
class ResolverAdapter extends BaseAdapter {
    final ResolverActivity activity;
    /**
     * getView casts each element to ResolveInfo, so an element of any other type fails with a
     * ClassCastException when its row is bound.
     */
    final ArrayList list;

    ResolverAdapter(ResolverActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.resolver_list_item, parent, false);
            convertView.setTag(new ResolverViewHolder(convertView));
        }
        ResolverViewHolder holder = (ResolverViewHolder) convertView.getTag();
        ResolveInfo info = (ResolveInfo) list.get(position);
        // The label and icon are loaded through the PackageManager on every bind; nothing caches
        // them between binds.
        PackageManager pm = activity.getPackageManager();
        holder.title.setText(info.loadLabel(pm));
        holder.subtitle.setText(info.activityInfo.packageName);
        holder.icon.setImageDrawable(info.loadIcon(pm));
        return convertView;
    }
}
