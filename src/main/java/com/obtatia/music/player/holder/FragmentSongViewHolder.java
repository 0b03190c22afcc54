/*
 * Holds one song row of the artist filter list; bind stores the song, its list position, section
 * and host fragment, and fills in the title and duration. A row tap and the menu's play item both
 * run FragmentSongPlayTask. That task loads all songs of the song's artist off the main thread and
 * starts playback at the stored position.
 */
package com.obtatia.music.player.holder;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatia.music.player.Common;
import com.obtatia.music.player.MusicPlayer;
import com.obtatia.music.player.R;
import com.obtatia.music.player.loaders.ArtistLoader;
import com.obtatia.music.player.models.Song;
import com.obtatia.music.player.filter.ArtistFilterFragment;
import com.obtatia.music.player.utils.AppLog;

import java.util.Arrays;

public class FragmentSongViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView durationView;
    ImageView menuButton;
    /**
     * Start index passed to playAll and to MusicPlayer.setSelectedPosition, set from the pos given
     * to bind.
     */
    public int position;
    Song song;
    public int section;
    ArtistFilterFragment host;

    public FragmentSongViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.song_title);
        durationView = (TextView) view.findViewById(R.id.song_duration);
        titleView.setSelected(true);
        menuButton = (ImageView) view.findViewById(R.id.popup_menu);
        // Set once here, since the listener reads position from the holder at tap time rather than
        // keeping its own copy.
        view.setOnClickListener(new FragmentSongClickListener(FragmentSongViewHolder.this));

    }

    public void bind(Song song, int pos, int sect, Fragment fragment) {
        // Throws ClassCastException unless the fragment is an ArtistFilterFragment.
        this.host = (ArtistFilterFragment) fragment;
        this.song = song;
        this.position = pos;
        this.section = sect;
        this.titleView.setText(song.title);
        durationView.setText(AppLog.formatDuration(Common.getAppContext(), (song.duration / 1000)));
        setupMenu(pos);
    }

    private void setupMenu(int position) {
        menuButton.setOnClickListener(new FragmentSongMenuOpener(FragmentSongViewHolder.this));
    }

    // Loads the artist's song ids in the background, then starts playback at this row's position
    class FragmentSongPlayTask extends AsyncTask {
        long[] trackIds;

        protected void onPreExecute() {
        }

        protected void onPostExecute(Object result) {
            playTracks((String) result);
        }

        protected String loadTrackIds(String... args) {

            // Uses the holder's song as it stands when the background step runs.
            trackIds = ArtistLoader.getSongIds(song.artistId);
            return "Executed";
        }


        protected void playTracks(String result) {
            if (trackIds != null) {
                AppLog.log("Post exe " + Arrays.toString(trackIds) + "  " +
                        "Position is  " + position);
                // Nothing plays when the loader returns null; otherwise the whole id array is
                // passed with this row's position.
                MusicPlayer.playAll(Common.getAppContext(), trackIds, position, -1, AppLog.PlaySource.NA, false);
            }
        }

        protected Object doInBackground(Object[] params) {
            return loadTrackIds((String[]) params);
        }
    }

}
