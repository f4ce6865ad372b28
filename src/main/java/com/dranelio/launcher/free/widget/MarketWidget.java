/*
 * Launcher tile showing the theme's market icon and title. A tap opens WebActivity and logs a
 * click event, but only when the workspace is not busy.
 */
package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.content.Intent;

import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.WebActivity;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.ScreenUtil;

public class MarketWidget extends BaseWidget {

	protected static String TAG = MarketWidget.class.getSimpleName();
	private Context context;

	public MarketWidget(Context context, LauncherItem item) {
		super(context, item);
		// Stored before initMarket runs, because initMarket saves the item through this field.
		this.context = context;
		initMarket(context);
	}

	private void initMarket(Context context) {
		iconWidth = ScreenUtil.getIconWidth();
		iconHeight = ScreenUtil.getIconHeight();
		iconBitmap = ThemeManager.getInstance().getBitmap(R.drawable.icon_market);
		setTitle(context.getString(R.string.v8_market)); 
		setIcon(iconBitmap);
		LauncherItem.saveItem(this.context, item);
	}

	@Override
	public void onClick(int x, int y) {
		if (!workspace.isBusy()) {
			Intent intent = new Intent(context, WebActivity.class);
			context.startActivity(intent);
			AdClickTracker.logEvent("OSMARKET_CLICK");
		}
	}
}
