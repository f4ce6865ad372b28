/*
 * Click handler that empties the folder layer's name editor by setting its text to the empty
 * string.
 */
package com.dranelio.launcher.free.widget;

import android.view.View;

class FolderClearClickListener implements View.OnClickListener {
	final FolderLayer layer;
	
	FolderClearClickListener(FolderLayer layer) {
		this.layer = layer;
	}

	@Override
	public void onClick(View v) {
		layer.folderNameEditor.setText("");
	}
}
