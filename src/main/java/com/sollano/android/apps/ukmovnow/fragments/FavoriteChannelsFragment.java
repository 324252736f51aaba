/*
 * Shows favourite channels read from ChannelDbHelper and opens the tapped one in
 * ExoMediaPlayerActivity. initViews fills the channels field once when the view is created, and
 * the click handler set in onActivityCreated indexes that same list, so a row's position is its
 * index.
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
import com.sollano.android.apps.ukmovnow.adapter.ChannelFragmentAdapter;
import com.sollano.android.apps.ukmovnow.model.Channels;
import com.sollano.android.apps.ukmovnow.ui.ExoMediaPlayerActivity;
import com.sollano.android.apps.ukmovnow.utils.ChannelDbHelper;

import java.util.ArrayList;

public class FavoriteChannelsFragment extends Fragment {

    /**
     * Holds whatever getFavourites returned. A favourite added or removed elsewhere shows only
     * after the view is rebuilt.
     */
    private ArrayList<Channels> channels;
    private ChannelFragmentAdapter adapter;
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

                    // Passes the whole Channels object as the "channel" extra, the same key
                    // ChannelListFragment uses when it opens the player.
                    startActivity(new Intent(getActivity(), ExoMediaPlayerActivity.class)
                            .putExtra("channel", channels.get(position)));
            }
        });
    }

    private void initViews(View view)
    {
        ChannelDbHelper db = new ChannelDbHelper(getActivity());

        listView = (ListView)view.findViewById(R.id.channel_list);
        channels = new ArrayList<>();
        channels = db.getFavourites();
        // The adapter is built over the same list object the click handler reads, so the two agree
        // on every position.
        adapter = new ChannelFragmentAdapter(getActivity() ,channels, true);
        listView.setAdapter(adapter);
    }
}
