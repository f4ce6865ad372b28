/*
 * When the workspace's animation ends, the page container and dock are hidden and stop scrolling,
 * and the animated item redraws. The workspace then switches to its detail page and clears its
 * animating flag, which lets tick message 7 run again. Start and repeat events do nothing.
 */
package com.dranelio.launcher.free.widget;

import android.view.View;
import android.view.animation.Animation;

class WorkSpaceAnimationListener implements Animation.AnimationListener {

    final WorkSpace workSpace;

    WorkSpaceAnimationListener(WorkSpace ws) {
        workSpace = ws;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        workSpace.pageContainer.setVisibility(View.INVISIBLE);
        workSpace.dock.setVisibility(View.INVISIBLE);
        workSpace.getActivePage().setScrolling(false);
        workSpace.dock.setScrolling(false);
        workSpace.animatedItem.refreshIcon();

        workSpace.usingDetailPage = true;

        workSpace.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nothing
    }

}
