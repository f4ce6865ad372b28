package com.dranelio.launcher.free.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dranelio.launcher.free.BlurUtils;
import com.dranelio.launcher.free.PanelListener;

class WorkSpaceScrollListener implements PanelListener {

    final WorkSpace workSpace;

    WorkSpaceScrollListener(WorkSpace ws) {
        workSpace = ws;
    }

    /**
     * On first show the open folder is closed, and the panel is shown with a blurred capture of
     * the activity behind it.
     */
    @Override
    public void onShow(int /* ShowFlags */showFlags) {
        if (workSpace.settingsPanel.getVisibility() != View.VISIBLE) {
            if (workSpace.folderItem != null) {
                workSpace.closeFolder();
            }
            workSpace.settingsPanel.setVisibility(View.VISIBLE);
            workSpace.settingsPanel.show();
            workSpace.settingsPanel.onEnter();
            Context ctx = workSpace.getContext();
            // The blur needs an Activity. For other contexts the panel is shown without it.
            Activity activity = ctx instanceof Activity ? (Activity) ctx : null;
            if (activity != null) {
                workSpace.settingsPanel.setBlurBackground(BlurUtils.blur(workSpace.captureBackground(activity), activity));
            }
        }
        // Called on every show, including the first.
        workSpace.settingsPanel.onScroll(showFlags);
    }

    @Override
    public void onHide(int /* HideFlags */hideFlags) {
        workSpace.settingsPanel.hide();
    }

}
