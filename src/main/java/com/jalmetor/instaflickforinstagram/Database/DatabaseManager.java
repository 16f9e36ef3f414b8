/*
 * Keeps saved posts in one SQLite table and maps each row to and from an Images object. Each data
 * method is synchronized on the instance, opens the database through the helper, runs its
 * statements and closes the helper in a finally block, even when a statement throws;
 * closeDbConnections only closes it. Rows are found and deleted by their local file name, and read
 * back by column position in read.
 */
package com.jalmetor.instaflickforinstagram.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmetor.model.Images;

import java.util.ArrayList;

/**
 * Stores saved posts in SQLite. Building one opens nothing, and each call closes the connection it
 * opened, so the instances made every poll leave no connection behind.
 */
public class DatabaseManager implements IDatabaseManager {
    private static final String DATABASE_NAME = "instaflick.db";
    private static final String TABLE = "images";
    /**
     * This order fixes the cursor indexes that read uses: postUrl is 0 and isVideo is 8. Adding or
     * moving a column means changing read as well.
     */
    private static final String[] COLUMNS = {"postUrl", "imageUrl", "user", "title", "description",
            "imageLocalName", "isSaved", "pageNotAvailable", "isVideo"};

    private final SQLiteOpenHelper helper;

    public DatabaseManager(Context context) {
        // The application context keeps the helper from holding the activity. With version 1 and
        // an upgrade that does nothing, the table comes only from onCreate when the file is first
        // made, or from dropDatabase.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The id column serves only for ordering, and the flags are kept as INTEGER 0 or 1.
     * dropDatabase reuses this to rebuild the table.
     */
    private static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, postUrl TEXT,"
                + " imageUrl TEXT, user TEXT, title TEXT, description TEXT, imageLocalName TEXT,"
                + " isSaved INTEGER, pageNotAvailable INTEGER, isVideo INTEGER)");
    }

    //Oldest first, in the order they were inserted
    @Override
    public synchronized ArrayList<Images> listImages() {
        ArrayList<Images> images = new ArrayList<>();
        // Sorting by the autoincrement id gives insertion order. Try-with-resources closes the
        // cursor before the finally block closes the helper.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                images.add(read(cursor));
            }
        } finally {
            helper.close();
        }
        return images;
    }

    @Override
    public synchronized Images insertImage(Images image) {
        ContentValues values = new ContentValues();
        values.put("postUrl", image.getPostUrl());
        values.put("imageUrl", image.getImageUrl());
        values.put("user", image.getUser());
        values.put("title", image.getTitle());
        values.put("description", image.getDescription());
        values.put("imageLocalName", image.getImageLocalName());
        values.put("isSaved", image.getIsSaved());
        values.put("pageNotAvailable", image.getPageNotAvailable());
        values.put("isVideo", image.getIsVideo());
        try {
            // insert reports failure as -1 instead of throwing, and that becomes a null result. On
            // success the same object passed in is returned, with no id set on it.
            return helper.getWritableDatabase().insert(TABLE, null, values) == -1 ? null : image;
        } finally {
            helper.close();
        }
    }

    @Override
    public synchronized Images findByImageLocalName(String imageLocalName) {
        // Ordered by id with a limit of 1, so when several rows share a name the oldest wins. No
        // match gives null.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, COLUMNS, "imageLocalName = ?",
                new String[]{imageLocalName}, null, null, "id", "1")) {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            helper.close();
        }
    }

    @Override
    public synchronized void deleteByImageLocalName(String imageLocalName) {
        try {
            // Removes every row with that name; a name with no row is not an error.
            helper.getWritableDatabase().delete(TABLE, "imageLocalName = ?", new String[]{imageLocalName});
        } finally {
            helper.close();
        }
    }

    //Removes every entry: the table is dropped and made anew
    @Override
    public synchronized void dropDatabase() {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Both statements run on the same open connection, so the table is missing only
            // between them.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            createTable(db);
        } finally {
            helper.close();
        }
    }

    @Override
    public synchronized void closeDbConnections() {
        helper.close();
    }

    private static Images read(Cursor cursor) {
        Images image = new Images();
        image.setPostUrl(cursor.getString(0));
        image.setImageUrl(cursor.getString(1));
        image.setUser(cursor.getString(2));
        image.setTitle(cursor.getString(3));
        image.setDescription(cursor.getString(4));
        image.setImageLocalName(cursor.getString(5));
        image.setIsSaved(cursor.getInt(6) != 0);
        image.setPageNotAvailable(cursor.getInt(7) != 0);
        image.setIsVideo(cursor.getInt(8) != 0);
        return image;
    }
}
