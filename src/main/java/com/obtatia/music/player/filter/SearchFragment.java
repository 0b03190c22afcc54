/*
 * Presents a search box over a single-column song list with a blurred, randomly chosen background.
 * SearchTextWatcher writes whereClause and searchText into this fragment. The list is then filled
 * either by SongLoadTask, which loads songs and builds a new adapter, or by SearchFilterTask
 * through reloadSongs, which updates the existing adapter. Each onResume with an activity attached
 * starts a SongLoadTask, and a local "RELOAD_DATA" broadcast triggers reloadSongs while the view
 * exists.
 */
package com.obtatia.music.player.filter;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtatia.music.player.R;
import com.obtatia.music.player.adapters.SongAdapter;
import com.obtatia.music.player.loaders.SongLoader;
import com.obtatia.music.player.models.Song;
import com.obtatia.music.player.utils.BitmapBlurrer;
import com.obtatia.music.player.widgets.FastScroller;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {

    private RecyclerView recyclerView;

    private FastScroller fastScroller;

    private GridLayoutManager layoutManager;

    private ImageView blurredImageView;

    /**
     * SearchTextWatcher reads this field, so it is assigned before the watcher is added in
     * onCreateView.
     */
    EditText searchField;

    @Override
    public void onResume() {
        super.onResume();

        // onResume follows onCreateView, so recyclerView exists when this task's onPostExecute
        // sets the adapter. The "" argument is ignored.
        if (getActivity() != null) {
            new SongLoadTask().execute("");
        }
    }

    /**
     * Null until a SongLoadTask's background step assigns it. SearchTextWatcher checks it to
     * choose between starting that task and reloadSongs.
     */
    SongAdapter adapter;

    /**
     * Selection text passed to SongLoader. It is empty when the search box is cleared; otherwise
     * SearchTextWatcher sets a LIKE match on title, artist and album.
     */
    String whereClause = "";

    /**
     * The typed search with single quotes doubled, given to the adapter together with the songs.
     */
    String searchText = "";

    /**
     * Self reference passed to each new SongAdapter. It is set in onCreateView, which runs before
     * the SongLoadTask started from onResume.
     */
    private SearchFragment fragment;

    /**
     * Replaced by each load rather than changed in place, and assigned from background threads.
     */
    List<Song> songs = new ArrayList<>();

    private BroadcastReceiver reloadReceiver = new ReloadReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recyclerview, parent, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        fastScroller = (FastScroller) view.findViewById(R.id.fastscroller);

        blurredImageView = (ImageView) view.findViewById(R.id.blurredImageView);

        // Unlike the alphabet browser, this page wires the fast scroller to the list.
        fastScroller.setRecyclerView(recyclerView);

        // The shared layout contains both the filter-button row and the search row. This page
        // hides the former and shows the latter.
        LinearLayout filterSet = (LinearLayout) view.findViewById(R.id.fltLyt);
        filterSet.setVisibility(View.GONE);

        LinearLayout searchSet = (LinearLayout) view.findViewById(R.id.searchLyt);
        searchSet.setVisibility(View.VISIBLE);

        searchField = (EditText) view.findViewById(R.id.search_field);

        searchField.setHint("Search music");

        searchField.addTextChangedListener(new SearchTextWatcher(this));

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_DATA"));

        fragment = this;

        setRandomBackground();

        setupLayoutManager();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers the receiver again when the page is rebuilt.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reloadReceiver);
    }

    private void setupLayoutManager() {

        layoutManager = new GridLayoutManager(getActivity(), 1);

        recyclerView.setLayoutManager(layoutManager);
    }

    final void reloadSongs() {
        // Reuses the existing adapter; before SongLoadTask has created one, nothing is reloaded.
        new SearchFilterTask(this).execute();
    }

    private void setRandomBackground() {

        Bitmap bitmapBg = null;

        // Yields 1 to 4 because Math.random() < 1. For example, 0.1 × 4 + 1 = 1.4 truncates to 1.
        int randomNumber = (int) ((Math.random() * 4) + 1);

        switch (randomNumber) {

            case 1:
                bitmapBg = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_1);
                break;
            case 2:
                bitmapBg = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_2);
                break;
            case 3:
                bitmapBg = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_3);
                break;
            case 4:
                bitmapBg = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_4);
                break;

            // To be safe
            default:
                bitmapBg = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_2);
                break;
        }

        // Decoding runs on the main thread; only the blur goes to the background.
        new BackgroundBlurTask().execute(bitmapBg);
    }

    class SongLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // If the fragment detached, songs and adapter keep their old values, and onPostExecute
            // sets the existing adapter, which may be null.
            if (getActivity() != null) {

                songs = SongLoader.getSongs(getContext(), whereClause);

                // Each run builds a new adapter around the loaded list and the searchText current
                // at that moment.
                adapter = new SongAdapter((AppCompatActivity) getActivity(), songs, fragment, searchText);
            }

            return "Executed";
        }

        /**
         * Runs on the main thread, so the adapter can be attached to the view here.
         */
        @Override
        protected void onPostExecute(String result) {

            //Populate the list
            recyclerView.setAdapter(adapter);
        }
    }

    private class BackgroundBlurTask extends AsyncTask<Bitmap, Void, Drawable> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Drawable doInBackground(Bitmap... params) {

            return blurBitmap(params);
        }

        @Override
        protected void onPostExecute(Drawable blurredDrawable) {

            showBlurredBackground(blurredDrawable);
        }

        protected Drawable blurBitmap(Bitmap... params) {

            Drawable drawable = null;

            try {
                // Blurs with radius 6. Any exception yields null, which leaves the current
                // background in place.
                drawable = BitmapBlurrer.blur(params[0], getActivity(), 6);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return drawable;
        }

        protected void showBlurredBackground(Drawable drawable) {

            if (drawable != null) {

                // With an image already showing, the new blur cross-fades in over 400 ms. On the
                // first load it is set directly.
                if (blurredImageView.getDrawable() != null) {

                    TransitionDrawable transition = new TransitionDrawable(
                            new Drawable[]{blurredImageView.getDrawable(), drawable});

                    blurredImageView.setImageDrawable(transition);

                    transition.startTransition(400);

                } else {

                    blurredImageView.setImageDrawable(drawable);
                }
            }
        }
    }
}
