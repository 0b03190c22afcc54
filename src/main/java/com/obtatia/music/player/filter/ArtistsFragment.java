/*
 * Builds the genres page: six letter-group buttons above a one-column list, over one of four
 * background images that is blurred off the main thread and faded in. onCreateView wires the
 * buttons, resets the selection state, registers the reload receiver and starts LoadArtistsTask
 * for the unfiltered list. Each click keeps two lists in step: selectedButtons holds what is
 * highlighted and selectedFilters holds the letters. reloadItems then starts ArtistsReloadTask,
 * which reads those letters on a background thread and swaps a new AlbumAdapter into recyclerView.
 * The "all" button never shares the highlight with a group button.
 */
package com.obtatia.music.player.filter;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obtatia.music.player.R;
import com.obtatia.music.player.adapters.AlbumAdapter;
import com.obtatia.music.player.loaders.AlbumLoader;
import com.obtatia.music.player.models.Album;
import com.obtatia.music.player.utils.AppLog;
import com.obtatia.music.player.utils.BitmapBlurrer;
import com.obtatia.music.player.utils.AlphabetGroups;
import com.obtatia.music.player.widgets.FastScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows genres (each carried in an Album) from AlbumLoader in a one-column list, narrowed by
 * letter-group toggle buttons. Each click rebuilds selectedFilters and reloads the list through
 * ArtistsReloadTask.
 */
public class ArtistsFragment extends Fragment implements View.OnClickListener {
    /**
     * Built in setupLayoutManager with a span count of one, so the grid lays items out as a single
     * column.
     */
    private GridLayoutManager layoutManager;
    private ImageView blurredBackground;
    /**
     * Package-private so ArtistsReloadTask can swap the adapter on it.
     */
    RecyclerView recyclerView;
    private FastScroller scroller;
    /**
     * Filled by LoadArtistsTask on its background thread and read in its onPostExecute;
     * ArtistsReloadTask sets it to null when it installs its own adapter.
     */
    AlbumAdapter adapter;


    /**
     * Each button gets a new id in onCreateView, and onClick switches on those new ids, not on the
     * layout ids.
     */
    Button allButton, aeButton, fjButton, koButton, ptButton, uzButton;

    /**
     * Buttons currently drawn as selected; it holds allButton alone whenever no group is selected.
     */
    private List<Button> selectedButtons = new ArrayList<Button>();
    /**
     * Letters of every selected group, from AlphabetGroups. ArtistsReloadTask reads it on a
     * background thread, and ArtistsReloadReceiver clears it.
     */
    List<String> selectedFilters = new ArrayList<String>();

    /**
     * Registered in onCreateView for "RELOAD_DATA", unregistered in onDestroyView. A broadcast
     * drops the filters and reloads.
     */
    private BroadcastReceiver reloadReceiver = new ArtistsReloadReceiver(ArtistsFragment.this);
    /**
     * Set in onCreateView before LoadArtistsTask starts, and passed as the third AlbumAdapter
     * argument by both load tasks.
     */
    ArtistsFragment self;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        scroller = (FastScroller) v.findViewById(R.id.fastscroller);
        blurredBackground = (ImageView) v.findViewById(R.id.blurredImageView);

        allButton = (Button) v.findViewById(R.id.all_button);
        aeButton = (Button) v.findViewById(R.id.ae_button);
        fjButton = (Button) v.findViewById(R.id.fj_button);
        koButton = (Button) v.findViewById(R.id.ko_button);
        ptButton = (Button) v.findViewById(R.id.pt_button);
        uzButton = (Button) v.findViewById(R.id.uz_button);

        allButton.setOnClickListener(this);
        aeButton.setOnClickListener(this);
        fjButton.setOnClickListener(this);
        koButton.setOnClickListener(this);
        ptButton.setOnClickListener(this);
        uzButton.setOnClickListener(this);

        // From here on the buttons carry the R.id.*Id values that onClick switches on, so
        // findViewById with the layout ids no longer finds them.
        allButton.setId(R.id.allId);
        aeButton.setId(R.id.aeId);
        fjButton.setId(R.id.fjId);
        koButton.setId(R.id.koId);
        ptButton.setId(R.id.ptId);
        uzButton.setId(R.id.uzId);

        // These lists live on the fragment while its view can be rebuilt, so each new view starts
        // again from "all" selected and no filters.
        selectedButtons.clear();
        selectedFilters.clear();
        selectedButtons.add(allButton);

        // Paired with the unregister in onDestroyView, so a rebuilt view does not leave the
        // receiver registered twice.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver((reloadReceiver),
                new IntentFilter("RELOAD_DATA"));


        // Must be set before the task below runs, since its doInBackground passes self to
        // AlbumAdapter.
        self = this;
        setRandomBackground();
        // The layout manager is in place before any adapter arrives from the load tasks.
        setupLayoutManager();

        // Skipped when the fragment is not attached; the list then stays empty until a click or a
        // broadcast triggers a reload.
        if (getActivity() != null) {
            new LoadArtistsTask().execute("");
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers the receiver again when the page is rebuilt.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reloadReceiver);
    }

    /**
     * Hides the fast scroller for this single-column list.
     */
    private void setupLayoutManager() {
        layoutManager = new GridLayoutManager(getActivity(), 1);
        scroller.setVisibility(View.GONE);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Loads every genre with no letter filter; it runs once per view, and later loads go through
     * ArtistsReloadTask.
     */
    private class LoadArtistsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // If the fragment was detached before this runs, adapter keeps its previous value and
            // onPostExecute attaches that.
            if (getActivity() != null) {
                List<Album> genres =
                        AlbumLoader.getGenres(getContext());
                adapter = new AlbumAdapter(getActivity(), genres, self);
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, the only place this task touches recyclerView.
            recyclerView.setAdapter(adapter);

        }
    }

    /**
     * Each call starts a separate task, so quick clicks can overlap. Each task sets its own
     * adapter when it finishes, and the last one to finish decides what the list shows.
     */
    final void reloadItems() {
        new ArtistsReloadTask(this).execute();
    }

    @Override
    public void onClick(View view) {
        Button button = (Button) view;
        // Picking any group first drops the "all" highlight, so "all" and a group are never
        // selected together.
        if (button != allButton) {
            if (selectedButtons.contains(allButton)) {
                allButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_normal));
                allButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                selectedButtons.remove(allButton);
            }
        }

        // Toggles the clicked button. For "all", a second click removes it here, but the allId
        // case below selects it again, so clicking "all" always ends with it selected.
        if (selectedButtons.contains(button)) {
            button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_normal));
            button.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            selectedButtons.remove(button);
        } else {
            button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_selected));
            button.setTextColor(Color.WHITE);
            selectedButtons.add(button);
        }

        // The cases read selectedButtons after the toggle above, so contains tells whether the
        // group was just turned on or off.
        switch (view.getId()) {
            case R.id.allId:
                // Clears the highlight from every selected group and from "all" itself, then
                // reselects "all" alone. For example, with a-e and p-t selected, a click on "all"
                // unhighlights both, leaves selectedButtons as [all] and empties selectedFilters.
                for (Button btn : selectedButtons) {
                    btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_normal));
                    btn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                }
                selectedButtons.clear();
                selectedButtons.add(allButton);
                allButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_selected));
                allButton.setTextColor(Color.WHITE);
                selectedFilters.clear();
                break;

            // Adds the group's letters when it was turned on and removes every copy of them when
            // turned off. For example, turning on a-e then f-j gives both groups' letters, and
            // turning a-e off again leaves only the f-j letters.
            case R.id.aeId:
                if (selectedButtons.contains(aeButton)) {
                    selectedFilters.addAll(AlphabetGroups.aToE);
                } else {
                    selectedFilters.removeAll(AlphabetGroups.aToE);
                }
                break;
            case R.id.fjId:
                if (selectedButtons.contains(fjButton)) {
                    selectedFilters.addAll(AlphabetGroups.fToJ);
                } else {
                    selectedFilters.removeAll(AlphabetGroups.fToJ);
                }
                break;
            case R.id.koId:
                if (selectedButtons.contains(koButton)) {
                    selectedFilters.addAll(AlphabetGroups.kToO);
                } else {
                    selectedFilters.removeAll(AlphabetGroups.kToO);
                }
                break;
            case R.id.ptId:
                if (selectedButtons.contains(ptButton)) {
                    selectedFilters.addAll(AlphabetGroups.pToT);
                } else {
                    selectedFilters.removeAll(AlphabetGroups.pToT);
                }
                break;
            case R.id.uzId:
                if (selectedButtons.contains(uzButton)) {
                    selectedFilters.addAll(AlphabetGroups.uToZ);
                } else {
                    selectedFilters.removeAll(AlphabetGroups.uToZ);
                }
                break;

            default:
                AppLog.log("Default case");
                break;

        }

        // Turning off the last selected group leaves nothing highlighted, so "all" is selected
        // again here; the list is never shown with no button highlighted.
        if (selectedButtons.size() == 0) {
            selectedButtons.add(allButton);
            allButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_selected));
            allButton.setTextColor(Color.WHITE);
        }

        AppLog.log(selectedFilters.toString());
        // A reload runs on every click, including a click on "all" when it was already selected.
        reloadItems();
    }

    /**
     * Set a random background
     */
    private void setRandomBackground() {
        // Math.random() is in [0, 1), so this is 1 to 4. For example, 0.6 gives 3.4, which is cast
        // to 3 and picks bg_3.
        int randomNum = (int) (Math.random() * 4 + 1);
        Bitmap bm = null;
        switch (randomNum) {
            case 1:
                bm = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_1);
                break;
            case 2:
                bm = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_2);
                break;
            case 3:
                bm = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_3);
                break;
            case 4:
                bm = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_4);
                break;
            default:
                bm = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_2);
        }

        // The resource is decoded here on the main thread; only the blur runs in the background.
        new BlurBackgroundTask().execute(bm);
    }

    /**
     * blur bitmap and load asynchronously
     */
    private class BlurBackgroundTask extends AsyncTask<Bitmap, Void, Drawable> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Drawable doInBackground(Bitmap... params) {
            Drawable resultDrawable = null;
            try {
                // Any exception is printed and the result stays null, so showBackground leaves the
                // current image in place.
                resultDrawable = BitmapBlurrer.blur(params[0],
                        getActivity(), 6);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultDrawable;
        }

        protected void onPostExecute(Drawable result) {
            showBackground(result);
        }

        /**
         * When an image is already shown, this cross-fades from it to the new one over 400 ms; the
         * first image is set directly because there is nothing to fade from.
         */
        protected void showBackground(Drawable drawable) {
            if (drawable != null) {
                if (blurredBackground.getDrawable() != null) {
                    TransitionDrawable td =
                            new TransitionDrawable(new Drawable[]{
                                    blurredBackground.getDrawable(),
                                    drawable
                            });

                    blurredBackground.setImageDrawable(td);
                    td.startTransition(400);
                } else {
                    blurredBackground.setImageDrawable(drawable);
                }
            }
        }
    }
}
