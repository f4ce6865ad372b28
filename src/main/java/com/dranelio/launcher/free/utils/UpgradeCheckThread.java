/*
 * Background thread that runs checkForUpdate, which keeps the blocking request off the thread that
 * called UpgradeChecker.checkUpdate.
 */
package com.dranelio.launcher.free.utils;

import android.content.Context;

class UpgradeCheckThread extends Thread {
	final UpgradeChecker checker;
	final Context context;
	
	UpgradeCheckThread (UpgradeChecker checker, Context context) {
		this.checker = checker;
		this.context = context;
	}
	
    @Override
    public void run()
    {
    	checker.checkForUpdate(context);
    } 
}
