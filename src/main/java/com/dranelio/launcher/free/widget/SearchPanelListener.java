/*
 * Panel callbacks that open and drive the workspace's search panel. The first show, while the
 * panel is not yet visible, closes any open folder, makes the panel visible, shows and enters it,
 * and blurs a captured background behind it. Every show, first or not, then passes its flags to
 * onScroll, and hide just hides the panel.
 */
package com.dranelio.launcher.free.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dranelio.launcher.free.BlurUtils;
import com.dranelio.launcher.free.PanelListener;

class SearchPanelListener implements PanelListener {

    final WorkSpace workSpace;

    SearchPanelListener(WorkSpace ws) {
        workSpace = ws;
    }

    @Override
    public void onShow(int /* ShowFlags */showFlags) {
        if (workSpace.searchPanel.getVisibility() != View.VISIBLE) {
            if (workSpace.folderItem != null) {
                workSpace.closeFolder();
            }
            workSpace.searchPanel.setVisibility(View.VISIBLE);
            workSpace.searchPanel.show();
            workSpace.searchPanel.onEnter();
            Context ctx = workSpace.getContext();
            // Capturing the background needs an Activity; any other context skips the blur but
            // still shows the panel.
            Activity activity = ctx instanceof Activity ? (Activity) ctx : null;
            if (activity != null) {
                workSpace.searchPanel.setBlurBackground(BlurUtils.blur(workSpace.captureBackground(activity), activity));
            }
        }
        workSpace.searchPanel.onScroll(showFlags);
    }

    @Override
    public void onHide(int /* HideFlags */hideFlags) {
        workSpace.searchPanel.hide();
    }

}
