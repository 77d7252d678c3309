/*
 * Content provider over one SQLite table, "post", in post.db. Query, insert, update and delete
 * pass their selection, values and sort order straight to that table whatever the URI, and getType
 * always names a directory type. onCreate only builds the helper, so the database file is opened,
 * and the table created, on the first data call.
 */
package ir.evsalia.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class PostProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://ir.evsalia.db.PostProvider/post");
    static final String TABLE = "post";

    DbHelper dbHelper;

    static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Schema version 1; onUpgrade is empty, so raising this number would leave the
            // existing table unchanged.
            super(context, "post.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, idserver TEXT, time TEXT,"
                    + " title TEXT, expname TEXT, tag TEXT, exid TEXT, cnum TEXT, fnum TEXT, lnum TEXT,"
                    + " typeshowm TEXT, dbtype INTEGER, pagecontent TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri argument is not used; grouping and having are null, so the projection, selection
        // and order decide the whole result.
        return dbHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.ir.evsalia.post";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure, which becomes a null URI; otherwise the new
        // row id is appended, e.g. row 5 gives CONTENT_URI/5.
        return id == -1 ? null : ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }
}
