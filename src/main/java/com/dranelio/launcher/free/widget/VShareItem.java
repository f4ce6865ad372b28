/*
 * Desktop icon for a promoted market app: it shows a cached or themed icon and opens the app if
 * installed, or its download link otherwise. Unless a check succeeded within the last day,
 * construction starts PromoteLoader to refresh the app's details. PromoteLoader writes into item
 * on a background thread and signals updateHandler, whose MarketUpdateHandler applies the change,
 * while refresh and reloadIcon rewrite the cached icon directly. Icons live at two fixed paths:
 * the raw promoted icon and the styled one that is shown.
 */
package com.dranelio.launcher.free.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.data.IconComposer;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.AppStorageDirs;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class VShareItem extends BaseWidget {

    protected static String TAG = VShareItem.class.getSimpleName();
	private final String lastUpdateKey = "last_update_market";
	
	/**
	 * The what value PromoteLoader sends and MarketUpdateHandler compares against; both read this
	 * same field.
	 */
	protected int updateMessage = 0;
	/**
	 * Created in the field initializer, so it is bound to the Looper of the thread constructing
	 * this item, and handleMessage runs there.
	 */
	public Handler updateHandler = new MarketUpdateHandler(this);
    
    Context context;

    public VShareItem(Context context, LauncherItem item) {
        super(context, item);
        // context must be assigned before init, which reads this.context for the install check and
        // preference lookups.
        this.context = context;
        init(context);
    }
    
    /**
     * Any existing file is deleted and the bitmap written as PNG, where the quality 90 has no
     * effect; write errors are only printed and the source is returned either way, so callers
     * cannot tell whether the file was saved.
     */
    public static Bitmap saveBitmap(Bitmap source, String path) {
        File file = new File(path);
        if (file.exists()) file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (source.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return source;
    }

    public static String getMarketIconPath() {
        return AppStorageDirs.getImgDir() + File.separator + "OS_market.png";
    }

    public static Bitmap applyCommonBackground(Bitmap source) {
        IconComposer mgr = IconComposer.getInstance();
        ThemeManager themeManager = ThemeManager.getInstance();
        return mgr.compose(source, themeManager.getBitmap(R.drawable.app_common_bg), false);
    }

    public static String getOriginIconPath() {
        return AppStorageDirs.getImgDir() + File.separator + "OS_market_origin.png";
    }

    public static Bitmap applyDownloadMask(Bitmap source) {
        IconComposer mgr = IconComposer.getInstance();
        ThemeManager themeManager = ThemeManager.getInstance();
        return mgr.compose(source, themeManager.getBitmap(R.drawable.mask_download), true);
    }

    private void init(Context context) {
        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight = ScreenUtil.getScreenHeight();
        File iconFile = new File(getMarketIconPath());
        // A cached styled icon is used first; otherwise the bundled icon is styled by install
        // state, the same choice PromoteLoader makes.
        if (iconFile.exists()) {
            iconBitmap = BitmapFactory.decodeFile(getMarketIconPath());
        } else {
            Bitmap src = ThemeManager.getInstance().loadBitmap(R.drawable.icon_vshare);
            if (PrefsUtil.isAppInstalled(this.context, LauncherItem.getMarketPackage(this.context))) {
                iconBitmap = applyCommonBackground(src);
            } else {
                iconBitmap = applyDownloadMask(src);
            }
        }
        if (iconBitmap != null) {
            item.icon = iconBitmap;
        }
        // Loads the stored market fields so clicks can work before any network update completes.
        item.marketPackageField = LauncherItem.getMarketPackage(this.context);
        item.splashActivityField = LauncherItem.getMarketActivity(this.context);
        item.marketUrlField = LauncherItem.getMarketDownloadUrl(this.context);
        checkMarketUpdate(this.context);
    }

    @Override
    public void onClick(int mx, int my) {
        if (workspace.isBusy()) {
            return;
        }
        if (item != null) {
            // An empty package name, or one that is not installed, falls through to the download
            // link.
            if (!TextUtils.isEmpty(item.marketPackageField)
                    && PrefsUtil.isAppInstalled(context, item.marketPackageField)) {
                LauncherItem.startAppByPackage(context, item.marketPackageField);
                AdClickTracker.logEvent(item.marketPackageField);
                if (enterAnim != 0
                        && exitAnim != 0) {
                    ((Activity) context).overridePendingTransition(enterAnim,
                            exitAnim);
                }
            } else {
                // With no download URL the click returns early, so neither onItemClick nor the
                // VSHAREITEM_CLICK event happens.
                if (TextUtils.isEmpty(item.marketUrlField)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(AdClickTracker.buildAdClickUrl(item.marketUrlField, item.marketPackageField)));
                context.startActivity(intent);
                
                String packageName = context.getPackageName();
        		// log the ad click for the running launcher flavour
        		if( packageName.equals(ApiUrls.os9PackageName)){
        			AdClickTracker.logEvent("AD_OS9_DESKTOP_ICON_CLICK");
        		}
        		else if( packageName.equals(ApiUrls.i9PackageName)){
        			AdClickTracker.logEvent("AD_I9_DESKTOP_ICON_CLICK");
        		}
        		else if( packageName.equals(ApiUrls.i10PackageName)){
        			AdClickTracker.logEvent("AD_I10_DESKTOP_ICON_CLICK");
        		}
            }
        }
        workspace.onItemClick(this);
        AdClickTracker.logEvent("VSHAREITEM_CLICK");
    }

    public void refresh(LauncherItem newItem) {
        setTitle(newItem.title);
        // The new icon replaces the cached styled icon file at the market path.
        iconBitmap = saveBitmap(newItem.icon, getMarketIconPath());
        if (iconBitmap != null) {
            item.icon = iconBitmap;
            setIcon(item.icon);
        }
        LauncherItem.saveItem(context, item);
        refreshIcon();
        AdClickTracker.logEvent("VSHAREITEM_INSTALL");
    }
    
    public void checkMarketUpdate(Context context) {
    	if( item != null ){
    		String lastUpdate = PrefsUtil.getString(context, lastUpdateKey, null);
    		// Skips the load when the stored timestamp is under 86,400,000 ms (one day) old; for
    		// example, a check saved 3 hours ago returns here. With no stored timestamp, a load
    		// always starts.
    		if( lastUpdate != null ){
    			long lastUpdateTime = Long.parseLong(lastUpdate);
    			long currentTime = new Date().getTime();
    			if( currentTime - lastUpdateTime < 86400000 ){
    				return;
    			}
    		}
    		// PromoteLoader does network and file I/O, so it runs on its own new thread.
    		new Thread(new PromoteLoader(this, context)).start();
    	}
    }
    
    public void reloadIcon(){
    	try {
    		// Rebuilds the shown icon from the raw origin file, always with the download mask
    		// regardless of install state; any exception is printed and leaves the remaining steps
    		// undone.
    		Bitmap iconBitmap = applyDownloadMask(BitmapFactory.decodeFile(getOriginIconPath()));
            this.iconBitmap = saveBitmap(iconBitmap, getMarketIconPath());
            if (this.iconBitmap != null) {
                item.icon = this.iconBitmap;
                setIcon(item.icon);
            }
        	LauncherItem.saveItem(context, item);
        	refreshIcon();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
}
