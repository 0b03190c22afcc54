/*
 * Handles a tap on a song row in the artist filter list by recording the row's position as
 * selected in MusicPlayer and starting the holder's play task.
 */
package com.obtatia.music.player.holder;

import android.view.View;

import com.obtatia.music.player.MusicPlayer;
import com.obtatia.music.player.utils.AppLog;

class FragmentSongClickListener implements View.OnClickListener {
    final FragmentSongViewHolder holder;

    FragmentSongClickListener(FragmentSongViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        MusicPlayer.setSelectedPosition(holder.position);
        AppLog.log("Position " + holder.position + "  ");
        (holder.new FragmentSongPlayTask()).execute(new String[]{""});

    }
}
