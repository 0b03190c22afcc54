/*
 * Holds one song row of the alphabet browse list; bind saves the song, position, section and host
 * fragment, and sets the title and duration. A row tap or the menu's play item runs SongPlayTask.
 * That task fetches the track ids of the song's album in the background and then plays them from
 * this row's position.
 */
package com.obtatia.music.player.holder;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatia.music.player.Common;
import com.obtatia.music.player.MusicPlayer;
import com.obtatia.music.player.R;
import com.obtatia.music.player.loaders.TrackIdLoader;
import com.obtatia.music.player.models.Song;
import com.obtatia.music.player.filter.AlphabetBrowseFragment;
import com.obtatia.music.player.utils.AppLog;

import java.util.Arrays;

public class SongViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView durationView;
    ImageView menuButton;
    public int position;
    Song song;
    public int section;
    /**
     * Set by bind and used by the menu for the fragment manager, the dialog context and the share
     * chooser.
     */
    AlphabetBrowseFragment host;

    public SongViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.song_title);
        durationView = (TextView) view.findViewById(R.id.song_duration);
        titleView.setSelected(true);
        menuButton = (ImageView) view.findViewById(R.id.popup_menu);
        // Set once here, since the listener reads position from the holder at tap time rather than
        // keeping its own copy.
        view.setOnClickListener(new SongClickListener(SongViewHolder.this));

    }

    public void bind(Song song, int pos, int sect, AlphabetBrowseFragment host) {
        this.host = host;
        this.song = song;
        this.position = pos;
        this.section = sect;
        this.titleView.setText(song.title);
        durationView.setText(AppLog.formatDuration(Common.getAppContext(), (song.duration / 1000)));
        setupMenu(pos);
    }

    private void setupMenu(int position) {
        menuButton.setOnClickListener(new SongMenuOpener(SongViewHolder.this));
    }

    // Loads the album's track ids in the background, then starts playback at this row's position
    class SongPlayTask extends AsyncTask {
        long[] trackIds;

        protected void onPreExecute() {
        }

        protected void onPostExecute(Object result) {
            playTracks((String) result);
        }

        protected String loadTrackIds(String... args) {
            // Reads song when the background step runs, so it uses the latest bound song.
            trackIds = TrackIdLoader.getTrackIds(song.albumId);
            return "Executed";
        }


        protected void playTracks(String result) {
            if (trackIds != null) {
                AppLog.log("Post exe " + Arrays.toString(trackIds) + "  " +
                        "Position is  " + position);
                // Skipped when the loader returns null; position is the start index into the
                // album's id array.
                MusicPlayer.playAll(Common.getAppContext(), trackIds, position, -1, AppLog.PlaySource.NA, false);
            }
        }

        protected Object doInBackground(Object[] params) {
            return loadTrackIds((String[]) params);
        }
    }

}
