/*
 * Builds a list dialog that offers "Create new playlist" followed by every existing playlist name,
 * for song ids stored in the fragment arguments under "songs". The click listener gets the same
 * playlist list, so it can map a row position back to a playlist item, and it reads the ids back
 * from the arguments.
 */
package com.obtatia.music.player.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obtatia.music.player.R;
import com.obtatia.music.player.loaders.PlaylistLoader;
import com.obtatia.music.player.models.PlaylistItem;
import com.obtatia.music.player.models.Song;

import java.util.List;

public class AddToPlaylistDialog extends DialogFragment {

    public static AddToPlaylistDialog newInstanceForTrack(Song song) {

        // A single song is wrapped in a one-element id array, so both factory methods store the
        // same argument layout.
        return newInstance(new long[]{song.id});
    }

    public static AddToPlaylistDialog newInstance(long[] songs) {

        AddToPlaylistDialog dialog = new AddToPlaylistDialog();
        Bundle args = new Bundle();
        args.putLongArray("songs", songs);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        List<PlaylistItem> playlists = PlaylistLoader.getPlaylists(getActivity(), false);

        // One extra slot holds the create entry at index 0, so playlist i lands at index i + 1.
        // With no playlists the array holds only the create entry.
        CharSequence[] playlistNames = new CharSequence[playlists.size() + 1];

        playlistNames[0] = "Create new playlist";

        for (int index = 0; index < playlists.size(); index++) {
            playlistNames[index + 1] = playlists.get(index).name;
        }

        return new MaterialDialog.Builder(getActivity())
                .titleColorRes(R.color.colorPrimary)
                .itemsColor(Color.BLACK)
                .title("Add to playlist")
                .items(playlistNames)
                .itemsCallback(new AddToPlaylistClickListener(this, playlists))
                .build();
    }
}
