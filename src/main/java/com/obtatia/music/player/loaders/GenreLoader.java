/*
 * Reads a genre's members from the media store as songs, in title then audio id order, and as ids
 * for playback.
 */
package com.obtatia.music.player.loaders;

import android.content.Context;
import android.provider.MediaStore.Audio.Genres;

import com.obtatia.music.player.Common;
import com.obtatia.music.player.models.Song;

import java.util.ArrayList;

/**
 * The songs of a genre, in the order its section shows them.
 */
public class GenreLoader {

    private static final String GENRE_SONG_ORDER = Genres.Members.TITLE + ", "
            + Genres.Members.AUDIO_ID;

    public static long[] getSongIds(long genreId) {
        return SongLoader.ids(getSongs(Common.appContext, genreId));
    }

    static ArrayList<Song> getSongs(Context context, long genreId) {
        // AUDIO_ID is read as the song id, so ids match media rows, not membership rows.
        return SongLoader.query(context, Genres.Members.getContentUri("external", genreId),
                Genres.Members.AUDIO_ID, null, null, GENRE_SONG_ORDER);
    }
}
