/*
 * Handles taps on contact rows of the drag search view, reading a DragContactItem from the row's
 * tag and ignoring untagged rows. Each handled tap is logged as a media search event before it
 * acts. Calls go out through ACTION_CALL with a tel: URI; entries go through
 * SearchPageDragView.openEntry.
 */
package com.dranelio.launcher.free.widget;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.dranelio.launcher.free.utils.AdClickTracker;

class DragContactClickListener implements OnClickListener {
    @Override
    public void onClick(View view)
    {
        // A tag of any other type makes this cast throw ClassCastException.
        DragContactItem contactItem = (DragContactItem)view.getTag();
        Log.v("onclickItem", ">>>>");
        if(contactItem != null)
        {
            AdClickTracker.logEvent("MEDIA_SEARCH");
            // type 1 opens number as an entry; any other type dials number as a phone
            // number.
            if(contactItem.type == 1)
                searchPage.openEntry(contactItem.number);
            else
            {
                // For example, number 12345 yields the URI tel:12345.
                Uri uri = Uri.parse((new StringBuilder("tel:")).append(contactItem.number).toString());
                Intent intent = new Intent("android.intent.action.CALL", uri);
                searchPage.getContext().startActivity(intent);
            }
        }
    }

    DragContactClickListener(SearchPageDragView searchpagedragview)
    {
        searchPage = searchpagedragview;
    }

    final SearchPageDragView searchPage;
}
