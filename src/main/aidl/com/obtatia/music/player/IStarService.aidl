package com.obtatia.music.player;

/**
 * The playback service's binder: the queue of song ids, its position, and the player controls.
 */
interface IStarService {
    void open(in long[] list, int position);
    void playNext(in long[] list);
    void enqueue(in long[] list);
    void clearQueue();
    void shuffle();
    long[] getQueue();
    int getQueuePosition();
    void setQueuePosition(int index);
    boolean isPlaying();
    void play();
    void pause();
    void next();
    void prev();
    void seek(long pos);
    long position();
    long duration();
    long getAlbumId();
    String getTrackName();
    String getArtistName();
    int getAudioSessionId();
}
