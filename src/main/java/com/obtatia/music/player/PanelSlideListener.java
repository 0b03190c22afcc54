/*
 * Fades the quick controls as the sliding panel moves: alpha is 1 minus the slide offset, so
 * offset 0.25 gives 0.75, expanded gives 0 and collapsed gives 1. It reads the static
 * quickControlsView, so that view must exist before the panel moves.
 */
package com.obtatia.music.player;

import android.view.View;

import com.obtatia.music.player.filter.NowPlayingFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class PanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {
    final MainActivity activity;
    PanelSlideListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        NowPlayingFragment.quickControlsView.setAlpha(1 - slideOffset);
    }

    @Override
    public void onPanelExpanded(View panel) {
        NowPlayingFragment.quickControlsView.setAlpha(0);
    }

    @Override
    public void onPanelCollapsed(View panel) {
        NowPlayingFragment.quickControlsView.setAlpha(1);
    }

    @Override
    public void onPanelAnchored(View panel) {
    }

    @Override
    public void onPanelHidden(View panel) {
    }

}
