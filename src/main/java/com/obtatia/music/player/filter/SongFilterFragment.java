/*
 * Shows songs in a single-column RecyclerView with a fast scroller, over a randomly picked blurred
 * background, and filters them with an "all" button and five range buttons tied to AlphabetGroups
 * lists. onCreateView wires the views, registers the reload receiver, starts the blur and starts
 * SongAdapterLoadTask, which creates songAdapter from every song. Each click updates
 * selectedButtons and selectedFilters and calls refreshList; SongReloadTask then loads matching
 * songs in the background and hands them to the existing songAdapter instead of replacing it. A
 * "RELOAD_DATA" local broadcast clears selectedFilters and reloads the same way.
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obtatia.music.player.Common;
import com.obtatia.music.player.R;
import com.obtatia.music.player.adapters.SongAdapter;
import com.obtatia.music.player.loaders.SongLoader;
import com.obtatia.music.player.models.Song;
import com.obtatia.music.player.utils.AlphabetGroups;
import com.obtatia.music.player.utils.AppLog;
import com.obtatia.music.player.utils.BitmapBlurrer;
import com.obtatia.music.player.widgets.FastScroller;

import java.util.ArrayList;
import java.util.List;

public class SongFilterFragment extends Fragment implements View.OnClickListener {

    private FastScroller fastScroller;
    Button allButton, aeButton, fjButton, koButton, ptButton, uzButton;

    /**
     * Buttons drawn as selected: either allButton alone or one or more range buttons, as restored
     * at the end of every click.
     */
    private List<Button> selectedButtons = new ArrayList<>();
    /**
     * AlphabetGroups strings of the selected range buttons, empty while "all" is selected;
     * SongReloadTask reads it and SongReloadReceiver clears it.
     */
    List<String> selectedFilters = new ArrayList<>();
    private SongFilterFragment self;
    private ImageView blurredImageView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Created once by SongAdapterLoadTask and kept afterwards; SongReloadTask only feeds it new
     * songs, so it has to exist before any refresh finishes.
     */
    SongAdapter songAdapter;
    /**
     * Registered for "RELOAD_DATA" in onCreateView, unregistered in onDestroyView.
     */
    private BroadcastReceiver reloadReceiver = new SongReloadReceiver(this);


    /**
     * Loads every song off the main thread and builds songAdapter from them, querying through the
     * application context from Common; the activity is cast to AppCompatActivity for the adapter.
     */
    private class SongAdapterLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            if (getActivity() != null) {

                // fetch list of songs, initialize adapter with songs
                ArrayList<Song> songs = SongLoader.getAllSongs(Common.getAppContext());
                songAdapter = new SongAdapter((AppCompatActivity) getActivity(), songs, self);
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            // once background loading is complete, set adapter to recyclerview
            recyclerView.setAdapter(songAdapter);
        }
    }

    /**
     * The same blur-and-fade flow as the artist page, applied to this page's background.
     */
    private class SongBlurTask extends AsyncTask<Bitmap, Void, Drawable> {

        @Override
        protected void onPreExecute() {}

        @Override
        protected Drawable doInBackground(Bitmap... params) {
            return blurBitmap(params);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            showBlurred(drawable);
        }

        protected Drawable blurBitmap(Bitmap... bitmap) {

            Drawable blurredDrawable = null;
            try {
                // An exception leaves the result null, and showBlurred then keeps the current
                // image.
                blurredDrawable = BitmapBlurrer.blur(bitmap[0], getActivity(), 6);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return blurredDrawable;
        }

        protected void showBlurred(Drawable drawable) {
            if(drawable != null) {
                if (blurredImageView.getDrawable() != null) {

                    // Fades from the current image, layer 0, to the blurred one, layer 1, over 400
                    // ms.
                    TransitionDrawable transitionDrawable = new TransitionDrawable(
                            new Drawable[]{blurredImageView.getDrawable(), drawable});
                    blurredImageView.setImageDrawable(transitionDrawable);
                    transitionDrawable.startTransition(400);

                } else {
                    blurredImageView.setImageDrawable(drawable);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //inflate view
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        //find views
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        fastScroller = (FastScroller) rootView.findViewById(R.id.fastscroller);
        blurredImageView = (ImageView) rootView.findViewById(R.id.blurredImageView);

        //attach recyclerview to fastscroller
        fastScroller.setRecyclerView(recyclerView);

        //set buttons and events
        allButton = (Button) rootView.findViewById(R.id.all_button);
        aeButton = (Button) rootView.findViewById(R.id.ae_button);
        fjButton = (Button) rootView.findViewById(R.id.fj_button);
        koButton = (Button) rootView.findViewById(R.id.ko_button);
        ptButton = (Button) rootView.findViewById(R.id.pt_button);
        uzButton = (Button) rootView.findViewById(R.id.uz_button);
        allButton.setOnClickListener(this);
        aeButton.setOnClickListener(this);
        fjButton.setOnClickListener(this);
        koButton.setOnClickListener(this);
        ptButton.setOnClickListener(this);
        uzButton.setOnClickListener(this);
        // onClick's switch reads these IDs, so the layout IDs are swapped for them before any
        // click can arrive.
        allButton.setId(R.id.allId);
        aeButton.setId(R.id.aeId);
        fjButton.setId(R.id.fjId);
        koButton.setId(R.id.koId);
        ptButton.setId(R.id.ptId);
        uzButton.setId(R.id.uzId);
        // The fragment's fields survive view rebuilds, so buttons from the old layout and old
        // filters are dropped and the page restarts on "all".
        selectedButtons.clear();
        selectedFilters.clear();
        selectedButtons.add(allButton);

        //attach broadcast receiver to reload
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(reloadReceiver,
                new IntentFilter("RELOAD_DATA"));

        // Assigned before SongAdapterLoadTask starts, since the adapter it builds receives self.
        self = this;

        //load background image
        showRandomBackground();

        //attach layout manager to recycler view
        setupLayoutManager();

        //execute background task for loading adapter
        if (getActivity() != null) {
            // This first load ignores selectedFilters and lists every song.
            new SongAdapterLoadTask().execute("");
        }

        //return view
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers the receiver again when the page is rebuilt.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reloadReceiver);
    }

    /**
     * One span, so the grid lays out as a single column.
     */
    private void setupLayoutManager() {

        //create layout manager object and attach it to recyclerview
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
    }

    //refresh list based on selected filter
    final void refreshList()
    {
        // The task reads selectedFilters on its worker thread, so the list reflects the filters as
        // they stand when it runs.
        new SongReloadTask(this).execute();
    }

    //method for responding to different filter button clicks
    @Override
    public void onClick(View view) {

        // Only the six filter buttons use this listener, so the cast holds.
        Button buttonClicked = (Button) view;

        //another button was clicked while the "all" button is selected, so unselect it
        if( (buttonClicked != allButton) && (selectedButtons.contains(allButton))) {
            allButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_normal));
            allButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            selectedButtons.remove(allButton);
        }

        //if button clicked was already selected then unselect it or otherwise add it to selected filters
        if((selectedButtons.contains(buttonClicked)))
        {
            buttonClicked.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_normal));
            buttonClicked.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            selectedButtons.remove(buttonClicked);
        }
        else
        {
            buttonClicked.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_selected));
            buttonClicked.setTextColor(Color.WHITE);
            selectedButtons.add(buttonClicked);
        }

        //add or remove corresponding filter options
        switch (view.getId()) {

            // Example: with A-E and K-O selected, clicking A-E removes aeButton and every aToE
            // string, leaving koButton selected and only kToO in the filters.
            case R.id.aeId:
                if(selectedButtons.contains(aeButton))
                    selectedFilters.addAll(AlphabetGroups.aToE);
                else
                    selectedFilters.removeAll(AlphabetGroups.aToE);
                break;
            case R.id.fjId:
                if(selectedButtons.contains(fjButton))
                    selectedFilters.addAll(AlphabetGroups.fToJ);
                else
                    selectedFilters.removeAll(AlphabetGroups.fToJ);
                break;
            case R.id.koId:
                if(selectedButtons.contains(koButton))
                    selectedFilters.addAll(AlphabetGroups.kToO);
                else
                    selectedFilters.removeAll(AlphabetGroups.kToO);
                break;
            case R.id.ptId:
                if(selectedButtons.contains(ptButton))
                    selectedFilters.addAll(AlphabetGroups.pToT);
                else
                    selectedFilters.removeAll(AlphabetGroups.pToT);
                break;
            case R.id.uzId:
                if(selectedButtons.contains(uzButton))
                    selectedFilters.addAll(AlphabetGroups.uToZ);
                else
                    selectedFilters.removeAll(AlphabetGroups.uToZ);
                break;
            // The toggle above has already flipped allButton; this branch resets every listed
            // button and then restores allButton alone with no filters, whichever way it was
            // flipped.
            case R.id.allId:
                for(Button selected_button:selectedButtons)
                {
                    selected_button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_normal));
                    selected_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                }
                selectedButtons.clear();
                selectedButtons.add(allButton);
                allButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_selected));
                allButton.setTextColor(Color.WHITE);
                selectedFilters.clear();
                break;
            default:
                AppLog.log("Default case");
                break;
        }

        //if no selected button exists then select default filter
        if(selectedButtons.size()==0)
        {
            // The last range button was just deselected and its group already removed, so "all" is
            // reselected to keep selectedButtons non-empty.
            selectedButtons.add(allButton);
            allButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_selected));
            allButton.setTextColor(Color.WHITE);
        }

        AppLog.log(selectedFilters.toString());

        //refresh list for selected filter
        refreshList();
    }

    //load random background
    private void showRandomBackground(){

        Bitmap blurBitmap;

        //select random background image from the list
        int imageNumber = (int)((Math.random()*4)+1);
        // imageNumber is the int part of a value in [1, 5), so 1 to 4; for example 0.5 gives 3.0,
        // which picks bg_3.
        switch (imageNumber)
        {
            case 1:
                blurBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_1);
                break;
            case 2:
                blurBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_2);
                break;
            case 3:
                blurBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_3);
                break;
            case 4:
                blurBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_4);
                break;
            default:
                blurBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_2);
        }

        // The bitmap is decoded on the main thread; the task only blurs it.
        new SongBlurTask().execute(blurBitmap);
    }
}
