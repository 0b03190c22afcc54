/*
 * Forwards seek bar moves made by the user to MusicPlayer.seek with the bar's progress value.
 * Touch start and stop events are ignored.
 */
package com.obtatia.music.player.filter;

import android.widget.SeekBar;

import com.obtatia.music.player.MusicPlayer;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    final NowPlayingFragment fragment;

    ProgressSeekListener(NowPlayingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean changedByUser) {

        // Calls to setProgress from code report changedByUser as false, so position updates from
        // playback don't seek back into the player.
        if (changedByUser) {
            MusicPlayer.seek(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //Do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //Do nothing
    }

}
