/*
 * Creates a playlist from the entered name and, when the dialog carried song ids, adds those songs
 * to it. A result of -1 from createPlaylist is treated as failure and reported with a toast.
 */
package com.obtatia.music.player.dialogs;

import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obtatia.music.player.MusicPlayer;

class CreatePlaylistInputCallback implements MaterialDialog.InputCallback {

    final CreatePlaylistDialog dialog;

    CreatePlaylistInputCallback(CreatePlaylistDialog createPlaylistDialog) {
        dialog = createPlaylistDialog;
    }

    @Override
    public void onInput(MaterialDialog materialDialog, CharSequence input) {

        long[] activeSongs = dialog.getArguments().getLongArray("songs");
        long playlistId = MusicPlayer.createPlaylist(dialog.getActivity(), input.toString());

        if (playlistId != -1) {

            // Null or empty ids leave nothing to add, so only a confirmation toast appears. When
            // songs are added, this method shows no toast of its own.
            if (activeSongs != null && activeSongs.length != 0)
                MusicPlayer.addToPlaylist(dialog.getActivity(), activeSongs, playlistId);
            else
                Toast.makeText(dialog.getActivity(), "Created playlist", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(dialog.getActivity(), "Unable to create playlist", Toast.LENGTH_SHORT).show();
        }
    }

}
