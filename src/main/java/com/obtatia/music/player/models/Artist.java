package com.obtatia.music.player.models;

import java.util.List;

/**
 * An artist with its songs, derived from the media rows.
 */
public class Artist {

    public long id;
    public String name;
    public int albumCount;
    public int songCount;
    public List<Song> songs;

    public Artist(long id, String name, int albumCount, int songCount, List<Song> songs) {
        this.id = id;
        this.name = name;
        this.albumCount = albumCount;
        this.songCount = songCount;
        this.songs = songs;
    }
}
