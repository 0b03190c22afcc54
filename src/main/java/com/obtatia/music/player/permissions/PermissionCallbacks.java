package com.obtatia.music.player.permissions;

/**
 * Answer to one runtime permission request made through PermissionUtils.
 */
public interface PermissionCallbacks {

    void onGranted();

    void onDenied();
}
