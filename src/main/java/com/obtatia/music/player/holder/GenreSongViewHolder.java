/*
 * Binds one song row in a genre list and drives playback from it. bind stores the song, its
 * position, the genre and the hosting fragment. The click listeners later read these through this
 * holder, so bind must run before any tap. A row tap or the popup's play item runs LoadSongTask.
 * That task fetches every song id of the genre off the main thread, then, back on it, plays the
 * whole list starting at this row's position.
 */
package com.obtatia.music.player.holder;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.adapter.BaseViewHolder;
import com.obtatia.music.player.Common;
import com.obtatia.music.player.MusicPlayer;
import com.obtatia.music.player.R;
import com.obtatia.music.player.loaders.GenreLoader;
import com.obtatia.music.player.models.Album;
import com.obtatia.music.player.models.Song;
import com.obtatia.music.player.filter.ArtistsFragment;
import com.obtatia.music.player.utils.AppLog;

import java.util.Arrays;

public class GenreSongViewHolder extends BaseViewHolder {

    public TextView titleView;
    public TextView durationView;
    /**
     * Index of this row within the genre's song list; used as the start index when the genre is
     * played.
     */
    public int position;
    public int section;
    Album genre;
    Song song;
    ImageView popupButton;
    ArtistsFragment host;

    public GenreSongViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.song_title);
        durationView = (TextView) itemView.findViewById(R.id.song_duration);
        titleView.setSelected(true);
        popupButton = (ImageView) itemView.findViewById(R.id.popup_menu);

        //Register Click Listner
        itemView.setOnClickListener(new GenreSongClickListener(this));

    }

    public void bind(Song song, int position, int section, Album genre, ArtistsFragment host) {
        this.song = song;
        this.position = position;
        this.section = section;
        this.genre = genre;
        this.host = host;

        titleView.setText(song.title);
        // A duration of 215000 is passed to the formatter as 215.
        durationView.setText(AppLog.formatDuration(
                Common.getAppContext(), song.duration / 1000));
        bindPopupButton(position);
    }

    private void bindPopupButton(int position) {
        popupButton.setOnClickListener(new PopupMenuClickListener(this));
    }

    // Loads the genre's song ids in the background, then starts playback at this position.
    class LoadSongTask extends AsyncTask {
        /**
         * Filled in the background and read after completion; stays null if the loader returns
         * null, in which case nothing plays.
         */
        long[] songIds;

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds only because callers pass a String[] as the whole argument array.
            return loadSongIds((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            playLoadedSongs((String) o);
        }

        protected String loadSongIds(String... params) {
            this.songIds = GenreLoader.getSongIds(genre.id);
            return "Executed";
        }

        protected void playLoadedSongs(String result) {
            if (this.songIds != null) {
                AppLog.log("Post exe " + Arrays.toString(this.songIds) + "  Position is  " + position);
                MusicPlayer.playAll(
                        Common.getAppContext(),
                        songIds,
                        position,
                        -1L,
                        AppLog.PlaySource.NA,
                        false
                );
            }
        }

    }
}
