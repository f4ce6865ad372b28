/*
 * On every global layout pass, calls ResolverActivity.updateLayout with target and with owner's
 * resolver list and footer.
 */
package com.dranelio.launcher.free;

import android.view.ViewTreeObserver;

class ResolverLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ResolverActivity owner;
    /**
     * Unlike owner, this field is not final. owner supplies the views, and target is the activity
     * passed to updateLayout.
     */
    ResolverActivity target;

    ResolverLayoutListener(ResolverActivity activity, ResolverActivity host) {
        owner = activity;
        target = host;
    }


    @Override
    public void onGlobalLayout() {
        ResolverActivity.updateLayout(target, owner.resolverList, owner.resolverFooter);
    }
}
