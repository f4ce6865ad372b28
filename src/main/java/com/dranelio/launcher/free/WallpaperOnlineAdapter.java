/*
 * Builds the online wallpaper category list and inserts one ad row at the rule set's wallpaper ad
 * position. The ad row appears only when bannerAd is loaded and wallpaper ads are enabled, and
 * every method repeats that same test. Positions after the ad slot map to the category at position
 * minus one. Ad rows and category rows use separate layouts and holders, reported as view types 1
 * and 0. Each image view is tagged with its URL and registered in cacheMap for loadListener, which
 * sets the bitmap only while the tag still matches.
 */
package com.dranelio.launcher.free;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.launcher.free.data.RuleLoader;
import com.dranelio.launcher.free.data.WallpaperCategory;

class WallpaperOnlineAdapter extends BaseAdapter {
	
	final WallpaperActivityOnline activity;
	
	WallpaperOnlineAdapter(WallpaperActivityOnline activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		
		// one extra row for the ad, only when the list reaches the ad position
		if(activity.bannerAd != null && RuleLoader.ruleSet.isWallpaperAdEnabled()){
			// The ad row is added only when there are more categories than the ad position. For
			// example, with ad position 3, 3 categories give a count of 3, while 4 categories give
			// a count of 5 with the ad at position 3.
			if(activity.wallpapers.size() > 0 && activity.wallpapers.size() > RuleLoader.ruleSet.getWallpaperAdPosition()){
				return activity.wallpapers.size() + 1;
			}
		}
		
		return activity.wallpapers.size();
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
		// Two view types let the list recycle ad rows and category rows separately, which the tag
		// casts in getView depend on.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// This must match the test in getView, so that a recycled row's holder type agrees with
		// the cast made there.
		if(activity.bannerAd != null && RuleLoader.ruleSet.isWallpaperAdEnabled() && position == RuleLoader.ruleSet.getWallpaperAdPosition()){
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		WallpaperCategoryHolder holder = null;
		WallpaperAdHolder adHolder = null;
		
		if (convertView == null) {
			if(activity.bannerAd != null && RuleLoader.ruleSet.isWallpaperAdEnabled() && position == RuleLoader.ruleSet.getWallpaperAdPosition()){
				// With a null root, the layout's own root layout attributes are not applied when
				// inflating.
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_ad_view, null);
				adHolder = new WallpaperAdHolder(activity);
				adHolder.image = (ImageView)convertView.findViewById(R.id.image_ad_item_main);
				adHolder.name = (TextView)convertView.findViewById(R.id.txt_ad_item_name);
				convertView.setTag(adHolder);
			}else{
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_wall_paper_list, null);
				holder = new WallpaperCategoryHolder(activity);
				holder.image = (ImageView)convertView.findViewById(R.id.img_main);
				holder.name = (TextView)convertView.findViewById(R.id.txt_cat_name);
				holder.amount = (TextView)convertView.findViewById(R.id.txt_cat_amount);
				convertView.setTag(holder);
			}
		} else {
			if(activity.bannerAd != null && RuleLoader.ruleSet.isWallpaperAdEnabled() && position == RuleLoader.ruleSet.getWallpaperAdPosition()){
				// This cast relies on the list handing back a view of the same type, as reported
				// by getItemViewType.
				adHolder = (WallpaperAdHolder)convertView.getTag();
			}else{
				holder = (WallpaperCategoryHolder)convertView.getTag();
			}
		}
		
		if(activity.bannerAd != null && RuleLoader.ruleSet.isWallpaperAdEnabled() && position == RuleLoader.ruleSet.getWallpaperAdPosition()){
			adHolder.image.setImageResource(R.drawable.loading_img);
			// WallpaperAdClickListener reads the ad from this holder when the row is tapped.
			adHolder.ad = activity.bannerAd;
			// WallpaperOnlineImageCallback sets a bitmap only when the loaded URL equals this tag,
			// so a view recycled to another URL ignores stale loads.
			adHolder.image.setTag(activity.bannerAd.screenshotsUrl);
			adHolder.name.setText(activity.bannerAd.description);
			
			if(activity.bannerAd != null && RuleLoader.ruleSet.isWallpaperAdEnabled()){
				if(activity.imageLoader == null){
					activity.imageLoader = new ImageLoader();
				}
				// The callback looks this view up by the screenshot URL when the bitmap arrives.
				activity.cacheMap.put(activity.bannerAd.screenshotsUrl, adHolder.image);
				activity.imageLoader.loadImage(activity.bannerAd.screenshotsUrl, activity.loadListener);
		    }
			convertView.setOnClickListener(activity.adClickListener);
			return convertView;
		}
		
		// The image is reset to the placeholder so a recycled row does not show the previous
		// category's picture.
		holder.image.setImageResource(R.drawable.loading_img);
		
		// rows after the ad slot are shifted by one
		WallpaperCategory category = null;
		// For example, with ad position 2, position 3 shows category 2 and position 1 shows
		// category 1.
		if(activity.bannerAd != null && RuleLoader.ruleSet.isWallpaperAdEnabled() && position > RuleLoader.ruleSet.getWallpaperAdPosition()){
			category = activity.wallpapers.get(position - 1);
		}else{
			category = activity.wallpapers.get(position);
		}
		
		holder.category = category;
		holder.image.setTag(category.imageUrl);
		holder.name.setText(category.categoryName);
		holder.amount.setText(category.amountText);

		String imageUrl = category.imageUrl;
		// With no URL, the row keeps the placeholder set above.
		if(imageUrl != null){
			if(activity.imageLoader == null){
				activity.imageLoader = new ImageLoader();
			}
			activity.cacheMap.put(imageUrl, holder.image);
			activity.imageLoader.loadImage(imageUrl, activity.loadListener);
		}

		// The row's tag is its WallpaperCategoryHolder, from which the listener reads the
		// category.
		convertView.setOnClickListener(activity.clickListener);

		return convertView;
	}
}
