package com.obtatia.music.player.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Playlists;

import com.obtatia.music.player.models.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlists of the media store (by name) with their song counts, and a playlist's song ids.
 */
public class PlaylistLoader {

    /** All playlists; the flag changes nothing. */
    public static List<PlaylistItem> getPlaylists(Context context, boolean unused) {
        return getPlaylists(context, new String[0]);
    }

    /** Playlists whose name starts with one of the letters; an empty array gives all. */
    public static List<PlaylistItem> getPlaylists(Context context, String[] letters) {
        List<PlaylistItem> playlists = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Playlists.EXTERNAL_CONTENT_URI,
                new String[]{Playlists._ID, Playlists.NAME},
                SongLoader.where(null, Playlists.NAME, letters), SongLoader.letterArgs(letters),
                Playlists.NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                playlists.add(new PlaylistItem(id, cursor.getString(1), getSongIds(context, id).length));
            }
            cursor.close();
        }
        return playlists;
    }

    /** The playlist's song ids in play order. */
    public static long[] getSongIds(Context context, long playlistId) {
        long[] ids = new long[0];
        Cursor cursor = context.getContentResolver().query(
                Playlists.Members.getContentUri("external", playlistId),
                new String[]{Playlists.Members.AUDIO_ID}, null, null,
                Playlists.Members.PLAY_ORDER);
        if (cursor != null) {
            ids = new long[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                ids[i] = cursor.getLong(0);
            }
            cursor.close();
        }
        return ids;
    }
}
