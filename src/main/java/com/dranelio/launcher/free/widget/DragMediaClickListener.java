package com.dranelio.launcher.free.widget;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.dranelio.launcher.free.utils.AdClickTracker;

import java.io.File;

/**
 * Mirrors SearchResultClickListener for SearchHistoryRecord tags: label holds the file path and
 * className the MIME type.
 */
class DragMediaClickListener implements OnClickListener {
    @Override
    public void onClick(View view)
    {
        SearchHistoryRecord searchHistory;
        // The tag must be a SearchHistoryRecord or null; any other type makes this cast throw.
        searchHistory = (SearchHistoryRecord)view.getTag();
        Log.v("onclickItem", ">>>>");
        if(searchHistory != null)
        {
            AdClickTracker.launchApp("MEDIA_SEARCH");
            // lastUsed 1 shares through a chooser and shows "failed" when the file is missing; any
            // other value opens it with ACTION_VIEW.
            if(searchHistory.lastUsed == 1)
            {
                File file1 = new File(searchHistory.label);
                if(file1.exists() && !file1.isDirectory())
                {
                    Uri uri1 = Uri.fromFile(file1);
                    Intent intent1 = new Intent();
                    intent1.setAction("android.intent.action.SEND");
                    intent1.putExtra("android.intent.extra.STREAM", uri1);
                    intent1.setType(searchHistory.className);
                    this.view.getContext().startActivity(Intent.createChooser(intent1, "Share"));
                } else
                {
                    Toast.makeText(this.view.getContext(), "failed", Toast.LENGTH_SHORT).show();
                }
            } else
            {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                File file = new File(searchHistory.label);
                // A missing file or a directory ends silently here; only a failed start shows
                // "failed".
                if(file.exists() && !file.isDirectory())
                {
                    Uri uri = Uri.fromFile(file);
                    intent.setDataAndType(uri, searchHistory.className);
                    try
                    {
                        this.view.getContext().startActivity(intent);
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                        Toast.makeText(this.view.getContext(), "failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    DragMediaClickListener(SearchPageDragView searchpagedragview)
    {
        this.view = searchpagedragview;
    }

    final SearchPageDragView view;
}
