/*
 * Owns the downloaded city SQLite file at getDbPath and searches it by city name. A process-wide
 * state code, which CityDbDownloadThread writes, tracks the download. prepareDb and isCityDbReady
 * start a background download when the file is missing, the last download failed, or a download is
 * forced. searchCities queries only once the file exists, opening and closing the database on each
 * call.
 */
package com.dranelio.launcher.free.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.utils.AppStorageDirs;
import com.dranelio.launcher.free.utils.PrefsUtil;

import java.io.File;
import java.util.ArrayList;

public class CityDatabase {
	private static CityDatabase  instance = null;
	private SQLiteDatabase database = null;	

	public static int state = 0; 
	
	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static CityDatabase getInstance() {
		if(instance == null) {
			instance = new CityDatabase();
		}
		return instance;
	}
	
	/**
	 * If a URL is stored under CityDbLoader.cityDbUrlKey, this marks state as downloading and
	 * fetches the file on a new thread. Otherwise it defers to CityDbLoader.loadCityDb and leaves
	 * state unchanged, so a later readiness check tries again.
	 */
	private void startCityDbDownload() {
        Context context = LaucherApplication.getInstance();
        String url = PrefsUtil.getString(context, CityDbLoader.cityDbUrlKey, null);
        if (url != null) {
            state = 2; // 0-not init, 1-ok, -1-failed, 2-downloading
            CityDbDownloadThread downloader = new CityDbDownloadThread(this, url);
            downloader.start();
        } else {
            CityDbLoader.getInstance().loadCityDb(context);
        }		
	}		
	
	/**
	 * Get the local path of db file 
	 */
    final String getDbPath() {
        // The download thread writes to this same path, so the search and the download always meet
        // at one file.
        return AppStorageDirs.getFileDir() + File.separator + "citys.db";
    }	
	
    /**
     * Returns null, not an empty list, when the file is missing (a download is then started) or
     * when no row matches. Otherwise it returns LocationInfo entries with city and country filled
     * in, in cursor order.
     */
    public ArrayList searchCities(String keyword) {
    	ArrayList result = null;
    	
		if (prepareDb(false)) {
	        ArrayList cities = new ArrayList();
	        // The keyword is bound as a LIKE argument wrapped in % for a substring match; "par"
	        // becomes "%par%", which matches both "Paris" and "Parma" because SQLite's LIKE
	        // ignores ASCII case.
	        String where = "city like ?";
	        database =  SQLiteDatabase.openDatabase(getDbPath(), null, SQLiteDatabase.OPEN_READONLY);
	        Cursor cursor = null;
	        try {
	        	cursor = database.query("city_country", new String[]{"id", "city", "country"}, where,
	        			new String[]{"%" + keyword + "%"}, null, null, null);
	        } finally {
	        	// Closes the handle only when no cursor was obtained, for example when query
	        	// throws; on the other paths the cursor branches below close both the cursor and
	        	// the database.
	        	if (cursor == null) {
	        		database.close();
	        	}
	        }
	        if (cursor != null)
	        {
				// No matching rows: both handles are released and result stays null.
				if (!cursor.moveToFirst()) {
					cursor.close();
					database.close();
				} else {
					cursor.moveToFirst();
					
			        while(!cursor.isAfterLast()) {
			        	LocationInfo info = new LocationInfo();
			            info.city = cursor.getString(cursor.getColumnIndex("city"));
			            info.country = cursor.getString(cursor.getColumnIndex("country"));
			            cities.add(info);
			            cursor.moveToNext();
			        }
			        cursor.close();
			        
			        // DB file should be closed after search each time
			        database.close();
			        
					result = cities;
			    }
	        }
		}        
        return result;
    }
	
	/**
	 * Only if the force parameter is true, it will force to download the db file
	 */
    public boolean prepareDb(boolean force) {
        // The return value only reports whether the file existed at call time. A download started
        // here finishes later on its own thread, so a false result does not mean the file stays
        // absent.
        boolean ok = false;
        String cityDbPath = getDbPath();
        // Step 1: Check the local path data file, if not then download it from server
        File dbFile = new File(cityDbPath);
		ok = dbFile.exists();
        
		// If failed to check db exists, download it once
    	if (!ok || force) {
        	startCityDbDownload();
        }
    	
    	return ok;
    }    
    
    /**
     * Readiness comes from state alone, not from the file. In a new process state starts at 0, so
     * the first call deletes any existing file, starts a fresh download and returns false. While
     * state is 2 it returns false, and only state 1 returns true.
     */
    public boolean isCityDbReady() {
    	boolean ready = false;
    	if(state == 0 || state == -1) {
    		File file = new File(getDbPath());
    		if(file != null && file.exists()) {
    			file.delete();
    		}
    		startCityDbDownload();
    	} else if(state == 2) {
    		ready = false;
    	} else {
    		ready = true;
    	}
    	
    	return ready;
    }
}
