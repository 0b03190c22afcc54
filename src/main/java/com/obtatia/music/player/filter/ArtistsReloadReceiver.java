/*
 * On every broadcast it receives, empties the owning ArtistsFragment's letter filters and starts a
 * reload, so the list shows all genres again.
 */
package com.obtatia.music.player.filter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ArtistsReloadReceiver extends BroadcastReceiver {
    final ArtistsFragment owner;

    ArtistsReloadReceiver(ArtistsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.selectedFilters.clear();
        owner.reloadItems();
    }
}
