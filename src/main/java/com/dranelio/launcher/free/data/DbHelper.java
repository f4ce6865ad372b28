/*
 * Opens the launcher's SQLite database, file laucher.db at schema version 1, and creates its two
 * tables. The first holds one row per app entry with package, activity, title, folder, page,
 * position, system flag and icon; the second holds one row per folder.
 */
package com.dranelio.launcher.free.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DbHelper extends SQLiteOpenHelper {
    private Context context;

    public DbHelper(Context context) {
        super(context, "laucher.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "appinfo_table"
                + "  ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "package VARCHAR, " + "activity VARCHAR, " + "title VARCHAR, "
                + "folder_id LONG, " + "page INTEGER, "
                + "position INTEGER, " + "issystem INTEGER, " + "icon BLOB" + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "folderinfo_table"
                + "  ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "folder_id LONG, " + "title VARCHAR, " + "page INTEGER, "
                + "position INTEGER, " + "icon BLOB" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-running onCreate is harmless because both statements use IF NOT EXISTS: existing
        // tables and rows stay as they are and only missing tables are added.
        if (oldVersion != 1) {
            this.onCreate(db);
        }
    }
}
