package com.obtatia.music.player.loaders;

import android.provider.MediaStore.Audio.Media;

import com.obtatia.music.player.Common;
import com.obtatia.music.player.models.Song;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An artist's song ids (in the order its section shows them) and album ids.
 */
public class ArtistLoader2 {

    /** The song order inside an artist, shared with ArtistLoader's sections. */
    static final String ARTIST_SONG_ORDER = Media.ALBUM + ", "
            + Media.ALBUM_ID + ", " + TrackIdLoader.ALBUM_SONG_ORDER;

    public static long[] getSongIds(long artistId) {
        return SongLoader.ids(songs(artistId));
    }

    /** The album ids of the artist's songs, for its art; null when it has none. */
    public static long[] getArtIds(long artistId) {
        Set<Long> albumIds = new LinkedHashSet<>();
        for (Song song : songs(artistId)) {
            albumIds.add(song.albumId);
        }
        if (albumIds.isEmpty()) {
            return null;
        }
        long[] ids = new long[albumIds.size()];
        int i = 0;
        for (long id : albumIds) {
            ids[i++] = id;
        }
        return ids;
    }

    private static ArrayList<Song> songs(long artistId) {
        return SongLoader.query(Common.appContext, SongLoader.MEDIA, Media._ID,
                SongLoader.MUSIC + " AND " + Media.ARTIST_ID + "=?",
                SongLoader.idArg(artistId), ARTIST_SONG_ORDER);
    }
}
