/*
 * Applies a rename from the dialog's text field: on a non-empty entry with a selected item that
 * has info, it sets the shown title, copies it into the LauncherItem and saves it. Every button,
 * since which is ignored, hides the layer afterwards, renamed or not.
 */
package com.dranelio.launcher.free.widget;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dranelio.launcher.free.data.LauncherItem;

class RenameDialogListener implements DialogInterface.OnClickListener {
	final Touch3DLayer layer;
	final EditText input;

	RenameDialogListener(Touch3DLayer layer, EditText input) {
		this.layer = layer;
		this.input = input;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (input.getText().toString() != null
				&& !input.getText().toString().equals("") && layer.selectItem != null && layer.selectItem.getItemInfo() != null) {
			layer.selectItem.setTitle(input.getText().toString());
			LauncherItem mInfo = layer.selectItem.getItemInfo();
			if(mInfo != null){
				mInfo.title = input.getText().toString();
				LauncherItem.saveItem(layer.getContext(), mInfo);
			}
		}
		layer.hide();
	}
}
