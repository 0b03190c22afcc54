/*
 * Tests playback from MainActivity on the sample library, with start() preparing Host and setting
 * up a fresh activity before each test. A tab row is found by scrolling its list until a row shows
 * the wanted text; tapping it fills the queue, and tapAndCheck compares the queue's media ids and
 * the current title. LIBRARY holds those ids in title order: id 1 is "After the Rain", id 6
 * "Fireflies", id 9 "Midnight Drive". Other tests call MusicPlayer directly and advance the
 * looper's clock to reach song ends, or count the application's broadcasts and toasts.
 */
package com.obtatia.music.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;

import com.obtatia.music.player.host.Host;
import com.obtatia.music.player.utils.AppLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

/**
 * Playback from MainActivity on the sample media, with the real MusicService bound:
 * taps on each tab's rows, the artist menu, the toolbar's shuffle, advancing on completion, the
 * error toast, the broadcasts to listeners and the queue rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /** The sample library's ids in the Songs tab's order (by title). */
    private static final long[] LIBRARY = {1, 2, 8, 6, 7, 10, 3, 9, 14, 4, 11, 12, 13, 5};

    /**
     * Kept so a test can run the activity through pause, stop, restart and resume.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        Host.prepare(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Host.settle();
    }

    @Test
    public void albumsRowPlaysTheAlbumFromThatRow() {
        // Page 0 is Albums; the queue holds the album's ids, with the tapped song current.
        tapAndCheck(0, "Harbor Lights", new long[]{6, 7, 8});
    }

    @Test
    public void artistsRowPlaysTheArtistFromThatRow() {
        tapAndCheck(1, "Paper Boats", new long[]{1, 2, 3, 4, 5});
    }

    @Test
    public void songsRowPlaysTheShownListFromThatRow() {
        tapAndCheck(2, "Fireflies", LIBRARY);
    }

    @Test
    public void genresRowPlaysTheGenreFromThatRow() {
        // Page 5 is Genres, whose order 8, 6, 7 differs from the album's 6, 7, 8.
        tapAndCheck(5, "Harbor Lights", new long[]{8, 6, 7});
    }

    @Test
    public void playlistRowPlaysThePlaylistFromItsFirstSong() {
        // Page 3 is Playlists; tapping a playlist plays it from its first entry, id 14, "Open
        // Road".
        row(3, "Road Trip").performClick();
        Host.settle();
        assertArrayEquals(new long[]{14, 9, 1, 6}, MusicPlayer.getQueue());
        assertEquals("Open Road", MusicPlayer.getTrackName());
        assertTrue(MusicPlayer.isPlaying());
    }

    @Test
    public void artistMenuPlaysPlaysNextAndAddsToQueue() {
        artistMenu("Amber Lane", R.id.popup_artist_play);
        assertArrayEquals(new long[]{1, 2, 3, 4, 5}, MusicPlayer.getQueue());
        assertEquals("After the Rain", MusicPlayer.getTrackName());

        // Current entry becomes index 2, id 3, "Lanterns".
        MusicPlayer.setQueuePosition(2);
        Host.settle();
        artistMenu("Kira Nolan", R.id.popup_artist_play_next);
        // Play next puts 9 and 10 right after the current index 2, at 3 and 4, and leaves the
        // current song as it was.
        assertArrayEquals(new long[]{1, 2, 3, 9, 10, 4, 5}, MusicPlayer.getQueue());
        assertEquals(2, MusicPlayer.getQueuePosition());
        assertEquals("Lanterns", MusicPlayer.getTrackName());

        artistMenu("Uma Voss", R.id.popup_artist_addto_queue);
        // Add to queue appends 13 and 14, and the current entry is still id 3.
        assertArrayEquals(new long[]{1, 2, 3, 9, 10, 4, 5, 13, 14}, MusicPlayer.getQueue());
        assertEquals(3, MusicPlayer.getQueue()[MusicPlayer.getQueuePosition()]);
    }

    @Test
    public void toolbarShufflePlaysTheWholeLibrary() {
        shadowOf(activity).clickMenuItem(R.id.action_shuffle);
        Host.settle();
        // Shuffle fills the queue only after a delay; 80 ms of clock time brings it to position 0
        // and playing.
        assertEquals(0, MusicPlayer.getQueue().length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        Host.settle();
        long[] queue = MusicPlayer.getQueue();
        assertEquals(0, MusicPlayer.getQueuePosition());
        assertTrue(MusicPlayer.isPlaying());
        assertFalse(Arrays.equals(LIBRARY, queue));
        Arrays.sort(queue);
        assertArrayEquals(new long[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14}, queue);
    }

    @Test
    public void finishedSongAdvancesAndTheLastOneStops() {
        MusicPlayer.playAll(activity, new long[]{9, 10}, 0, -1, AppLog.PlaySource.NA, false);
        Host.settle();
        assertEquals("Midnight Drive", MusicPlayer.getTrackName());

        // Past the end of the first song, playback moves to index 1, id 10, "Jupiter Skies".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(264000 + 100));
        Host.settle();
        assertEquals(1, MusicPlayer.getQueuePosition());
        assertEquals("Jupiter Skies", MusicPlayer.getTrackName());
        assertTrue(MusicPlayer.isPlaying());

        // Past the end of the second, which is the last, playback stops and the position stays at
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(190000 + 100));
        Host.settle();
        assertFalse(MusicPlayer.isPlaying());
        assertEquals(1, MusicPlayer.getQueuePosition());
    }

    /** One song that cannot be opened: one trackerror, one metachanged, one toast. */
    @Test
    public void songThatCannotBeOpenedShowsTheErrorToastOnce() {
        playUnreadableSong();
        // Each action must be sent once for the one failed song.
        assertEquals(1, broadcasts("com.obtatia.music.player.trackerror"));
        assertEquals(1, broadcasts("com.obtatia.music.player.metachanged"));
        assertFalse(MusicPlayer.isPlaying());
    }

    /** Back from the background twice, the activity still hears each broadcast once. */
    @Test
    public void receiverHearsOnceAfterTheActivityStopsAndStartsAgain() {
        // Two full background cycles, then the single-toast check in playUnreadableSong shows the
        // receiver is not registered twice.
        for (int i = 0; i < 2; i++) controller.pause().stop().restart().resume();
        playUnreadableSong();
    }

    /** Plays an unreadable song and checks the app shows its error toast once. */
    private void playUnreadableSong() {
        // Opening id 6's file throws, so the first song of {6, 7} fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/fireflies.mp3"), new IOException());
        MusicPlayer.playAll(activity, new long[]{6, 7}, 0, -1, AppLog.PlaySource.NA, false);
        Host.settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.error_playing_track), ShadowToast.getTextOfLatestToast());
    }

    private int broadcasts(String action) {
        int count = 0;
        // Counts every intent the application sent with that action.
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) count++;
        }
        return count;
    }

    @Test
    public void broadcastsReachAddedListeners() {
        // Counters for meta changes, refreshes and playlist changes, in that order.
        final int[] calls = new int[3];
        activity.addListener(new PlaybackListener() {
            public void onMetaChanged() {
                calls[0]++;
            }

            public void onRefresh() {
                calls[1]++;
            }

            public void onPlaylistChanged() {
                calls[2]++;
            }
        });
        MusicPlayer.playAll(activity, new long[]{1, 2}, 0, -1, AppLog.PlaySource.NA, false);
        Host.settle();
        // Starting playback gives one meta change and one playlist change; clearing the queue then
        // adds one refresh.
        assertArrayEquals(new int[]{1, 0, 1}, calls);
        MusicPlayer.clearQueue();
        Host.settle();
        assertArrayEquals(new int[]{1, 1, 1}, calls);
    }

    @Test
    public void queueRulesClearAddToEmptyAndShuffleKeepsCurrent() {
        MusicPlayer.playAll(activity, new long[]{1, 2, 3}, 1, -1, AppLog.PlaySource.NA, false);
        // No settle in this test: each queue call's effect is read right away.
        MusicPlayer.clearQueue();
        assertEquals(0, MusicPlayer.getQueue().length);
        // An empty queue has position -1, no track name and is not playing.
        assertEquals(-1, MusicPlayer.getQueuePosition());
        assertNull(MusicPlayer.getTrackName());
        assertFalse(MusicPlayer.isPlaying());

        // Adding to an empty queue starts its first entry, id 4, "Paper Boats".
        MusicPlayer.addToQueue(activity, new long[]{4, 5}, -1, AppLog.PlaySource.NA);
        assertArrayEquals(new long[]{4, 5}, MusicPlayer.getQueue());
        assertEquals("Paper Boats", MusicPlayer.getTrackName());
        assertTrue(MusicPlayer.isPlaying());

        long[] all = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
        // Index 6 of all is id 7, "Harbor Lights"; after shuffle that song must still be current,
        // wherever it now sits.
        MusicPlayer.playAll(activity, all, 6, -1, AppLog.PlaySource.NA, false);
        MusicPlayer.shuffle();
        long[] queue = MusicPlayer.getQueue();
        assertEquals(7, queue[MusicPlayer.getQueuePosition()]);
        assertEquals("Harbor Lights", MusicPlayer.getTrackName());
        assertTrue(MusicPlayer.isPlaying());
        Arrays.sort(queue);
        assertArrayEquals(all, queue);
    }

    /** Taps the row showing title on the page and checks the queue and the current song. */
    private void tapAndCheck(int page, String title, long[] expected) {
        row(page, title).performClick();
        Host.settle();
        assertArrayEquals(expected, MusicPlayer.getQueue());
        assertEquals(title, MusicPlayer.getTrackName());
        assertTrue(MusicPlayer.isPlaying());
    }

    /** Picks item id in the popup menu of the Artists tab's header of artist. */
    private void artistMenu(String artist, int id) {
        // Clicks the row's menu view, then calls the listener of the popup it opened with the
        // chosen item.
        row(1, artist).findViewById(R.id.popup_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        Host.settle();
    }

    /** The row of the pager's page whose shown text includes text, scrolled into view. */
    private View row(int page, String text) {
        ViewPager pager = activity.playerFragment.getViewPager();
        // The page is selected and settled first so its fragment has a view.
        pager.setCurrentItem(page);
        Host.settle();
        RecyclerView list = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page)
                .getView().findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled into view so its holder exists before its text is read.
            list.scrollToPosition(i);
            Host.settle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && Host.visibleText(holder.itemView).contains(text)) return holder.itemView;
        }
        fail("no row " + text);
        // fail throws, so this return is never reached.
        return null;
    }
}
