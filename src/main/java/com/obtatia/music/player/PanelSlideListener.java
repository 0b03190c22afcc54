package com.obtatia.music.player;

import android.view.View;

import com.obtatia.music.player.filter.NowPlayingFragment;
import com.obtatia.music.player.slidinguppanel.SlidingUpPanelLayout;

/**
 * Reads NowPlayingFragment's static quickControlsView, so that view must exist before the panel
 * moves.
 */
class PanelSlideListener implements SlidingUpPanelLayout.c {
    final MainActivity activity;
    PanelSlideListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void a(View panel, float slideOffset) {
        // Fades the quick controls against the slide: offset 0 gives alpha 1, 0.25 gives 0.75, and
        // 1 gives 0.
        NowPlayingFragment.quickControlsView.setAlpha(1 - slideOffset);
    }

    @Override
    public void b(View panel) {
        NowPlayingFragment.quickControlsView.setAlpha(0);
    }

    @Override
    public void a(View panel) {
        NowPlayingFragment.quickControlsView.setAlpha(1);
    }

    @Override
    public void c(View panel) {
    }

    @Override
    public void d(View panel) {
    }

}
