/*
 * Turns the player's queue of song ids into list rows: reload() snapshots the queue and hands it
 * to a background task, which resolves the ids to songs through SongLoader and records each song's
 * queue index. On the main thread the task replaces both lists at once and refreshes the list. A
 * tap maps the row back to its queue index through those recorded indexes.
 */
package com.obtatia.music.player.filter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtatia.music.player.MusicPlayer;
import com.obtatia.music.player.R;
import com.obtatia.music.player.loaders.SongLoader;
import com.obtatia.music.player.models.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The play queue's songs as item_queue rows (title and artist); a tap plays that row's entry.
 * Shared by NowPlayingFragment and QueueFragment.
 */
class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.ItemHolder> {

    private List<Song> songs = new ArrayList<>();
    /** The queue position of each row: a song gone from the media store has no row. */
    private List<Integer> positions = new ArrayList<>();

    /**
     * Reads the queue now, loads the songs on a worker thread, then shows them.
     */
    void reload(Context context) {
        // The application context keeps the task from holding the activity; each call starts its
        // own task, and whichever finishes last sets the rows.
        new QueueLoadTask(context.getApplicationContext()).execute(MusicPlayer.getQueue());
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_queue, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Song song = songs.get(position);
        holder.title.setText(song.title);
        holder.artist.setText(song.artist);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final TextView artist;

        ItemHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.queue_title);
            artist = (TextView) view.findViewById(R.id.queue_artist);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Rows and queue positions differ when ids are skipped: queue [5, 9, 7] with 9 unknown
            // gives rows for 5 and 7 with positions [0, 2], so tapping row 1 plays position 2.
            MusicPlayer.setQueuePosition(positions.get(getAdapterPosition()));
        }
    }

    private class QueueLoadTask extends AsyncTask<long[], Void, List<Song>> {
        private final Context context;
        private final List<Integer> found = new ArrayList<>();

        QueueLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<Song> doInBackground(long[]... params) {
            return SongLoader.getSongsForIds(context, params[0], found);
        }

        @Override
        protected void onPostExecute(List<Song> result) {
            // Both lists are swapped together on the main thread, so row indexes and positions
            // always match.
            songs = result;
            positions = found;
            notifyDataSetChanged();
        }
    }
}
