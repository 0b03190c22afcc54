/*
 * Robolectric tests that start MainActivity on a tall screen and check what each library tab lists
 * and how its letter toggles filter it. Pages are reached through tab, which moves the pager and
 * returns that page's view, and read back through rows, which joins the list's shown texts with
 * "|" so whole lists compare as one string. Toggle state is read from button text colour, and
 * RELOAD_DATA receivers are counted from LocalBroadcastManager's debug log.
 */
package com.obtatia.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.obtatia.music.player.filter.NowPlayingFragment;
import com.obtatia.music.player.filter.QueueFragment;
import com.obtatia.music.player.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The library tabs as MainActivity shows them, without playback: the start, each tab's rows, the
 * letter toggles and the RELOAD_DATA broadcast. The screen is tall enough for whole lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LibraryTabsTest {

    /**
     * Every row of the unfiltered Songs tab in order, as title then artist; the search and reload
     * tests compare against it too, and the reload test derives its expected list by cutting one
     * pair out.
     */
    private static final String ALL_SONGS = "After the Rain|Amber Lane|Don't Stop|Amber Lane|"
            + "Echo Valley|Felix Moreno|Fireflies|Felix Moreno|Harbor Lights|Felix Moreno|"
            + "Jupiter Skies|Kira Nolan|Lanterns|Amber Lane|Midnight Drive|Kira Nolan|Open Road|Uma Voss|"
            + "Paper Boats|Amber Lane|Sunday Morning|Pablo Reyes|Treetops|Pablo Reyes|Velvet Sky|Uma Voss|"
            + "Yellow Kite|Amber Lane";

    /**
     * The order here is the order selected reports labels in.
     */
    private static final int[] TOGGLES = {R.id.allId, R.id.aeId, R.id.fjId, R.id.koId, R.id.ptId, R.id.uzId};

    private MainActivity activity;

    @Before
    public void start() {
        // MenusTest's start passes the same flag and then expects the player fragment added only
        // when it is true, so true is the granted case.
        Host.prepare(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
    }

    @Test
    public void startShowsToolbarTabsAdQuickControlsAndDrawers() {
        // The application object must be Common, and it must have stored the application context
        // in its static field by the time the activity is up.
        assertTrue(activity.getApplication() instanceof Common);
        assertSame(activity.getApplicationContext(), Common.appContext);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals("[Music Player]", Host.visibleText(toolbar).toString());
        Menu menu = toolbar.getMenu();
        for (int id : new int[]{R.id.action_show_queue, R.id.action_search, R.id.action_equalizer, R.id.action_shuffle}) {
            assertNotNull(menu.findItem(id));
        }
        assertEquals("[Albums, Artists, Songs, Playlists, Search, Genres]",
                Host.visibleText(activity.findViewById(R.id.tabs)).toString());
        // The ad view kept by Common must sit directly inside the layad container.
        assertSame(activity.findViewById(R.id.layad), Common.adView.getParent());

        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(R.id.quickcontrols_container) instanceof NowPlayingFragment);
        assertTrue(fm.findFragmentById(R.id.current_queue_drawer_container) instanceof QueueFragment);
        Menu nav = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Exactly three drawer entries in this order; adding one breaks this count.
        assertEquals(3, nav.size());
        assertEquals("About", nav.getItem(0).getTitle().toString());
        assertEquals("Licenses", nav.getItem(1).getTitle().toString());
        assertEquals("Share", nav.getItem(2).getTitle().toString());
    }

    @Test
    public void albumsTabShowsAlbumsWithSongsAndFilters() {
        // Each album section is its name and song count followed by every song's title and
        // duration.
        View page = tab(0);
        String all = "Blue Harbor|3 Songs|After the Rain|3:35|Don't Stop|3:18|Lanterns|4:02|"
                + "Golden Hours|3 Songs|Fireflies|3:51|Harbor Lights|4:16|Echo Valley|3:41|"
                + "Night Circuit|2 Songs|Midnight Drive|4:24|Jupiter Skies|3:10|"
                + "Quiet Fields|2 Songs|Paper Boats|3:07|Yellow Kite|3:23|"
                + "Silver Tide|2 Songs|Sunday Morning|3:28|Treetops|2:56|"
                + "Winter Lights|2 Songs|Velvet Sky|3:53|Open Road|3:39";
        assertEquals(all, rows(page));
        // A-E keeps only the album whose name starts in that range, with all its songs, even
        // titles starting with L such as Lanterns.
        assertEquals("Blue Harbor|3 Songs|After the Rain|3:35|Don't Stop|3:18|Lanterns|4:02",
                click(page, R.id.aeId));
        assertEquals(all, click(page, R.id.allId));
    }

    @Test
    public void artistsTabShowsArtistsWithCountsAndSongsAndFilters() {
        // Artist sections show album and song counts, singular for one.
        View page = tab(1);
        String all = "Amber Lane|2 Albums|5 Songs|After the Rain|3:35|Don't Stop|3:18|Lanterns|4:02|"
                + "Paper Boats|3:07|Yellow Kite|3:23|"
                + "Felix Moreno|1 Album|3 Songs|Fireflies|3:51|Harbor Lights|4:16|Echo Valley|3:41|"
                + "Kira Nolan|1 Album|2 Songs|Midnight Drive|4:24|Jupiter Skies|3:10|"
                + "Pablo Reyes|1 Album|2 Songs|Sunday Morning|3:28|Treetops|2:56|"
                + "Uma Voss|1 Album|2 Songs|Velvet Sky|3:53|Open Road|3:39";
        assertEquals(all, rows(page));
        // The filter works on whole artist sections; one section remains.
        assertEquals("Kira Nolan|1 Album|2 Songs|Midnight Drive|4:24|Jupiter Skies|3:10",
                click(page, R.id.koId));
        assertEquals(all, click(page, R.id.allId));
    }

    /** The Songs tab lists every song; the toggle rules: All excludes the ranges, ranges add up. */
    @Test
    public void songsTabListsEverySongAndTogglesFollowTheirRules() {
        View page = tab(2);
        assertEquals(ALL_SONGS, rows(page));
        // The Songs tab starts with only All selected.
        assertEquals("[All]", selected(page));

        String aToE = "After the Rain|Amber Lane|Don't Stop|Amber Lane|Echo Valley|Felix Moreno";
        // Here the filter looks at song titles: A, D and E titles stay.
        assertEquals(aToE, click(page, R.id.aeId));
        assertEquals("[A-E]", selected(page));
        // A second range adds its songs to the first rather than narrowing them.
        assertEquals(aToE + "|Fireflies|Felix Moreno|Harbor Lights|Felix Moreno|Jupiter Skies|Kira Nolan",
                click(page, R.id.fjId));
        assertEquals("[A-E, F-J]", selected(page));
        // Clicking a range that is already on turns it off, leaving only the other.
        assertEquals("Fireflies|Felix Moreno|Harbor Lights|Felix Moreno|Jupiter Skies|Kira Nolan",
                click(page, R.id.aeId));
        assertEquals("[F-J]", selected(page));

        // Turning off the last range selects All again.
        assertEquals(ALL_SONGS, click(page, R.id.fjId));
        assertEquals("[All]", selected(page));

        // All, picked while ranges are on, turns them off.
        assertEquals("Velvet Sky|Uma Voss|Yellow Kite|Amber Lane", click(page, R.id.uzId));
        // Only the selection is checked after K-O is added, not the rows.
        click(page, R.id.koId);
        assertEquals("[K-O, U-Z]", selected(page));
        assertEquals(ALL_SONGS, click(page, R.id.allId));
        assertEquals("[All]", selected(page));
    }

    /** On a normal screen the list does not fit; dragging the fast scroller moves it. */
    @Test
    @Config(qualifiers = "h470dp")
    public void songsFastScrollerScrollsTheList() {
        View page = tab(2);
        View scroller = page.findViewById(R.id.fastscroller);
        assertEquals(View.VISIBLE, scroller.getVisibility());
        // At 470dp the list no longer fits, so the last song starts off screen.
        assertTrue(rows(page).startsWith("After the Rain|"));
        assertFalse(rows(page).contains("Yellow Kite"));

        // A press at the bar's full height gives fraction 1, so the list jumps to its end and the
        // first song scrolls away.
        drag(scroller, MotionEvent.ACTION_DOWN, scroller.getHeight());
        assertTrue(rows(page).endsWith("|Yellow Kite|Amber Lane"));
        assertFalse(rows(page).contains("After the Rain"));

        // A move to the top maps to fraction 0 and position 0; the scroller handles a MOVE the
        // same way as a DOWN.
        drag(scroller, MotionEvent.ACTION_MOVE, 0);
        assertTrue(rows(page).startsWith("After the Rain|"));
    }

    @Test
    public void playlistsTabShowsPlaylistsWithCountsAndFilters() {
        View page = tab(3);
        assertEquals("Evening Mix|3 Songs|Road Trip|4 Songs", rows(page));
        // P-T keeps only the playlist whose name starts with R.
        assertEquals("Road Trip|4 Songs", click(page, R.id.ptId));
        assertEquals("Evening Mix|3 Songs|Road Trip|4 Songs", click(page, R.id.allId));
    }

    /** A page rebuilt after the pager moved three tabs away starts from All, its old toggles gone. */
    @Test
    public void rebuiltPageStartsFromItsFreshToggles() {
        // Counted before any page is swapped; the final check expects the rebuilt pages to leave
        // no extra receivers behind.
        long heard = reloadReceivers();
        // Index 4 is skipped because the search page hides its filter bar.
        for (int index : new int[]{0, 1, 2, 3, 5}) {
            View page = tab(index);
            String pToT = click(page, R.id.ptId);
            click(page, R.id.aeId);
            // ViewPager keeps only neighbouring pages by default, so jumping three or more tabs
            // away destroys this page's view: from 0, 1 or 2 it goes to 5, from 3 or 5 it goes to
            // 0.
            tab(index < 3 ? 5 : 0);
            View rebuilt = tab(index);
            assertNotSame(page, rebuilt);
            assertEquals("[All]", selected(rebuilt));
            // P-T alone on the rebuilt page must give what P-T alone gave before, proving the A-E
            // turned on earlier was not carried over.
            assertEquals(pToT, click(rebuilt, R.id.ptId));
        }
        // The pager holds three pages now as at the start, and only those hear RELOAD_DATA.
        assertEquals(heard, reloadReceivers());
    }

    /** Reached through the toolbar's Search: 3+ characters search title, artist and album. */
    @Test
    public void searchTabMatchesTitleArtistAlbumAndResets() {
        shadowOf(activity).clickMenuItem(R.id.action_search);
        // Advancing the main looper's clock by a second lets delayed work from the menu click run
        // before the pager is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.settle();
        ViewPager pager = activity.playerFragment.getViewPager();
        assertEquals(4, pager.getCurrentItem());
        View page = fragmentView(4);
        // The search page hides the letter filter bar and starts out showing every song.
        assertEquals(View.GONE, page.findViewById(R.id.fltLyt).getVisibility());
        assertEquals(ALL_SONGS, rows(page));
        EditText field = (EditText) page.findViewById(R.id.search_field);

        // "Harbor Lights" by title, the others by their album "Blue Harbor".
        field.setText("harbor");
        assertEquals("After the Rain|Amber Lane|Don't Stop|Amber Lane|Harbor Lights|Felix Moreno|"
                + "Lanterns|Amber Lane", rows(page));
        // A lower-case query matches an artist name written with capitals, so matching ignores
        // case.
        field.setText("nolan");
        assertEquals("Jupiter Skies|Kira Nolan|Midnight Drive|Kira Nolan", rows(page));
        field.setText("don't");
        assertEquals("Don't Stop|Amber Lane", rows(page));
        field.setText("do");
        assertEquals("Don't Stop|Amber Lane", rows(page));
        // An empty field brings back every song rather than none.
        field.setText("");
        assertEquals(ALL_SONGS, rows(page));
    }

    @Test
    public void genresTabShowsGenresWithLetteredArtAndSongsAndFilters() {
        View page = tab(5);
        // Within a genre, songs appear in title order, unlike the Albums tab where Echo Valley
        // follows Harbor Lights.
        String all = "Blues|3 Songs|After the Rain|3:35|Don't Stop|3:18|Lanterns|4:02|"
                + "Jazz|3 Songs|Echo Valley|3:41|Fireflies|3:51|Harbor Lights|4:16|"
                + "Lounge|4 Songs|Paper Boats|3:07|Sunday Morning|3:28|Treetops|2:56|Yellow Kite|3:23|"
                + "Pop|4 Songs|Jupiter Skies|3:10|Midnight Drive|4:24|Open Road|3:39|Velvet Sky|3:53";
        assertEquals(all, rows(page));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview);
        ImageView art = (ImageView) list.getChildAt(0).findViewById(R.id.image_art_1);
        // Genre rows get a lettered TextDrawable as their art rather than an album picture.
        assertTrue(art.getDrawable() instanceof TextDrawable);

        assertEquals("Jazz|3 Songs|Echo Valley|3:41|Fireflies|3:51|Harbor Lights|4:16",
                click(page, R.id.fjId));
        assertEquals(all, click(page, R.id.allId));
    }

    /**
     * A song deleted from the media store leaves the lists once RELOAD_DATA is broadcast; the
     * shown list keeps its data until the main thread tells it of the new.
     */
    @Test
    public void reloadDataBroadcastReloadsTheLists() {
        View songs = tab(2);
        // The row is removed straight from the media store; nothing on screen changes until the
        // broadcast makes the lists reload.
        int deleted = activity.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                "_id=?", new String[]{"12"});
        assertEquals(1, deleted);
        assertEquals(ALL_SONGS, rows(songs));

        // The reloads' background steps run alone first: the shown list still has its old data.
        List<Runnable> background = new ArrayList<>();
        // AsyncTask background work is queued instead of run, so the broadcast's main-thread part
        // happens alone.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("RELOAD_DATA"));
        shadowOf(Looper.getMainLooper()).idle();
        // Later tasks run inline; then the queued background steps run here, without the main
        // looper yet delivering their results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        background.forEach(Runnable::run);
        // The adapter still reports the old fourteen songs; rows settles the main thread first,
        // and only after that does the deleted song leave the list.
        assertEquals(14, ((RecyclerView) songs.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(ALL_SONGS.replace("Treetops|Pablo Reyes|", ""), rows(songs));
        // The Albums tab was reloaded too: its section for the deleted song now reads 1 Song,
        // singular.
        assertTrue(rows(tab(0)).contains("Silver Tide|1 Song|Sunday Morning|3:28|Winter Lights|"));
    }

    /** Broadcasts RELOAD_DATA and counts the receivers that hear it, earlier tests' included. */
    private long reloadReceivers() {
        // Clearing the log first makes the count cover only this broadcast.
        ShadowLog.clear();
        // FLAG_DEBUG_LOG_RESOLUTION makes LocalBroadcastManager log a "Filter matched" line for
        // each receiver it matches, which is what gets counted.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("RELOAD_DATA").addFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION));
        Host.settle();
        return ShadowLog.getLogsForTag("LocalBroadcastManager").stream()
                .filter(log -> log.msg.contains("Filter matched")).count();
    }

    /** Shows the tab at index and returns its page. */
    private View tab(int index) {
        // false switches tabs without the scroll animation.
        activity.playerFragment.getViewPager().setCurrentItem(index, false);
        Host.settle();
        return fragmentView(index);
    }

    private View fragmentView(int index) {
        ViewPager pager = activity.playerFragment.getViewPager();
        // Relies on the adapter's getItem handing back the fragment the pager shows, since that
        // fragment's view is read.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The texts the page's list shows, joined with "|". */
    private static String rows(View page) {
        Host.settle();
        return String.join("|", Host.visibleText(page.findViewById(R.id.recyclerview)));
    }

    private static String click(View page, int toggle) {
        page.findViewById(toggle).performClick();
        return rows(page);
    }

    /** The toggles drawn as selected (white text). */
    private static String selected(View page) {
        List<String> on = new ArrayList<>();
        for (int id : TOGGLES) {
            Button button = (Button) page.findViewById(id);
            // A toggle counts as on only when its text colour is exactly Color.WHITE; any other
            // colour counts as off.
            if (button.getCurrentTextColor() == Color.WHITE) on.add(button.getText().toString());
        }
        return on.toString();
    }

    private static void drag(View scroller, int action, float y) {
        // Only the action and y matter, since the scroller reads nothing else; x is 5 and both
        // event times are 0.
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
    }
}
