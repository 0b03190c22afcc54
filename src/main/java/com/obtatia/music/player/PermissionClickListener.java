/*
 * Handles the OK action of the storage rationale snackbar by making the real permission request,
 * passing the activity's permissionCallback so grant and denial are handled the same way as a
 * direct request.
 */
package com.obtatia.music.player;

import android.Manifest;
import android.view.View;

import com.obtatia.music.player.permissions.PermissionUtils;

class PermissionClickListener implements View.OnClickListener {
    final MainActivity activity;
    PermissionClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        PermissionUtils.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, activity.permissionCallback);
    }
}
