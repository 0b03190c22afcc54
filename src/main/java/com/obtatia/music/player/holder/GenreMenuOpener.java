/*
 * Shows the popup_genres menu anchored to the tapped view, with a new GenreMenuItemListener tied
 * to this opener so the choice reaches the genre holder.
 */
package com.obtatia.music.player.holder;

import android.view.View;
import android.widget.PopupMenu;

import com.obtatia.music.player.Common;
import com.obtatia.music.player.R;

class GenreMenuOpener implements View.OnClickListener {
    final GenreViewHolder holder;

    GenreMenuOpener(GenreViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(Common.appContext, view);
        popupMenu.setOnMenuItemClickListener(new GenreMenuItemListener(GenreMenuOpener.this));

        popupMenu.inflate(R.menu.popup_genres);
        popupMenu.show();
    }
}
