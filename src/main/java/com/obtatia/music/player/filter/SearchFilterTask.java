package com.obtatia.music.player.filter;

import android.os.AsyncTask;

import com.obtatia.music.player.loaders.SongLoader;

/**
 * Re-runs the query for the current whereClause into the existing adapter, then refreshes it on
 * the UI thread.
 */
class SearchFilterTask extends AsyncTask<Void, Void, Void> {

    final SearchFragment fragment;

    SearchFilterTask(SearchFragment searchFragment) {
        super();
        fragment = searchFragment;
    }

    @Override
    protected Void doInBackground(Void... params) {

        return loadSongsInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {

        refreshAdapter(result);
    }


    protected Void loadSongsInBackground(Void... params) {

        // Skips the query once detached but still refreshes the adapter afterwards.
        if (fragment.getActivity() != null) {

            fragment.songs = SongLoader.getSongs(fragment.getContext(), fragment.whereClause);
        }

        return null;
    }

    protected void refreshAdapter(Void result) {

        // The adapter takes the songs here, on the main thread, together with the refresh. It is
        // null until the first SongLoadTask has built it, and that task loads the same search.
        if (fragment.adapter != null) {
            fragment.adapter.updateSongs(fragment.songs, fragment.searchText);
            fragment.adapter.refreshData();
        }
    }
}
