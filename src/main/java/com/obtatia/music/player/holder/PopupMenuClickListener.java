/*
 * Opens the per-song popup menu anchored to the tapped button, wiring item choices to a listener
 * that reaches the row's holder through this object's holder field.
 */
package com.obtatia.music.player.holder;

import android.view.View;
import android.widget.PopupMenu;

import com.obtatia.music.player.Common;
import com.obtatia.music.player.R;

class PopupMenuClickListener implements View.OnClickListener {

    final GenreSongViewHolder holder;

    PopupMenuClickListener(GenreSongViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        PopupMenu menu = new PopupMenu(Common.appContext, v);

        menu.setOnMenuItemClickListener(new PopupMenuItemClickListener(this));

        menu.inflate(R.menu.popup_song);

        menu.show();
    }
}
