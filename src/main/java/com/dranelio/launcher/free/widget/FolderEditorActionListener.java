/*
 * Handles the keyboard Done action in the folder name editor: it posts message 4 to the folder
 * layer's handler, hides the keyboard and reports the action as handled. Any other action returns
 * false, leaving it to default handling.
 */
package com.dranelio.launcher.free.widget;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class FolderEditorActionListener implements TextView.OnEditorActionListener {
	final FolderLayer layer;
	
	FolderEditorActionListener(FolderLayer layer) {
		this.layer = layer;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;

		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			layer.handler.sendEmptyMessage(4);
			layer.hideKeyboard();
			handled = true;
			break;
		default:
			break;
		}

		return handled;
	}
}
