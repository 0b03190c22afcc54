/*
 * Reloads an ArtistsFragment's genre list with its current letter filters. doInBackground copies
 * selectedFilters into an array, loads the matching genres and wraps them in a new AlbumAdapter.
 * onPostExecute then installs that adapter in the fragment's RecyclerView on the main thread.
 */
package com.obtatia.music.player.filter;

import android.os.AsyncTask;

import com.obtatia.music.player.adapters.AlbumAdapter;
import com.obtatia.music.player.loaders.AlbumLoader;
import com.obtatia.music.player.models.Album;

import java.util.List;

class ArtistsReloadTask extends AsyncTask<Void, Void, Void> {
    final ArtistsFragment owner;
    AlbumAdapter adapter;

    ArtistsReloadTask(ArtistsFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (owner.getActivity() != null) {
            // toArray copies the letters at this moment, so clicks made while this load runs do
            // not change its filter.
            List<Album> genres =
                    AlbumLoader.getGenres(owner.getContext(), owner.selectedFilters.toArray(new String[0]));
            adapter = new AlbumAdapter(owner.getActivity(), genres, owner.self);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // If the fragment had no activity, adapter is still null here and the list is left empty.
        owner.recyclerView.setAdapter(null);
        owner.adapter = null;
        owner.recyclerView.setAdapter(adapter);
    }
}
