package com.dranelio.launcher.free.data;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The table and selection that a Provider URI names: the table is the first path segment; a second
 * segment, the row id that insert appends, adds "_id=<id>" to the selection.
 */
class UriParams {
    final String table;
    final String selection;
    final String[] selectionArgs;

    UriParams(Uri uri, String where, String[] args) {
        table = uri.getPathSegments().get(0);
        if (uri.getPathSegments().size() == 2) {
            String byId = "_id=" + Long.parseLong(uri.getPathSegments().get(1));
            selection = TextUtils.isEmpty(where) ? byId : byId + " AND (" + where + ")";
        } else {
            selection = where;
        }
        selectionArgs = args;
    }

    UriParams(Uri uri) {
        this(uri, null, null);
    }

}
