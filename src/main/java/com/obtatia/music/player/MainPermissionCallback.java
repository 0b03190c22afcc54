/*
 * Maps the storage permission outcome onto the activity: a grant loads the fragments and a denial
 * finishes the activity instead of running without them.
 */
package com.obtatia.music.player;

import com.obtatia.music.player.permissions.PermissionCallbacks;

class MainPermissionCallback implements PermissionCallbacks {
    final MainActivity activity;

    MainPermissionCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onGranted() {
        activity.loadFragments();
    }

    @Override
    public void onDenied() {
        activity.finish();
    }
}
