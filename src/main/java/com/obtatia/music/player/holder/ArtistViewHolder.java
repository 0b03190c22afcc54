/*
 * Holds the views of one artist row and fills them in bind, which also starts a background load of
 * the artist's artwork and wires the overflow button to ArtistMenuOpener. The bound artist id and
 * host fragment stay on the holder so the menu classes can read them later through the opener.
 */
package com.obtatia.music.player.holder;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatia.music.player.Common;
import com.squareup.picasso.Picasso;
import com.obtatia.music.player.R;
import com.obtatia.music.player.loaders.ArtistLoader;
import com.obtatia.music.player.models.Artist;
import com.obtatia.music.player.filter.ArtistFilterFragment;
import com.obtatia.music.player.utils.AppLog;
import com.obtatia.music.player.widgets.SquareImageView;

public class ArtistViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView subView;
    public TextView countView;
    long artistId;
    ImageView menuButton;
    protected SquareImageView artView;

    /**
     * Set in bind; the menu listener uses its fragment manager to show the playlist dialog.
     */
    ArtistFilterFragment host;

    public ArtistViewHolder(View view) {
        super(view);

        nameView = (TextView) view.findViewById(R.id.name_text);
        nameView.setSelected(true);
        subView = (TextView) view.findViewById(R.id.sub_text);
        subView.setSelected(true);
        countView = (TextView) view.findViewById(R.id.song_count_text);
        menuButton = (ImageView) view.findViewById(R.id.popup_menu);
        artView = (SquareImageView) view.findViewById(R.id.image_art_1);

    }

    public void bind(Artist artist, Fragment fragment) {
        // The fragment must be an ArtistFilterFragment, or this cast throws ClassCastException.
        this.host = (ArtistFilterFragment) fragment;
        this.artistId = artist.id;
        nameView.setText(artist.name);
        // The singular is used only for exactly one: 1 gives "1 Album", while 0 and 3 give "0
        // Albums" and "3 Albums"; the song count below follows the same rule.
        subView.setText(artist.albumCount + ((artist.albumCount > 1) ? " Albums" : " Album"));
        countView.setText(artist.songCount + ((artist.songCount > 1) ? " Songs" : " Song"));
        // A new task is made on every bind, since an AsyncTask instance can run only once; its
        // string argument is ignored.
        new ArtistArtTask().execute(new String[]{""});
        setupMenuClick();
    }

    private void setupMenuClick() {
        // Attach a menu to the button
        menuButton.setOnClickListener(new ArtistMenuOpener(ArtistViewHolder.this));
    }

    // Loads the artist's art ids in the background and shows the first one's artwork
    private class ArtistArtTask extends AsyncTask {

        protected void onPreExecute() {
        }

        protected void onPostExecute(Object result) {
            showArtistArt((String) result);
        }

        protected String loadArtIds(String... args) {
            // Called from doInBackground, so it reads the holder's artistId as it stands when the
            // background step runs.
            artIds = ArtistLoader.getArtIds(artistId);
            return "Executed";
        }

        long[] artIds;

        protected void showArtistArt(String result) {
            // A non-null array is expected to be non-empty, because only artIds[0] is used.
            if (artIds != null) {
                AppLog.log("Load Artist img " + artIds[0]);
                // Picasso shows ic_folder while the image loads; when artIds is null the view
                // keeps whatever it showed before.
                Picasso.with(Common.getAppContext()).load(AppLog.toArtUri(artIds[0]))
                        .placeholder(R.mipmap.ic_folder).into(artView);
            }

        }

        protected Object doInBackground(Object[] params) {
            return loadArtIds((String[]) params);
        }
    }
}
