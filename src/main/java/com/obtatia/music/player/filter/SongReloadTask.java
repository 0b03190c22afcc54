package com.obtatia.music.player.filter;

import android.os.AsyncTask;

import com.obtatia.music.player.loaders.SongLoader;
import com.obtatia.music.player.models.Song;

import java.util.ArrayList;

//async task to reload songs list
class SongReloadTask extends AsyncTask<Void, Void, Void> {

    /**
     * The fragment whose selectedFilters and songAdapter this task reads and updates.
     */
    final SongFilterFragment owner;

    /**
     * Loaded on the worker thread; stays null if the fragment had no activity.
     */
    ArrayList<Song> songs;

    SongReloadTask(SongFilterFragment owner){
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {

        loadSongs(params);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        applyResults(result);
    }

    protected Void loadSongs(Void... params) {
        // Skipped once the fragment is detached, but applyResults still runs afterwards.
        if (owner.getActivity() != null) {
            songs = SongLoader.getFilteredSongs(owner.getContext(), owner.selectedFilters.toArray(new String[0]));
        }
        return null;
    }

    protected void applyResults(Void result) {
        // Runs on the main thread, so the list sees the new data only together with the refresh.
        // Requires songAdapter to exist, which the fragment's initial load task ensures.
        if (songs != null) {
            owner.songAdapter.setSongs(songs);
        }
        owner.songAdapter.refreshData();
    }
}
