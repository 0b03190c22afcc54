/*
 * Reloads a PlaylistsFragment's list with its current letter filters. doInBackground turns
 * selectedFilters into an array, asks PlaylistLoader for the matching playlists and wraps them in
 * a new PlaylistAdapter. onPostExecute then installs that adapter on the main thread.
 */
package com.obtatia.music.player.filter;

import android.os.AsyncTask;

import com.obtatia.music.player.adapters.PlaylistAdapter;
import com.obtatia.music.player.loaders.PlaylistLoader;
import com.obtatia.music.player.models.PlaylistItem;

import java.util.List;

class PlaylistsReloadTask extends AsyncTask<Void, Void, Void> {
    final PlaylistsFragment owner;
    PlaylistAdapter adapter;

    PlaylistsReloadTask(PlaylistsFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (owner.getActivity() != null) {
            // The array is a copy taken now, so clicks made while this load runs do not change its
            // filter.
            List<PlaylistItem> playlistItemList =
                    PlaylistLoader.getPlaylists(owner.getContext(), owner.selectedFilters.toArray(new String[0]));
            adapter = new PlaylistAdapter(owner.getActivity(), playlistItemList, owner.self);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // If no activity was attached, adapter is still null here and the list ends up empty.
        owner.recyclerView.setAdapter(null);
        owner.adapter = null;
        owner.recyclerView.setAdapter(adapter);
    }
}
