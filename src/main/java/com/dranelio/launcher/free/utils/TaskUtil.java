package com.dranelio.launcher.free.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dranelio.launcher.free.LaucherApplication;

/**
 * Memory use from ActivityManager, and the boost: kills the background processes of the other
 * installed, non-system apps and reports how much memory that released.
 */
public class TaskUtil {
	public static class MemoryInfo {
		/** Used memory, 0 to 100. */
		public int usedPercent;
	}

	public static MemoryInfo getMemoryInfo() {
		ActivityManager.MemoryInfo info = readMemory(LaucherApplication.getInstance());
		MemoryInfo memory = new MemoryInfo();
		if (info.totalMem > 0) {
			memory.usedPercent = (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
		}
		return memory;
	}

	/**
	 * Slow: runs on a worker thread. count is the number of packages killed, size the bytes
	 * released and releasedMemory the same in MB.
	 */
	public static ProgressInfo boost(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		long availBefore = readMemory(context).availMem;
		ProgressInfo result = new ProgressInfo();
		for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(context.getPackageName())) {
				am.killBackgroundProcesses(app.packageName);
				result.count++;
			}
		}
		result.size = Math.max(0, readMemory(context).availMem - availBefore);
		result.releasedMemory = result.size / (1024 * 1024);
		return result;
	}

	private static ActivityManager.MemoryInfo readMemory(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}
}
