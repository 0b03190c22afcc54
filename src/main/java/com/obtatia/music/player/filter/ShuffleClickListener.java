/*
 * On click, calls MusicPlayer.shuffle and then refreshes the now-playing fragment's queue list and
 * then its controls, with no delay.
 */
package com.obtatia.music.player.filter;

import android.view.View;

import com.obtatia.music.player.MusicPlayer;

class ShuffleClickListener implements View.OnClickListener {

    final NowPlayingFragment fragment;

    ShuffleClickListener(NowPlayingFragment nowPlayingFragment) {
        fragment = nowPlayingFragment;
    }

    @Override
    public void onClick(View v) {

        MusicPlayer.shuffle();

        fragment.reloadQueue();
        fragment.updateControls();
    }

}
