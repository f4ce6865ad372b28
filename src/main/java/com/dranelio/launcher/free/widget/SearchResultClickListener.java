/*
 * Opens or shares a media file when a result row of the search page is tapped. The MediaItem tag
 * supplies the path, MIME type and shareOnly flag; an untagged row does nothing. Each handled tap
 * is logged as a media search event. The path must name an existing file that is not a directory
 * before an intent is built. shareOnly 1 starts a SEND chooser carrying the file URI as its
 * stream; any other value starts ACTION_VIEW in a new task.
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

class SearchResultClickListener implements OnClickListener {
    SearchResultClickListener(SearchPage searchPage) {
        page = searchPage;
    }

    @Override
    public void onClick(View view) {
        MediaItem mediaItem;
        // A tag of any other type makes this cast throw ClassCastException.
        mediaItem = (MediaItem) view.getTag();
        Uri uri;
        Intent intent;
        File file;
        Log.v("onclickItem", ">>>>");
        if (mediaItem != null) {
            AdClickTracker.logEvent("MEDIA_SEARCH");
            if (mediaItem.shareOnly == 1) {
                file = new File(mediaItem.path);
                if (file.exists() && !file.isDirectory()) {
                    uri = Uri.fromFile(file);
                    intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.setType(mediaItem.mimeType);
                    page.getContext().startActivity(Intent.createChooser(intent, "Share"));
                } else {
                    // Reached when the path does not exist or is a directory.
                    Toast.makeText(page.getContext(), "failed", Toast.LENGTH_SHORT).show();
                }
            } else {
                intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                file = new File(mediaItem.path);
                // A missing file or directory ends the view branch silently, with no toast.
                if (file.exists() && !file.isDirectory()) {
                    uri = Uri.fromFile(file);
                    intent.setDataAndType(uri, mediaItem.mimeType);
                    // A launch exception, such as no app for the MIME type, is caught and reported
                    // with a "failed" toast.
                    try {
                        page.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(page.getContext(), "failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    final SearchPage page;
}
