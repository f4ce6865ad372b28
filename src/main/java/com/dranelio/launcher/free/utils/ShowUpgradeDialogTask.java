/*
 * Runnable posted through UpgradeChecker's handler, so showUpgradeDialog runs on the handler's
 * thread with the stored context.
 */
package com.dranelio.launcher.free.utils;

import android.content.Context;

class ShowUpgradeDialogTask implements Runnable {
	final UpgradeChecker checker;
	final Context context;
	ShowUpgradeDialogTask (UpgradeChecker checker, Context context) {
		this.checker = checker;
		this.context = context;
	}
    @Override
    public void run() {
    	checker.showUpgradeDialog(context);
    }
}
