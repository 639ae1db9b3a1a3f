/*
 * A ContentProvider registered under MediaStore.AUTHORITY that keeps image, video and thumbnail
 * rows in an in-memory SQLite database. install() closes any earlier database and registers a
 * provider whose onCreate builds new tables. App code then inserts, queries and opens files
 * through the resolver, and tests read what was written with items(). Uris pick their table from a
 * path segment, and a trailing id becomes an _id clause.
 */
package com.ixvevio.spsy;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The device's media store (no media provider runs under Robolectric): image, video and thumbnail rows in SQLite,
 * queried as the store runs an app's query; an item inserted without a path gets its file where MediaStore.insert puts it.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Shared by the registered provider and the static helpers; it is null after close(), and
     * calling items() before install() throws.
     */
    static SQLiteDatabase db;
    /**
     * Seconds since the epoch; each insert without date_added takes the next value, so rows from
     * one provider instance get strictly increasing dates.
     */
    private long added = System.currentTimeMillis() / 1000;

    /** Registers an empty store for the authority "media" (the one before is closed). */
    static void install() {
        close();
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    static void close() {
        if (db != null) db.close();
        db = null;
    }

    /** The images and videos in the store: their content Uri and file. */
    static Map<Uri, File> items() {
        Map<Uri, File> m = new LinkedHashMap<>();
        for (String t : new String[]{"images", "video"})
            try (Cursor c = db.query(t, new String[]{"_id", "_data"}, null, null, null, null, "_id")) {
                while (c.moveToNext()) m.put(Uri.parse("content://media/external/" + t + "/media/" + c.getLong(0)), new File(c.getString(1)));
            }
        return m;
    }

    @Override
    public boolean onCreate() {
        // A null path gives a database held only in memory, so its rows vanish on close.
        db = SQLiteDatabase.create(null);
        // All three tables get the same columns, so any insert works on any of them.
        for (String t : new String[]{"images", "video", "thumbnails"})
            db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT,"
                    + " mime_type TEXT, relative_path TEXT, _size INTEGER DEFAULT 0, date_added INTEGER, width INTEGER, height INTEGER,"
                    + " duration INTEGER, video_id INTEGER, image_id INTEGER, kind INTEGER)");
        return true;
    }

    /** external/images/media[/id], external/video/media[/id], external/images|video/thumbnails */
    private static String table(Uri uri) {
        // For external/images/media the table is segment 1 ("images"); for
        // external/video/thumbnails the table is thumbnails.
        return "thumbnails".equals(uri.getPathSegments().get(2)) ? "thumbnails" : uri.getPathSegments().get(1);
    }

    private static String where(Uri uri, String selection) {
        // More than three segments means a trailing id: external/images/media/5 has four segments
        // and adds _id=5, ANDed with any selection.
        return uri.getPathSegments().size() > 3 ? DatabaseUtils.concatenateWhere(selection, "_id=" + ContentUris.parseId(uri)) : selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues v) {
        // The caller's values are copied, so filling in defaults does not change them.
        ContentValues row = new ContentValues(v);
        if (!row.containsKey("_data")) {
            // Without _data, the file goes under external storage in relative_path, or in Pictures
            // if that is missing, named after _display_name.
            String folder = row.containsKey("relative_path") ? row.getAsString("relative_path") : Environment.DIRECTORY_PICTURES;
            row.put("_data", new File(new File(Environment.getExternalStorageDirectory(), folder),
                    row.getAsString("_display_name")).getPath());
        }
        if (!row.containsKey("date_added")) row.put("date_added", ++added);
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, row));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opening needs an existing row; with none it throws FileNotFoundException. The parent
        // folder is created so that writing can create the file.
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            File f = new File(c.getString(0));
            f.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues v, String selection, String[] args) {
        return db.update(table(uri), v, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
