/*
 * Drives MainActivity under Robolectric on the sample library through the now-playing panel, its
 * quick-control strip, the queue drawer and the blur helper. Every test but the blur one begins
 * with startAndTapFirstSong, which leaves the whole library queued in title order with its first
 * song playing. From there the helpers click a panel button and settle, advance the main looper's
 * clock, step sliding panels and drawers frame by frame, and read queue titles by binding each
 * adapter position. Host.settle() follows most steps so broadcasts, AsyncTasks and other loopers
 * finish before anything is asserted.
 */
package com.obtatia.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtatia.music.player.filter.NowPlayingFragment;
import com.obtatia.music.player.filter.SongFilterFragment;
import com.obtatia.music.player.host.Host;
import com.obtatia.music.player.utils.BitmapBlurrer;
import com.squareup.picasso.Picasso;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The now-playing panel, its quick controls and the queue drawer, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

    /** The sample library in the Songs tab's order (by title). */
    private static final List<String> LIBRARY = Arrays.asList("After the Rain", "Don't Stop",
            "Echo Valley", "Fireflies", "Harbor Lights", "Jupiter Skies", "Lanterns", "Midnight Drive",
            "Open Road", "Paper Boats", "Sunday Morning", "Treetops", "Velvet Sky", "Yellow Kite");

    @Test
    public void quickControlsShowTheTappedSongAndFadeAsThePanelSlides() {
        MainActivity activity = startAndTapFirstSong();
        View quick = NowPlayingFragment.quickControlsView;
        // The strip shows the tapped song's title and then its artist; visibleText skips empty or
        // hidden texts, so only these two appear.
        assertEquals(Arrays.asList("After the Rain", "Amber Lane"), Host.visibleText(quick));

        SlidingUpPanelLayout layout = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout);
        // The layout's private listener is fetched so a chosen slide offset can be fed to it
        // directly, without running an animation.
        SlidingUpPanelLayout.PanelSlideListener held = ReflectionHelpers.getField(layout, "mPanelSlideListener");
        // The expected alpha is 1 minus the offset: 0.25 gives 0.75.
        held.onPanelSlide(quick, 0.25f);
        assertEquals(0.75f, quick.getAlpha(), 1e-6f);
        // Expanded is offset 1, so alpha 1 - 1 = 0; collapsing returns to offset 0 and alpha 1.
        slideTo(layout, PanelState.EXPANDED);
        assertEquals(0f, quick.getAlpha(), 0f);
        slideTo(layout, PanelState.COLLAPSED);
        assertEquals(1f, quick.getAlpha(), 0f);
    }

    @Test
    public void panelShowsPlaceholderArtAndItsButtonsDriveThePlayerAndQueue() {
        MainActivity activity = startAndTapFirstSong();
        View panel = panel(activity);
        ImageView art = (ImageView) panel.findViewById(R.id.artwork);
        ImageView blurred = (ImageView) panel.findViewById(R.id.blurred_background);
        // Picasso's failure on the stand-in's art reaches the main looper after its 200 ms batch.
        for (int i = 0; i < 20 && blurred.getDrawable() == null; i++) run(250);
        Bitmap placeholder = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.placeholder_small);
        // sameAs compares size, config and pixels, so the shown art must be exactly the decoded
        // placeholder.
        assertTrue(((BitmapDrawable) art.getDrawable()).getBitmap().sameAs(placeholder));
        ImageView mini = (ImageView) panel.findViewById(R.id.mini_artwork);
        assertTrue(((BitmapDrawable) mini.getDrawable()).getBitmap().sameAs(placeholder));
        assertTrue(blurred.getDrawable() != null);

        click(panel, R.id.next);
        // Queue position 0 moves to 1, and LIBRARY[1] is "Don't Stop"; the artist line is
        // unchanged.
        assertEquals(1, MusicPlayer.getQueuePosition());
        assertEquals(Arrays.asList("Don't Stop", "Amber Lane"), Host.visibleText(NowPlayingFragment.quickControlsView));
        click(panel, R.id.previous);
        assertEquals("After the Rain", MusicPlayer.getTrackName());
        assertTrue(MusicPlayer.isPlaying());
        click(panel, R.id.play_pause);
        assertFalse(MusicPlayer.isPlaying());
        click(panel, R.id.mini_play_pause);
        assertTrue(MusicPlayer.isPlaying());

        RecyclerView queue = (RecyclerView) panel.findViewById(R.id.queue_list);
        assertEquals(LIBRARY, titles(queue));
        // Sorting the shuffled titles must give LIBRARY back, since LIBRARY is already
        // alphabetical: the shuffle only reorders, and adds or drops nothing.
        click(panel, R.id.shuffle);
        List<String> shuffled = titles(queue);
        assertNotEquals(LIBRARY, shuffled);
        Collections.sort(shuffled);
        assertEquals(LIBRARY, shuffled);

        click(panel, R.id.clear_queue);
        // Clearing and playing all post their work with a delay, so 200 ms of clock time is run
        // before checking.
        run(200);
        assertEquals(0, MusicPlayer.getQueue().length);
        assertEquals(0, queue.getAdapter().getItemCount());
        click(panel, R.id.play_all);
        run(200);
        assertEquals(LIBRARY, titles(queue));
        assertEquals("After the Rain", MusicPlayer.getTrackName());
    }

    /** The panel's own updates set the bar's progress every 250 ms: only a user's change seeks. */
    @Test
    public void seekBarSeeksOnAUserDragOnly() {
        MainActivity activity = startAndTapFirstSong();
        SeekBar bar = (SeekBar) panel(activity).findViewById(R.id.seek_bar);
        // A programmatic setProgress arrives with fromUser false, so even 150000 must leave the
        // player under 5 s.
        bar.setProgress(150000);
        Host.settle();
        assertTrue("seeked to " + MusicPlayer.position(), MusicPlayer.position() < 5000);

        int w = bar.getWidth();
        long t = SystemClock.uptimeMillis();
        // Down at a quarter of the width, then move and up at half; all three share time t, so
        // this is a drag and not a long press.
        int[][] moves = {{MotionEvent.ACTION_DOWN, w / 4}, {MotionEvent.ACTION_MOVE, w / 2}, {MotionEvent.ACTION_UP, w / 2}};
        for (int[] m : moves) bar.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], m[1], bar.getHeight() / 2f, 0));
        Host.settle();
        long half = MusicPlayer.duration() / 2;
        // The position must lie within a tenth of half the duration: for 200000 ms, 100000 plus or
        // minus 10000.
        assertTrue(MusicPlayer.position() + " near " + half, Math.abs(MusicPlayer.position() - half) < half / 10);
    }

    @Test
    public void showQueueOpensTheDrawerWithTheQueueAndATapPlaysThatEntry() {
        MainActivity activity = startAndTapFirstSong();
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The menu item opens the END drawer; animate steps its slide until it reports open.
        shadowOf(activity).clickMenuItem(R.id.action_show_queue);
        animate(drawer, new BooleanSupplier() {
            public boolean getAsBoolean() {
                return drawer.isDrawerOpen(GravityCompat.END);
            }
        });
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));

        // The drawer holds its own queue list, separate from the panel's.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.current_queue_drawer_container)
                .findViewById(R.id.queue_list);
        assertEquals(LIBRARY, titles(list));
        // Row 3 is queue position 3, LIBRARY[3], "Fireflies".
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Host.settle();
        assertEquals(3, MusicPlayer.getQueuePosition());
        assertEquals("Fireflies", MusicPlayer.getTrackName());

        // A queued song gone from the media store has no row; a tap still plays its row's entry.
        activity.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{"1"});
        // Moving to the next song makes the list reload, and the deleted song no longer has a row.
        MusicPlayer.next();
        Host.settle();
        assertEquals(LIBRARY.subList(1, LIBRARY.size()), titles(list));
        // The rows now show LIBRARY[1..13], so row 1 is "Echo Valley", which sits at queue
        // position 2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.settle();
        assertEquals(2, MusicPlayer.getQueuePosition());
        assertEquals("Echo Valley", MusicPlayer.getTrackName());
    }

    @Test
    public void playIconsShowOnceTheLastSongEnds() {
        MainActivity activity = startAndTapFirstSong();
        View panel = panel(activity);
        // Jumps to the last queue entry, then runs the clock past where it should have finished.
        MusicPlayer.setQueuePosition(LIBRARY.size() - 1);
        run(203000 + 100);
        assertFalse(MusicPlayer.isPlaying());
        // Both the panel's and the strip's play/pause buttons must show the platform play icon.
        Bitmap play = ((BitmapDrawable) activity.getDrawable(android.R.drawable.ic_media_play)).getBitmap();
        for (int id : new int[]{R.id.play_pause, R.id.mini_play_pause}) {
            ImageView button = (ImageView) panel.findViewById(id);
            assertTrue(((BitmapDrawable) button.getDrawable()).getBitmap().sameAs(play));
        }
    }

    @Test
    public void blurKeepsTheBitmapSizeAndSoftensEdgesBothWays() {
        // Black top-left quarter on white: its right edge blurs across, its bottom edge down.
        Bitmap quarter = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        quarter.eraseColor(Color.WHITE);
        // Paints the 80 by 60 top-left quarter black.
        for (int x = 0; x < 80; x++) for (int y = 0; y < 60; y++) quarter.setPixel(x, y, Color.BLACK);
        Bitmap out = blur(quarter);
        assertEquals(160, out.getWidth());
        assertEquals(120, out.getHeight());
        // The far corners stay nearly pure: black below 0x40, white above 0xC0.
        assertTrue(Color.red(out.getPixel(0, 0)) < 0x40);
        assertTrue(Color.red(out.getPixel(159, 119)) > 0xC0);
        // Beside each edge, away from where scaling back up alone would mix the two sides.
        int[] near = {Color.red(out.getPixel(73, 20)), Color.red(out.getPixel(86, 20)),
                Color.red(out.getPixel(20, 53)), Color.red(out.getPixel(20, 66))};
        // Columns 73 and 86 sit 7 and 6 pixels either side of the edge at x = 80, and rows 53 and
        // 66 either side of y = 60; each must be a mid grey.
        for (int v : near) assertTrue(Arrays.toString(near), v > 0x40 && v < 0xC0);

        // Smaller than the scale-down factor: still a bitmap of its size.
        Bitmap tiny = blur(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888));
        // A 3 by 2 input still comes back 3 by 2.
        assertEquals(3, tiny.getWidth());
        assertEquals(2, tiny.getHeight());
    }

    /**
     * BitmapBlurrer.blur returns a drawable; the test reads its bitmap.
     */
    private static Bitmap blur(Bitmap bitmap) {
        return ((BitmapDrawable) BitmapBlurrer.blur(bitmap, RuntimeEnvironment.getApplication(), 6)).getBitmap();
    }

    /** Starts the app on the sample media and taps the Songs tab's first row. */
    private static MainActivity startAndTapFirstSong() {
        // Storage is granted so the Songs tab can read the media store.
        Host.prepare(true);
        // Picasso's singleton outlives a test, and one kept from an earlier test never delivers.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        // Page 2 of the pager is the Songs tab.
        activity.playerFragment.getViewPager().setCurrentItem(2);
        Host.settle();
        // The Songs list is found among the pager's child fragments by type, and its first
        // laid-out row is tapped.
        for (Fragment f : activity.playerFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof SongFilterFragment) {
                ((RecyclerView) f.getView().findViewById(R.id.recyclerview)).getChildAt(0).performClick();
            }
        }
        Host.settle();
        return activity;
    }

    private static View panel(MainActivity activity) {
        // The panel is the fragment held in the quickcontrols_container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.quickcontrols_container).getView();
    }

    private static void click(View panel, int id) {
        panel.findViewById(id).performClick();
        Host.settle();
    }

    /**
     * Moves the main looper's clock forward by ms, running delayed tasks that fall due, then
     * settles.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Host.settle();
    }

    /**
     * Sets the target state, steps the slide until the layout reports it, and fails if 200 frames
     * were not enough.
     */
    private static void slideTo(final SlidingUpPanelLayout layout, final PanelState state) {
        layout.setPanelState(state);
        animate(layout, new BooleanSupplier() {
            public boolean getAsBoolean() {
                return layout.getPanelState() == state;
            }
        });
        assertEquals(state, layout.getPanelState());
    }

    /** Robolectric does not draw, so the frames' computeScroll calls are made here. */
    private static void animate(View view, BooleanSupplier done) {
        // At most 200 frames of 16 ms, about 3.2 s of clock time; each computeScroll advances the
        // slide one step.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    /** Every queue row's title as the list's adapter binds it. */
    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView list) {
        // A new holder is created and bound for each position, so rows scrolled off screen are
        // counted too.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.queue_title)).getText().toString());
        }
        return titles;
    }
}
