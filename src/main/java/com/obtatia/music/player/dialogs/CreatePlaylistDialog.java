/*
 * Shows a text-input dialog for a new playlist name and carries the song ids under the "songs"
 * argument. CreatePlaylistInputCallback reads them back when the user presses Create.
 */
package com.obtatia.music.player.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obtatia.music.player.R;

public class CreatePlaylistDialog extends DialogFragment {

    public static CreatePlaylistDialog newInstance(long[] songs) {

        CreatePlaylistDialog dialog = new CreatePlaylistDialog();
        Bundle bundle = new Bundle();
        bundle.putLongArray("songs", songs);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // In the input call, false disallows empty input, which keeps Create disabled while the
        // field is blank. The prefill is an empty string.
        return new MaterialDialog.Builder(getActivity())
                .positiveColorRes(R.color.dark_green)
                .negativeColorRes(R.color.orange_600)
                .widgetColorRes(R.color.teal)
                .positiveText("Create")
                .negativeText("Cancel")
                .input("Enter playlist name", "", false, new CreatePlaylistInputCallback(this))
                .build();
    }

}
