/*
 * Handles a tap in the add-to-playlist list. Row 0 opens the create-playlist dialog with the same
 * song ids, and any later row adds the songs to the playlist at the matching position in the list
 * the dialog was built from.
 */
package com.obtatia.music.player.dialogs;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obtatia.music.player.MusicPlayer;
import com.obtatia.music.player.models.PlaylistItem;

import java.util.List;

class AddToPlaylistClickListener implements MaterialDialog.ListCallback {

    final AddToPlaylistDialog dialog;
    final List playlists;

    AddToPlaylistClickListener(AddToPlaylistDialog dialogFragment, List playlistList) {

        dialog = dialogFragment;
        playlists = playlistList;
    }

    @Override
    public void onSelection(MaterialDialog materialDialog, View v, int which, CharSequence text) {

        long[] activeSongs = dialog.getArguments().getLongArray("songs");

        // Create new playlist
        if (which == 0) {
            CreatePlaylistDialog.newInstance(activeSongs).show(dialog.getActivity().getSupportFragmentManager(), "CREATE_PLAYLIST");
        }
        // Add to existing playlist
        else {
            // Row indexes run one ahead of the playlist list because row 0 is the create entry, so
            // tapping row 3 picks playlists.get(2).
            long playlistId = ((PlaylistItem) playlists.get(which - 1)).id;
            MusicPlayer.addToPlaylist(dialog.getActivity(), activeSongs, playlistId);
            materialDialog.dismiss();
        }
    }
}
