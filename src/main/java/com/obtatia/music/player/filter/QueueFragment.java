package com.obtatia.music.player.filter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtatia.music.player.MainActivity;
import com.obtatia.music.player.PlaybackListener;
import com.obtatia.music.player.R;

/**
 * The queue drawer: the play queue's songs, refreshed on every playback broadcast; a tap plays
 * that entry.
 */
public class QueueFragment extends Fragment implements PlaybackListener {

    private final QueueAdapter adapter = new QueueAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_queue, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.queue_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        ((MainActivity) getActivity()).addListener(this);
        reload();
        return view;
    }

    /**
     * A fragment replaced after a restore stays registered; once detached it does nothing.
     */
    private void reload() {
        if (getActivity() != null) {
            adapter.reload(getActivity());
        }
    }

    @Override
    public void onMetaChanged() {
        reload();
    }

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onPlaylistChanged() {
        reload();
    }
}
