package com.obtatia.music.player.models;

/**
 * A playlist of the media store and the number of its members.
 */
public class PlaylistItem {

    public long id;
    public String name;
    public int songCount;

    public PlaylistItem(long id, String name, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }
}
