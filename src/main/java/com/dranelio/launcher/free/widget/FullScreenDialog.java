/*
 * Dialog whose window takes the width and height of the host activity's content view, with
 * translucent status and navigation bars on API 19 and later.
 */
package com.dranelio.launcher.free.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class FullScreenDialog extends Dialog {

	public FullScreenDialog(Context context, View view, int theme) {
		super(context, theme);
		setContentView(view);
		
		int contentHeight, contentWidth;

        final WindowManager.LayoutParams attrs = getWindow().getAttributes();

        final Activity activity = ((Activity)context);
        final Window window = activity.getWindow();

        // The context must be an Activity, and its content must already be laid out: the sizes are
        // read once here, and before layout getWidth and getHeight return 0.
        View content = window.findViewById(Window.ID_ANDROID_CONTENT);
        
        contentHeight = content.getHeight();
        contentWidth = content.getWidth();
        
        attrs.height = contentHeight;
        attrs.width = contentWidth;
        
        if (Build.VERSION.SDK_INT >= 19) {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        
        getWindow().setAttributes(attrs);
        
	}
	
	
}
