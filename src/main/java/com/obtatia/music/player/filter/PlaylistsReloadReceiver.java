/*
 * Whatever action it is delivered for, it empties the owning PlaylistsFragment's letter filters
 * and starts a reload of its playlists.
 */
package com.obtatia.music.player.filter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlaylistsReloadReceiver extends BroadcastReceiver {
    final PlaylistsFragment owner;

    PlaylistsReloadReceiver(PlaylistsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.selectedFilters.clear();
        owner.reloadItems();
    }
}
