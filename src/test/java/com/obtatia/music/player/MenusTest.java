/*
 * Robolectric tests that drive MainActivity's permission flow, row popup menus, playlist dialogs,
 * toolbar equalizer and navigation drawer, and check the effects on MusicPlayer's queue, on the
 * media store and on the intents the activity starts. start builds a fresh activity with storage
 * permission granted or not; tab, row, find and popup then locate a row by its exact shown text
 * and fire one item of its popup menu. Results are read back from Robolectric shadows and from
 * content resolver queries on the playlist tables.
 */
package com.obtatia.music.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obtatia.music.player.dialogs.CreatePlaylistDialog;
import com.obtatia.music.player.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Permission, song/genre/playlist menus, add to playlist, toolbar equalizer, nav drawer. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    private static final String PERM = Manifest.permission.READ_EXTERNAL_STORAGE;
    private MainActivity activity;

    /**
     * The flag reaches Host.prepare before the activity is built; the player fragment must be
     * added exactly when permission was granted.
     */
    private void start(boolean grant) {
        Host.prepare(grant);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        assertEquals(grant, activity.playerFragment.isAdded());
    }

    @Test
    public void permissionAskedThenGrantLoadsTabsAndDenialFinishes() {
        start(false);
        // Without permission and without a rationale, the activity asks for storage permission at
        // once.
        assertArrayEquals(new String[]{PERM}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(activity.playerFragment.isAdded());
        assertFalse(activity.isFinishing());

        // A second start builds a new activity, so the denial is tested from the same unanswered
        // state.
        start(false);
        answer(PackageManager.PERMISSION_DENIED);
        assertFalse(activity.playerFragment.isAdded());
        // Denial finishes the activity instead of loading the tabs.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rationaleSnackbarOkAsksAgain() {
        // When the system says a rationale should be shown, the activity shows its message first
        // and requests nothing until OK is pressed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(PERM, true);
        start(false);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        View root = activity.getWindow().getDecorView();
        assertNotNull(find(root, "Symphony Player will need to read external storage to display songs on your device."));
        find(root, "OK").performClick();
        assertArrayEquals(new String[]{PERM}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(activity.playerFragment.isAdded());
    }

    @Test
    public void albumSongMenu() {
        // The expected queue reads as: Play loads the album's songs 1, 2, 3 with song 1 current,
        // Play next inserts 1 after it giving 1, 1, 2, 3, and Add to queue appends 1.
        songMenu(0, "After the Rain", 1, "after_the_rain.mp3", new long[]{1, 1, 2, 3, 1});
    }

    @Test
    public void artistSongMenu() {
        // Same steps on an artist section: its five songs 1 to 5 with song 2 current, Play next
        // gives 1, 2, 2, 3, 4, 5, and Add to queue appends 2.
        songMenu(1, "Don't Stop", 2, "dont_stop.mp3", new long[]{1, 2, 2, 3, 4, 5, 2});
    }

    @Test
    public void genreMenuPlaysGenreAndSongMenuShares() {
        start(true);
        Fragment genres = tab(5);
        // Play on a genre row queues that genre's songs in the tab's order; the song menu's Play
        // then replaces that queue.
        popup(row(genres, "Blues"), R.id.popup_playlist_play);
        assertArrayEquals(new long[]{1, 2, 3}, MusicPlayer.getQueue());
        playPlayNextAndQueue(genres, "Don't Stop", new long[]{1, 2, 2, 3, 2});
        popup(row(genres, "Lanterns"), R.id.popup_song_share);
        // Share sends the song's file as a file uri built from its path.
        assertShared("/sdcard/Music/lanterns.mp3");
    }

    @Test
    public void addToPlaylistDialog() {
        start(true);
        Fragment albums = tab(0);
        popup(row(albums, "Lanterns"), R.id.popup_song_addto_playlist);
        MaterialDialog list = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The list holds Create new playlist first, then the existing playlists, so index 2 is the
        // second playlist.
        assertEquals(3, list.getItems().size());
        assertEquals("Create new playlist", list.getItems().get(0).toString());
        assertEquals("Road Trip", list.getItems().get(2).toString());
        pick(list, 2);
        assertEquals(5, members(2).length);
        // Members are read in play_order, so index 4 is the newly appended song, id 3.
        assertEquals(3, members(2)[4]);

        popup(row(albums, "Lanterns"), R.id.popup_song_addto_playlist);
        pick((MaterialDialog) ShadowDialog.getLatestDialog(), 0);
        // A name already in use is refused with a toast.
        assertEquals("Unable to create playlist", create("Road Trip"));
        popup(row(albums, "Lanterns"), R.id.popup_song_addto_playlist);
        pick((MaterialDialog) ShadowDialog.getLatestDialog(), 0);
        create("Chill");
        // A playlist created from a song's dialog holds just that song.
        assertArrayEquals(new long[]{3}, members(playlistId("Chill")));

        // Given an empty id array, the dialog creates a playlist with no members.
        CreatePlaylistDialog.newInstance(new long[0]).show(activity.getSupportFragmentManager(), "C");
        Host.settle();
        assertEquals("Created playlist", create("Empty"));
        assertEquals(0, members(playlistId("Empty")).length);
    }

    @Test
    public void playlistMenuPlaysAndDeletes() {
        start(true);
        Fragment playlists = tab(3);
        popup(row(playlists, "Evening Mix"), R.id.popup_playlist_play);
        // Play queues the playlist's members in its play order.
        assertArrayEquals(new long[]{7, 2, 13}, MusicPlayer.getQueue());
        popup(row(playlists, "Road Trip"), R.id.popup_playlist_delete);
        // -1 is playlistId's answer when no playlist has that name.
        assertEquals(-1, playlistId("Road Trip"));
        assertNull(row(playlists, "Road Trip"));
        assertNotNull(row(playlists, "Evening Mix"));
    }

    @Test
    public void equalizerOpensPanelOrSaysNotFound() {
        start(true);
        // With activity checks on, starting an intent nothing resolves fails, so the first click
        // reaches no panel and shows the toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_equalizer);
        assertEquals("Equalizer not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A panel activity with a matching default-category filter lets the same intent resolve.
        ComponentName fx = new ComponentName("com.example.fx", "com.example.fx.Panel");
        IntentFilter filter = new IntentFilter(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(fx);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(fx, filter);
        shadowOf(activity).clickMenuItem(R.id.action_equalizer);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, started.getAction());
        // Still only the earlier toast: opening the panel shows none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void navigationDrawerItems() {
        start(true);
        Intent about = nav(R.id.nav_about);
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals("mailto", about.getData().getScheme());

        // License starts no activity; it shows a dialog instead.
        assertNull(nav(R.id.nav_license));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Intent share = nav(R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.playstore_link)));

        // With activity checks on, the mailto intent finds no app, so nothing starts and a toast
        // says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(nav(R.id.nav_about));
        assertEquals("Email app not found", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Play, play next, add to queue (giving queue), share, add to playlist and delete from the
     * song row titled title on tab index (0 or 1).
     */
    private void songMenu(int index, String title, long id, String file, long[] queue) {
        start(true);
        Fragment tab = tab(index);
        playPlayNextAndQueue(tab, title, queue);
        popup(row(tab, title), R.id.popup_song_share);
        assertShared("/sdcard/Music/" + file);

        popup(row(tab, title), R.id.popup_song_addto_playlist);
        assertEquals("Add to playlist", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        // The song must also show on the other tab, so the later check proves the delete reached
        // both.
        assertNotNull(row(tab(1 - index), title));
        // tab(index) brings back the first tab, since the line above moved the pager away.
        popup(row(tab(index), title), R.id.popup_song_delete);
        // Delete asks for confirmation first; only the positive button deletes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals(title + " Deleted", ShadowToast.getTextOfLatestToast());
        Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, "_id=?", new String[]{String.valueOf(id)}, null);
        assertEquals(0, c.getCount());
        c.close();
        assertNull(row(tab, title));
        assertNull(row(tab(1 - index), title));
    }

    /** Play, then Play next and Add to queue, from the menu of the song row titled title. */
    private static void playPlayNextAndQueue(Fragment tab, String title, long[] queue) {
        popup(row(tab, title), R.id.popup_song_play);
        // Play makes the tapped song current.
        assertEquals(title, MusicPlayer.getTrackName());
        popup(row(tab, title), R.id.popup_song_play_next);
        popup(row(tab, title), R.id.popup_song_addto_queue);
        assertArrayEquals(queue, MusicPlayer.getQueue());
        // Play next and Add to queue leave the current song unchanged.
        assertEquals(title, MusicPlayer.getTrackName());
    }

    private void assertShared(String path) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private void answer(int result) {
        // Uses the request code the shadow recorded, so it must follow a request; with none,
        // getLastRequestedPermission is null, as the rationale test shows.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{PERM}, new int[]{result});
        Host.settle();
    }

    private Intent nav(int id) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        Host.settle();
        NavigationView view = (NavigationView) activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(view.getMenu().findItem(id));
        // Selecting an item leaves the drawer open at first; it closes only after the looper runs
        // a second of delayed work.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the closing slide's frame, which Robolectric does not draw
        Host.settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Null when the item started nothing, as License does.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks item which of a MaterialDialog's list, as a tap on its row does. */
    private static void pick(MaterialDialog dialog, int which) {
        Host.settle();
        // Child index matches item index only while every row is laid out on screen.
        dialog.getRecyclerView().getChildAt(which).performClick();
        Host.settle();
    }

    /** In the latest (create playlist) dialog: Create is off for an empty name; enters name; returns the toast. */
    private static String create(String name) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Create stays disabled until a name is entered.
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Host.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private long playlistId(String name) {
        Cursor c = activity.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "name=?", new String[]{name}, null);
        long id = c.moveToFirst() ? c.getLong(0) : -1;
        c.close();
        return id;
    }

    private long[] members(long playlistId) {
        Cursor c = activity.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{"audio_id"}, null, null, "play_order");
        long[] ids = new long[c.getCount()];
        for (int i = 0; c.moveToNext(); i++) ids[i] = c.getLong(0);
        c.close();
        return ids;
    }

    private Fragment tab(int index) {
        activity.playerFragment.getViewPager().setCurrentItem(index, false);
        Host.settle();
        return ((FragmentPagerAdapter) activity.playerFragment.getViewPager().getAdapter()).getItem(index);
    }

    private static View row(Fragment tab, String text) {
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first laid-out row holding a TextView with exactly that text, or null
            // when none shows it.
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    private static View find(View view, String text) {
        // Depth-first search; the match must be exact, including case.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void popup(View row, int item) {
        // Taps the row's overflow button, then fires the chosen item straight through the popup's
        // listener, as a tap on it would.
        row.findViewById(R.id.popup_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        Host.settle();
    }
}
