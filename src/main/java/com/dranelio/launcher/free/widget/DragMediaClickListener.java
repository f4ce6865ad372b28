/*
 * Opens or shares a media file when a result row of the drag search view is tapped. The
 * DragMediaItem tag gives the path, MIME type and shareOnly flag; with no tag nothing happens.
 * Before any intent is built, the path must name an existing file that is not a directory. Sharing
 * starts a SEND chooser with the file URI as the stream extra; viewing starts ACTION_VIEW in a new
 * task and turns a launch exception into a "failed" toast.
 */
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
 * Mirrors SearchResultClickListener for DragMediaItem tags.
 */
class DragMediaClickListener implements OnClickListener {
    @Override
    public void onClick(View view)
    {
        DragMediaItem mediaItem;
        // The tag must be a DragMediaItem or null; any other type makes this cast throw.
        mediaItem = (DragMediaItem)view.getTag();
        Log.v("onclickItem", ">>>>");
        if(mediaItem != null)
        {
            AdClickTracker.logEvent("MEDIA_SEARCH");
            // shareOnly 1 shares through a chooser and shows "failed" when the file is missing; any
            // other value opens it with ACTION_VIEW.
            if(mediaItem.shareOnly == 1)
            {
                File file1 = new File(mediaItem.path);
                // A missing path or a directory ends the share branch with the "failed" toast
                // instead of a chooser.
                if(file1.exists() && !file1.isDirectory())
                {
                    Uri uri1 = Uri.fromFile(file1);
                    Intent intent1 = new Intent();
                    intent1.setAction("android.intent.action.SEND");
                    intent1.putExtra("android.intent.extra.STREAM", uri1);
                    intent1.setType(mediaItem.mimeType);
                    // The chooser lets the user pick the receiving app, titled "Share".
                    searchPage.getContext().startActivity(Intent.createChooser(intent1, "Share"));
                } else
                {
                    Toast.makeText(searchPage.getContext(), "failed", Toast.LENGTH_SHORT).show();
                }
            } else
            {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                File file = new File(mediaItem.path);
                // When the file is missing or is a directory, the view branch returns without
                // showing anything.
                if(file.exists() && !file.isDirectory())
                {
                    Uri uri = Uri.fromFile(file);
                    intent.setDataAndType(uri, mediaItem.mimeType);
                    // startActivity can throw here, for instance when no installed app handles the
                    // MIME type; the catch reports that with a toast.
                    try
                    {
                        searchPage.getContext().startActivity(intent);
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                        Toast.makeText(searchPage.getContext(), "failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    DragMediaClickListener(SearchPageDragView searchpagedragview)
    {
        searchPage = searchpagedragview;
    }

    final SearchPageDragView searchPage;
}
