/*
 * When a broadcast it is registered for arrives, empties the owning AlphabetBrowseFragment's
 * filterValues first and then calls its refreshList, so the reload runs with no filter values.
 */
package com.obtatia.music.player.filter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//attach receiver to reload data
class AlphabetBrowseReloadReceiver extends BroadcastReceiver {

    final AlphabetBrowseFragment owner;

    AlphabetBrowseReloadReceiver(AlphabetBrowseFragment owner){
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.filterValues.clear();
        owner.refreshList();
    }
}
