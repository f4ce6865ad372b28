/*
 * Builds one shared instance on first access. It loads the saved names and the disappear
 * preference, then copies each app from AppDataManager whose activity name is listed into
 * hiddenApps. addHiddenApp and removeHiddenApp keep both lists in step and rewrite the file only
 * when the name list changes. A separate single activity name, disappearActivity, lives in
 * preferences rather than in the file.
 */
package com.dranelio.launcher.free.data;

import android.content.Context;
import android.util.Log;

import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.utils.AppStorageDirs;
import com.dranelio.launcher.free.utils.PrefsUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Process-wide record of hidden apps keyed by activity name. hiddenActivities is persisted to a
 * file, one name per line; hiddenApps holds the installed apps that the file names.
 */
public class HiddenAppManager {
	private static String TAG = HiddenAppManager.class.getSimpleName();  
	private ArrayList hiddenApps = new ArrayList();
	private ArrayList hiddenActivities = new ArrayList();
	private static HiddenAppManager instance;
	public String disappearActivity = null;
	private String disappearKey = "app_disappear_activity";
	
	/**
	 * init runs only on the first call, so AppDataManager must already be able to list apps at
	 * that point.
	 */
	public static HiddenAppManager getInstance() {
		if(instance == null) {
			instance = new HiddenAppManager();
			instance.init();
		}
		return instance;
	}
	
	private void init() {
		loadHiddenList();
		for (LauncherItem app : AppDataManager.getInstance().getAllApps()) {
			if (hiddenActivities.contains(app.activityName)) {
				hiddenApps.add(app);
			}
		}
	}
	
	private String getHiddenFilePath() {
		return AppStorageDirs.getFileDir() + File.separator + "hidden_list";
	}
	
	/**
	 * Rewrites the whole file from hiddenActivities as UTF-8; IO errors are only printed, and the
	 * in-memory list stays as it is.
	 */
	private void saveHiddenList() {
		String filePath = getHiddenFilePath();
		
		File file = new File(filePath);  
		FileOutputStream fout = null;
		try {
			// createNewFile does nothing when the file exists, and the stream opened next
			// truncates it, so the file always ends up holding exactly the current list.
			file.createNewFile();
			fout = new FileOutputStream(file);  
			OutputStreamWriter writer = new OutputStreamWriter(fout,"UTF-8");
			BufferedWriter bw = new BufferedWriter(writer);
			
			for(int i=0;i<hiddenActivities.size();i++) {
				String name = (String)hiddenActivities.get(i);
				
				bw.write(name + "\n");
				Log.e(TAG, "saveHiddenApps add " + name);
			}
			// Closing the buffered writer flushes it; without this, the last names could stay
			// unwritten.
			bw.close();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
	}
	
	/**
	 * With no file, hiddenActivities is left unchanged. Empty lines and repeated names are skipped.
	 */
	private void loadHiddenList() {
		Context context = LaucherApplication.getInstance();
		// The disappear activity is restored from preferences even when no hidden-list file
		// exists.
		disappearActivity =  PrefsUtil.getString(context, disappearKey, null);	
	
		String filePath = getHiddenFilePath();	
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}	
		hiddenActivities.clear();		
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);  
			if (inputStream != null) {  
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);  
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);  

				String line;  
				while((line = bufferedReader.readLine()) != null) {  
					if(line.length()>0) {
						Log.e(TAG, "readHiddenApps add "+line);
						line = line.replace("\n", "");
						if(!hiddenActivities.contains(line)) {
							hiddenActivities.add(line);		
						}					
					}
				}
			}
		} catch (FileNotFoundException e) {  
			Log.e(TAG, "e=" + e.getMessage());  
		} catch (IOException e) {
			Log.d("TestFile", e.getMessage());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
	}
	
	/**
	 * Updates the field and the preference together, so loadHiddenList restores the value on the
	 * next start.
	 */
	public void setDisappearActivity(Context context, String activityName) {
		disappearActivity = activityName;
		PrefsUtil.putString(context, disappearKey, activityName);		
	}
		
	/**
	 * Adds to hiddenApps only when no entry has the same activity name. The file is written only
	 * when the name is new, so repeated calls cause no IO.
	 */
	public void addHiddenApp(LauncherItem app) {
		Log.e(TAG, "addHiddenApp app="+app.title);
		boolean found = false;
		for(int i=0;i<hiddenApps.size();i++) {
			LauncherItem item = (LauncherItem)hiddenApps.get(i);
			if(app.activityName.equals(item.activityName)) {
				found = true;
			}
		}
		if(!found) {
			hiddenApps.add(app);
		}		
		if(!hiddenActivities.contains(app.activityName)) {
			hiddenActivities.add(app.activityName);	
			saveHiddenList();
		}
		Log.e(TAG, "addHiddenApp mHiddenList.size="+hiddenActivities.size()+", mHiddenAppList.size="+hiddenApps.size());
	}
	
	/**
	 * Exact string match against the loaded activity names.
	 */
	public boolean isHidden(String activityName) {		
		if(hiddenActivities!=null) {
			return hiddenActivities.contains(activityName);
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller that changes it changes the manager's
	 * state.
	 */
	public ArrayList getHiddenApps() {
		return hiddenApps;		
	}
	
	/**
	 * Matches by activity name and removes the last matching entry of hiddenApps. The file is
	 * rewritten only if the name was in the list.
	 */
	public void removeHiddenApp(LauncherItem app) {				
		Log.e(TAG, "removeHiddenApp app="+app.title);
		int index = -1;
		boolean found = false;
		for(int i=0;i<hiddenApps.size();i++) {
			LauncherItem item = (LauncherItem)hiddenApps.get(i);
			if(app.activityName.equals(item.activityName)) {
				found = true;
				index = i;
			}
		}
		if(found && index != -1) {
			hiddenApps.remove(index);
		}		
		if(hiddenActivities.contains(app.activityName)) {
			hiddenActivities.remove(app.activityName);
			saveHiddenList();
		}
		Log.e(TAG, "removeHiddenApp mHiddenList.size="+hiddenActivities.size()+", mHiddenAppList.size="+hiddenApps.size());
	}
	
	public String getDisappearActivity() {
		return disappearActivity;		
	}
}
