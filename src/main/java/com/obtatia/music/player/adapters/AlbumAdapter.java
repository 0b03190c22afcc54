/*
 * Builds one section per Album in the constructor, so the row layout is fixed once the adapter is
 * created. Each header binds a GenreViewHolder to its Album. Each song row binds a
 * GenreSongViewHolder to the song, its index within the section, the section index, the Album and
 * the fragment.
 */
package com.obtatia.music.player.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obtatia.music.player.filter.ArtistsFragment;
import com.obtatia.music.player.holder.GenreViewHolder;
import com.obtatia.music.player.holder.GenreSongViewHolder;
import com.obtatia.music.player.models.Album;

import java.util.List;

/**
 * The Genres tab: per genre (carried in an Album) a header (GenreViewHolder), then its songs.
 */
public class AlbumAdapter extends SectionAdapter {

    private final List<Album> albums;
    private final ArtistsFragment fragment;

    public AlbumAdapter(Activity activity, List<Album> albums, ArtistsFragment fragment) {
        this.albums = albums;
        this.fragment = fragment;
        // Sections are registered here only once. Later changes to the albums list or its song
        // lists are not reflected in the rows.
        for (int i = 0; i < albums.size(); i++) {
            addSection(i, albums.get(i).songs.size());
        }
    }

    @Override
    RecyclerView.ViewHolder createHeader(View view) {
        return new GenreViewHolder(view);
    }

    @Override
    RecyclerView.ViewHolder createItem(View view) {
        return new GenreSongViewHolder(view);
    }

    @Override
    void bindHeader(RecyclerView.ViewHolder holder, int section) {
        ((GenreViewHolder) holder).bind(albums.get(section));
    }

    @Override
    void bindItem(RecyclerView.ViewHolder holder, int section, int position) {
        // The song's position is its index within this Album's songs, not its row in the list.
        Album album = albums.get(section);
        ((GenreSongViewHolder) holder).bind(album.songs.get(position), position, section, album, fragment);
    }
}
