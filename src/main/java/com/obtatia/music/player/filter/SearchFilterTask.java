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
    protected Void doInBackground(Void... voids) {

        return loadSongsInBackground(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        refreshAdapter(aVoid);
    }


    protected Void loadSongsInBackground(Void... voids) {

        // Skips the query once detached but still refreshes the adapter afterwards.
        if (fragment.getActivity() != null) {

            fragment.songs = SongLoader.getSongs(fragment.getContext(), fragment.whereClause);

            fragment.adapter.updateSongs(fragment.songs, fragment.searchText);
        }

        return null;
    }

    protected void refreshAdapter(Void aVoid) {

        fragment.adapter.refreshData();
    }
}
