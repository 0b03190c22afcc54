/*
 * Stands in for the device's media store (Android's "media" ContentProvider: a part of the device,
 * not rebuilt here). It answers the MediaStore audio URIs the app uses, with MediaStore's column
 * names, on an in-memory SQLite database filled from the sample file /sample-media.txt.
 */
package com.obtatia.music.player.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;

/**
 * Audio media, genres, genre members, playlists and playlist members of the volume in the URI
 * (content://media/external/audio/...). Member URIs read views that join each member to its song,
 * so they carry the song's media columns; their owner's id is added to the selection.
 */
public class MediaStoreStandIn extends ContentProvider {

    private static final int MEDIA = 0, GENRES = 1, GENRE_MEMBERS = 2, PLAYLISTS = 3,
            PLAYLIST_MEMBERS = 4;
    /** Per URI kind: the table or view read, the table written, and the column of the URI's id. */
    private static final String[] READ = {"audio", "genres", "genre_members", "playlists",
            "playlist_members"};
    private static final String[] WRITE = {"audio", "genres", "genre_map", "playlists", "playlist_map"};
    private static final String[] OWNER = {null, null, "genre_id", null, "playlist_id"};

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/audio/media", MEDIA);
        MATCHER.addURI("media", "*/audio/genres", GENRES);
        MATCHER.addURI("media", "*/audio/genres/#/members", GENRE_MEMBERS);
        MATCHER.addURI("media", "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "*/audio/playlists/#/members", PLAYLIST_MEMBERS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT,"
                + " duration INTEGER, album_id INTEGER, album TEXT, artist_id INTEGER, artist TEXT,"
                + " is_music INTEGER, track INTEGER)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE genre_map (audio_id INTEGER, genre_id INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY, audio_id INTEGER,"
                + " playlist_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE VIEW genre_members AS SELECT audio.*, genre_map.audio_id AS audio_id,"
                + " genre_map.genre_id AS genre_id FROM genre_map JOIN audio ON audio._id = genre_map.audio_id");
        db.execSQL("CREATE VIEW playlist_members AS SELECT playlist_map._id AS _id,"
                + " playlist_map.audio_id AS audio_id, playlist_map.playlist_id AS playlist_id,"
                + " playlist_map.play_order AS play_order, title, _data, duration, album_id, album,"
                + " artist_id, artist, is_music, track"
                + " FROM playlist_map JOIN audio ON audio._id = playlist_map.audio_id");
        loadSamples();
        return true;
    }

    /** Each line of the sample file is a table name and that row's values, tab-separated. */
    private void loadSamples() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                MediaStoreStandIn.class.getResourceAsStream("/sample-media.txt"), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] fields = line.split("\t");
                String[] values = Arrays.copyOfRange(fields, 1, fields.length);
                db.execSQL("INSERT INTO " + fields[0] + " VALUES ("
                        + TextUtils.join(",", Collections.nCopies(values.length, "?")) + ")", values);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int kind = kind(uri);
        Cursor cursor = db.query(READ[kind], projection, where(kind, selection),
                args(kind, uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int kind = kind(uri);
        ContentValues row = new ContentValues(values);
        if (kind == GENRE_MEMBERS || kind == PLAYLIST_MEMBERS)
            row.put(OWNER[kind], ownerId(uri));
        long id = db.insert(WRITE[kind], null, row);
        if (id < 0) return null;
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int kind = kind(uri);
        int count = db.delete(WRITE[kind], where(kind, selection), args(kind, uri, selectionArgs));
        // Memberships of songs and playlists that are gone go with them, as on a device.
        db.execSQL("DELETE FROM genre_map WHERE audio_id NOT IN (SELECT _id FROM audio)");
        db.execSQL("DELETE FROM playlist_map WHERE audio_id NOT IN (SELECT _id FROM audio)"
                + " OR playlist_id NOT IN (SELECT _id FROM playlists)");
        if (count > 0) changed(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int kind = kind(uri);
        int count = db.update(WRITE[kind], values, where(kind, selection), args(kind, uri, selectionArgs));
        if (count > 0) changed(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static int kind(Uri uri) {
        int kind = MATCHER.match(uri);
        if (kind == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URI " + uri);
        return kind;
    }

    private static String ownerId(Uri uri) {
        return uri.getPathSegments().get(3);
    }

    /** The caller's selection, ANDed with the URI's own id when it has one. */
    private static String where(int kind, String selection) {
        if (OWNER[kind] == null) return selection;
        String own = OWNER[kind] + " = ?";
        return TextUtils.isEmpty(selection) ? own : "(" + selection + ") AND " + own;
    }

    private static String[] args(int kind, Uri uri, String[] selectionArgs) {
        if (OWNER[kind] == null) return selectionArgs;
        String[] args = selectionArgs == null ? new String[0] : selectionArgs;
        args = Arrays.copyOf(args, args.length + 1);
        args[args.length - 1] = ownerId(uri);
        return args;
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
