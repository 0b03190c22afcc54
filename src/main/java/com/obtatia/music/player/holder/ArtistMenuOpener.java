/*
 * Opens the artist popup menu anchored to the tapped view; each tap creates a new menu and a new
 * item listener, both tied to this opener's holder.
 */
package com.obtatia.music.player.holder;

import android.view.View;
import android.widget.PopupMenu;

import com.obtatia.music.player.Common;
import com.obtatia.music.player.R;

class ArtistMenuOpener implements View.OnClickListener {
    final ArtistViewHolder holder;

    ArtistMenuOpener(ArtistViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(Common.appContext, view);
        popupMenu.setOnMenuItemClickListener(new ArtistMenuItemListener(ArtistMenuOpener.this));
        popupMenu.inflate(R.menu.popup_artist);
        popupMenu.show();
    }
}
