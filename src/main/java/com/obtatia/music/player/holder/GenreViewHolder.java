/*
 * Shows one genre row, using the Album model for its id, name and song count, and hides the count
 * view. bind starts GenreArtTask, which builds a round lettered drawable from the name in the
 * background and puts it, or a default music icon, into the art view on the main thread. The
 * overflow menu's play choice runs GenrePlayTask, which loads the genre's song ids by album.id and
 * plays them all.
 */
package com.obtatia.music.player.holder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.obtatia.music.player.Common;
import com.obtatia.music.player.MusicPlayer;
import com.obtatia.music.player.R;
import com.obtatia.music.player.loaders.GenreLoader;
import com.obtatia.music.player.models.Album;
import com.obtatia.music.player.utils.AppLog;
import com.obtatia.music.player.widgets.SquareImageView;

public class GenreViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView subView;
    public TextView countView;
    Album album;
    ImageView menuButton;
    protected SquareImageView artView;


    public GenreViewHolder(View view) {
        super(view);
        nameView = (TextView) view.findViewById(R.id.name_text);
        nameView.setSelected(true);
        subView = (TextView) view.findViewById(R.id.sub_text);
        subView.setSelected(true);
        countView = (TextView) view.findViewById(R.id.song_count_text);
        // Hidden for every genre row; the song count is shown in subView instead.
        countView.setVisibility(View.GONE);
        menuButton = (ImageView) view.findViewById(R.id.popup_menu);
        artView = (SquareImageView) view.findViewById(R.id.image_art_1);

    }

    public void bind(Album album  ) {
        this.album = album;
        nameView.setText(album.name);
        // Exactly one gives "1 Song"; 0 or more than one gives the plural, such as "4 Songs".
        subView.setText(album.songCount + ((album.songCount > 1) ? " Songs" : " Song"));
        // A new task is made per bind, since an AsyncTask runs only once; the string argument is
        // not used.
        new GenreArtTask().execute(new String[]{""});
        setupMenuClick();
    }

    private void setupMenuClick() {
        // Attach a menu to the button
        menuButton.setOnClickListener(new GenreMenuOpener(GenreViewHolder.this));
    }

    private class GenreArtTask extends AsyncTask {

        protected void onPreExecute() {

        }

        protected void onPostExecute(Object result) {
            showGenreArt((String) result);
        }

        /**
         * Stays null when the name is null or empty, so showGenreArt falls back to ic_icon_music.
         */
        TextDrawable art;

        // Builds a lettered drawable in a random color from the first characters of the name
        protected String loadGenreArt(String... args) {
            // Picked again on every bind, so the same genre can get a different color each time
            // its row is bound.
            int color = ColorGenerator.MATERIAL.getRandomColor();
            if (album.name != null && !album.name.isEmpty()) {

                String text = album.name.substring(0, 1);
                // Names longer than two characters use two letters and the rest use one: "Rock"
                // gives "Ro", while "Ka" gives "K".
                if (album.name.length() > 2) {
                    try {
                        text = album.name.substring(0, 2);
                    } catch (Exception ex) {
                    }
                }
                art = AppLog.getArtLoader().buildRound(text, color);
            }
            return "Executed";
        }

        protected void showGenreArt(String result) {
            if (art != null) {
                artView.setImageDrawable(art);
            }
            else
            {
                // Decoded on the main thread each time a row without lettered art is shown.
                Bitmap bmp = BitmapFactory.decodeResource(Common.getAppContext().getResources(),
                        R.mipmap.ic_icon_music);
                artView.setImageBitmap(bmp);
            }

        }

        protected Object doInBackground(Object[] params) {
            return loadGenreArt((String[]) params);
        }
    }


    // Loads the genre's song ids in the background, then plays them from the start
    class GenrePlayTask extends AsyncTask {
        long[] trackIds;

        protected void onPreExecute() {
        }

        protected void onPostExecute(Object result) {
            playGenreTracks((String) result);
        }

        protected String loadGenreTrackIds(String... args) {
            // album.id is used as the genre id for the loader.
            trackIds = GenreLoader.getSongIds(album.id);
            return "Executed";
        }


        protected void playGenreTracks(String result) {
            if (trackIds != null) {
                // Always starts at index 0, unlike song rows, which start at their own position.
                MusicPlayer.playAll(Common.getAppContext(), trackIds, 0, -1, AppLog.PlaySource.NA, false);
            }
        }

        protected Object doInBackground(Object[] params) {
            return loadGenreTrackIds((String[]) params);
        }
    }
}
