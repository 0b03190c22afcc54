package com.obtatia.music.player.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;

import com.obtatia.music.player.models.Song;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Songs of the media store (music rows only, by title), and the query helpers the other loaders
 * share.
 */
public class SongLoader {

    static final Uri MEDIA = Media.EXTERNAL_CONTENT_URI;
    static final String MUSIC = Media.IS_MUSIC + " != 0";
    private static final String TITLE_ORDER = Media.TITLE + ", " + Media._ID;

    public static ArrayList<Song> getAllSongs(Context context) {
        return getSongs(context, "");
    }

    /** Songs whose title starts with one of the letters; an empty array gives all. */
    public static ArrayList<Song> getFilteredSongs(Context context, String[] letters) {
        return query(context, MEDIA, Media._ID, where(MUSIC, Media.TITLE, letters), letterArgs(letters), TITLE_ORDER);
    }

    /** Music rows matching the given where clause as it is; "" gives all music. */
    public static ArrayList<Song> getSongs(Context context, String where) {
        String selection = where == null || where.trim().isEmpty() ? MUSIC : MUSIC + " AND (" + where + ")";
        return query(context, MEDIA, Media._ID, selection, null, TITLE_ORDER);
    }

    /**
     * The songs of the ids in the order of the ids; unknown ids are skipped, and indexes gets the
     * index in ids of each song returned.
     */
    public static ArrayList<Song> getSongsForIds(Context context, long[] ids, List<Integer> indexes) {
        Map<Long, Song> byId = new HashMap<>();
        for (Song song : query(context, MEDIA, Media._ID, null, null, null)) {
            byId.put(song.id, song);
        }
        ArrayList<Song> songs = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            if (byId.containsKey(ids[i])) {
                songs.add(byId.get(ids[i]));
                indexes.add(i);
            }
        }
        return songs;
    }

    /** Rows of uri as songs; idColumn names the column holding the song's id. */
    static ArrayList<Song> query(Context context, Uri uri, String idColumn, String selection, String[] args, String order) {
        String[] projection = {idColumn, Media.TITLE, Media.DURATION, Media.DATA, Media.ALBUM_ID,
                Media.ARTIST_ID, Media.ARTIST, Media.ALBUM};
        ArrayList<Song> songs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, order);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor.getLong(0), cursor.getString(1), cursor.getLong(2),
                        cursor.getString(3), cursor.getLong(4), cursor.getLong(5), cursor.getString(6),
                        cursor.getString(7)));
            }
            cursor.close();
        }
        return songs;
    }

    /** The ids of the songs, in their order. */
    public static long[] ids(List<Song> songs) {
        long[] ids = new long[songs.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = songs.get(i).id;
        }
        return ids;
    }

    /** base (may be null) narrowed to rows whose column starts with one of the letters, if any. */
    static String where(String base, String column, String[] letters) {
        if (letters.length == 0) {
            return base;
        }
        StringBuilder clause = new StringBuilder(base == null ? "(" : base + " AND (");
        for (int i = 0; i < letters.length; i++) {
            clause.append(i == 0 ? "" : " OR ").append(column).append(" LIKE ?");
        }
        return clause.append(")").toString();
    }

    /** The LIKE arguments of where(): "A%" per letter; null for none. */
    static String[] letterArgs(String[] letters) {
        String[] args = new String[letters.length];
        for (int i = 0; i < letters.length; i++) {
            args[i] = letters[i] + "%";
        }
        return letters.length == 0 ? null : args;
    }

    static String[] idArg(long id) {
        return new String[]{String.valueOf(id)};
    }
}
