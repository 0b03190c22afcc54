/*
 * Puts the activity's single shared playerFragment into the main container, committing even if
 * state is already saved.
 */
package com.obtatia.music.player;

class MainFragmentRunnable implements Runnable {
    final MainActivity activity;
    MainFragmentRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, activity.playerFragment).commitAllowingStateLoss();
    }
}
