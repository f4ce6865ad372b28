/*
 * Models one launcher icon, either an installed app or a built-in fixed item, and stores it
 * through Provider.appInfoUri with one row per package and activity pair. Factory methods build
 * the built-in items. loadAll reads every row back, and saveItem inserts or updates a row and
 * clears whatever else occupied its page and position. launchItem opens the screen for a tapped
 * built-in item, and the market launch details live in preferences, with the class constants as
 * defaults.
 */
package com.dranelio.launcher.free.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dranelio.launcher.free.CityListActivity;
import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.SettingActivity;
import com.dranelio.launcher.free.ThemeActivity;
import com.dranelio.launcher.free.WallpaperActivityOnline;
import com.dranelio.launcher.free.WeatherDetailActivity;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class LauncherItem
{
	/**
	 * Values for itemType. Stored rows have no type column, so loadAll leaves itemType at 0;
	 * launchItem acts only on wallpaper, theme, settings, weather and ad.
	 */
	public static int typeApp = 1;
	public static int typeShortcut = 2;
	public static int typeBoost = 3;
	public static int typeFolder = 4;
	public static int typeWidget = 5;	
        public static int typeWeather = 6;
	public static int typeWallpaper = 7;
	public static int typeSettings = 8;
	public static int typeTheme = 9;
	public static int typeMarket = 10;
	public static int typeAd = 11;
	
	/**
	 * Built-in items use these ids as both packageName and activityName, which gives each one a
	 * distinct package and activity key in saveItem; loadAll's logging matches them by substring.
	 */
	public static String boostId = "boost";
	public static String wallpaperId = "wallpaper";
	public static String settingsId = "home.setting";
	public static String themeId = "theme";
        public static String weatherId = "weather";

        public static String v8MarketPackage = "com.appvv.v8.market";
        public static String adPackage = "com.appvv.ad";
        public static String splashActivity = "com.vshare.market.lite.SplashActivity";           
        public static String marketPackage = "com.vshare.market.lite";           
        public static String marketUrl = "https://play.google.com/store/apps/details?id=com.vshare.market.lite";
        /**
         * Preference keys used by the market getters and setters below.
         */
        public static String marketActivityKey = "market_activity";
        public static String marketPackageKey = "market_pkgname";
        public static String marketDownloadUrlKey = "market_download_url";
        public static String marketUpdateTimeKey = "market_update_time";        
            
    public String title;
    public String packageName;
    public String activityName;
    public String extra;
    /**
     * A value of -1 means the item sits outside any folder; saveItem passes the slot to
     * Folder.deleteFromPosition only in that case.
     */
    public long folderId = -1;
    //position in screen
    public int page = -1;  
    public int position = -1;
    //position in apps db
    public int storedPage = -1;
    /**
     * loadAll sets these equal to page and position as read, so they keep the stored slot even if
     * page and position are reassigned later.
     */
    public int storedPosition = -1;
    public int itemType;
    /**
     * 1 for built-in items; kept in the issystem column.
     */
    public int isSystem = 0;
    public String intentAction;
    public String marketUrlField;
    public String splashActivityField;
    public String marketPackageField;
    /**
     * Set to true by every factory below. It is not stored, so items from loadAll have it false.
     */
    public boolean isFixed = false;
    public Bitmap icon = null;
	
    public LauncherItem()
    {
        packageName = null;
        activityName = null;
        title = null;
    }
    
    /**
     * Copies the names, positions and isSystem, and shares the same icon Bitmap. itemType, extra,
     * intentAction, isFixed and the market fields keep their defaults. new String throws
     * NullPointerException if packageName, activityName or title is null, so only copy items that
     * have all three.
     */
    public LauncherItem(LauncherItem app)
    {
    	packageName = new String(app.packageName);
    	activityName = new String(app.activityName);
    	title = new String(app.title);
       	folderId = app.folderId;
       	page = app.page;
    	position = app.position;
    	//position in apps db
        storedPage = app.storedPage;
        storedPosition = app.storedPosition;
        isSystem = app.isSystem;
        icon = app.icon;
    }
    
    //boost item
    public static LauncherItem createBoostItem()
    {
    	// All built-in factories follow one pattern: a title from a string resource, the id in
    	// both name fields, isSystem 1, isFixed true, and a blank, fully transparent ARGB_8888
    	// bitmap of icon size as a placeholder icon.
    	Context ctx = LaucherApplication.getInstance();
    	LauncherItem app = new LauncherItem();
    	
    	app.title = ctx.getResources().getString(R.string.item_boost_title);
    	app.itemType = typeBoost;
    	app.activityName = boostId;
    	app.packageName = boostId;
    	app.isSystem = 1;
    	app.isFixed = true;
    	app.icon = Bitmap.createBitmap(ScreenUtil.getIconWidth(), ScreenUtil.getIconHeight(), Config.ARGB_8888); 

        return app;
    }
    	
    //wallpaper item
    public static LauncherItem createWallpaperItem()
    {
    	Context ctx = LaucherApplication.getInstance();
    	LauncherItem app = new LauncherItem();
    	
    	app.title = ctx.getResources().getString(R.string.item_wallpaper_title);
    	app.itemType = typeWallpaper;
    	app.activityName = wallpaperId;
    	app.packageName = wallpaperId;
    	app.isSystem = 1;
    	app.isFixed = true;
    	app.icon = Bitmap.createBitmap(ScreenUtil.getIconWidth(), ScreenUtil.getIconHeight(), Config.ARGB_8888); 

        return app;
    }
    
    //theme item
    public static LauncherItem createThemeItem()
    {
    	Context ctx = LaucherApplication.getInstance();
    	LauncherItem app = new LauncherItem();
    	
    	app.title = ctx.getResources().getString(R.string.item_theme_title);
    	app.itemType = typeTheme;
    	app.activityName = themeId;
    	app.packageName = themeId;
    	app.isSystem = 1;
    	app.isFixed = true;
    	app.icon = Bitmap.createBitmap(ScreenUtil.getIconWidth(), ScreenUtil.getIconHeight(), Config.ARGB_8888); 

        return app;
    }
    
    //settings item
    public static LauncherItem createSettingsItem()
    {
    	Context ctx = LaucherApplication.getInstance();
    	LauncherItem app = new LauncherItem();
    	
    	app.title = ctx.getResources().getString(R.string.launcher_settings);
    	app.itemType = typeSettings;
    	app.activityName = settingsId;
    	app.packageName = settingsId;
    	app.isSystem = 1;
    	app.isFixed = true;
    	app.icon = Bitmap.createBitmap(ScreenUtil.getIconWidth(), ScreenUtil.getIconHeight(), Config.ARGB_8888);

        return app;
    }
    
    //weather item
    public static LauncherItem createWeatherItem()
    {
    	Context ctx = LaucherApplication.getInstance();
    	LauncherItem app = new LauncherItem();
    	
    	app.title = ctx.getResources().getString(R.string.weather_item);
    	app.itemType = typeWeather;
    	app.activityName = weatherId;
    	app.packageName = weatherId;
    	app.isSystem = 1;
    	app.isFixed = true;
    	app.icon = Bitmap.createBitmap(ScreenUtil.getIconWidth(), ScreenUtil.getIconHeight(), Config.ARGB_8888);
        
    	return app;
    }
        
    //market item
    public static LauncherItem createMarketItem()
    {
    	Context ctx = LaucherApplication.getInstance();
    	LauncherItem app = new LauncherItem();
    	
        // Uses v8MarketPackage as both names, so its provider row is keyed by that pair.
        app.title = ctx.getResources().getString(R.string.v8_market);
    	app.itemType = typeMarket;
    	app.activityName = v8MarketPackage;
    	app.packageName = v8MarketPackage;
    	app.isSystem = 1;
    	app.isFixed = true;
    	app.icon = Bitmap.createBitmap(ScreenUtil.getIconWidth(), ScreenUtil.getIconHeight(), Config.ARGB_8888);
    	
    	return app;
    }
    
    // Ad item
    public static LauncherItem createAdItem() {
    	Context ctx = LaucherApplication.getInstance();
    	LauncherItem app = new LauncherItem();
    	
    	// Reuses the v8_market title and carries the splash activity, market package and URL
    	// constants in its own fields. launchItem does not read these fields; it reads the
    	// preference values instead.
    	app.title = ctx.getResources().getString(R.string.v8_market);
    	app.itemType = typeAd;
    	app.activityName = adPackage;
    	app.packageName = adPackage;
    	app.splashActivityField = splashActivity;
    	app.marketPackageField = marketPackage;
    	app.marketUrlField = marketUrl;
    	app.isSystem = 1;
    	app.isFixed = true;
    	app.icon = Bitmap.createBitmap(ScreenUtil.getIconWidth(), ScreenUtil.getIconHeight(), Config.ARGB_8888);
    	
    	return app;
    }
        
    /**
     * Columns read by loadAll and queried in saveItem. loadAll looks each one up by name, so their
     * order does not matter.
     */
    private static String[] projection = new String[]{
        "_id",
        "title",
        "activity",
        "package",
        "icon",
        "issystem",
        "page",
        "position",
        "folder_id"
    };
    
    /**
    * Load all stored launcher items
    * @param context
    * @return null if no item is stored
    */
    public static ArrayList loadAll(Context context)
    {
    	// Returns null, rather than an empty list, when there is no cursor or no rows. Otherwise
    	// each row becomes one item in cursor order, with itemType 0 and isFixed false.
    	ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(Provider.appInfoUri, projection, null, null, null);

        if(cursor != null)
        {
			if (!cursor.moveToFirst()) {
				cursor.close();
			} else {
				ArrayList result = new ArrayList();
				cursor.moveToFirst();
				
		        while(!cursor.isAfterLast())
		        {
		        	LauncherItem item = new LauncherItem();
		            item.title = cursor.getString(cursor.getColumnIndex("title"));
		            item.packageName = cursor.getString(cursor.getColumnIndex("package"));
		            item.activityName = cursor.getString(cursor.getColumnIndex("activity"));
		        	item.folderId = cursor.getLong(cursor.getColumnIndex("folder_id"));
		            item.isSystem = cursor.getInt(cursor.getColumnIndex("issystem"));
		            item.page = cursor.getInt(cursor.getColumnIndex("page"));
		            item.position = cursor.getInt(cursor.getColumnIndex("position")); 
		            
		          //position in apps db
		           item.storedPage = item.page;
		           item.storedPosition = item.position;  
		            
		            // Icons are the PNG blobs that saveItem wrote. A null blob leaves icon null,
		            // and a blob that BitmapFactory cannot decode also yields null.
		            byte[] bytes = cursor.getBlob(cursor.getColumnIndex("icon"));
		            if(null != bytes)
		            {
		                item.icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		            }
		            
		            // packageName must not be null here because contains is called on it; matching
		            // rows are only logged.
		            if (item.packageName.contains(LauncherItem.wallpaperId) || item.packageName.contains(themeId)
		            		|| item.packageName.contains(LauncherItem.v8MarketPackage)) {
		            	Log.e("icon", "readIcon++++" + item.title + " page=" + item.page + " position=" + item.position + " storedPage=" + item.storedPage + " storePosition="+item.storedPosition + " FolderID=" + item.folderId);
		            }
		                                   
		            result.add(item);
		            cursor.moveToNext();
		        }
		        cursor.close();
				return result;
		    }
        }
        
        return null;
    }
    
	/**
	 * Deletes every row in that slot, whatever its package. The numbers are concatenated into the
	 * where clause, so page 2, position 5 and folder -1 give "page=2 and position=5 and
	 * folder_id=-1".
	 */
	public static void deleteItem(Context context, int page, int position, long folderId)
	{
        ContentResolver cr = context.getContentResolver();
        String where = "page=" + page + " and position=" + position + " and folder_id=" + folderId;
		cr.delete(Provider.appInfoUri, where, null);
	}
    
    /**
    * Save item to the app provider
    * 
    * @param context
    * @param item  item mainly contains packagename, activityname, title 
    */
    public static void saveItem(Context context, LauncherItem item)
    {
    	// A null item is ignored. Rows are keyed by package and activity, and packageName must not
    	// be null because the log check below calls contains on it.
    	if (item != null) {
            if (item.icon == null) {
            }    		
    		ContentValues cv = new ContentValues();
            cv.put("title", item.title);
            cv.put("package", item.packageName);
            cv.put("activity", item.activityName);
        	cv.put("folder_id", item.folderId);
            cv.put("issystem", item.isSystem);
            cv.put("page", item.page);
            cv.put("position", item.position);
            
            ContentResolver cr = context.getContentResolver();

            // Looks for an existing row with the same package and activity, which decides between
            // insert and update.
            Cursor cursor = cr.query(Provider.appInfoUri, projection, "package=? and activity=?",
            		new String[]{String.valueOf(item.packageName), String.valueOf(item.activityName)}, null);
            
            if (item.packageName.contains(LauncherItem.themeId) || item.packageName.contains(themeId)
            		|| item.packageName.contains(LauncherItem.v8MarketPackage)) {
            	Log.e("icon", "saveIcon++++ AppInfo" + item.title + " page=" + item.page + " position=" + item.position + " storedPage=" + item.storedPage + " storePosition="+item.storedPosition + " FolderID=" + item.folderId);
            } 
            
            // With no cursor the row is inserted and the slot cleanup below is skipped.
            if (cursor == null) {
            	cv.put("icon", toBytes(item.icon));
            	cr.insert(Provider.appInfoUri, cv);
            } else {
	            if (cursor.getCount() == 0) {
	            	cv.put("icon", toBytes(item.icon));
	            	cr.insert(Provider.appInfoUri, cv);
	            } else {
					// Only replace the stored icon when the application flag is set
					if(LaucherApplication.getInstance().isThemeSwitched())
					{
						cv.put("icon", toBytes(item.icon));
					}
	            	// Rewrites the title, folder, issystem, page and position of the matching row,
	            	// so a moved item keeps a single row instead of gaining a second one.
	            	cr.update(Provider.appInfoUri, cv, "package=? and activity=?",
	            			new String[]{String.valueOf(item.packageName), String.valueOf(item.activityName)});
	            }
	            cursor.close();
            
	            // Remove any other item stored at the same position
	    		if ((item.page != -1 && item.position != -1)) {
	    			// Every row there but this item's own (same package and activity) is deleted.
	    			String where = "page=" + item.page + " and position=" + item.position + " and folder_id=" + item.folderId
	    		    	+ " and not (package=? and activity=?)";
	    			// For example, saving at page 0, position 3 and folder -1 removes any other
	    			// item stored there outside folders. A page or position of -1 skips this step,
	    			// so an item without a place never clears a slot.
	    			cr.delete(Provider.appInfoUri, where,
	    					new String[]{String.valueOf(item.packageName), String.valueOf(item.activityName)});
	    			// Only top-level items also hand the same page and position to
	    			// Folder.deleteFromPosition; items inside a folder leave folders alone.
	    			if (item.folderId == -1) {
	    				Folder.deleteFromPosition(context, item.page, item.position);
	    			}  			
	    		}        		        
            }
        }     
    }  
    
    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value 100 has no effect. A null
     * or recycled bitmap gives null, which saveItem stores as a null icon.
     */
    private static byte[] toBytes(Bitmap bm)
    {
        byte[] ret = null;
        if(null != bm && !bm.isRecycled())
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            ret = baos.toByteArray();
            try
            {
                baos.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return ret;
    }
    
    /**
     * Handle click event
     * @param context
     * @param item
     */
    public static void launchItem(Context context, LauncherItem item) {
        // Handles only the wallpaper, theme, settings, weather and ad types; any other itemType
        // does nothing here. The built-in screens are started without FLAG_ACTIVITY_NEW_TASK, so
        // context is expected to be an Activity.
        if(item.itemType == typeWallpaper) {
        	Intent intent = new Intent(context, WallpaperActivityOnline.class);
        	context.startActivity(intent);
        	AdClickTracker.logEvent("WALLPAPER_CLICK");
        } else if(item.itemType == typeTheme) {
        	Intent intent = new Intent(context, ThemeActivity.class);
        	context.startActivity(intent);
        	AdClickTracker.logEvent("THEME_CLICK");
        } else if(item.itemType == typeSettings) {
        	Intent intent = new Intent(context, SettingActivity.class);
        	context.startActivity(intent);
        	AdClickTracker.logEvent("SETTING_CLICK");
        } else if (item.itemType == typeWeather) {
        	AdClickTracker.logEvent("WEATHER_CLICK");
        	// No location, or an "Unknown" city or country, leads to the city picker. Until the
        	// city DB (downloaded from the app's start) is ready, this tap opens nothing.
        	LocationInfo info = LocationHelper.getInstance().getCurrentInfo(context);
        	
        	// When info is non-null, info.city and info.country must be non-null too.
        	// isCityDbReady may start a download itself and return false, so the city picker opens
        	// only on a tap made after state reaches 1.
        	if (info == null || info.city.equals("Unknown") || info.country.equals("Unknown")) {
    			// Only if the city DB is normal, we show the activity to select city
    			if (CityDatabase.getInstance().isCityDbReady()) {
					Intent intent = new Intent(context, CityListActivity.class);
					context.startActivity(intent);    				
    			}
        	}
        	else {
	        	// A known city and country go straight to the detail screen, whatever the city DB
	        	// state is.
	        	Intent intent = new Intent(context, WeatherDetailActivity.class);
	        	context.startActivity(intent);
        	}        	
        } else if (item.itemType == LauncherItem.typeAd) {
            // 若Market已安装则直接打开，否则打开下载链接
            String packageName = getMarketPackage(context);
            String activityName = getMarketActivity(context);
            String downloadUrl = getMarketDownloadUrl(context);
            // The installed check uses the stored package name. The explicit MAIN intent then
            // targets the stored activity in a new task.
            if ((packageName != null || activityName != null) && PrefsUtil.isAppInstalled(context, packageName)) {
                Intent it = new Intent("android.intent.action.MAIN");
                it.setClassName(packageName, activityName);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
            else if (downloadUrl != null && !downloadUrl.equals("")) {
                // Reached when the market app is missing: the download URL opens in a viewer. A
                // null or empty URL means the tap does nothing.
                Intent it = new Intent();
                it.setAction(android.content.Intent.ACTION_VIEW);               
                it.setData(Uri.parse(downloadUrl));
                context.startActivity(it);
                
                // 按当前包名记录搜索图标点击
                String ownPackage = context.getPackageName();
                // The click event name depends on which ApiUrls package name this app runs as; any
                // other package logs no event.
                if (ownPackage.equals(ApiUrls.os9PackageName)) {
                    AdClickTracker.logEvent("AD_OS9_SEARCH_ICON_CLICK");
                }
                else if ((ownPackage.equals(ApiUrls.i9PackageName))){
                    AdClickTracker.logEvent("AD_I9_SEARCH_ICON_CLICK");                
                }
                else if ((ownPackage.equals(ApiUrls.i10PackageName))){
                    AdClickTracker.logEvent("AD_I10_SEARCH_ICON_CLICK");                
                }
            }
          
        } 
    }
    
    /**
     * The setters and getters share keys with the constants above, and each getter passes the
     * matching class constant as its default.
     */
    public static void setMarketActivity(Context context, String activityName) {
        PrefsUtil.putString(context, marketActivityKey, activityName);
    }
    
    public static String getMarketActivity(Context context) {
        return PrefsUtil.getString(context, marketActivityKey, splashActivity);
    }
    
    public static void setMarketPackage(Context context, String packageName) {
        PrefsUtil.putString(context, marketPackageKey, packageName);
    }
    
    public static String getMarketPackage(Context context) {
        return PrefsUtil.getString(context, marketPackageKey, marketPackage);
    }
    
    public static void setMarketDownloadUrl(Context context, String downloadUrl) {
        PrefsUtil.putString(context, marketDownloadUrlKey, downloadUrl);
    }
    
    public static String getMarketDownloadUrl(Context context) {
        return PrefsUtil.getString(context, marketDownloadUrlKey, marketUrl);
    }

    /**
     * Get the stored market update time
     *
     * @param context
     * @return "0" means having no this key
     */
    public static String getMarketUpdateTime(Context context) {
        return PrefsUtil.getString(context, marketUpdateTimeKey, "0");
    }    
    
	/**
	 * Does nothing for a null context or an empty name. Otherwise it starts the package's launcher
	 * entry in a new task, or only logs when PackageManager returns no launch intent, as it does
	 * for a package that is not installed.
	 */
	public static void startAppByPackage(Context context, String packageNameString) {
		if (context == null || TextUtils.isEmpty(packageNameString)) {
			return;
		}
		final PackageManager packageManager = context.getPackageManager();
		Intent launchIntent = packageManager.getLaunchIntentForPackage(packageNameString);
		if (launchIntent != null) {
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
		} else {
			Log.e("startActByPck", "can not get launcher intent with package name:" + packageNameString);
		}
	}
	
}
