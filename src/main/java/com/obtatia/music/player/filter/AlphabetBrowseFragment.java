/*
 * Shows song-filter items in a single-column list over a randomly chosen, blurred background, and
 * lets the user narrow them by letter ranges. Each button click keeps selectedButtons and
 * filterValues in step and then starts a refresh task for this fragment. AdapterLoadTask builds
 * the adapter off the main thread and attaches it in onPostExecute, and BackgroundBlurTask blurs
 * the background the same way. A local "RELOAD_DATA" receiver is registered while the view exists
 * and unregistered in onDestroyView.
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
import com.obtatia.music.player.adapters.SongFilterAdapter;
import com.obtatia.music.player.loaders.SongFilterLoader;
import com.obtatia.music.player.models.SongFilterItem;
import com.obtatia.music.player.utils.AlphabetGroups;
import com.obtatia.music.player.utils.AppLog;
import com.obtatia.music.player.utils.BitmapBlurrer;
import com.obtatia.music.player.widgets.FastScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Album list (each album with its songs) with an "All" button and five letter-range toggles; the
 * selected buttons decide which letter groups go into filterValues.
 */
public class AlphabetBrowseFragment extends Fragment implements View.OnClickListener {

    RecyclerView recyclerView;

    private FastScroller fastScroller;

    private GridLayoutManager layoutManager;

    private ImageView blurredImageView;

    /**
     * Assigned on a background thread by AdapterLoadTask and null until that task's background
     * step runs. It reaches the RecyclerView only in onPostExecute.
     */
    SongFilterAdapter adapter;

    Button allButton, aeButton, fjButton, koButton, ptButton, uzButton;

    /**
     * Holds either allButton alone or a non-empty set of range buttons. onClick drops All when a
     * range is picked and restores All whenever the set would become empty.
     */
    private List<Button> selectedButtons = new ArrayList<>();

    /**
     * Letters from each range group that was switched on. Choosing All clears it.
     */
    List<String> filterValues = new ArrayList<>();

    /**
     * Self reference passed to the adapter from inside AdapterLoadTask. It is set below before
     * that task is started.
     */
    AlphabetBrowseFragment fragment;

    private BroadcastReceiver reloadReceiver = new AlphabetBrowseReloadReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recyclerview, parent, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        fastScroller = (FastScroller) view.findViewById(R.id.fastscroller);

        blurredImageView = (ImageView) view.findViewById(R.id.blurredImageView);

        allButton = (Button) view.findViewById(R.id.all_button);
        aeButton = (Button) view.findViewById(R.id.ae_button);
        fjButton = (Button) view.findViewById(R.id.fj_button);
        koButton = (Button) view.findViewById(R.id.ko_button);
        ptButton = (Button) view.findViewById(R.id.pt_button);
        uzButton = (Button) view.findViewById(R.id.uz_button);

        allButton.setOnClickListener(this);
        aeButton.setOnClickListener(this);
        fjButton.setOnClickListener(this);
        koButton.setOnClickListener(this);
        ptButton.setOnClickListener(this);
        uzButton.setOnClickListener(this);

        // onClick switches on these ids rather than the layout ids, so each button needs its own
        // distinct id here before any click arrives.
        allButton.setId(R.id.allId);
        aeButton.setId(R.id.aeId);
        fjButton.setId(R.id.fjId);
        koButton.setId(R.id.koId);
        ptButton.setId(R.id.ptId);
        uzButton.setId(R.id.uzId);

        // The lists are fields that outlive a rebuilt view, so they are reset here to the starting
        // state of All selected and no letters.
        selectedButtons.clear();
        filterValues.clear();
        selectedButtons.add(allButton);

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_DATA"));

        fragment = this;

        // Both calls need the views found above. The blurred image is applied later on the main
        // thread.
        setRandomBackground();

        setupLayoutManager();

        // getActivity() is checked again inside doInBackground because the fragment can detach
        // before the task runs. The "" argument is ignored.
        if (getActivity() != null) {
            new AdapterLoadTask().execute("");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers the receiver again when the page is rebuilt.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reloadReceiver);
    }

    private void setupLayoutManager() {

        layoutManager = new GridLayoutManager(getActivity(), 1);

        // In this fragment the fast scroller is hidden and never given the RecyclerView.
        fastScroller.setVisibility(View.GONE);

        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Starts a new refresh task on each call. onClick calls it last, after selectedButtons and
     * filterValues are updated.
     */
    final void refreshList() {
        new SongFilterRefreshTask(this).execute();
    }

    @Override
    public void onClick(View v) {

        // Only the six buttons get this listener in onCreateView, so the cast holds.
        Button button = (Button) v;

        // Picking any range button turns All off first, so All and a range are never selected
        // together.
        if(button != allButton) {

            if (selectedButtons.contains(allButton)) {

                allButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_normal));
                allButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                selectedButtons.remove(allButton);
            }
        }

        // Deselect the button if selected already
        if (selectedButtons.contains(button)) {

            button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_normal));
            button.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            selectedButtons.remove(button);
        } else {

            button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_selected));
            button.setTextColor(Color.WHITE);
            selectedButtons.add(button);
        }


        // This runs after the toggle above, so contains() tells whether the clicked range is now
        // on. For example, clicking A–E from the All state removes All, selects A–E and adds its
        // letters, and a second click removes them again.
        switch (v.getId()) {

            case R.id.allId:

                // If All was already selected, the toggle above removed it and the set is empty
                // here. Otherwise the set holds the ranges plus All. Either way every listed
                // button is reset, and then All is re-selected alone, so All cannot be switched
                // off by clicking it.
                for(Button btn : selectedButtons) {

                    btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_normal));
                    btn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                }

                selectedButtons.clear();
                selectedButtons.add(allButton);

                allButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_selected));
                allButton.setTextColor(Color.WHITE);

                filterValues.clear();

                break;

            case R.id.aeId:

                if (selectedButtons.contains(aeButton)) {
                    filterValues.addAll(AlphabetGroups.aToE);
                } else {
                    filterValues.removeAll(AlphabetGroups.aToE);
                }
                break;

            case R.id.fjId:

                if (selectedButtons.contains(fjButton)) {
                    filterValues.addAll(AlphabetGroups.fToJ);
                } else {
                    filterValues.removeAll(AlphabetGroups.fToJ);
                }



                break;

            case R.id.koId:

                if (selectedButtons.contains(koButton)) {
                    filterValues.addAll(AlphabetGroups.kToO);
                } else {
                    filterValues.removeAll(AlphabetGroups.kToO);
                }



                break;

            case R.id.ptId:

                if (selectedButtons.contains(ptButton)) {
                    filterValues.addAll(AlphabetGroups.pToT);
                } else {
                    filterValues.removeAll(AlphabetGroups.pToT);
                }



                break;

            case R.id.uzId:

                if (selectedButtons.contains(uzButton)) {
                    filterValues.addAll(AlphabetGroups.uToZ);
                } else {
                    filterValues.removeAll(AlphabetGroups.uToZ);
                }



                break;

            default:
                // Reached only if a view other than the six buttons used this listener.
                AppLog.log( "Default case");
        }

        // Deselecting the last range empties the set, so All is shown selected again to keep the
        // rule on selectedButtons. filterValues is cleared only in the All case, not here.
        if(selectedButtons.size() == 0){

            selectedButtons.add(allButton);

            allButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_bg_selected));
            allButton.setTextColor(Color.WHITE);
        }

        AppLog.log( filterValues.toString());

        refreshList();
    }

    private void setRandomBackground() {

        Bitmap bitmapBg = null;

        // Math.random() is in [0, 1), so this yields 1 to 4. For example, 0.62 × 4 + 1 = 3.48
        // truncates to 3, so the default branch is only a fallback.
        int randomNumber = (int) ((Math.random() * 4) + 1);

        switch (randomNumber) {

            case 1:
                bitmapBg = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_1);
                break;
            case 2:
                bitmapBg = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_2);
                break;
            case 3:
                bitmapBg = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_3);
                break;
            case 4:
                bitmapBg = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_4);
                break;

            // To be safe
            default:
                bitmapBg = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_2);
                break;
        }

        // Decoding runs on the main thread; only the blur goes to the background.
        new BackgroundBlurTask().execute(bitmapBg);
    }

    private class AdapterLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // If the fragment detached, adapter keeps its old value, which is null on the first
            // load, and onPostExecute sets that value.
            if (getActivity() != null) {

                List<SongFilterItem> items = SongFilterLoader.getFilters(getContext());

                adapter = new SongFilterAdapter(getActivity(), items, fragment);
            }

            return "Executed";
        }

        /**
         * Runs on the main thread, so setting the adapter on the view is allowed here.
         */
        @Override
        protected void onPostExecute(String result) {

            //Populate the list
            recyclerView.setAdapter(adapter);
        }
    }

    private class BackgroundBlurTask extends AsyncTask<Bitmap, Void, Drawable> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Drawable doInBackground(Bitmap... params) {

            return blurBitmap(params);
        }

        @Override
        protected void onPostExecute(Drawable blurredDrawable) {

            showBlurredBackground(blurredDrawable);
        }

        /**
         * Blurs with radius 6. Any exception yields null, which showBlurredBackground ignores, so
         * the previous background stays.
         */
        protected Drawable blurBitmap(Bitmap... params) {

            Drawable drawable = null;

            try {
                drawable = BitmapBlurrer.blur(params[0], getActivity(), 6);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return drawable;
        }

        protected void showBlurredBackground(Drawable drawable) {

            if (drawable != null) {

                // If an image is already showing, the new blur cross-fades in over 400 ms. On the
                // first load it is set directly.
                if (blurredImageView.getDrawable() != null) {

                    TransitionDrawable transition = new TransitionDrawable(
                            new Drawable[]{blurredImageView.getDrawable(), drawable});

                    blurredImageView.setImageDrawable(transition);

                    transition.startTransition(400);

                } else {

                    blurredImageView.setImageDrawable(drawable);
                }
            }
        }
    }
}
