/*
 * Calls MusicPlayer.playAll with the fragment's activity and false, then reloads the fragment's
 * queue. getActivity() may be null if the fragment detached during the delay.
 */
package com.obtatia.music.player.filter;

import com.obtatia.music.player.MusicPlayer;

class DelayedRefreshRunnable implements Runnable {

    final DelayedRefreshClickListener clickListener;

    DelayedRefreshRunnable(DelayedRefreshClickListener delayedRefreshClickListener) {
        clickListener = delayedRefreshClickListener;
    }

    @Override
    public void run() {

        MusicPlayer.playAll(clickListener.fragment.getActivity(), false);
        clickListener.fragment.reloadQueue();
    }

}
