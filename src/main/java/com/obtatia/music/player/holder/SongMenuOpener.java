/*
 * Opens the popup_song_list menu on the tapped view for a song row of the alphabet browse list,
 * giving each tap a new SongMenuItemListener tied to this opener.
 */
package com.obtatia.music.player.holder;

import android.view.View;
import android.widget.PopupMenu;

import com.obtatia.music.player.Common;
import com.obtatia.music.player.R;

class SongMenuOpener implements View.OnClickListener {
    final SongViewHolder holder;

    SongMenuOpener(SongViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(Common.appContext, view);
        popupMenu.setOnMenuItemClickListener(new SongMenuItemListener(SongMenuOpener.this));

        popupMenu.inflate(R.menu.popup_song_list);
        popupMenu.show();
    }
}
