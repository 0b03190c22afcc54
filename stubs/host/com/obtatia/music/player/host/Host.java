/*
 * The host's setup under Robolectric (shared by the start and the tests): it stands in for the
 * device around the app: its media store, the storage permission, the service binding and the
 * media player's knowledge of the sample files.
 */
package com.obtatia.music.player.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.obtatia.music.player.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * prepare() sets up the device for one test; settle() lets the app's pending work finish;
 * visibleText() reads what a view tree shows.
 */
public final class Host {

    /** AsyncTasks started and not yet finished (their background part). */
    private static final AtomicInteger running = new AtomicInteger();

    /** AsyncTask's own serial executor, counting the tasks it is given so settle() can wait. */
    private static final Executor COUNTING = command -> {
        running.incrementAndGet();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                command.run();
            } finally {
                running.decrementAndGet();
            }
        });
    };

    private Host() {
    }

    /**
     * Registers the media store stand-in for authority "media", grants the storage permission if
     * asked, gives MediaPlayer the sample files' durations, and lets bindService hand out the
     * binder of a running MusicService.
     */
    public static void prepare(boolean grantStorage) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // The device's rules for the app's target: from 33 on, Android 13 and later never grant
        // READ_EXTERNAL_STORAGE; from 24 on, a file:// URI that leaves the app throws.
        int target = app.getApplicationInfo().targetSdkVersion;
        if (grantStorage && target < Build.VERSION_CODES.TIRAMISU) shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (target >= Build.VERSION_CODES.N) StrictMode.enableDeathOnFileUriExposure();

        Cursor songs = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "duration"}, null, null, null);
        while (songs.moveToNext()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songs.getString(0)),
                    new ShadowMediaPlayer.MediaInfo(songs.getInt(1), 0));
        }
        songs.close();

        running.set(0);
        ShadowPausedAsyncTask.overrideExecutor(COUNTING);

        MusicService service = Robolectric.setupService(MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));
    }

    /**
     * Runs the main looper until it, the AsyncTasks and the other loopers are quiet (tasks due now;
     * delayed ones wait for the clock), for at most five seconds.
     */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 5000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            main.idle();
            if (running.get() == 0 && othersIdle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        main.idle();
    }

    private static boolean othersIdle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()
                    && !shadowOf(looper).isIdle()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The texts of the non-empty TextViews under root that are shown and lie at least partly
     * inside root's bounds (so ViewPager's side pages and closed drawers are left out), in layout
     * order. The strip of a HorizontalScrollView (such as the tabs) counts as a whole.
     */
    public static List<String> visibleText(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, 0, 0, new Rect(0, 0, root.getWidth(), root.getHeight()), texts);
        return texts;
    }

    private static void collect(View view, int x, int y, Rect clip, List<String> texts) {
        Rect box = new Rect(x, y, x + view.getWidth(), y + view.getHeight());
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0 || !box.intersect(clip)) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (view instanceof HorizontalScrollView) {
                box.left = Integer.MIN_VALUE / 2;
                box.right = Integer.MAX_VALUE / 2;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                collect(child, x + child.getLeft() - view.getScrollX(),
                        y + child.getTop() - view.getScrollY(), box, texts);
            }
        }
    }
}
