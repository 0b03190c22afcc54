package com.obtatia.music.player;

/**
 * Told by MainActivity when the playback service reports a change.
 */
public interface PlaybackListener {

    /** The current song changed. */
    void onMetaChanged();

    /** The queue was cleared. */
    void onRefresh();

    /** The queue changed. */
    void onPlaylistChanged();
}
