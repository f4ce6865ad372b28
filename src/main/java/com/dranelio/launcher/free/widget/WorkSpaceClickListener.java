/*
 * Shows the workspace's search panel whenever the view it is set on is clicked.
 */
package com.dranelio.launcher.free.widget;

import android.view.View;

class WorkSpaceClickListener implements View.OnClickListener {

    final WorkSpace workSpace;

    WorkSpaceClickListener(WorkSpace ws) {
        workSpace = ws;
    }

    @Override
    public void onClick(View v) {

        workSpace.searchPanel.show();

    }

}
