/*
 * Picasso target that puts loaded album art into the now-playing screen's large and mini artwork
 * views and starts the fragment's BlurTask on the same bitmap. On failure it uses a bundled
 * placeholder image and takes the same three steps.
 */
package com.obtatia.music.player.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.obtatia.music.player.R;

class ArtworkLoadCallback implements Target {

    final NowPlayingFragment fragment;

    ArtworkLoadCallback(NowPlayingFragment nowPlayingFragment) {
        fragment = nowPlayingFragment;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {

        fragment.artworkView.setImageBitmap(bitmap);
        fragment.miniArtworkView.setImageBitmap(bitmap);

        fragment.new BlurTask().execute(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {

        // Any exception while decoding or setting the placeholder is swallowed. For example,
        // getResources throws if the fragment is no longer attached.
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(fragment.getResources(), R.mipmap.placeholder_small);

            fragment.miniArtworkView.setImageBitmap(bitmap);
            fragment.artworkView.setImageBitmap(bitmap);

            fragment.new BlurTask().execute(bitmap);

        } catch (Exception e) {
            //Do nothing
        }
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        //Do nothing
    }

}
