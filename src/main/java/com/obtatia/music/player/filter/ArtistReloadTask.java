/*
 * Rebuilds the artist list for ArtistFilterFragment: on a worker thread it fetches artists
 * matching the fragment's current selectedFilters and wraps them in a new ArtistAdapter, then on
 * the main thread detaches the old adapter, clears the fragment's artistAdapter field and attaches
 * the new one.
 */
package com.obtatia.music.player.filter;

import android.os.AsyncTask;

import com.obtatia.music.player.adapters.ArtistAdapter;
import com.obtatia.music.player.loaders.ArtistLoader;
import com.obtatia.music.player.models.Artist;

import java.util.List;

//async task to reload artist list
class ArtistReloadTask extends AsyncTask<Void, Void, Void> {

    ArtistAdapter adapter;
    final ArtistFilterFragment owner;

    ArtistReloadTask(ArtistFilterFragment owner){
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {

        loadArtists(params);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        applyArtists(result);
    }

    protected Void loadArtists(Void... params) {
        if (owner.getActivity() != null) {
            List<Artist> artists = ArtistLoader.getFilteredArtists(owner.getContext(), owner.selectedFilters.toArray(new String[0]));
            adapter = new ArtistAdapter(owner.getActivity(), artists, owner.self);
        }
        return null;
    }

    protected void applyArtists(Void result) {
        // If the fragment had no activity, adapter is still null and the list is left empty.
        owner.recyclerView.setAdapter(null);
        owner.artistAdapter = null;
        owner.recyclerView.setAdapter(adapter);
    }
}
