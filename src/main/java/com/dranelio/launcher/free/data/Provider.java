/*
 * Content provider over DbHelper's database. Each call builds a UriParams from the URI, and from
 * the caller's selection where given, to pick the table, selection and arguments, then runs the
 * matching SQLite operation. Writes that change rows notify observers of the URI, and query
 * cursors register for that URI, so open cursors see changes. The two public URIs address the app
 * and folder tables and ask for notification.
 */
package com.dranelio.launcher.free.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * A provider which persists data in a database table across an application
 */
public class Provider extends ContentProvider {
    private SQLiteOpenHelper dbHelper;

    public static final Uri appInfoUri = Uri.parse("content://com.appvv.haloLauncher.provider/appinfo_table?notify=true");

    public static final Uri folderInfoUri = Uri.parse("content://com.appvv.haloLauncher.provider/folderinfo_table?notify=true");


    @Override
    public boolean onCreate() {
        // The helper opens the database only on the first getWritableDatabase call, so creation
        // does no disk work.
        dbHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        UriParams uriParams = new UriParams(uri, selection, selectionArgs);
        // Construct a query based on the parameters of the URI
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(uriParams.table);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Perform the query and watch for changes to the base URI
        Cursor ret = qb.query(db, projection, uriParams.selection, uriParams.selectionArgs, null, null, sortOrder);
        // Registering the request URI lets notifyChange on that URI, from insert, update or
        // delete, mark this cursor's content as changed.
        ret.setNotificationUri(getContext().getContentResolver(), uri);
        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        UriParams uriParams = new UriParams(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id = db.insert(uriParams.table, null, values);
        // SQLiteDatabase.insert returns -1 on failure, in which case null is returned and nothing
        // is notified; on success the new row id is appended, e.g. id 7 gives
        // .../appinfo_table/7?notify=true.
        if (id > 0) {
            Uri newUri = ContentUris.withAppendedId(uri, id);
            notifyIfNeeded(newUri);
            return newUri;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        UriParams uriParams = new UriParams(uri, selection, selectionArgs);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int ret = db.delete(uriParams.table, uriParams.selection, uriParams.selectionArgs);
        if (ret > 0) {
            notifyIfNeeded(uri);
        }
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        UriParams uriParams = new UriParams(uri, selection, selectionArgs);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int ret = db.update(uriParams.table, values, uriParams.selection, uriParams.selectionArgs);
        if (ret > 0) {
            notifyIfNeeded(uri);
        }
        return ret;
    }

    @Override
    public String getType(Uri uri) {
        UriParams uriParams = new UriParams(uri, null, null);
        // The selection passed in is null, so a non-empty one can only come from the URI itself;
        // that marks a single item, otherwise a whole table.
        if (TextUtils.isEmpty(uriParams.selection)) {
            return "vnd.android.cursor.dir/" + uriParams.table;
        } else {
            return "vnd.android.cursor.item/" + uriParams.table;
        }
    }

    private void notifyIfNeeded(Uri uri) {
        String notify = uri.getQueryParameter("notify");
        // A URI without a notify parameter notifies too; only a notify value other than "true"
        // suppresses it.
        if (notify == null || "true".equals(notify)) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
