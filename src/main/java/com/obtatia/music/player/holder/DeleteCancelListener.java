/*
 * Handles the no button of the song delete dialog; its onClick is empty, so the dialog closes and
 * the song stays in place.
 */
package com.obtatia.music.player.holder;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final SongMenuItemListener menuListener;

    DeleteCancelListener(SongMenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
