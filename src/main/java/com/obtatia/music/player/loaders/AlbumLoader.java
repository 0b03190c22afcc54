package com.obtatia.music.player.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Genres;

import com.obtatia.music.player.models.Album;
import com.obtatia.music.player.models.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Genres (by name) with their songs, each carried in an Album (id = genre id); genres without
 * songs are left out.
 */
public class AlbumLoader {

    public static List<Album> getGenres(Context context) {
        return getGenres(context, new String[0]);
    }

    /** Genres whose name starts with one of the letters; an empty array gives all. */
    public static List<Album> getGenres(Context context, String[] letters) {
        List<Album> genres = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Genres.EXTERNAL_CONTENT_URI,
                new String[]{Genres._ID, Genres.NAME},
                SongLoader.where(null, Genres.NAME, letters), SongLoader.letterArgs(letters),
                Genres.NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                List<Song> songs = GenreLoader.getSongs(context, cursor.getLong(0));
                if (!songs.isEmpty()) {
                    genres.add(new Album(cursor.getLong(0), cursor.getString(1), songs.size(), songs));
                }
            }
            cursor.close();
        }
        return genres;
    }
}
