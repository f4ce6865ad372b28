/*
 * Maps package names to localized category labels held in a static table that is built on first
 * use, and wraps each hit in an AppCategory record. initCategories, or init, which only calls it,
 * must run before any lookup. It resolves each category string through the application's resources
 * and stores it against every package in the matching CategoryPackages arrays. get and
 * findByPackage then read that table, so the labels stay in the language that was active at the
 * first initialization for the rest of the process.
 */
package com.dranelio.launcher.free.data;

import android.content.Context;

import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.R;

import java.util.HashMap;

/**
 * Lookup result whose category holds the resolved label text, not the resource id; findByPackage
 * sets status to 1 on each result it builds.
 */
public class AppCategory {
	public String category;
	public String packageName;
	public int status;
	
    private static String dbName = "appcat.db";
    private static String tableName = "t_app_category";
    
    /**
     * Map from package name to label String. It stays null until initCategories runs, so a lookup
     * before then throws NullPointerException.
     */
    private static HashMap categoryMap = null;
    
    public static AppCategory get(String pckgName) {
    	return findByPackage(pckgName);
    }
    
    public static void initCategories() {
    	// The null check turns every later call into a no-op, so the labels are not rebuilt while
    	// the process lives, even if the locale changes.
    	if (categoryMap == null) {
	        // Groups are added in this order and HashMap.put overwrites, so a package listed in
	        // two groups ends up with the later group's label; the market group, added last, wins
	        // over all others.
	        categoryMap = new HashMap();
	
	        // Tools
	        putCategory(CategoryPackages.toolPackages1, R.string.cat_tool);
	        putCategory(CategoryPackages.toolPackages2, R.string.cat_tool);
	        putCategory(CategoryPackages.toolPackages3, R.string.cat_tool);
	        putCategory(CategoryPackages.toolPackages4, R.string.cat_tool);
	        
	        // Reading
	        putCategory(CategoryPackages.readPackages1, R.string.cat_read);
	        putCategory(CategoryPackages.readPackages2, R.string.cat_read);
	        putCategory(CategoryPackages.readPackages3, R.string.cat_read);
	        putCategory(CategoryPackages.readPackages4, R.string.cat_read);
	        
	        // Media
	        putCategory(CategoryPackages.mediaPackages1, R.string.cat_media);
	        putCategory(CategoryPackages.mediaPackages2, R.string.cat_media);
	        putCategory(CategoryPackages.mediaPackages3, R.string.cat_media);
	        putCategory(CategoryPackages.mediaPackages4, R.string.cat_media);
	        
	        // Social
	        putCategory(CategoryPackages.socialPackages1, R.string.cat_social);
	        putCategory(CategoryPackages.socialPackages2, R.string.cat_social);
	        putCategory(CategoryPackages.socialPackages3, R.string.cat_social);
	        
	        // Shopping
	        putCategory(CategoryPackages.shoppingPackages1, R.string.cat_shopping);
	        putCategory(CategoryPackages.shoppingPackages2, R.string.cat_shopping);
	        putCategory(CategoryPackages.shoppingPackages3, R.string.cat_shopping);
	        
	        // Traveling
	        putCategory(CategoryPackages.travelPackages1, R.string.cat_travel);
	        putCategory(CategoryPackages.travelPackages2, R.string.cat_travel);
	        putCategory(CategoryPackages.travelPackages3, R.string.cat_travel);
	        
	        // Lifestyle
	        putCategory(CategoryPackages.lifestylePackages1, R.string.cat_lifestyle);
	        putCategory(CategoryPackages.lifestylePackages2, R.string.cat_lifestyle);
	        putCategory(CategoryPackages.lifestylePackages3, R.string.cat_lifestyle);
	        putCategory(CategoryPackages.lifestylePackages4, R.string.cat_lifestyle);
	        
	        // Theme
	        putCategory(CategoryPackages.themePackages1, R.string.cat_theme);
	        putCategory(CategoryPackages.themePackages2, R.string.cat_theme);
	        
	        // Game
	        putCategory(CategoryPackages.gamePackages1, R.string.cat_games);
	        putCategory(CategoryPackages.gamePackages2, R.string.cat_games);
	        
	        // System 
	        putCategory(CategoryPackages.systemPackages1, R.string.cat_system);
	        putCategory(CategoryPackages.systemPackages2, R.string.cat_system);
	        
	        // V8 market
	        putCategory(CategoryPackages.marketPackages, R.string.v8_market);
    	}	
    }
    
    /**
     * Delegates to initCategories; the labels come from the application instance, not from the
     * passed context.
     */
    public static void init(Context context) {
    	initCategories();        
    }
    
    /**
     * Resolves categoryId to text once through the application instance's resources, then maps
     * each package in the array to that text. categoryMap must already exist, which initCategories
     * ensures before its first call; an empty array adds nothing.
     */
    public static void putCategory(String[] packages, int categoryId) {
        Context ctx = LaucherApplication.getInstance();
        String category = ctx.getResources().getString(categoryId);
        
        for(int i = 0; i < packages.length; i++) {
            categoryMap.put(packages[i], category);
        }
    }
    
    /**
     * Returns null for a package that is not in the table. For a package in the tool arrays it
     * returns category set to the cat_tool text, status 1, and packageName echoing pkg.
     */
    public static AppCategory findByPackage(String pkg) {
    	AppCategory result = null;
    	String category = (String) categoryMap.get(pkg);
    	if (category != null) {
    		result = new AppCategory();
    		result.status = 1;
    		result.category = category;
    		result.packageName = pkg;
    	}
    	return result;
    }
}
