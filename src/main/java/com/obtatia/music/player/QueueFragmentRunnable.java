/*
 * Creates a new queue fragment on every run and swaps it into the queue drawer container,
 * committing so it does not throw if the activity's state was already saved.
 */
package com.obtatia.music.player;

import com.obtatia.music.player.filter.QueueFragment;

class QueueFragmentRunnable implements Runnable {
    final MainActivity activity;

    QueueFragmentRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        QueueFragment queueFragment = new QueueFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.current_queue_drawer_container, queueFragment)
                .commitAllowingStateLoss();
    }
}
