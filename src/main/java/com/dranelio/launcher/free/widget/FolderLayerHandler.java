/*
 * Folder layer handler: message 4, which the name editor posts on Done, refreshes the whole
 * workspace if one is attached. Other codes are ignored.
 */
package com.dranelio.launcher.free.widget;

import android.os.Handler;
import android.os.Message;

class FolderLayerHandler extends Handler {
	final FolderLayer layer;
	
	FolderLayerHandler(FolderLayer layer) {
		this.layer = layer;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);

		switch (message.what) {
		case 4:
			if (layer.workspace != null)
				layer.workspace.refreshAll();
			
			break;
		}
	}
}
