/*
 * Builds the online theme list and inserts one ad row at the rule set's theme ad position. The ad
 * row appears only when bannerAd is loaded and theme ads are enabled, and every method repeats
 * that same test. Positions after the ad slot map to the theme at position minus one. Ad rows and
 * theme rows use separate layouts and holders, reported as view types 1 and 0, so a recycled view
 * is only reused for its own kind. Images load through the activity's shared ImageLoader, with
 * themeMap mapping each URL to its target view for themeCallback.
 */
package com.dranelio.launcher.free;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.launcher.free.data.RuleLoader;
import com.dranelio.launcher.free.data.ThemeInfo;

class ThemeListAdapter extends BaseAdapter {
	
	final ThemeActivity activity;
	
	ThemeListAdapter(ThemeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		
		// one extra row for the ad, only when the list reaches the ad position
		if(activity.bannerAd != null && RuleLoader.ruleSet.isThemeAdEnabled()){
			// The ad row is added only when there are more themes than the ad position. For
			// example, with ad position 3, 3 themes give a count of 3 and no ad, while 4 themes
			// give a count of 5 with the ad at position 3.
			if(activity.themes.size() > 0 && activity.themes.size() > RuleLoader.ruleSet.getThemeAdPosition()){
				return activity.themes.size() + 1;
			}
		}
		
		return activity.themes.size();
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
	public int getViewTypeCount() {
		// Two view types let the list recycle ad rows and theme rows separately, which the tag
		// casts in getView depend on.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// This must match the test in getView, so that a recycled row's holder type agrees with
		// the cast made there.
		if(activity.bannerAd != null && RuleLoader.ruleSet.isThemeAdEnabled() && position == RuleLoader.ruleSet.getThemeAdPosition()){
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ThemeItemHolder holder = null;
		ThemeAdHolder adHolder = null;
		
		if (convertView == null) {
			if(activity.bannerAd != null && RuleLoader.ruleSet.isThemeAdEnabled() && position == RuleLoader.ruleSet.getThemeAdPosition()){
				// With a null root, the layout's own root layout attributes are not applied when
				// inflating.
				convertView = activity.inflater.inflate(R.layout.item_ad_view, null);
				adHolder = new ThemeAdHolder(activity);
				adHolder.image = (ImageView)convertView.findViewById(R.id.image_ad_item_main);
				adHolder.name = (TextView)convertView.findViewById(R.id.txt_ad_item_name);
				convertView.setTag(adHolder);
			}else{
				convertView = activity.inflater.inflate(R.layout.theme_list_item, null);
				holder = new ThemeItemHolder(activity);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.pic = (ImageView)convertView.findViewById(R.id.pic);
				holder.heart = (TextView)convertView.findViewById(R.id.txt_theme_item_heart);
				holder.download = (TextView)convertView.findViewById(R.id.txt_theme_item_download);
				convertView.setTag(holder);
			}
		} else {
			if(activity.bannerAd != null && RuleLoader.ruleSet.isThemeAdEnabled() && position == RuleLoader.ruleSet.getThemeAdPosition()){
				// This cast relies on the list handing back a view of the same type, as reported
				// by getItemViewType.
				adHolder = (ThemeAdHolder)convertView.getTag();
			}else{
				holder = (ThemeItemHolder)convertView.getTag();
			}
		}
		
		if(activity.bannerAd != null && RuleLoader.ruleSet.isThemeAdEnabled() && position == RuleLoader.ruleSet.getThemeAdPosition()){
			// The placeholder shows until the ad image arrives, and the tag records the URL this
			// view now expects.
			adHolder.image.setImageResource(R.drawable.loading_img);
			adHolder.image.setTag(activity.bannerAd.screenshotsUrl);
			adHolder.name.setText(activity.bannerAd.description);
			
			if(activity.bannerAd != null && RuleLoader.ruleSet.isThemeAdEnabled()){
				if(activity.imageLoader == null){
					activity.imageLoader = new ImageLoader();
				}
				activity.themeMap.put(activity.bannerAd.screenshotsUrl, adHolder.image);
				activity.imageLoader.loadImage(activity.bannerAd.screenshotsUrl, activity.themeCallback);
		    }
			// The ad row returns early and never reaches the theme binding below.
			convertView.setOnClickListener(activity.adClickListener);
			return convertView;
		}
		
		// rows after the ad slot are shifted by one
		ThemeInfo theme = null;
		// For example, with ad position 2, positions 0 and 1 show themes 0 and 1, position 2 is
		// the ad, and position 3 shows theme 2.
		if(activity.bannerAd != null && RuleLoader.ruleSet.isThemeAdEnabled() && position > RuleLoader.ruleSet.getThemeAdPosition()){
			theme = activity.themes.get(position - 1);
		}else{
			theme = activity.themes.get(position);
		}

		// The picture is reset to the placeholder so a recycled row does not show the previous
		// theme's picture while the new one loads.
		holder.pic.setImageResource(R.drawable.loading_img);
		holder.theme = theme;
		holder.title.setText(theme.name);
		// Appending an empty string turns each count into text for setText.
		holder.heart.setText(theme.likeCount+"");
		holder.download.setText(theme.downloadCount+"");
		holder.pic.setTag(theme.banner);
		// A local image path takes precedence over the remote banner URL.
		if(theme.localImagePath != null){
			Uri uri = Uri.parse(theme.localImagePath);
			holder.pic.setImageURI(uri);
		}else if(theme.banner != null){
			if(activity.imageLoader == null){
				activity.imageLoader = new ImageLoader();
			}
			// The callback looks this view up by the banner URL when the bitmap arrives.
			activity.themeMap.put(theme.banner, holder.pic);
			activity.imageLoader.loadImage(theme.banner, activity.themeCallback);
		}
		
		// The row's tag is its ThemeItemHolder, whose theme was set above, so the listener can
		// reach the tapped theme.
		convertView.setOnClickListener(activity.itemClickListener);
		
		return convertView;
	}
}
