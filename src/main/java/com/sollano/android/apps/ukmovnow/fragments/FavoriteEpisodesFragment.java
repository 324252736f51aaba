/*
 * Shows favourite episodes from EpisodeStore and opens the tapped one in
 * ExoMediaPlayerActivity_TVShows. initViews loads the episodes field and builds its adapter, and
 * the click handler set in onActivityCreated reads that same list by position, so rows and indices
 * line up.
 */
package com.sollano.android.apps.ukmovnow.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollano.android.apps.ukmovnow.R;
import com.sollano.android.apps.ukmovnow.adapter.EpisodeListAdapter;
import com.sollano.android.apps.ukmovnow.model.Episode;
import com.sollano.android.apps.ukmovnow.ui.ExoMediaPlayerActivity_TVShows;
import com.sollano.android.apps.ukmovnow.utils.EpisodeStore;

import java.util.ArrayList;

public class FavoriteEpisodesFragment extends Fragment {

    private ArrayList<Episode> episodes;
    private EpisodeListAdapter adapter;
    /**
     * Assigned in initViews during onCreateView, so it is already set when onActivityCreated
     * attaches the click handler.
     */
    public ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Starts the TV-shows player through the activity and passes the whole Episode
                // object as the "episode" extra.
                getActivity().startActivity(new Intent(getActivity(), ExoMediaPlayerActivity_TVShows.class)
                        .putExtra("episode", episodes.get(position)));
            }
        });
    }

    private void initViews(View view)
    {
        listView = (ListView)view.findViewById(R.id.channel_list);

        // Favourite episodes are read once when the view is created, so later changes to the store
        // show only after the view is rebuilt.
        EpisodeStore db = new EpisodeStore(getActivity());
        episodes = new ArrayList<>();
        episodes = db.getFavorites();

        // Built over the exact list stored in episodes, so the adapter and the click handler agree
        // on every position.
        adapter = new EpisodeListAdapter(getActivity() ,episodes);

        listView.setAdapter(adapter);
    }
}
