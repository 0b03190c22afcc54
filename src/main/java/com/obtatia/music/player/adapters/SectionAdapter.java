/*
 * Turns a list of sections into flat RecyclerView rows. A subclass calls addSection once per
 * section, and each call appends a header row and then one row per item. Row types, layouts and
 * binding all follow from the stored pair of section and position, where -1 marks the header.
 * Subclasses supply only the holder creation and binding.
 */
package com.obtatia.music.player.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtatia.music.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens sections into rows: a header row (item_header) followed by the section's item rows
 * (item_song).
 */
abstract class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type values that getItemViewType returns and onCreateViewHolder receives.
     */
    private static final int HEADER = 0;
    private static final int ITEM = 1;

    /** Per row: {section, position in the section}, the position -1 for the header. */
    private final List<int[]> rows = new ArrayList<>();

    /**
     * Must be called in section order. For example, addSection(0, 2) then addSection(1, 0) gives
     * the rows {0,-1}, {0,0}, {0,1}, {1,-1}, so a section with no items still gets a header.
     */
    final void addSection(int section, int size) {
        rows.add(new int[]{section, -1});
        for (int i = 0; i < size; i++) {
            rows.add(new int[]{section, i});
        }
    }

    abstract RecyclerView.ViewHolder createHeader(View view);

    abstract RecyclerView.ViewHolder createItem(View view);

    abstract void bindHeader(RecyclerView.ViewHolder holder, int section);

    abstract void bindItem(RecyclerView.ViewHolder holder, int section, int position);

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The negative position marks a header row.
        return rows.get(position)[1] < 0 ? HEADER : ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == HEADER) {
            // Headers use item_header and items use item_song, so every subclass's holders must
            // fit those layouts.
            return createHeader(inflater.inflate(R.layout.item_header, parent, false));
        }
        return createItem(inflater.inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = rows.get(position);
        if (row[1] < 0) {
            bindHeader(holder, row[0]);
        } else {
            bindItem(holder, row[0], row[1]);
        }
    }
}
