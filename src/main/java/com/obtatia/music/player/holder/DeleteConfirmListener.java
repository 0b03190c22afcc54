package com.obtatia.music.player.holder;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.obtatia.music.player.Common;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final SongMenuItemListener menuListener;

    DeleteConfirmListener(SongMenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        //Id of the track to be deleted
        String songId = String.valueOf(menuListener.opener.holder.song.id);
        ContentResolver resolver = Common.appContext.getContentResolver();
        String[] selectionArgs = new String[]{songId};
        // The id goes in as a bound ? argument, so only the row whose _ID equals this song's id is
        // matched.
        String selection = MediaStore.Audio.Media._ID + "=?";
        resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
        // The notification, toast and broadcast are sent without checking how many rows delete
        // removed.
        Common.appContext.getContentResolver().notifyChange(Uri.parse("content://media"), null);
        Toast.makeText(Common.appContext, menuListener.opener.holder.song.title + " Deleted", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent("RELOAD_DATA");
        LocalBroadcastManager.getInstance(Common.getAppContext()).sendBroadcast(intent);
    }


}
