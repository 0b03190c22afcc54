/*
 * Shows one row per playlist, with its name and song count. A tap on the row, or Play in its popup
 * menu, loads the playlist's song ids and plays them from the start through MusicPlayer. Delete in
 * the menu removes the playlist's media-store row and then sends a local "PLAYLIST_DELETED"
 * broadcast. The adapter never changes its own list.
 */
package com.obtatia.music.player.adapters;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore.Audio.Playlists;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obtatia.music.player.MusicPlayer;
import com.obtatia.music.player.R;
import com.obtatia.music.player.filter.PlaylistsFragment;
import com.obtatia.music.player.loaders.PlaylistLoader;
import com.obtatia.music.player.models.PlaylistItem;
import com.obtatia.music.player.utils.AppLog;

import java.util.List;

/**
 * The Playlists tab: a row per playlist (name, song count); a tap plays it, its menu plays or
 * deletes it.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

    private final Activity activity;
    private final List<PlaylistItem> playlists;

    public PlaylistAdapter(Activity activity, List<PlaylistItem> playlists, PlaylistsFragment fragment) {
        this.activity = activity;
        this.playlists = playlists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlaylistItem playlist = playlists.get(position);
        holder.nameView.setText(playlist.name);
        // Only counts above one take "Songs", so 0 shows as "0 Song".
        holder.countView.setText(playlist.songCount + (playlist.songCount > 1 ? " Songs" : " Song"));
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    /** A playlist row with its menu button. */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        final TextView nameView;
        final TextView countView;
        final View menuButton;

        ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.playlist_name);
            countView = (TextView) view.findViewById(R.id.playlist_song_count);
            menuButton = view.findViewById(R.id.popup_menu);
            // The row and its menu button share one listener, and onClick tells them apart by
            // comparing the view with menuButton.
            view.setOnClickListener(this);
            menuButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == menuButton) {
                PopupMenu popupMenu = new PopupMenu(activity, view);
                popupMenu.inflate(R.menu.popup_playlist);
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
            } else {
                play();
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.popup_playlist_play) {
                play();
            } else if (item.getItemId() == R.id.popup_playlist_delete) {
                activity.getContentResolver().delete(Playlists.EXTERNAL_CONTENT_URI,
                        Playlists._ID + "=?",
                        new String[]{String.valueOf(playlists.get(getAdapterPosition()).id)});
                // A local broadcast, delivered only to receivers registered with
                // LocalBroadcastManager in this process.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("PLAYLIST_DELETED"));
            }
            // Returns false, so the click is not reported as consumed.
            return false;
        }

        /** Plays the playlist from its first song. */
        private void play() {
            long[] ids = PlaylistLoader.getSongIds(activity, playlists.get(getAdapterPosition()).id);
            // An empty playlist starts nothing.
            if (ids.length > 0) {
                MusicPlayer.playAll(activity, ids, 0, -1, AppLog.PlaySource.NA, false);
            }
        }
    }
}
