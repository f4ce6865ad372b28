/*
 * Feeds the two-column local theme grid, one cell per entry of activity.localThemes, with one
 * blank trailing cell when the count is odd. Each cell shows either a use button or an in-use
 * marker, depending on whether the theme id matches currentThemeId. Previews come from a local
 * path when one exists. Otherwise they come from a URL loaded through the activity's shared
 * ImageLoader, and themeMap links that URL to the view so the callback can fill it. The cell's tag
 * is its LocalThemeHolder, and the use button's tag is the theme id, for the two click listeners.
 */
package com.dranelio.launcher.free;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranelio.launcher.free.data.ThemeInfo;

class LocalThemeAdapter extends BaseAdapter {
	
	final ThemeLocalDownloadActivity activity;
	
	LocalThemeAdapter(ThemeLocalDownloadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// padded to an even count so the last row of the two-column grid is full
		return (activity.localThemes.size() % 2 == 0 ? activity.localThemes.size() : activity.localThemes.size()+1);
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the ThemeInfo; the bound theme lives on the cell's
		// holder.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LocalThemeHolder holder = null;

		// Child views are looked up once per new cell; a recycled cell brings its holder back
		// through the tag.
		if(convertView == null){
			// With a null root, the layout's own root layout attributes are not applied when
			// inflating.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_theme_local, null);
			holder = new LocalThemeHolder(activity);
			
			holder.image = (ImageView)convertView.findViewById(R.id.img_main);
			holder.imageLayout = (RelativeLayout)convertView.findViewById(R.id.img_layout);
			holder.buttonLayout = (RelativeLayout)convertView.findViewById(R.id.btn_layout);
			holder.useButton = (RelativeLayout)convertView.findViewById(R.id.btn_use_theme);
			holder.usingButton = (RelativeLayout)convertView.findViewById(R.id.btn_using_theme);
			
			convertView.setTag(holder);
		}else{
			holder = (LocalThemeHolder)convertView.getTag();
		}
		
		// the padding cell stays empty
		if(activity.localThemes.size() % 2  != 0 && position == activity.localThemes.size()){
			holder.image.setVisibility(View.INVISIBLE);
			holder.imageLayout.setVisibility(View.INVISIBLE);
			holder.buttonLayout.setVisibility(View.INVISIBLE);
			return convertView;
		}else{
			// Visibility is reset in full because a recycled cell may come from the padding cell,
			// where everything was hidden, or from a theme that showed the other button. Exactly
			// one button is shown again below.
			holder.useButton.setVisibility(View.INVISIBLE);
			holder.usingButton.setVisibility(View.INVISIBLE);
			holder.image.setVisibility(View.VISIBLE);
			holder.imageLayout.setVisibility(View.VISIBLE);
			holder.buttonLayout.setVisibility(View.VISIBLE);
		}
		
		// Position is below size here because the only padding position returned above. For
		// example, 5 themes give a count of 6, and position 5 returns early.
		ThemeInfo theme = activity.localThemes.get(position);
		holder.theme = theme;
		
		// A local image path takes precedence over the remote showImage URL.
		if(theme.localImagePath != null){
			Uri uri = Uri.parse(theme.localImagePath);
			holder.image.setImageURI(uri);
		}else if(theme.showImage != null){
			// The loader is created on first need and kept on the activity, so all cells share one
			// instance.
			if(activity.imageLoader == null){
				activity.imageLoader = new ImageLoader();
			}
			// The callback finds this view by the URL key when the bitmap arrives.
			activity.themeMap.put(theme.showImage, holder.image);
			activity.imageLoader.loadImage(theme.showImage, activity.callback);
		}
		
		// equals is called on theme.themeId, so it must be non-null. A null currentThemeId matches
		// no theme, so every cell gets the use button.
		if(theme.themeId.equals(activity.currentThemeId)) {
			holder.usingButton.setVisibility(View.VISIBLE);
		} else{
			holder.useButton.setVisibility(View.VISIBLE);
			// The use button's click listener reads the theme id back from this tag.
			holder.useButton.setTag(theme.themeId);
			holder.useButton.setOnClickListener(activity.useClickListener);
		}
		
		// The cell's listener reaches the theme through the LocalThemeHolder stored as this view's
		// tag.
		convertView.setOnClickListener(activity.itemClickListener);

		return convertView;
	}
}
