/*
 * Carries out the song popup menu choice made on a row of the alphabet browse list, reaching the
 * song and host fragment through the opener's holder. Play runs the holder's SongPlayTask, and
 * play-next and add-to-queue send a one-element id array. Add-to-playlist and delete open dialogs,
 * and share starts a chooser for the song file.
 */
package com.obtatia.music.player.holder;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.obtatia.music.player.Common;
import com.obtatia.music.player.MusicPlayer;
import com.obtatia.music.player.R;
import com.obtatia.music.player.dialogs.AddToPlaylistDialog;
import com.obtatia.music.player.utils.AppLog;

import java.io.File;

class SongMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final SongMenuOpener opener;

    SongMenuItemListener(SongMenuOpener opener) {
        this.opener = opener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.popup_song_play:
                (opener.holder.new SongPlayTask()).execute(new String[]{""});
                break;
            case R.id.popup_song_play_next:
                // A one-element array, so only this song is passed, unlike the album list that
                // play loads.
                long next[] = {opener.holder.song.id};
                MusicPlayer.playNext(Common.appContext, next, -1, AppLog.PlaySource.NA);
                break;
            case R.id.popup_song_addto_queue:
                long toqueue[] = {opener.holder.song.id};
                MusicPlayer.addToQueue(Common.appContext, toqueue, -1, AppLog.PlaySource.NA);
                break;
            case R.id.popup_song_addto_playlist:
                AddToPlaylistDialog addToPlaylistDialog = AddToPlaylistDialog.newInstanceForTrack(opener.holder.song);
                addToPlaylistDialog.show(opener.holder.host.getFragmentManager(), "ADD_PLAYLIST");
                break;
            case R.id.popup_song_delete:
                // The dialog only confirms; DeleteConfirmListener deletes and DeleteCancelListener
                // leaves the song alone.
                new AlertDialog.Builder(opener.holder.host.getContext())
                        .setTitle("Delete song")
                        .setMessage("Are you sure you want to delete this song?")
                        .setPositiveButton(android.R.string.yes, new DeleteConfirmListener(this))
                        .setNegativeButton(android.R.string.no, new DeleteCancelListener(this))
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .show();
                break;
            case R.id.popup_song_share:


                // Without a bound song or application context the share is skipped and false is
                // returned.
                if (opener.holder.song == null || Common.appContext == null) {
                    return false;
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                String s = opener.holder.song.title;
                File f = new File(opener.holder.song.path);
                // The file is made readable by all users, not only its owner, before its file Uri
                // is handed to the chosen app.
                f.setReadable(true, false);
                final Uri uri = Uri.fromFile(f);
                Log.e("Share", "Share file url is " + uri);

                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Listen to " + s);
                shareIntent.setType("audio/*");
                String link = Common.appContext.getResources().getString(R.string.playstore_link);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Shared using " +
                        Common.appContext.getResources().getString(R.string.app_name)
                        + ". \n You can download it from \n\n" + link);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // setFlags replaces any earlier flags, leaving NEW_TASK as the only flag set on
                // the send intent.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chooser is started from the host fragment, so the fragment must be attached
                // at this point.
                opener.holder.host.startActivity(Intent.createChooser(shareIntent, "Share song using"));


            default:
                break;
        }
        // False is returned for every item, so the menu click is not reported as consumed.
        return false;
    }
}
