package com.obtatia.music.player.loaders;

import android.content.Context;
import android.provider.MediaStore.Audio.Media;

import com.obtatia.music.player.models.Artist;
import com.obtatia.music.player.models.Song;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Artists (by name) with their album and song counts and their songs, derived from the music rows.
 */
public class ArtistLoader {

    public static List<Artist> getAllArtists(Context context) {
        return getFilteredArtists(context, new String[0]);
    }

    /** Artists whose name starts with one of the letters; an empty array gives all. */
    public static List<Artist> getFilteredArtists(Context context, String[] letters) {
        List<Song> songs = SongLoader.query(context, SongLoader.MEDIA, Media._ID,
                SongLoader.where(SongLoader.MUSIC, Media.ARTIST, letters),
                SongLoader.letterArgs(letters), Media.ARTIST + ", "
                        + Media.ARTIST_ID + ", " + ArtistLoader2.ARTIST_SONG_ORDER);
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
}
