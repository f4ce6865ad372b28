package com.dranelio.launcher.free.data;

/**
 * Ids of the built-in items, as badge keys and broadcast extras.
 */
public class AppIds {
	public static String settingsId = LauncherItem.settingsId;
}
