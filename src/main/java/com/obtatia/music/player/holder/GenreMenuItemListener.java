/*
 * Handles the genre row popup menu; only the play item does anything, starting a new GenrePlayTask
 * on the opener's holder, and every item returns false as not consumed.
 */
package com.obtatia.music.player.holder;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.obtatia.music.player.R;

class GenreMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final GenreMenuOpener opener;

    GenreMenuItemListener(GenreMenuOpener opener) {
        this.opener = opener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.popup_playlist_play:
                (opener.holder.new GenrePlayTask()).execute(new String[]{""});
                break;
            default:
                break;
        }
        return false;
    }
}
