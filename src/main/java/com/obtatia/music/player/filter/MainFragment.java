/*
 * Sets up a tabbed screen. The toolbar becomes the activity's action bar with a menu icon as its
 * home button, and a ViewPager gets six child fragments in a fixed order that a TabLayout shows as
 * tabs. TabPagerAdapter keeps fragments and titles in two parallel lists, which setupPager fills
 * before the pager gets the adapter. A MainPageChangeListener on the pager calls hideKeyboard
 * while the user scrolls.
 */
package com.obtatia.music.player.filter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.obtatia.music.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains a ViewPager with tabs
 */
public class MainFragment extends Fragment {


    ViewPager viewPager;
    /**
     * The only page whose instance is kept in a field.
     */
    PlaylistsFragment playlistsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // getActivity must be an AppCompatActivity, since it is cast to one for the action bar
        // calls.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);


        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        if (viewPager != null) {
            setupPager(viewPager);
            // With a limit of 2, pages up to two tabs away from the current one keep their views.
            // Views of pages farther away are destroyed, and ArtistsFragment and PlaylistsFragment
            // then drop their reload receivers until they are rebuilt.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setCurrentItem(0);
        }

        viewPager.addOnPageChangeListener(pageListener);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Tab labels come from TabPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    /**
     * Setup the tabs.
     */
    private void setupPager(ViewPager viewPager) {
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        MainFragment.TabPagerAdapter adapter =
                new MainFragment.TabPagerAdapter(getChildFragmentManager());
        // The order of addFragment calls is the tab order: playlists is at index 3, search at 4
        // and genres at 5. These indices matter because MainPageChangeListener hides the keyboard
        // from position 3 on.
        adapter.addFragment(new AlphabetBrowseFragment(), getString(R.string.albums));
        adapter.addFragment(new ArtistFilterFragment(), getString(R.string.artists));

        adapter.addFragment(new SongFilterFragment(), getString(R.string.songs));
        playlistsFragment = new PlaylistsFragment();
        adapter.addFragment(playlistsFragment, getString(R.string.playlists));

        adapter.addFragment(new SearchFragment(), getString(R.string.search));
        adapter.addFragment(new ArtistsFragment(), getString(R.string.genres));
        viewPager.setAdapter(adapter);
    }

    /**
     * fragments and titles share indices, and addFragment keeps them aligned by adding to both.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position,
            // so each instance is added once and then reused.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }


    /**
     * Hide the keyboard once the pager scrolls from the fourth tab on
     */
    private ViewPager.OnPageChangeListener pageListener = new MainPageChangeListener(MainFragment.this);

    /**
     * ctx must be an Activity, since it is cast to one. With no focused view there is no window
     * token to use, so the method returns without hiding anything.
     */
    public static void hideKeyboard(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = ((Activity) ctx).getCurrentFocus();
        if (v == null)
            return;

        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }
}
