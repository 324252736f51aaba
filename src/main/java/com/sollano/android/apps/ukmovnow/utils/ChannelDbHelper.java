/*
 * Stores favourite channels in an SQLite table keyed by pk id and rebuilds Channels objects from
 * it in insertion order. Every public query or write opens the database through the helper and
 * closes it within the same call. As a result, no connection outlives a method and callers need no
 * open/close order. Adding a pk id that already exists replaces its row.
 */
package com.sollano.android.apps.ukmovnow.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollano.android.apps.ukmovnow.model.Channels;

import java.util.ArrayList;

/**
 * Favourite channels in SQLite, one row per channel pk id, listed in the order they were added.
 * The lists make a helper per row, so each call closes the database again.
 */
public class ChannelDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "channels.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FAVORITES = "favorites";
    /**
     * The order of these names matters. addFavorite pairs each name with the getter at the same
     * index, and getFavourites reads columns by these positions; for example, index 9 is cat_id.
     */
    private static final String[] COLUMNS = {"pk_id", "channel_name", "img", "http_stream",
            "http_stream2", "http_stream3", "rtmp_stream", "rtmp_stream2", "rtmp_stream3",
            "cat_id", "cat_name", "country", "duration"};

    public ChannelDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (pk_id TEXT PRIMARY KEY, channel_name TEXT,"
                + " img TEXT, http_stream TEXT, http_stream2 TEXT, http_stream3 TEXT, rtmp_stream TEXT,"
                + " rtmp_stream2 TEXT, rtmp_stream3 TEXT, cat_id TEXT, cat_name TEXT, country TEXT,"
                + " duration TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, so a version bump loses every saved favourite.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
        onCreate(db);
    }

    /**
     * False for a channel without a pk id, such as an upcoming movie.
     */
    public boolean isFavorite(String pkId) {
        // A channel without a pk id can never have a row, so no query is made.
        if (pkId == null) {
            return false;
        }
        Cursor cursor = getReadableDatabase().query(TABLE_FAVORITES, new String[]{"pk_id"},
                "pk_id = ?", new String[]{pkId}, null, null, null);
        try {
            // moveToFirst is true only if a row matched. Since pk_id is the primary key, at most
            // one row can match.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
            // This is the helper's close, which releases the database opened by
            // getReadableDatabase above.
            close();
        }
    }

    public void addFavorite(Channels channel) {
        ContentValues values = new ContentValues();
        String[] fields = {channel.getPkId(), channel.getChannelName(), channel.getChannelImg(),
                channel.getHttpStream(), channel.getHttpStream2(), channel.getHttpStream3(),
                channel.getRtmpStream(), channel.getRtmpStream2(), channel.getRtmpStream3(),
                channel.getCatId(), channel.getCatName(), channel.getCountryName(), channel.getDuration()};
        // COLUMNS and fields each have 13 entries, paired by index. A null getter value is stored
        // as SQL NULL.
        for (int i = 0; i < COLUMNS.length; i++) {
            values.put(COLUMNS[i], fields[i]);
        }
        // CONFLICT_REPLACE deletes any row with the same pk_id and inserts a new one. Re-adding a
        // favourite therefore refreshes its fields and gives it a new rowid, which moves it to the
        // end of getFavourites.
        getWritableDatabase().insertWithOnConflict(TABLE_FAVORITES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }

    public void removeFavorite(Channels channel) {
        // Deleting a pk id that has no row changes nothing.
        getWritableDatabase().delete(TABLE_FAVORITES, "pk_id = ?", new String[]{channel.getPkId()});
        close();
    }

    public ArrayList<Channels> getFavourites() {
        ArrayList<Channels> channels = new ArrayList<>();
        // Ordering by rowid returns the favourites in the order they were inserted.
        Cursor cursor = getReadableDatabase().query(TABLE_FAVORITES, COLUMNS, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                // The constructor takes ten values, from positions 0–6 and 9–11. rtmp_stream2,
                // rtmp_stream3 and duration (positions 7, 8 and 12) are set through the setters
                // below.
                Channels channel = new Channels(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), cursor.getString(9),
                        cursor.getString(10), cursor.getString(11));
                channel.setRtmpStream2(cursor.getString(7));
                channel.setRtmpStream3(cursor.getString(8));
                channel.setDuration(cursor.getString(12));
                channels.add(channel);
            }
        } finally {
            cursor.close();
            close();
        }
        return channels;
    }
}
