/*
 * Gives the UI static access to the playback service. Playback calls go to the binder stored in
 * the public static service field, and nothing in this class assigns that field. Each forwarding
 * method does nothing, or returns a neutral value (null, -1, 0, false or an empty array), while
 * the field is null or when the remote call throws RemoteException. bindToService returns a token,
 * and that token is later handed to unbindFromService. The two playlist methods skip the service
 * and read and write the media store directly through the ContentResolver.
 */
package com.obtatia.music.player;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.widget.Toast;

import com.obtatia.music.player.loaders.ArtistLoader;
import com.obtatia.music.player.loaders.SongLoader;
import com.obtatia.music.player.utils.AppLog;

import java.util.Random;

/**
 * Static front to the bound MusicService: binds it, forwards playback calls to its binder (doing
 * nothing while it is not bound), and creates and fills playlists in the media store.
 */
public class MusicPlayer {

    /**
     * Every forwarding method reads this field. Until some caller assigns it, each of those
     * methods is a no-op.
     */
    public static IStarService service;

    /** The row position last tapped in a song list. */
    static int selectedPosition;

    /** What unbindFromService needs to release one binding. */
    public static final class ServiceToken {
        final ContextWrapper wrappedContext;
        final ServiceConnection connection;

        ServiceToken(ContextWrapper wrappedContext, ServiceConnection connection) {
            this.wrappedContext = wrappedContext;
            this.connection = connection;
        }
    }

    /**
     * The service is started before it is bound. A started service keeps running after its last
     * client unbinds, until it is stopped. When bindService fails this returns null, and
     * unbindFromService accepts that null and does nothing with it.
     */
    public static ServiceToken bindToService(Context context, ServiceConnection connection) {
        ContextWrapper wrapper = new ContextWrapper(context);
        wrapper.startService(new Intent(wrapper, MusicService.class));
        if (wrapper.bindService(new Intent(wrapper, MusicService.class), connection, Context.BIND_AUTO_CREATE)) {
            return new ServiceToken(wrapper, connection);
        }
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token != null) {
            token.wrappedContext.unbindService(token.connection);
        }
    }

    /**
     * With forceShuffle, a shuffled copy of ids is played from its first entry. Otherwise the
     * service opens ids at position, and MusicService.open falls back to 0 when position is out of
     * range.
     */
    public static void playAll(Context context, long[] ids, int position, long sourceId,
                               AppLog.PlaySource source, boolean forceShuffle) {
        if (service == null || ids == null || ids.length == 0) {
            return;
        }
        if (forceShuffle) {
            // The shuffle works on a copy, so the caller's array keeps its order.
            ids = ids.clone();
            Random random = new Random();
            // Fisher–Yates shuffle: walking from the end, each slot i swaps with a random j in
            // 0..i. For three ids, i=2 picks j from {0,1,2}, then i=1 picks j from {0,1}, which
            // gives each of the six orders the same chance.
            for (int i = ids.length - 1; i > 0; i--) {
                int j = random.nextInt(i + 1);
                long id = ids[i];
                ids[i] = ids[j];
                ids[j] = id;
            }
            // After shuffling, the old index no longer points at the chosen song, so playback
            // starts from whatever song is now first.
            position = 0;
        }
        try {
            service.open(ids, position);
        } catch (RemoteException ignored) {
        }
    }

    public static void playAll(Context context, boolean forceShuffle) {
        // Loads every song in the library and starts at the first, or at a random one when
        // shuffling.
        long[] ids = SongLoader.ids(SongLoader.getAllSongs(context));
        playAll(context, ids, 0, -1, AppLog.PlaySource.NA, forceShuffle);
    }

    public static void shuffleAll(Context context) {
        playAll(context, true);
    }

    public static void playArtist(Context context, long artistId, int position, boolean shuffle) {
        playAll(context, ArtistLoader.getSongIds(artistId), position, artistId, AppLog.PlaySource.NA, shuffle);
    }

    /**
     * The service inserts the ids right after the current song. If its queue is empty, it instead
     * opens the ids as a new queue and starts playing.
     */
    public static void playNext(Context context, long[] ids, long sourceId, AppLog.PlaySource source) {
        if (service == null || ids == null) {
            return;
        }
        try {
            service.playNext(ids);
        } catch (RemoteException ignored) {
        }
    }

    /**
     * The ids are appended to the end of the service's queue. As with playNext, an empty queue
     * makes the service open and play them instead.
     */
    public static void addToQueue(Context context, long[] ids, long sourceId, AppLog.PlaySource source) {
        if (service == null || ids == null) {
            return;
        }
        try {
            service.enqueue(ids);
        } catch (RemoteException ignored) {
        }
    }

    public static void clearQueue() {
        try {
            if (service != null) service.clearQueue();
        } catch (RemoteException ignored) {
        }
    }

    public static void seek(long ms) {
        try {
            if (service != null) service.seek(ms);
        } catch (RemoteException ignored) {
        }
    }

    public static void shuffle() {
        try {
            if (service != null) service.shuffle();
        } catch (RemoteException ignored) {
        }
    }

    public static void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Makes two binder calls, isPlaying and then pause or play. If the remote state changes
     * between them, the toggle acts on the older answer.
     */
    public static void playOrPause() {
        try {
            if (service != null) {
                if (service.isPlaying()) service.pause();
                else service.play();
            }
        } catch (RemoteException ignored) {
        }
    }

    public static void next() {
        try {
            if (service != null) service.next();
        } catch (RemoteException ignored) {
        }
    }

    public static void previous() {
        try {
            if (service != null) service.prev();
        } catch (RemoteException ignored) {
        }
    }

    public static void setQueuePosition(int position) {
        try {
            if (service != null) service.setQueuePosition(position);
        } catch (RemoteException ignored) {
        }
    }

    public static boolean isPlaying() {
        try {
            return service != null && service.isPlaying();
        } catch (RemoteException e) {
            return false;
        }
    }

    public static String getTrackName() {
        try {
            return service != null ? service.getTrackName() : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    public static String getArtistName() {
        try {
            return service != null ? service.getArtistName() : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * A result of -1 means no current song. It matches the service's own default after a clear or
     * a failed lookup, and getQueuePosition below uses the same -1.
     */
    public static long getCurrentAlbumId() {
        try {
            return service != null ? service.getAlbumId() : -1;
        } catch (RemoteException e) {
            return -1;
        }
    }

    public static long position() {
        try {
            return service != null ? service.position() : 0;
        } catch (RemoteException e) {
            return 0;
        }
    }

    public static long duration() {
        try {
            return service != null ? service.duration() : 0;
        } catch (RemoteException e) {
            return 0;
        }
    }

    public static long[] getQueue() {
        try {
            return service != null ? service.getQueue() : new long[0];
        } catch (RemoteException e) {
            return new long[0];
        }
    }

    public static int getQueuePosition() {
        try {
            return service != null ? service.getQueuePosition() : -1;
        } catch (RemoteException e) {
            return -1;
        }
    }

    public static int getAudioSessionId() {
        try {
            return service != null ? service.getAudioSessionId() : 0;
        } catch (RemoteException e) {
            return 0;
        }
    }

    /** Returns the new playlist's id, or -1 when the name is empty or taken or the insert fails. */
    public static long createPlaylist(Context context, String name) {
        if (name == null || name.length() == 0) {
            return -1;
        }
        ContentResolver resolver = context.getContentResolver();
        // Looks for a playlist that already has exactly this name, passed as a selection argument.
        Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID}, MediaStore.Audio.Playlists.NAME + "=?",
                new String[]{name}, null);
        // When the query returns no cursor, the duplicate check is skipped and the insert goes
        // ahead.
        if (cursor != null) {
            boolean taken = cursor.getCount() > 0;
            cursor.close();
            if (taken) {
                return -1;
            }
        }
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Audio.Playlists.NAME, name);
        Uri uri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        // parseId reads the numeric last path segment of the inserted row's Uri, which is the new
        // playlist id.
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /** Appends the songs after the playlist's last play order, and toasts the count. */
    public static void addToPlaylist(Context context, long[] ids, long playlistId) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        // Starting at 0 means the songs added to an empty playlist get play orders 1, 2, 3 and so
        // on.
        int order = 0;
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Audio.Playlists.Members.PLAY_ORDER},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // All rows are scanned for the largest play order, since the query asks for no
                // sort order. With existing orders 1, 2 and 5, the new songs get 6, 7 and so on.
                order = Math.max(order, cursor.getInt(0));
            }
            cursor.close();
        }
        int added = 0;
        for (long id : ids) {
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, id);
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, ++order);
            // Only inserts that return a Uri are counted, so the toast reports the rows actually
            // written.
            if (resolver.insert(uri, values) != null) {
                added++;
            }
        }
        // Exactly one song reads "1 song". Any other count, zero included, takes the plural, as in
        // "0 songs" or "3 songs".
        Toast.makeText(context, added + (added == 1 ? " song" : " songs") + " added to playlist",
                Toast.LENGTH_SHORT).show();
    }
}
