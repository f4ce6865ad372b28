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
        SearchEntry searchentry = (SearchEntry)view.getTag();
        Log.v("onclickItem", ">>>>");
        if(searchentry != null)
        {
            AdClickTracker.launchApp("MEDIA_SEARCH");
            // count 1 opens subtitle as an entry; any other count dials subtitle as a phone
            // number.
            if(searchentry.count == 1)
                this.view.openEntry(searchentry.subtitle);
            else
            {
                Uri uri = Uri.parse((new StringBuilder("tel:")).append(searchentry.subtitle).toString());
                // ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE
                // permission to start.
                Intent intent = new Intent("android.intent.action.CALL", uri);
                this.view.getContext().startActivity(intent);
            }
        }
    }

    DragContactClickListener(SearchPageDragView searchpagedragview)
    {
        this.view = searchpagedragview;
    }

    final SearchPageDragView view;
}
