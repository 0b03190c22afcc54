package com.obtatia.music.player.filter;

import android.os.AsyncTask;

import com.obtatia.music.player.adapters.SongFilterAdapter;
import com.obtatia.music.player.loaders.SongFilterLoader;
import com.obtatia.music.player.models.SongFilterItem;

import java.util.List;

//task to reload the list based on selected filters
class SongFilterRefreshTask extends AsyncTask<Void, Void, Void> {

    /**
     * Built on the worker thread. It stays null if the fragment had no activity, and null is then
     * set on the RecyclerView as is.
     */
    SongFilterAdapter adapter;
    final AlphabetBrowseFragment owner;

    SongFilterRefreshTask(AlphabetBrowseFragment owner){
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {

        loadFilteredSongs(params);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        applyFilteredSongs(result);
    }

    protected Void loadFilteredSongs(Void... params) {

        if (owner.getActivity() != null) {

            // fetch list of filtered items, initialize adapter with them
            List<SongFilterItem> songFilterItems = SongFilterLoader.getFilteredItems(owner.getContext(), owner.filterValues.toArray(new String[0]));
            // The adapter receives the owning fragment through owner.fragment.
            adapter = new SongFilterAdapter(owner.getActivity(), songFilterItems, owner.fragment);
        }
        return null;
    }

    /**
     * Runs on the main thread. The old adapter is detached and the owner's reference cleared
     * before the new adapter is attached.
     */
    protected void applyFilteredSongs(Void result) {
        // once background loading is complete, set adapter to recyclerview

        owner.recyclerView.setAdapter(null);
        owner.adapter = null;

        owner.recyclerView.setAdapter(adapter);

    }
}
