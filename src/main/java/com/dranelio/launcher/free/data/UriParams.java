package com.dranelio.launcher.free.data;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The table and selection that a Provider URI names: the table is the first path segment; a second
 * segment, the row id that insert appends, adds "_id=?" to the selection and the id before its arguments.
 */
class UriParams {
    final String table;
    final String selection;
    final String[] selectionArgs;

    UriParams(Uri uri, String where, String[] args) {
        table = uri.getPathSegments().get(0);
        if (uri.getPathSegments().size() == 2) {
            String id = String.valueOf(Long.parseLong(uri.getPathSegments().get(1)));
            selection = TextUtils.isEmpty(where) ? "_id=?" : "_id=? AND (" + where + ")";
            String[] withId = new String[args == null ? 1 : args.length + 1];
            withId[0] = id;
            if (args != null) {
                System.arraycopy(args, 0, withId, 1, args.length);
            }
            selectionArgs = withId;
        } else {
            selection = where;
            selectionArgs = args;
        }
    }

    UriParams(Uri uri) {
        this(uri, null, null);
    }

}
