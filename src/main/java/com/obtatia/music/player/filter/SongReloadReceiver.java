/*
 * When a broadcast it is registered for arrives, empties the owning SongFilterFragment's
 * selectedFilters first and then calls refreshList, so the songs are queried with an empty filter
 * list.
 */
package com.obtatia.music.player.filter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//attach receiver to reload data
class SongReloadReceiver extends BroadcastReceiver {

    final SongFilterFragment owner;

    SongReloadReceiver(SongFilterFragment owner){
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.selectedFilters.clear();
        owner.refreshList();
    }
}
