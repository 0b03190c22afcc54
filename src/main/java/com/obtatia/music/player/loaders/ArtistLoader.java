package com.obtatia.music.player.loaders;

import android.content.Context;
import android.provider.MediaStore.Audio.Media;

import com.obtatia.music.player.Common;
import com.obtatia.music.player.models.Artist;
import com.obtatia.music.player.models.Song;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Artists (by name) with their album and song counts and their songs, derived from the music rows;
 * an artist's song ids (in the order its section shows them) and album ids.
 */
public class ArtistLoader {

    /** The song order inside an artist, in its section and in its song ids. */
    static final String ARTIST_SONG_ORDER = Media.ALBUM + ", "
            + Media.ALBUM_ID + ", " + TrackIdLoader.ALBUM_SONG_ORDER;

    public static List<Artist> getAllArtists(Context context) {
        return getFilteredArtists(context, new String[0]);
    }

    /** Artists whose name starts with one of the letters; an empty array gives all. */
    public static List<Artist> getFilteredArtists(Context context, String[] letters) {
        List<Song> songs = SongLoader.query(context, SongLoader.MEDIA, Media._ID,
                SongLoader.where(SongLoader.MUSIC, Media.ARTIST, letters),
                SongLoader.letterArgs(letters), Media.ARTIST + ", "
                        + Media.ARTIST_ID + ", " + ARTIST_SONG_ORDER);
        List<Artist> artists = new ArrayList<>();
        List<Song> group = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            group.add(songs.get(i));
            if (i == songs.size() - 1 || songs.get(i + 1).artistId != songs.get(i).artistId) {
                Set<Long> albums = new HashSet<>();
                for (Song song : group) {
                    albums.add(song.albumId);
                }
                artists.add(new Artist(group.get(0).artistId, group.get(0).artist, albums.size(), group.size(), group));
                group = new ArrayList<>();
            }
        }
        return artists;
    }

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
