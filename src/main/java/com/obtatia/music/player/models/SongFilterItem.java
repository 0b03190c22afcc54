package com.obtatia.music.player.models;

import java.util.List;

/**
 * An album section of the Albums tab: the album and its songs.
 */
public class SongFilterItem {

    public long id;
    public String name;
    public List<Song> songs;

    public SongFilterItem(long id, String name, List<Song> songs) {
        this.id = id;
        this.name = name;
        this.songs = songs;
    }
}
