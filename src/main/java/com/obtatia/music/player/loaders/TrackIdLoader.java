package com.obtatia.music.player.loaders;

import android.provider.MediaStore.Audio.Media;

import com.obtatia.music.player.Common;

/**
 * The song ids of an album, in the order its section shows them.
 */
public class TrackIdLoader {

    /** The song order inside an album, shared with SongFilterLoader's sections. */
    static final String ALBUM_SONG_ORDER = Media.TRACK + ", "
            + Media.TITLE + ", " + Media._ID;

    public static long[] getTrackIds(long albumId) {
        return SongLoader.ids(SongLoader.query(Common.appContext, SongLoader.MEDIA, Media._ID,
                SongLoader.MUSIC + " AND " + Media.ALBUM_ID + "=?",
                SongLoader.idArg(albumId), ALBUM_SONG_ORDER));
    }
}
