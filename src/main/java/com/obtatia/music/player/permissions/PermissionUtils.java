package com.obtatia.music.player.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Runtime permission checks against the application context. Each request keeps its callback
 * under its own request code until the activity hands the result back to
 * handlePermissionResult.
 */
public class PermissionUtils {

    private static Context context;

    private static final SparseArray<PermissionCallbacks> pending = new SparseArray<>();

    private static int nextRequestCode = 1;

    public static void initialize(Context appContext) {
        context = appContext;
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermission(Activity activity, String permission, PermissionCallbacks callbacks) {
        int requestCode = nextRequestCode++;
        pending.put(requestCode, callbacks);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * Calls the callback kept for requestCode once; an unknown code is ignored.
     */
    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallbacks callbacks = pending.get(requestCode);
        if (callbacks == null) {
            return;
        }
        pending.remove(requestCode);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callbacks.onGranted();
        } else {
            callbacks.onDenied();
        }
    }
}
