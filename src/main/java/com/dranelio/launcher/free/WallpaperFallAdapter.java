/*
 * Turns the activity's flat wallpaper list into list rows that alternate a row of two pictures
 * with a row of three, so each group of five wallpapers fills one pair row and one triple row.
 * getCount derives the row count from the list size, getItemViewType picks the layout by row
 * parity, and getView inflates or reuses a row and then binds each slot to its wallpaper. Binding
 * works through state shared with the activity: each image view is tagged with its item and
 * registered in the activity cache under the small picture URL before the image loader is asked
 * for that URL, so the load listener can find the view when the bitmap arrives.
 */
package com.dranelio.launcher.free;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dranelio.launcher.free.data.WallpaperItem;

// Adapter 控制基本上每五个大图展示为两行，第一行两张，第二行三张
class WallpaperFallAdapter extends BaseAdapter {
	/**
	 * Owner of the wallpaper list, image loader, cache and listeners; the adapter reads all row
	 * data from it and keeps none of its own.
	 */
	private final WallpaperFallActivity activity;

	WallpaperFallAdapter(WallpaperFallActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {

		Log.e("mWallpaperList", "size()++++++=" + activity.wallpapers.size());
		// Every 5 wallpapers make 2 rows: a pair row, then a triple row. The leftover r after full
		// groups of 5 is 1 to 5. r of 1 or 2 adds one row; r of 3 or more adds two. For example, 5
		// items give 2 rows, 6 and 7 give 3, and 8 give 4.
		int count = (activity.wallpapers == null || activity.wallpapers.size() == 0) ? 0
				: activity.wallpapers.size() == 1 ? 1
						: activity.wallpapers.size()
								- (activity.wallpapers.size() - 1) / 5 * 5 < 3 ? (activity.wallpapers
								.size() - 1) / 5 * 2 + 1 : (activity.wallpapers
								.size() - 1) / 5 * 2 + 2;
		return count;
	}

	// 两种item,相加为2
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Even rows use the two-picture layout and odd rows the three-picture layout; the list view
	 * only hands back recycled views of the same type, so the tag cast in getView matches the
	 * row's parity.
	 */
	@Override
	public int getItemViewType(int position) {
		return position % 2;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Only the holder for this row's parity gets set; the other stays null, which is how the
		// slot array below picks its views.
		WallpaperFallPairHolder pairHolder = null;
		WallpaperFallTripleHolder triHolder = null;
		WallpaperItem item = null;
		// A new row is inflated from the layout for its parity, and its image views are looked up
		// once and kept in a holder stored as the view's tag.
		if (view == null) {
			if (position == 0 || position % 2 == 0) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.item_wall_paper_fall_1, null);
				pairHolder = new WallpaperFallPairHolder(this);
				pairHolder.image1 = (ImageView) view
						.findViewById(R.id.img_main_1);
				pairHolder.image2 = (ImageView) view
						.findViewById(R.id.img_main_2);
				view.setTag(pairHolder);

			} else {
				view = LayoutInflater.from(activity).inflate(
						R.layout.item_wall_paper_fall_2, null);
				triHolder = new WallpaperFallTripleHolder(this);
				triHolder.image1 = (ImageView) view
						.findViewById(R.id.img_main_1);
				triHolder.image2 = (ImageView) view
						.findViewById(R.id.img_main_2);
				triHolder.image3 = (ImageView) view
						.findViewById(R.id.img_main_3);
				view.setTag(triHolder);

			}
		} else {
			// A reused view already carries the holder created for its type, so only the tag is
			// read back.
			if (position == 0 || position % 2 == 0) {

				pairHolder = (WallpaperFallPairHolder) view
						.getTag();
			} else {
				triHolder = (WallpaperFallTripleHolder) view
						.getTag();

			}
		}
		// The loader is created lazily by the first bound row and kept on the activity for all
		// later rows.
		if (activity.imageLoader == null)
			activity.imageLoader = new ImageLoader();
		// Slots past the end of the list are hidden, so a recycled row shows no stale picture.
		ImageView[] slots = pairHolder != null ? new ImageView[] { pairHolder.image1, pairHolder.image2 }
				: new ImageView[] { triHolder.image1, triHolder.image2, triHolder.image3 };
		// Slot i of row p holds wallpaper p/2*5 + (p%2)*2 + i; for row 3 that is items 7, 8 and 9,
		// and any index at or past the list size is hidden.
		for (int i = 0; i < slots.length; i++) {
			int index = position / 2 * 5 + position % 2 * 2 + i;
			slots[i].setVisibility(index < activity.wallpapers.size() ? View.VISIBLE : View.INVISIBLE);
		}

		if (position == 0 || position % 2 == 0) {

			// For an even row p, (p+1)/2 equals p/2, so the pair row takes the first two items of
			// group p/2; row 2 binds items 5 and 6.
			if ((position + 1) / 2 * 5 + 0 < activity.wallpapers.size()) {
				item = activity.wallpapers.get((position + 1) / 2 * 5 + 0);
				// The tag lets the load callback check that this view still shows this item, and
				// lets the click listener find which wallpaper was tapped.
				pairHolder.image1.setTag(item);
				// Resetting to the placeholder keeps a recycled view from showing the previous
				// row's bitmap until the new one loads.
				pairHolder.image1.setImageResource(R.drawable.loading_img);
				if (item != null) {
					// Registering the view under the URL before starting the load lets the load
					// listener find the target view when the bitmap comes back.
					activity.cache.put(item.smallPicUrl, pairHolder.image1);
					activity.imageLoader.loadImage(item.smallPicUrl, activity.loadListener);
					pairHolder.image1.setOnClickListener(activity.clickListener);
				}

			}

			if ((position + 1) / 2 * 5 + 1 < activity.wallpapers.size()) {
				item = activity.wallpapers.get((position + 1) / 2 * 5 + 1);
				pairHolder.image2.setTag(item);
				pairHolder.image2.setImageResource(R.drawable.loading_img);
				if (item != null) {
					activity.cache.put(item.smallPicUrl, pairHolder.image2);
					activity.imageLoader.loadImage(item.smallPicUrl, activity.loadListener);
					pairHolder.image2.setOnClickListener(activity.clickListener);
				}
			}
		} else {
			// Odd rows take the last three items of their group of five; row 1 binds items 2, 3
			// and 4.
			if (position / 2 * 5 + 2 < activity.wallpapers.size()) {
				item = activity.wallpapers.get(position / 2 * 5 + 2);
				triHolder.image1.setTag(item);
				triHolder.image1.setImageResource(R.drawable.loading_img);
				if (item != null) {
					activity.cache.put(item.smallPicUrl, triHolder.image1);
					activity.imageLoader.loadImage(item.smallPicUrl, activity.loadListener);
					triHolder.image1.setOnClickListener(activity.clickListener);
				}

			}

			if (position / 2 * 5 + 3 < activity.wallpapers.size()) {
				item = activity.wallpapers.get(position / 2 * 5 + 3);
				triHolder.image2.setTag(item);
				triHolder.image2.setImageResource(R.drawable.loading_img);
				if (item != null) {
					activity.cache.put(item.smallPicUrl, triHolder.image2);
					activity.imageLoader.loadImage(item.smallPicUrl, activity.loadListener);
					triHolder.image2.setOnClickListener(activity.clickListener);
				}

			}

			if (position / 2 * 5 + 4 < activity.wallpapers.size()) {
				item = activity.wallpapers.get(position / 2 * 5 + 4);
				triHolder.image3.setTag(item);
				triHolder.image3.setImageResource(R.drawable.loading_img);
				if (item != null) {
					activity.cache.put(item.smallPicUrl, triHolder.image3);
					activity.imageLoader.loadImage(item.smallPicUrl, activity.loadListener);
					triHolder.image3.setOnClickListener(activity.clickListener);
				}

			}
		}
		return view;
	}

	/**
	 * A row spans up to five wallpapers, so no single id or item backs a position.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

}
