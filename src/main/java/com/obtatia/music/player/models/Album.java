package com.obtatia.music.player.models;

import java.util.List;

/**
 * A named group of songs; the Genres tab carries a genre in it (id = genre id).
 */
public class Album {

    public long id;
    public String name;
    public int songCount;
    public List<Song> songs;

    public Album(long id, String name, int songCount, List<Song> songs) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
        this.songs = songs;
    }
}
