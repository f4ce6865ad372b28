/*
 * Positive-button handler of the upgrade dialog. It asks the checker to open the stored apk URL in
 * a viewing activity.
 */
package com.dranelio.launcher.free.utils;

import android.content.Context;
import android.content.DialogInterface;

class UpgradeConfirmListener implements DialogInterface.OnClickListener {
	final UpgradeChecker checker;
	final Context context;
	UpgradeConfirmListener(UpgradeChecker checker, Context context) {
		this.checker = checker;
		this.context = context;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        checker.openDownloadPage(context);
    }
}
