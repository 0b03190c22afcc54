package com.obtatia.music.player.filter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtatia.music.player.MainActivity;
import com.obtatia.music.player.MusicPlayer;
import com.obtatia.music.player.PlaybackListener;
import com.obtatia.music.player.R;
import com.obtatia.music.player.utils.AppLog;
import com.obtatia.music.player.utils.BitmapBlurrer;
import com.squareup.picasso.Picasso;

/**
 * The sliding now-playing panel: a quick-controls strip on top (mini art, title, artist,
 * play/pause), then the full player (blurred art background, art, title, artist, seek bar,
 * previous / play-pause / next, shuffle) and the queue with clear and play-all buttons.
 */
public class NowPlayingFragment extends Fragment implements PlaybackListener, View.OnClickListener {

    /** The collapsed part of the panel; MainActivity's PanelSlideListener fades it. */
    public static View quickControlsView;

    ImageView artworkView, miniArtworkView;
    private ImageView blurredView;
    private TextView titleView, artistView, miniTitleView, miniArtistView;
    private ImageButton playPauseButton, miniPlayPauseButton;
    private SeekBar seekBar;
    private final QueueAdapter queueAdapter = new QueueAdapter();
    /** Kept in a field because Picasso holds its targets weakly. */
    private final ArtworkLoadCallback artworkCallback = new ArtworkLoadCallback(this);
    /** On the main looper: MainActivity builds this fragment on a worker thread. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressUpdater = new ProgressRunnable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_now_playing, container, false);
        quickControlsView = view.findViewById(R.id.quick_controls);
        miniArtworkView = (ImageView) view.findViewById(R.id.mini_artwork);
        miniTitleView = (TextView) view.findViewById(R.id.mini_title);
        miniArtistView = (TextView) view.findViewById(R.id.mini_artist);
        miniPlayPauseButton = (ImageButton) view.findViewById(R.id.mini_play_pause);
        blurredView = (ImageView) view.findViewById(R.id.blurred_background);
        artworkView = (ImageView) view.findViewById(R.id.artwork);
        titleView = (TextView) view.findViewById(R.id.title);
        artistView = (TextView) view.findViewById(R.id.artist);
        playPauseButton = (ImageButton) view.findViewById(R.id.play_pause);
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));

        miniPlayPauseButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        view.findViewById(R.id.previous).setOnClickListener(this);
        view.findViewById(R.id.next).setOnClickListener(this);
        view.findViewById(R.id.shuffle).setOnClickListener(new ShuffleClickListener(this));
        view.findViewById(R.id.clear_queue).setOnClickListener(new DelayedClickListener(this));
        view.findViewById(R.id.play_all).setOnClickListener(new DelayedRefreshClickListener(this));

        RecyclerView queueList = (RecyclerView) view.findViewById(R.id.queue_list);
        queueList.setLayoutManager(new LinearLayoutManager(getActivity()));
        queueList.setAdapter(queueAdapter);
        return view;
    }

    /** Registers here, where getView() is set, so the seek bar updates can start. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).addListener(this);
        updateControls();
        reloadQueue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.previous) {
            MusicPlayer.previous();
        } else if (id == R.id.next) {
            MusicPlayer.next();
        } else {
            MusicPlayer.playOrPause();
            updatePlayState();
        }
    }

    /**
     * Titles, artist, play/pause state and art of the current song. A fragment replaced after a
     * restore stays registered; once detached it does nothing.
     */
    void updateControls() {
        if (getActivity() == null) {
            return;
        }
        String title = MusicPlayer.getTrackName();
        String artist = MusicPlayer.getArtistName();
        titleView.setText(title);
        miniTitleView.setText(title);
        artistView.setText(artist);
        miniArtistView.setText(artist);
        updatePlayState();
        Picasso.with(getActivity()).load(AppLog.toArtUri(MusicPlayer.getCurrentAlbumId()))
                .into(artworkCallback);
    }

    /** Play/pause icons, and restarts the seek bar updates (they run only while playing). */
    private void updatePlayState() {
        int icon = MusicPlayer.isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play;
        playPauseButton.setImageResource(icon);
        miniPlayPauseButton.setImageResource(icon);
        handler.removeCallbacks(progressUpdater);
        progressUpdater.run();
    }

    /** Reloads the queue list from the player's queue. */
    void reloadQueue() {
        if (getActivity() != null) {
            queueAdapter.reload(getActivity());
        }
    }

    @Override
    public void onMetaChanged() {
        updateControls();
        reloadQueue();
    }

    @Override
    public void onRefresh() {
        updateControls();
        reloadQueue();
    }

    @Override
    public void onPlaylistChanged() {
        updateControls();
        reloadQueue();
    }

    /** Moves the seek bar to the playing position every 250 ms while playing and the view is shown. */
    private class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            if (getView() == null) {
                return;
            }
            seekBar.setMax((int) MusicPlayer.duration());
            seekBar.setProgress((int) MusicPlayer.position());
            if (MusicPlayer.isPlaying()) {
                handler.postDelayed(this, 250);
            }
        }
    }

    /** Blurs the current art on a worker thread and shows it behind the full player. */
    class BlurTask extends AsyncTask<Bitmap, Void, Drawable> {
        @Override
        protected Drawable doInBackground(Bitmap... params) {
            return getActivity() == null ? null : BitmapBlurrer.blur(params[0], getActivity(), 6);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            if (drawable != null) {
                blurredView.setImageDrawable(drawable);
            }
        }
    }
}
