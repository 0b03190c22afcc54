package com.obtatia.music.player.models;

/**
 * One audio row of the media store.
 */
public class Song {

    public long id;
    public String title;
    /** Length in milliseconds. */
    public long duration;
    /** The file (MediaStore _data). */
    public String path;
    public long albumId;
    public long artistId;
    public String artist;
    public String album;

    public Song(long id, String title, long duration, String path, long albumId, long artistId,
                String artist, String album) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        this.path = path;
        this.albumId = albumId;
        this.artistId = artistId;
        this.artist = artist;
        this.album = album;
    }
}
