/*
 * Carries out the choice made in a genre song's popup menu, reaching the song and its row through
 * the parent listener's holder. Play reruns the holder's load-and-play task for the whole genre,
 * while play-next and add-to-queue hand the player just this song's id. Share builds a send intent
 * for the song's audio file and shows a chooser from the host fragment.
 */
package com.obtatia.music.player.holder;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.obtatia.music.player.Common;
import com.obtatia.music.player.MusicPlayer;
import com.obtatia.music.player.R;
import com.obtatia.music.player.utils.AppLog;

import java.io.File;

class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final PopupMenuClickListener parent;

    PopupMenuItemClickListener(PopupMenuClickListener parent) {
        this.parent = parent;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.popup_song_play:
                // Unlike a row tap, this path does not update the player's selected position
                // before playing.
                parent.holder.new LoadSongTask().execute(new String[]{""});
                break;
            case R.id.popup_song_play_next:
                MusicPlayer.playNext(
                        Common.appContext,
                        new long[]{parent.holder.song.id},
                        -1,
                        AppLog.PlaySource.NA);
                break;
            case R.id.popup_song_addto_queue:
                MusicPlayer.addToQueue(
                        Common.appContext,
                        new long[]{parent.holder.song.id},
                        -1,
                        AppLog.PlaySource.NA
                );
                break;
            case R.id.popup_song_share:

                // Share is skipped entirely when no song is bound or the application context is
                // missing.
                if (parent.holder.song != null && Common.appContext != null) {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    String title = parent.holder.song.title;
                    File file = new File(parent.holder.song.path);
                    // Makes the file readable by everyone, not just the owner, so the app
                    // receiving the shared stream can open it.
                    file.setReadable(true, false);
                    Uri fileUri = Uri.fromFile(file);
                    Log.e("Share", "Share file url is " + fileUri);
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Listen to " + title);
                    shareIntent.setType("audio/*");

                    String link = Common.appContext.getResources().getString(R.string.playstore_link);
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Shared using " + Common.appContext.getResources().getString(R.string.app_name) + ". \n You can download it from \n\n" + link);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    parent.holder.host.startActivity(Intent.createChooser(shareIntent, "Share song using"));
                }
                break;

            default:
                return false;
        }
        // Every handled item still reports false to the menu, the same result as an unknown id.
        return false;
    }

}
