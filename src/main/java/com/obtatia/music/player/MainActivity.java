/*
 * Hosts the player's main screen: it binds to the music service, wires the navigation drawer, the
 * queue drawer and the sliding now-playing panel, and shows the shared banner ad. Fragments load
 * either at once or after storage read permission is granted through PermissionUtils and
 * MainPermissionCallback. While the activity is started, PlaybackReceiver turns service broadcasts
 * into onMetaChanged, onRefresh and onPlaylistChanged calls, which are fanned out to every
 * listener registered with addListener. The small Runnable and listener classes in this package
 * keep a reference to this activity and act on its fragments and fields.
 */
package com.obtatia.music.player;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obtatia.music.player.permissions.PermissionCallbacks;
import de.psdev.licensesdialog.LicensesDialog;
import com.obtatia.music.player.permissions.PermissionUtils;
import com.obtatia.music.player.filter.MainFragment;
import com.obtatia.music.player.filter.NowPlayingFragment;
import com.obtatia.music.player.utils.AppLog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements ServiceConnection, NavigationView.OnNavigationItemSelectedListener, PlaybackListener {


    /**
     * Both tasks are created with the activity and run synchronously from loadFragments, not
     * posted.
     */
    Runnable mainFragmentTask = new MainFragmentRunnable(this);
    Runnable queueFragmentTask = new QueueFragmentRunnable(this);
    private DrawerLayout drawerLayout;
    /**
     * The {@link MusicPlayer.ServiceToken} used to unbind from the Service
     */
    private MusicPlayer.ServiceToken serviceToken;

    /**
     * Filled by addListener and cleared in onDestroy; each playback callback walks this list in
     * insertion order.
     */
    private final ArrayList<PlaybackListener> listeners =
            new ArrayList<PlaybackListener>();
    private LinearLayout adLayout;

    /**
     * A single instance reused for the activity's life: MainFragmentRunnable attaches it and the
     * search action reads its view pager.
     */
    MainFragment playerFragment = new MainFragment();



    SlidingUpPanelLayout slidingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        // The token is kept so onDestroy can unbind; the binder itself arrives later in
        // onServiceConnected.
        serviceToken = MusicPlayer.bindToService(this, this);
        // Created here so it exists before onStart registers it, since onCreate always runs before
        // onStart.
        playbackReceiver = new PlaybackReceiver(this);


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        /*The ActionBarDrawerToggle class provides a drop-in solution for integrating your navigation drawer with your app's ActionBar. It is a DrawerListener implementation to use with a DrawerLayout.*/
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        initPanelListener(slidingLayout);

        adLayout = (LinearLayout) findViewById(R.id.layad);

        // Takes the shared banner away from any earlier layout, such as a previous instance of
        // this activity, and puts it here.
        Common.addAdView(adLayout);


        // When no permission check is needed the fragments load immediately; otherwise loading
        // waits on the permission flow.
        if (AppLog.needsPermissionCheck())
            requestStoragePermission();
        else {
            loadFragments();
        }
    }

    /**
     * Three paths: permission already held loads the fragments; if a rationale should be shown, a
     * snackbar with an OK action makes the request via PermissionClickListener; otherwise the
     * request is made directly. In the last two cases MainPermissionCallback then loads the
     * fragments on grant or finishes the activity on denial.
     */
    private void requestStoragePermission() {
        if (PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
            loadFragments();
        else {
            if (PermissionUtils.shouldShowRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Snackbar.make(slidingLayout, "Symphony Player will need to read external storage to display songs on your device.", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new PermissionClickListener(this)).show();
            } else {
                PermissionUtils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, permissionCallback);
            }
        }
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so this is ready
     * even though it is declared below its first use.
     */
    final PermissionCallbacks permissionCallback = new MainPermissionCallback(this);


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Fills the main container, the queue drawer and then, through FragmentLoadTask, the quick
     * controls container.
     */
    public void loadFragments() {
        mainFragmentTask.run();
        queueFragmentTask.run();
        // The String array itself becomes the varargs Object array, so doInBackground's cast back
        // to String[] succeeds.
        new FragmentLoadTask().execute(new String[]{""});
    }

    /**
     * AsyncTask that attaches the quick controls fragment
     */
    public class FragmentLoadTask extends AsyncTask {

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected Object doInBackground(final Object... params) {
            return showQuickControls((String[]) params);
        }

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected void onPostExecute(final Object result) {
            onTaskResult((String) result);
        }

        /**
         * Replaces the quick controls container with a new now-playing fragment and returns a
         * fixed marker string that onTaskResult ignores.
         */
        protected String showQuickControls(String... args) {
            NowPlayingFragment nowPlayingFragment = new NowPlayingFragment();
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.quickcontrols_container, nowPlayingFragment)
                    .commitAllowingStateLoss();

            return "Executed";
        }


        protected void onTaskResult(String param) {

        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open left drawer and only leaves the activity when that drawer is
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch but the last counts as handled; unknown items fall through to the
        // superclass.
        boolean handled = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else if (id == R.id.action_show_queue) {
            // The queue drawer is the one on the end side, filled by QueueFragmentRunnable.
            drawerLayout.openDrawer(GravityCompat.END);
        } else if(id == R.id.action_search) {
            // Jumps the main fragment's pager to the page at index 4.
            playerFragment.getViewPager().setCurrentItem(4);
        } else if(id == R.id.action_equalizer) {
            try {
                Intent intent = AppLog.equalizerIntent();
                // When no activity can handle the equalizer intent, the exception is caught and a
                // short toast is shown instead.
                startActivityForResult(intent, 666);
            } catch (ActivityNotFoundException e){
                Toast.makeText(getApplicationContext(),"Equalizer not found", Toast.LENGTH_SHORT).show();
            }
        } else if(id == R.id.action_shuffle) {
            // Shuffling is posted to run 80 ms later on this thread rather than inside the menu
            // callback.
            new Handler().postDelayed(new ShuffleRunnable(this), 80);
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

            // Whatever item was chosen, the left drawer is closed afterwards and the selection is
            // reported as handled.
            if (id == R.id.nav_about) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("mailto:contact@player.example"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Email app not found", Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.nav_license) {
                new LicensesDialog.Builder(this)
                        .setNotices(R.raw.notices)
                        .setIncludeOwnLicense(true)
                        .build()
                        .show();
            } else if (id == R.id.nav_share) {
                Intent share = new Intent(Intent.ACTION_SEND);
                String playStoreLink = getApplicationContext().getResources().getString(R.string.playstore_link);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Download this awesome music player from  "+playStoreLink);
                share.putExtra(Intent.EXTRA_TEXT, "Download this awesome music player from  "+playStoreLink);
                // The share text is identical in subject and body; the chooser lets the user pick
                // the target app.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(share, "Share this app using"));
            }

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are refreshed on every resume, so they match the current track even if
        // broadcasts were missed while stopped.
        onMetaChanged();
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        // Stores the binder interface in the static MusicPlayer.service, then pushes current
        // metadata to the listeners now that it can be queried.
        MusicPlayer.service = IStarService.Stub.asInterface(service);
        onMetaChanged();
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        // Cleared so callers see that the service is gone rather than holding a dead binder.
        MusicPlayer.service = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check and reset make a second unbind impossible from this path.
        if (serviceToken != null) {
            MusicPlayer.unbindFromService(serviceToken);
            serviceToken = null;
        }
        // onStop has usually unregistered the receiver already, and unregistering a receiver that
        // is not registered throws, so the failure is swallowed.
        try {
            unregisterReceiver(playbackReceiver);
        } catch (final Throwable e) {
            // Ignore
        }
        listeners.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Exactly these five actions are listened for; onReceive compares against the same
        // strings, so adding one here requires a branch there.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.obtatia.music.player.playstatechanged");
        filter.addAction("com.obtatia.music.player.metachanged");
        filter.addAction("com.obtatia.music.player.refresh");
        filter.addAction("com.obtatia.music.player.playlistchanged");
        filter.addAction("com.obtatia.music.player.trackerror");

        registerReceiver(playbackReceiver, filter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart registers the receiver again, and onResume catches up on what was missed.
        unregisterReceiver(playbackReceiver);
    }

    /**
     * Static and holding only a weak reference, so a registered receiver does not keep the
     * activity alive; once the activity is collected, broadcasts are ignored.
     */
    private static final class PlaybackReceiver extends BroadcastReceiver {

        private final WeakReference<MainActivity> activityRef;

        public PlaybackReceiver(final MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            final MainActivity activity = activityRef.get();
            if (activity != null) {
                if (action.equals("com.obtatia.music.player.metachanged")) {
                    activity.onMetaChanged();
                } else if (action.equals("com.obtatia.music.player.playstatechanged")) {
                    // Play state changes are not handled here
                } else if (action.equals("com.obtatia.music.player.refresh")) {
                    activity.onRefresh();
                } else if (action.equals("com.obtatia.music.player.playlistchanged")) {
                    activity.onPlaylistChanged();
                } else if (action.equals("com.obtatia.music.player.trackerror")) {
                    // Track errors only produce a toast; listeners are not notified.
                    Toast.makeText(activity, R.string.error_playing_track, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private PlaybackReceiver playbackReceiver;


    @Override
    public void onMetaChanged() {
        // Null entries are skipped, although addListener already refuses null.
        for (final PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onMetaChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        for (final PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }


    @Override
    public void onPlaylistChanged() {
        for (final PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onPlaylistChanged();
            }
        }
    }

    /**
     * Registering the activity itself is rejected because onMetaChanged would then call itself
     * through the list without end. Null is ignored, and the same listener added twice is notified
     * twice.
     */
    public void addListener(final PlaybackListener listener) {
        if (listener == this) {
            throw new UnsupportedOperationException("Override the method, don't add a listener");
        }

        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void initPanelListener(SlidingUpPanelLayout slidingLayout) {
        // Gives the panel a PanelSlideListener that fades the quick controls as the panel slides.
        slidingLayout.setPanelSlideListener(new PanelSlideListener(this));
    }
}
