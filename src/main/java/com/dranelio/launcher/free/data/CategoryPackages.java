/*
 * Holds only tables of package names, with no methods. Each category's names are split over
 * numbered arrays: one array for market, up to four for tool, read, media and lifestyle. Some
 * arrays hold one name and some several.
 */
package com.dranelio.launcher.free.data;

/**
 * Known package names of each app category, which AppCategory maps to a category title.
 */
class CategoryPackages {
	/**
	 * Every array is static and not final, so code in this package can replace an array or change
	 * its entries at run time.
	 */
	static String[] toolPackages1 = { "com.android.calculator2", "com.google.android.calculator" };
	static String[] toolPackages2 = { "com.android.deskclock", "com.google.android.deskclock" };
	static String[] toolPackages3 = { "com.android.calendar", "com.google.android.calendar" };
	static String[] toolPackages4 = { "com.android.documentsui", "com.google.android.apps.nbu.files" };
	static String[] readPackages1 = { "com.google.android.apps.books" };
	static String[] readPackages2 = { "com.amazon.kindle" };
	static String[] readPackages3 = { "com.google.android.apps.magazines" };
	static String[] readPackages4 = { "flipboard.app" };
	static String[] mediaPackages1 = { "com.android.music", "com.google.android.music" };
	static String[] mediaPackages2 = { "com.google.android.youtube" };
	static String[] mediaPackages3 = { "com.android.gallery3d", "com.google.android.apps.photos" };
	/**
	 * Holds three names, as systemPackages2 does; no array here holds more.
	 */
	static String[] mediaPackages4 = { "com.android.camera2", "com.google.android.GoogleCamera", "com.spotify.music" };
	static String[] socialPackages1 = { "com.facebook.katana", "com.facebook.orca" };
	static String[] socialPackages2 = { "com.twitter.android", "com.instagram.android" };
	static String[] socialPackages3 = { "com.whatsapp", "org.telegram.messenger" };
	static String[] shoppingPackages1 = { "com.amazon.mShop.android.shopping" };
	static String[] shoppingPackages2 = { "com.ebay.mobile" };
	static String[] shoppingPackages3 = { "com.alibaba.aliexpresshd" };
	static String[] travelPackages1 = { "com.google.android.apps.maps" };
	static String[] travelPackages2 = { "com.booking" };
	static String[] travelPackages3 = { "com.ubercab" };
	static String[] lifestylePackages1 = { "com.google.android.apps.fitness" };
	static String[] lifestylePackages2 = { "com.yelp.android" };
	static String[] lifestylePackages3 = { "com.airbnb.android" };
	static String[] lifestylePackages4 = { "com.pinterest" };
	/**
	 * Lists the same package name that this app passes as its own in ThemeAdLoader's ad request.
	 */
	static String[] themePackages1 = { "com.dranelio.launcher.free" };
	static String[] themePackages2 = { "com.dranelio.launcher.os9" };
	static String[] gamePackages1 = { "com.king.candycrushsaga" };
	static String[] gamePackages2 = { "com.supercell.clashofclans" };
	/**
	 * The two system arrays hold platform package names: settings and the store in the first, then
	 * dialer, contacts and messaging.
	 */
	static String[] systemPackages1 = { "com.android.settings", "com.android.vending" };
	static String[] systemPackages2 = { "com.android.dialer", "com.android.contacts", "com.android.mms" };
	/**
	 * The only array without a numbered suffix, and the only table for its category.
	 */
	static String[] marketPackages = { "com.appvv.v8.market", "com.vshare.market.lite" };
}
