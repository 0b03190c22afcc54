/*
 * Handles the no button of the delete dialog raised from the artist-filter song list; the empty
 * onClick leaves the song in place and only lets the dialog close.
 */
package com.obtatia.music.player.holder;

import android.content.DialogInterface;

class FragmentDeleteCancelListener implements DialogInterface.OnClickListener {
    final FragmentSongMenuItemListener menuListener;

    FragmentDeleteCancelListener(FragmentSongMenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
