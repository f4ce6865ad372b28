package com.dranelio.launcher.free;

import android.app.Activity;

/**
 * The home screen.
 */
public class Launcher extends Activity {
	/** Broadcast after a display setting or the hidden apps change: the home screen rebuilds. */
	public static String resetAction = "com.dranelio.launcher.free.RESET";
}
