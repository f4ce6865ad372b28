/*
 * Applies a finished promotion update on the handler's thread: when the message matches the
 * owner's update code, it refreshes the owner's title, icon and stored item. It then saves the
 * check timestamp and the server's update-time marker, so later checks can skip work.
 */
package com.dranelio.launcher.free.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.utils.PrefsUtil;

import java.util.Date;

class MarketUpdateHandler extends Handler {
	final VShareItem owner;
	
	MarketUpdateHandler(VShareItem owner) {
		this.owner = owner;
	}
	
	@Override
    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == owner.updateMessage) {
			owner.setTitle(owner.item.title);
	        owner.setIcon(owner.item.icon);
	        LauncherItem.saveItem(owner.context, owner.item);
	        owner.refreshIcon();
			PrefsUtil.putString(owner.context, "last_update_market", ""+new Date().getTime());
			PrefsUtil.putString(owner.context, LauncherItem.marketUpdateTimeKey, owner.item.extra);
			Log.i("icon", "UPDATE_MARKET_SUCCESS!!!!");
		}
	}
}
