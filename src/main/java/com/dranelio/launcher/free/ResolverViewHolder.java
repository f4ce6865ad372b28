/*
 * Caches the title, subtitle and icon views of one resolver list row.
 */
package com.dranelio.launcher.free;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ResolverViewHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView icon;

    public ResolverViewHolder(View view) {
        // The icon id is looked up by name in the "android" package through
        // ResolverActivity.systemResources at runtime, not through an android.R constant.
        int id = ResolverActivity.systemResources.getIdentifier("icon", "id", "android");
        title = (TextView) view.findViewById(android.R.id.text1);
        subtitle = (TextView) view.findViewById(android.R.id.text2);
        icon = (ImageView) view.findViewById(id);
    }
}
