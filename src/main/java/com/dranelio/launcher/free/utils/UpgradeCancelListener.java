/*
 * Negative-button handler of the upgrade dialog. It dismisses the dialog and does not call the
 * checker it holds.
 */
package com.dranelio.launcher.free.utils;

import android.content.DialogInterface;

class UpgradeCancelListener implements DialogInterface.OnClickListener {
	final UpgradeChecker checker;
	UpgradeCancelListener(UpgradeChecker checker) {
		this.checker = checker;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    }

}
