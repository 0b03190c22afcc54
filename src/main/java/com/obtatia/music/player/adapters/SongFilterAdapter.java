/*
 * Shows one section per album entry. Each header shows the name and song count on a plain holder,
 * with the unused header views hidden. Each song row binds a SongViewHolder to the song, its
 * index, the section and the fragment. Sections are registered once in the constructor.
 */
package com.obtatia.music.player.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obtatia.music.player.R;
import com.obtatia.music.player.filter.AlphabetBrowseFragment;
import com.obtatia.music.player.holder.SongViewHolder;
import com.obtatia.music.player.models.SongFilterItem;

import java.util.List;

/**
 * The Albums tab: per album a header (name, song count), then its songs.
 */
public class SongFilterAdapter extends SectionAdapter {

    private final List<SongFilterItem> items;
    private final AlphabetBrowseFragment fragment;

    public SongFilterAdapter(Activity activity, List<SongFilterItem> items, AlphabetBrowseFragment fragment) {
        this.items = items;
        this.fragment = fragment;
        // Rows are laid out once here, so later list changes are not picked up.
        for (int i = 0; i < items.size(); i++) {
            addSection(i, items.get(i).songs.size());
        }
    }

    @Override
    RecyclerView.ViewHolder createHeader(View view) {
        // Hides header views that this tab doesn't fill. The anonymous holder is enough because
        // bindHeader finds the views by id.
        view.findViewById(R.id.sub_text).setVisibility(View.GONE);
        view.findViewById(R.id.popup_menu).setVisibility(View.GONE);
        view.findViewById(R.id.image_art_1).setVisibility(View.GONE);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    RecyclerView.ViewHolder createItem(View view) {
        return new SongViewHolder(view);
    }

    @Override
    void bindHeader(RecyclerView.ViewHolder holder, int section) {
        SongFilterItem item = items.get(section);
        // The label follows the same rule as the playlist rows: one song reads "1 Song", zero
        // reads "0 Song", and larger counts read "N Songs".
        int count = item.songs.size();
        ((TextView) holder.itemView.findViewById(R.id.name_text)).setText(item.name);
        ((TextView) holder.itemView.findViewById(R.id.song_count_text)).setText(count + (count > 1 ? " Songs" : " Song"));
    }

    @Override
    void bindItem(RecyclerView.ViewHolder holder, int section, int position) {
        ((SongViewHolder) holder).bind(items.get(section).songs.get(position), position, section, fragment);
    }
}
