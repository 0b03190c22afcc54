/*
 * Handles a tap on a genre song row: marks its position as selected in the player, logs the song
 * id, then starts the holder's load-and-play task.
 */
package com.obtatia.music.player.holder;

import android.view.View;

import com.obtatia.music.player.MusicPlayer;
import com.obtatia.music.player.utils.AppLog;

class GenreSongClickListener implements View.OnClickListener {

    final GenreSongViewHolder holder;

    GenreSongClickListener(final GenreSongViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MusicPlayer.setSelectedPosition(holder.position);

        AppLog.log("Song id clicked " + holder.song.id + "  ");

        holder.new LoadSongTask().execute(new String[]{""});
    }
}
