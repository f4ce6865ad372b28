/*
 * Desktop icon for the configured wallpaper app: a click launches the app when installed or opens
 * its Google Play page otherwise, and drawing overlays a download mask on the icon while the app
 * is not installed. The install state is checked anew on every click and every draw, so both the
 * action and the icon follow installs without any refresh.
 */
package com.dranelio.launcher.free.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.data.WallpaperConfig;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;

import java.util.Locale;

public class WallpaperItem extends BaseWidget {
    
    /**
     * Shared by all instances and loaded from resources only once, by the first item constructed.
     */
    private static Bitmap mask = null;

    public WallpaperItem(Context context, LauncherItem item) {
        super(context, item);
        init(context);
    }

    private void init(Context context) {
        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight = ScreenUtil.getScreenHeight();
        iconBitmap = ThemeManager.getInstance().getBitmap(R.drawable.app_wallpaper);
        item.icon = iconBitmap;
        
        if( mask == null ){
        	mask = (((BitmapDrawable)context.getResources().getDrawable(R.drawable.mask_download)).getBitmap());
        }
    }

    @Override
    public void onClick(int mx, int my) {
        if (workspace.isBusy()) {
            return;
        }
        String wallpaperApp = WallpaperConfig.getWallpaperPackage();
        //如果没有安装目标软件，跳转到google play上
        if( !PrefsUtil.isAppInstalled(context, wallpaperApp) ){
        	String marketRoot = "https://play.google.com/store/apps/details?id=";
            // For package p and default locale en_US this gives the details page for p with
            // &hl=en_US, which then passes through the ad click URL builder.
            String url = marketRoot + wallpaperApp + "&hl=" + Locale.getDefault().toString();
        	Uri uri = Uri.parse( AdClickTracker.buildAdClickUrl(url, wallpaperApp) );
        	Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            workspace.onItemClick(this);
            AdClickTracker.logEvent("WALLPAPER_CLICK_BEFORE_INSTALLED");
        }
        else{
	        LauncherItem.startAppByPackage(context, wallpaperApp);
	        AdClickTracker.logEvent(wallpaperApp);
	        // The transition is applied only when both animations are set, and context must be an
	        // Activity for this cast.
	        if (enterAnim != 0 && exitAnim != 0) {
	            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
	        }
	        workspace.onItemClick(this);
	        AdClickTracker.logEvent("WALLPAPER_CLICK");
        }
    }
    
    @Override
    public void drawIcon(Canvas canvas, Rect visibleRect, boolean showLabel) {
        super.drawIcon(canvas, visibleRect, showLabel);
        String wallpaperApp = WallpaperConfig.getWallpaperPackage();
		if( !PrefsUtil.isAppInstalled(context, wallpaperApp) ){
			Paint paint = new Paint();
            paint.setAntiAlias(true);
			// The whole mask is scaled into iconBounds and drawn after super.drawIcon, so it
			// covers the icon just painted.
			canvas.drawBitmap(mask,
	                new Rect(0, 0, mask.getWidth(), mask.getHeight()),
	                iconBounds, paint);
		}
    }

}
