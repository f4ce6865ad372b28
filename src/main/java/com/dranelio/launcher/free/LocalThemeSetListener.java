/*
 * Installs and applies a downloaded theme when its use button is tapped, taking the theme id from
 * the view's tag. A toast reports whether applying succeeded. Afterwards requestCode goes to the
 * activity's handler, which LocalDownloadHandler answers by finishing the screen, so the screen
 * closes whether or not applying worked. A null tag does nothing.
 */
package com.dranelio.launcher.free;

import android.view.View;
import android.widget.Toast;

import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.utils.AppStorageDirs;

import java.io.File;

class LocalThemeSetListener implements View.OnClickListener {
	
	final ThemeLocalDownloadActivity activity;
	
	LocalThemeSetListener(ThemeLocalDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String themeId = (String)v.getTag();
		if(themeId != null){
			// The theme file is expected in the temp dir under its id; for id abc the name is
			// abc.theme.
			String filePath = AppStorageDirs.getTempDir() + File.separator + themeId + ".theme";
			ThemeManager.getInstance().installTheme(filePath, themeId);
    		boolean result = ThemeManager.getInstance().applyTheme(LaucherApplication.getInstance(), themeId);
    		if (result) {
    			Toast.makeText(activity, R.string.set_theme_success, Toast.LENGTH_SHORT).show();
    		} else {
    			Toast.makeText(activity, R.string.set_theme_failed, Toast.LENGTH_SHORT).show();
    		}
    		activity.handler.sendEmptyMessage(activity.requestCode);
		}
	}
}
