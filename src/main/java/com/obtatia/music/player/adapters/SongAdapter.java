/*
 * Shows a flat list of songs. Each title has its first case-insensitive match of the search text
 * coloured in the accent colour. A tap builds an id array from the whole shown list and asks
 * MusicPlayer to play it from the tapped row. setSongs and updateSongs swap the data without
 * notifying, so refreshData must be called afterwards.
 */
package com.obtatia.music.player.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtatia.music.player.MusicPlayer;
import com.obtatia.music.player.R;
import com.obtatia.music.player.models.Song;
import com.obtatia.music.player.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat list of songs (title and artist), the search text marked in the titles; a tap plays the
 * shown list from that row.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> {

    private final AppCompatActivity activity;
    private List<Song> songs;
    private String searchText;

    public SongAdapter(AppCompatActivity activity, List<Song> songs, Fragment fragment) {
        this(activity, songs, fragment, "");
    }

    public SongAdapter(AppCompatActivity activity, List<Song> songs, Fragment fragment, String searchText) {
        this.activity = activity;
        this.songs = songs;
        this.searchText = searchText;
    }

    /**
     * Does not refresh the view, so call refreshData after it.
     */
    public void setSongs(ArrayList<Song> songs) {
        this.songs = songs;
    }

    /**
     * Also replaces the text that mark colours. Like setSongs, it needs a refreshData call
     * afterwards.
     */
    public void updateSongs(List<Song> songs, String searchText) {
        this.songs = songs;
        this.searchText = searchText;
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_song, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Song song = songs.get(position);
        holder.titleView.setText(mark(song.title));
        holder.artistView.setText(song.artist);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /** The title with the first case-insensitive match of the search text in the accent colour. */
    private CharSequence mark(String title) {
        // The search doubles quotes for its SQL; the title holds them single.
        String text = searchText == null ? "" : searchText.replace("''", "'");
        // Tries each start index where the search text still fits in the title. An empty search
        // text or a null title skips the loop. For example, "Let It Be" with "it" matches at index
        // 4, and the span covers 4 to 6.
        for (int i = 0; text.length() > 0 && title != null && i + text.length() <= title.length(); i++) {
            if (title.regionMatches(true, i, text, 0, text.length())) {
                SpannableString marked = new SpannableString(title);
                marked.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccent)),
                        i, i + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return marked;
            }
        }
        return title;
    }

    /** A song row; a tap plays the list from it. */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView titleView;
        final TextView artistView;

        ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.song_title);
            artistView = (TextView) view.findViewById(R.id.song_artist);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The queue is the list as currently shown, for example search results, and the tapped
            // row becomes the starting position.
            long[] ids = new long[songs.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = songs.get(i).id;
            }
            MusicPlayer.playAll(activity, ids, getAdapterPosition(), -1, AppLog.PlaySource.NA, false);
        }
    }
}
