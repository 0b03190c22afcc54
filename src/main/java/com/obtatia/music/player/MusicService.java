/*
 * Runs playback for the app. Calls that arrive through the ServiceStub binder change the queue of
 * media-store song ids and queuePosition. openCurrent then looks up the current id, reads its
 * title, artist and album, and prepares a single reused MediaPlayer synchronously, and play starts
 * that player. When a song ends, onCompletion moves to the next one. The prepared flag guards
 * every read of the player's position, duration or play state. Each change is broadcast as an
 * intent restricted to this package, with the action "com.obtatia.music.player." followed by a
 * suffix such as metachanged.
 */
package com.obtatia.music.player;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.provider.MediaStore;

import com.obtatia.music.player.utils.AppLog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The playback service: holds the queue of song ids and its position, plays the current song's
 * file with one MediaPlayer, moves on when a song completes, and broadcasts every change.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {

    private final ArrayList<Long> queue = new ArrayList<Long>();
    /**
     * -1 means there is no current song. Otherwise it is an index into queue, which openCurrent
     * relies on.
     */
    private int queuePosition = -1;

    private MediaPlayer player;
    /** True while player holds a prepared song, so its position and duration may be read. */
    private boolean prepared;

    private String trackName;
    private String artistName;
    /**
     * Holds -1 until a song's media-store row has been read.
     */
    private long albumId = -1;

    /**
     * One binder is shared by every client that binds.
     */
    private final IBinder binder = new ServiceStub();

    @Override
    public void onCreate() {
        super.onCreate();
        // One player is created per service instance. It is reset for each song and released in
        // onDestroy.
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Moves on only when a later song exists. At the last song, for example position 2 of 3,
        // the queue stays on it and only the state broadcasts go out.
        if (queuePosition < queue.size() - 1) {
            queuePosition++;
            openCurrent();
            // A song that fails to open is not started, and no completion event follows, so
            // playback waits there until a later play or move call.
            if (prepared) {
                play();
            }
        } else {
            notifyChange("playstatechanged");
            notifyChange("metachanged");
        }
    }

    private void notifyChange(String what) {
        // setPackage restricts delivery to receivers in this app.
        sendBroadcast(new Intent("com.obtatia.music.player." + what).setPackage(getPackageName()));
    }

    /**
     * Reads the current song's row and prepares its file; a song that cannot be opened is
     * reported with trackerror and left unprepared.
     */
    private void openCurrent() {
        // The player is reset first because MediaPlayer takes setDataSource only in its idle
        // state. The metadata is cleared as well, so a song with no media-store row leaves null
        // names and album id -1.
        player.reset();
        prepared = false;
        trackName = null;
        artistName = null;
        albumId = -1;
        String path = null;
        // Requires queuePosition to be a valid index. Each caller sets it to one first.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID},
                MediaStore.Audio.Media._ID + "=?",
                new String[]{String.valueOf(queue.get(queuePosition))}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
                trackName = cursor.getString(1);
                artistName = cursor.getString(2);
                albumId = cursor.getLong(3);
            }
            cursor.close();
        }
        try {
            player.setDataSource(path);
            // prepare() is synchronous and blocks the calling thread until the file is ready or
            // fails.
            player.prepare();
            prepared = true;
        } catch (Exception e) {
            AppLog.log("Cannot open " + path + ": " + e);
            // The player is put back to idle, so a later openCurrent starts from a clean state.
            player.reset();
            notifyChange("trackerror");
        }
        // Sent after a success and after a failure alike, so listeners always see the new or the
        // cleared metadata.
        notifyChange("metachanged");
    }

    private void play() {
        // When the current song is not prepared, for example after an earlier open failed, play
        // retries opening it first.
        if (!prepared && queuePosition >= 0) {
            openCurrent();
        }
        if (prepared) {
            player.start();
            notifyChange("playstatechanged");
        }
    }

    private void open(long[] list, int position) {
        if (list == null || list.length == 0) {
            return;
        }
        // Replaces the whole queue. A null or empty list returned above without touching it.
        queue.clear();
        for (long id : list) {
            queue.add(id);
        }
        // A position outside the list falls back to 0. For example, position 5 with three ids
        // starts at the first.
        queuePosition = position >= 0 && position < list.length ? position : 0;
        notifyChange("playlistchanged");
        openCurrent();
        if (prepared) {
            play();
        }
    }

    /**
     * With an empty queue, the list is opened and played. Otherwise the ids go in at index and the
     * current song keeps playing. Both callers pass an index after queuePosition, so the current
     * index stays valid. For example, queue [a,b,c] at position 0 with playNext([x,y]) becomes
     * [a,x,y,b,c].
     */
    private void insert(long[] list, int index) {
        if (queue.isEmpty()) {
            open(list, 0);
            return;
        }
        for (int i = 0; i < list.length; i++) {
            queue.add(index + i, list[i]);
        }
        notifyChange("playlistchanged");
    }

    private void moveTo(int index) {
        // An out-of-range index is ignored, so next on the last song and prev on the first do
        // nothing.
        if (index >= 0 && index < queue.size()) {
            queuePosition = index;
            openCurrent();
            if (prepared) {
                play();
            }
        }
    }

    /** The binder handed to MusicPlayer; every call runs synchronously on the caller's thread. */
    private final class ServiceStub extends IStarService.Stub {

        @Override
        public void open(long[] list, int position) {
            MusicService.this.open(list, position);
        }

        @Override
        public void playNext(long[] list) {
            insert(list, queuePosition + 1);
        }

        @Override
        public void enqueue(long[] list) {
            insert(list, queue.size());
        }

        @Override
        public void clearQueue() {
            // Stops playback and clears the queue and metadata back to their initial values, then
            // sends "refresh" instead of "playlistchanged".
            player.reset();
            prepared = false;
            queue.clear();
            queuePosition = -1;
            trackName = null;
            artistName = null;
            albumId = -1;
            notifyChange("refresh");
        }

        @Override
        public void shuffle() {
            // Without a current song, the whole queue is shuffled. With one, that song is moved to
            // the front and queuePosition is set to 0, so the playing song continues and the rest
            // follow in random order. For example, [a,b,c,d] at position 2 becomes c followed by a
            // shuffle of [a,b,d].
            if (queuePosition < 0) {
                Collections.shuffle(queue);
            } else {
                // queuePosition is an int, so remove(int) is chosen and returns the removed
                // element. remove(Object) would be picked for a Long argument.
                Long current = queue.remove(queuePosition);
                Collections.shuffle(queue);
                queue.add(0, current);
                queuePosition = 0;
            }
            notifyChange("playlistchanged");
        }

        @Override
        public long[] getQueue() {
            // Unboxes the queue into a fresh array, so callers cannot change the queue through the
            // result.
            long[] list = new long[queue.size()];
            for (int i = 0; i < list.length; i++) {
                list[i] = queue.get(i);
            }
            return list;
        }

        @Override
        public int getQueuePosition() {
            return queuePosition;
        }

        @Override
        public void setQueuePosition(int index) {
            moveTo(index);
        }

        @Override
        public boolean isPlaying() {
            // Checking prepared first keeps isPlaying from being asked of a player that holds no
            // song.
            return prepared && player.isPlaying();
        }

        @Override
        public void play() {
            MusicService.this.play();
        }

        @Override
        public void pause() {
            if (prepared && player.isPlaying()) {
                player.pause();
                notifyChange("playstatechanged");
            }
        }

        @Override
        public void next() {
            moveTo(queuePosition + 1);
        }

        @Override
        public void prev() {
            moveTo(queuePosition - 1);
        }

        @Override
        public void seek(long pos) {
            if (prepared) {
                // MediaPlayer takes an int of milliseconds. Values beyond Integer.MAX_VALUE, about
                // 24.8 days, wrap when cast.
                player.seekTo((int) pos);
            }
        }

        @Override
        public long position() {
            return prepared ? player.getCurrentPosition() : 0;
        }

        @Override
        public long duration() {
            return prepared ? player.getDuration() : 0;
        }

        @Override
        public long getAlbumId() {
            return albumId;
        }

        @Override
        public String getTrackName() {
            return trackName;
        }

        @Override
        public String getArtistName() {
            return artistName;
        }

        @Override
        public int getAudioSessionId() {
            return player.getAudioSessionId();
        }
    }
}
