/*
 * Handles a tap on a song row of the alphabet browse list by marking the row's position as
 * selected in MusicPlayer and starting the holder's SongPlayTask.
 */
package com.obtatia.music.player.holder;

import android.view.View;

import com.obtatia.music.player.MusicPlayer;
import com.obtatia.music.player.utils.AppLog;

class SongClickListener implements View.OnClickListener {
    final SongViewHolder holder;

    SongClickListener(SongViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        MusicPlayer.setSelectedPosition(holder.position);
        AppLog.log("Position " + holder.position + "  ");
        (holder.new SongPlayTask()).execute(new String[]{""});

    }
}
