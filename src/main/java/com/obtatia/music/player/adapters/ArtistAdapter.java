/*
 * Builds one section per Artist in the constructor, so the rows are fixed at creation. Each header
 * binds an ArtistViewHolder to its Artist and the fragment. Each song row binds a
 * FragmentSongViewHolder to the song, its index within the artist, the section index and the
 * fragment.
 */
package com.obtatia.music.player.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obtatia.music.player.filter.ArtistFilterFragment;
import com.obtatia.music.player.holder.ArtistViewHolder;
import com.obtatia.music.player.holder.FragmentSongViewHolder;
import com.obtatia.music.player.models.Artist;

import java.util.List;

/**
 * The Artists tab: per artist a header (ArtistViewHolder), then its songs.
 */
public class ArtistAdapter extends SectionAdapter {

    private final List<Artist> artists;
    private final ArtistFilterFragment fragment;

    public ArtistAdapter(Activity activity, List<Artist> artists, ArtistFilterFragment fragment) {
        this.artists = artists;
        this.fragment = fragment;
        // Header and song rows are registered here only once. Later changes to the list are not
        // picked up.
        for (int i = 0; i < artists.size(); i++) {
            addSection(i, artists.get(i).songs.size());
        }
    }

    @Override
    RecyclerView.ViewHolder createHeader(View view) {
        return new ArtistViewHolder(view);
    }

    @Override
    RecyclerView.ViewHolder createItem(View view) {
        return new FragmentSongViewHolder(view);
    }

    @Override
    void bindHeader(RecyclerView.ViewHolder holder, int section) {
        ((ArtistViewHolder) holder).bind(artists.get(section), fragment);
    }

    @Override
    void bindItem(RecyclerView.ViewHolder holder, int section, int position) {
        ((FragmentSongViewHolder) holder).bind(artists.get(section).songs.get(position), position, section, fragment);
    }
}
