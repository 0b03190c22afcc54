/*
 * Defers the click by 200 ms through a Handler. Then DelayedRefreshRunnable calls playAll and
 * reloads the fragment's queue.
 */
package com.obtatia.music.player.filter;

import android.os.Handler;
import android.view.View;

class DelayedRefreshClickListener implements View.OnClickListener {

    final NowPlayingFragment fragment;

    DelayedRefreshClickListener(NowPlayingFragment nowPlayingFragment) {
        fragment = nowPlayingFragment;
    }

    @Override
    public void onClick(View v) {

        new Handler().postDelayed(new DelayedRefreshRunnable(this), 200);
    }

}
