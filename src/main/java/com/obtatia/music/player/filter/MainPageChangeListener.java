package com.obtatia.music.player.filter;

import android.support.v4.view.ViewPager;

/**
 * Hides the soft keyboard while the pager scrolls with page index 3 or higher, that is playlists,
 * search and genres.
 */
class MainPageChangeListener implements ViewPager.OnPageChangeListener {

    final MainFragment mainFragment;

    MainPageChangeListener(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost visible page, so a swipe between pages 2 and 3 gives 2 and does
        // not hide the keyboard.
        if (position >= 3) {
            MainFragment.hideKeyboard(mainFragment.getActivity());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
