/*
 * UpgradeChecker calls it with one of its STATUS constants after a check.
 */
package com.dranelio.launcher.free.utils;

public interface UpgradeCallback {
	void onUpgradeResult(int status);
}
