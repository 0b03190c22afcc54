/*
 * Opens the popup_song_list menu anchored to a song row of the artist filter list, creating a new
 * menu and item listener on every tap so each one reads this opener's holder.
 */
package com.obtatia.music.player.holder;

import android.view.View;
import android.widget.PopupMenu;

import com.obtatia.music.player.Common;
import com.obtatia.music.player.R;

class FragmentSongMenuOpener implements View.OnClickListener {
    final FragmentSongViewHolder holder;

    FragmentSongMenuOpener(FragmentSongViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(Common.appContext, view);
        popupMenu.setOnMenuItemClickListener(new FragmentSongMenuItemListener(FragmentSongMenuOpener.this));

        popupMenu.inflate(R.menu.popup_song_list);
        popupMenu.show();
    }
}
