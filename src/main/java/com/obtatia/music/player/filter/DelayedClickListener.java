/*
 * On click, waits 200 ms through a Handler on the current thread's looper and then runs
 * DelayedClickRunnable.
 */
package com.obtatia.music.player.filter;

import android.os.Handler;
import android.view.View;

class DelayedClickListener implements View.OnClickListener {

    final NowPlayingFragment fragment;

    DelayedClickListener(NowPlayingFragment nowPlayingFragment) {
        fragment = nowPlayingFragment;
    }

    @Override
    public void onClick(View v) {

        new Handler().postDelayed(new DelayedClickRunnable(this), 200);
    }
}
