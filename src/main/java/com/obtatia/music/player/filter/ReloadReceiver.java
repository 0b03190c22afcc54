/*
 * SearchFragment registers this receiver for the local "RELOAD_DATA" action. Any intent it
 * receives triggers the fragment's reloadSongs, and the intent's contents are ignored.
 */
package com.obtatia.music.player.filter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver {

    final SearchFragment fragment;

    ReloadReceiver(SearchFragment searchFragment) {
        fragment = searchFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        fragment.reloadSongs();
    }

}
