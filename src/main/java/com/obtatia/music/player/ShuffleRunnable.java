/*
 * Calls MusicPlayer.shuffleAll with the activity; MainActivity posts it with a short delay from
 * its shuffle menu item.
 */
package com.obtatia.music.player;

class ShuffleRunnable implements Runnable {
    final MainActivity activity;

    ShuffleRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        MusicPlayer.shuffleAll(activity);
    }
}
