/*
 * Clears the player queue and then asks the owning fragment to reload its queue view. reloadQueue
 * runs only after clearQueue returns.
 */
package com.obtatia.music.player.filter;

import com.obtatia.music.player.MusicPlayer;

class DelayedClickRunnable implements Runnable {

    final DelayedClickListener clickListener;

    DelayedClickRunnable(DelayedClickListener delayedClickListener) {

        clickListener = delayedClickListener;
    }

    @Override
    public void run() {

        MusicPlayer.clearQueue();
        clickListener.fragment.reloadQueue();
    }

}
