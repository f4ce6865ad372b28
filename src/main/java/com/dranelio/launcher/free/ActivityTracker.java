package com.dranelio.launcher.free;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dranelio.launcher.free.utils.AppStorageDirs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's own event log: each event it is given is appended, with its time, to the file
 * events.log in the app's file folder. No outside service is told.
 */
public class ActivityTracker {
	private static final String TAG = "ActivityTracker";

	public static File getLogFile() {
		return new File(AppStorageDirs.getFileDir(), "events.log");
	}

	public static synchronized void track(Context context, String event) {
		Log.d(TAG, event);
		try {
			FileWriter writer = new FileWriter(getLogFile(), true);
			writer.write(System.currentTimeMillis() + "\t" + event + "\n");
			writer.close();
		} catch (IOException e) {
			Log.e(TAG, "cannot log " + event + ": " + e.getMessage());
		}
	}

	public static void onResume(Activity activity) {
		track(activity, "RESUME_" + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		track(activity, "PAUSE_" + activity.getClass().getSimpleName());
	}
}
