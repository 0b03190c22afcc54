package com.obtatia.music.player.loaders;

import android.content.Context;
import android.provider.MediaStore.Audio.Media;

import com.obtatia.music.player.models.Song;
import com.obtatia.music.player.models.SongFilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Albums (by album title) with their songs, derived from the music rows.
 */
public class SongFilterLoader {

    public static List<SongFilterItem> getFilters(Context context) {
        return getFilteredItems(context, new String[0]);
    }

    /** Albums whose title starts with one of the letters; an empty array gives all. */
    public static List<SongFilterItem> getFilteredItems(Context context, String[] letters) {
        List<Song> songs = SongLoader.query(context, SongLoader.MEDIA, Media._ID,
                SongLoader.where(SongLoader.MUSIC, Media.ALBUM, letters),
                SongLoader.letterArgs(letters), Media.ALBUM + ", "
                        + Media.ALBUM_ID + ", " + TrackIdLoader.ALBUM_SONG_ORDER);
        List<SongFilterItem> items = new ArrayList<>();
        SongFilterItem item = null;
        for (Song song : songs) {
            if (item == null || item.id != song.albumId) {
                item = new SongFilterItem(song.albumId, song.album, new ArrayList<Song>());
                items.add(item);
            }
            item.songs.add(song);
        }
        return items;
    }
}
