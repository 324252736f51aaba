/*
 * Shows one list of channels or movies, chosen by the fragment's arguments, and opens the tapped
 * entry in a player or trailer screen. onCreateView reads the list style and the "cat_id",
 * "country", "release_year" and "quality" arguments, then calls initViews, which picks one loader
 * and registers the update receiver. Every loader except loadRecentlyWatched posts a form through
 * NetworkManager and, in its callback, parses the reply into the shared channels field before
 * attaching an adapter. The click handler and onListsUpdate both read that same field, so a row's
 * position is its index in channels.
 */
package com.sollano.android.apps.ukmovnow.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.sollano.android.apps.ukmovnow.R;
import com.sollano.android.apps.ukmovnow.adapter.ChannelListAdapter;
import com.sollano.android.apps.ukmovnow.adapter.UpcomingMoviesAdapter;
import com.sollano.android.apps.ukmovnow.model.ChannelList;
import com.sollano.android.apps.ukmovnow.model.Channels;
import com.sollano.android.apps.ukmovnow.ui.ExoMediaPlayerActivity;
import com.sollano.android.apps.ukmovnow.ui.TrailerActivity;
import com.sollano.android.apps.ukmovnow.utils.AppPreferences;
import com.sollano.android.apps.ukmovnow.utils.AppUtils;
import com.sollano.android.apps.ukmovnow.utils.ComplexPreferences;
import com.sollano.android.apps.ukmovnow.utils.ListUpdateReceiver;
import com.sollano.android.apps.ukmovnow.utils.webservice.NetworkManager;
import com.sollano.android.apps.ukmovnow.utils.webservice.ResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves every kind of list; which list it shows is fixed by its arguments when the
 * view is created.
 */
public class ChannelListFragment
		extends Fragment implements ListUpdateReceiver.ListUpdateListener
{



    /**
     * Holds the most recent ChannelListAdapter built by a loader or by onListsUpdate, and is null
     * until one of them runs.
     */
    protected ChannelListAdapter adapter;

    /**
     * Both layouts must contain a ListView with id channel_list, because initViews casts and uses
     * it whichever layout was inflated.
     */
    private ListView channelListView;

    /**
     * A value of 0 or less means no category. The values 15, 19 and 20 pick the recently watched,
     * recently added and upcoming loaders, and any other value is posted to the server as a
     * category id.
     */
    private int categoryId;
    private AppPreferences appConfig;
    /**
     * Shown when a load starts and hidden by loadRecentlyWatched itself or at the top of each
     * response callback, whatever the outcome.
     */
    private ContentLoadingProgressBar loader;

    /**
     * Null before the first onCreateView and again after onDestroy; the null checks in both
     * methods rely on this.
     */
    private ListUpdateReceiver updateReceiver;


    /**
     * Each network loader replaces this with a new list at its start and fills it only inside the
     * response callback. It is null until some loader runs, and loadRecentlyWatched leaves it
     * unchanged when nothing is stored.
     */
    private ArrayList<Channels> channels;
    /**
     * The filter values come from the arguments. Each defaults to "", so the equals checks in
     * initViews treat a missing argument as no filter.
     */
    private String country;
    private String quality ="";
    private String releaseYear;
    private String listStyle;

    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before inflating, because the layout depends on it. When the preference is unset,
        // the value read is "List".
        listStyle = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("s_UISettings", "List");

        View view;
        // Only the exact string "Grid" picks fragment_channels; every other value falls through to
        // fragment_related_channels.
        if (listStyle.equals("Grid")) {
            view = inflater.inflate(R.layout.fragment_channels, container, false);
        }
        else
        {
            view = inflater.inflate(R.layout.fragment_related_channels, container, false); }


        // getArguments() is null when the fragment was created without a Bundle, so the arguments
        // must always be set or this line throws. A missing "cat_id" reads as 0, which initViews
        // treats as no category.
        categoryId = getArguments().getInt("cat_id", 0);
        country = getArguments().getString("country", "");
        releaseYear = getArguments().getString("release_year", "");
        quality = getArguments().getString("quality", "");

        appConfig = new AppPreferences(getContext());
        // Created before initViews, which registers it. The listener is this fragment, so
        // onListsUpdate runs on each matching broadcast. A rebuilt view first unregisters the
        // receiver of the view before it, so the fragment keeps one.
        if (updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
        updateReceiver = new ListUpdateReceiver(this);

        // Must follow the argument reads and the receiver creation, because it branches on
        // categoryId and the filters and registers updateReceiver.
        initViews(view);

        rootView = view;

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // channelListView was already assigned by initViews during onCreateView. The handler reads
        // channels at click time, so it sees whatever list the latest loader stored.
        channelListView.setOnItemClickListener((parent, view, position, l) -> {

            // A category 20 row with an empty rtmpStream2 does nothing when tapped. Any other
            // category passes the whole Channels object to ExoMediaPlayerActivity as the "channel"
            // extra.
            if (categoryId==20){
                if (!channels.get(position).getRtmpStream2().equals(""))
                    startActivity(new Intent(getActivity(), TrailerActivity.class)
                            .putExtra("trailer_link", channels.get(position).getRtmpStream2()));
            }else  startActivity(new Intent(getActivity(), ExoMediaPlayerActivity.class)
                    .putExtra("channel", channels.get(position)));
        });
    }


    /**
     * Looks up the spinner and the list, then calls exactly one loader. Category 0 or less chooses
     * between all channels and the filter query; 15, 19 and 20 ignore the filters; any other id
     * uses the category query, with or without filters. For example, cat_id 7 with country "UK"
     * goes to loadChannelsByCategoryAndFilters, and cat_id 0 with quality "HD" goes to
     * loadChannelsByFilters.
     */
    private void initViews(View view)
    {
        loader = (ContentLoadingProgressBar)view.findViewById(R.id.loader);
        channelListView = (ListView)view.findViewById(R.id.channel_list);

        if (categoryId <= 0) {
            //set for all channels
            if (country.equals("") && quality.equals("") && releaseYear.equals(""))
                loadAllChannels();
            else loadChannelsByFilters(country, quality, releaseYear);

        } else if (categoryId == 15)
        {
            // Reads local storage synchronously, so this list can be filled before onCreateView
            // returns, unlike the network loaders.
            loadRecentlyWatched();
        }
        else if(categoryId == 19)
            loadRecentlyAdded();
        else if (categoryId == 20)
            loadUpcomingMovies();

            else if (country.equals("") && quality.equals("") && releaseYear.equals("")) loadChannelsByCategory(categoryId);
        else loadChannelsByCategoryAndFilters(categoryId, country, quality, releaseYear);

        // Paired with the unregister in onDestroy, or in the next onCreateView. The receiver stays
        // registered on the activity for the fragment's whole life, not just while its view exists.
        getActivity().registerReceiver(updateReceiver, new IntentFilter("com.livetv.android.livetv.uktvnow.UPDATE_LISTS"));
    }


    /**
     * load all channels
     */
    private void loadAllChannels()
    {
        // Because a fresh list is set before the request, a broadcast that arrives during the wait
        // makes onListsUpdate attach an empty adapter, which the response then replaces.
        channels = new ArrayList<>();

        loader.setVisibility(View.VISIBLE);

        Map<String, String> postParams = new HashMap<>();
        // Every network loader posts this same "-1", which also appears as the last argument of
        // the token below.
        postParams.put("username","-1");

        // The request carries the "get_all_channels" case string, a token built by
        // AppUtils.createRequestToken from the URL and "-1", the form fields, and a listener that
        // receives both replies and failures.
        NetworkManager.getInstance(getActivity()).sendRequest(
                "get_all_channels",
                AppUtils.createRequestToken(getContext(),
						"http://streams.example/api/index.php?case=get_all_channels","-1"),
                postParams, new ResponseListener<JSONObject>()
                {
                    @Override
                    public void onResponse(Boolean isSuccess, JSONObject response) {
                        // Hidden before any branch, so the spinner stops alike on success, empty
                        // data, parse failure and no connection.
                        loader.setVisibility(View.GONE);
                        // isSuccess has three states. Null shows "No Internet.", false shows the
                        // retry message, and only true reaches the parse.
                        if (isSuccess != null) {
                            if (isSuccess) {
                                try {
                                    // A "success" value of 0 or less shows the empty-list message.
                                    // A missing or non-numeric "success" throws JSONException and
                                    // ends in the catch below.
                                    if (response.getInt("success") > 0) {
                                        // Entries come from the "channels" array inside the "msg"
                                        // object; if either is missing, the catch handles it.
                                        JSONArray jsonArray = response.getJSONObject("msg").getJSONArray("channels");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jobj = jsonArray.getJSONObject(i);
                                            // getString throws on any missing key, so one
                                            // incomplete entry drops the whole reply: the catch
                                            // runs and the adapter below is never built. The two
                                            // "" arguments are the same constants for every entry.
                                            Channels channel = new Channels(jobj.getString("pk_id"),
                                                    jobj.getString("channel_name"),
                                                    jobj.getString("img"),
                                                    jobj.getString("http_stream"), "","",
                                                    jobj.getString("rtmp_stream"),
                                                    jobj.getString("cat_id"),
                                                    jobj.getString("cat_name"),
                                                    jobj.getString("country"));
                                            // The "epg_link" and "rtmp_stream3" fields are also
                                            // read with getString, so they must be present in
                                            // every entry as well.
                                            channel.setDuration(jobj.getString("epg_link"));
                                            channel.setRtmpStream3(jobj.getString("rtmp_stream3"));
                                            channels.add(channel);
                                        }

                                        // Built only once every element parsed, so a partly parsed
                                        // list is never shown.
                                        // The list's own context stays when the answer comes
                                        // after the fragment has left its activity.
                                        adapter = new ChannelListAdapter(channelListView.getContext(), channels);
                                        channelListView.setAdapter(adapter);
                                        // Made visible only after the adapter is set, so an empty
                                        // or failed load leaves the list as the layout defined it.
                                        channelListView.setVisibility(View.VISIBLE);

                                    } else {
                                        //no data found
                                        AppUtils.showMessage(getView(), "No channel to show right now!");
                                    }
                                } catch (JSONException e) {
                                    // The same message is shown for every JSON problem, whether
                                    // the reply is malformed or only lacks a key.
                                    e.printStackTrace();
                                    AppUtils.showMessage(getView(), "Not Authorized user. Please contact at contact@streams.example");
                                }
                            } else {
                                AppUtils.showMessage(getView(), "Somthing went wrong. Please try again.");
                            }
                        } else {
                            AppUtils.showMessage(getView(), "No Internet.");
                        }


                    }
                });
    }


    /**
     * load channels filterd by category ID
     * @param catId category id
     */
    private void loadChannelsByCategory(int catId)
    {
        // Same flow and parsing as loadAllChannels. Only the case string, the added cat_id field
        // and the token suffix differ.
        channels = new ArrayList<>();

        loader.setVisibility(View.VISIBLE);
        Map<String, String> postParams = new HashMap<>();
        postParams.put("username","-1");
        postParams.put("cat_id", String.valueOf(catId));

        // The token suffix is the category id followed by "-1", so catId 7 gives "7-1".
        NetworkManager.getInstance(getActivity()).sendRequest(
                "get_channel_by_catid",
                AppUtils.createRequestToken(getContext(),
						"http://streams.example/api/index.php?case=get_channel_by_catid",
                        String.valueOf(catId)+"-1"),
                postParams, new ResponseListener<JSONObject>()
                {
                    @Override
                    public void onResponse(Boolean isSuccess, JSONObject response) {
                        loader.setVisibility(View.GONE);
                        if (isSuccess != null) {
                            if (isSuccess) {
                                try {
                                    // An empty reply here shows the movie wording, rather than the
                                    // channel wording used by loadAllChannels.
                                    if (response.getInt("success") > 0) {
                                        JSONArray jsonArray = response.getJSONObject("msg").getJSONArray("channels");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jobj = jsonArray.getJSONObject(i);
                                            Channels channel = new Channels(jobj.getString("pk_id"),
                                                    jobj.getString("channel_name"),
                                                    jobj.getString("img"),
                                                    jobj.getString("http_stream"), "", "",
                                                    jobj.getString("rtmp_stream"),
                                                    jobj.getString("cat_id"),
                                                    jobj.getString("cat_name"),
                                                    jobj.getString("country"));
                                            channel.setDuration(jobj.getString("epg_link"));
                                            channel.setRtmpStream3(jobj.getString("rtmp_stream3"));
                                            channels.add(channel);
                                        }

                                        adapter = new ChannelListAdapter(channelListView.getContext(), channels);
                                        channelListView.setAdapter(adapter);
                                        channelListView.setVisibility(View.VISIBLE);
                                    } else {
                                        //no data found
                                        AppUtils.showMessage(getView(), "No movie to show right now!");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils.showMessage(getView(), "Not Authorized user. Please contact at contact@streams.example");
                                }
                            } else {
                                AppUtils.showMessage(getView(), "Somthing went wrong. Please try again.");
                            }
                        } else {
                            AppUtils.showMessage(getView(), "No Internet.");
                        }
                    }
                });
    }


    //load channels with category id and all fields filters
    private void loadChannelsByCategoryAndFilters(int catId, String country, String quality,
                                                  String release_year)
    {
        // Called only for an ordinary category id when at least one filter is non-empty, so empty
        // values for the other filters are still posted beside the one that is set.
        channels = new ArrayList<>();

        loader.setVisibility(View.VISIBLE);
        Map<String, String> postParams = new HashMap<>();
        postParams.put("username","-1");
        postParams.put("cat_id", String.valueOf(catId));
        postParams.put("country", country);
        postParams.put("movie_quality", quality);
        postParams.put("movie_relase_year", release_year);

        // The token is built from the country value, not the category id: country "UK" gives
        // "UK-1", whatever catId is.
        NetworkManager.getInstance(getActivity()).sendRequest(
                "get_channel_by_country",
                AppUtils.createRequestToken(getContext(), "http://streams.example/api/index.php?case=get_channel_by_catid",
                        country+"-1"),
                postParams, new ResponseListener<JSONObject>()
                {
                    @Override
                    public void onResponse(Boolean isSuccess, JSONObject response) {
                        loader.setVisibility(View.GONE);
                        if (isSuccess != null) {
                            if (isSuccess) {
                                try {
                                    if (response.getInt("success") > 0) {
                                        JSONArray jsonArray = response.getJSONObject("msg").getJSONArray("channels");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jobj = jsonArray.getJSONObject(i);
                                            Channels channel = new Channels(jobj.getString("pk_id"),
                                                    jobj.getString("channel_name"),
                                                    jobj.getString("img"),
                                                    jobj.getString("http_stream"), "", "",
                                                    jobj.getString("rtmp_stream"),
                                                    jobj.getString("cat_id"),
                                                    jobj.getString("cat_name"),
                                                    jobj.getString("country"));
                                            channel.setDuration(jobj.getString("epg_link"));
                                            channel.setRtmpStream3(jobj.getString("rtmp_stream3"));
                                            channels.add(channel);
                                        }

                                        adapter = new ChannelListAdapter(channelListView.getContext(), channels);
                                        channelListView.setAdapter(adapter);
                                        channelListView.setVisibility(View.VISIBLE);
                                    } else {
                                        //no data found
                                        AppUtils.showMessage(getView(), "No movie to show right now!");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils.showMessage(getView(), "Not Authorized user. Please contact at contact@streams.example");
                                }
                            } else {
                                AppUtils.showMessage(getView(), "Somthing went wrong. Please try again.");
                            }
                        } else {
                            AppUtils.showMessage(getView(), "No Internet.");
                        }
                    }
                });
    }

    //load channel withfilters
    private void loadChannelsByFilters(String country, String quality,
                                                  String release_year)
    {
        // Reached when categoryId is 0 or less and at least one filter is set. The request uses
        // the same case string and token as loadChannelsByCategoryAndFilters but posts no cat_id
        // field.
        channels = new ArrayList<>();

        loader.setVisibility(View.VISIBLE);
        Map<String, String> postParams = new HashMap<>();
        postParams.put("username","-1");
        postParams.put("country", country);
        postParams.put("movie_quality", quality);
        postParams.put("movie_relase_year", release_year);

        NetworkManager.getInstance(getActivity()).sendRequest(
                "get_channel_by_country",
                AppUtils.createRequestToken(getContext(), "http://streams.example/api/index.php?case=get_channel_by_catid",
                        country+"-1"),
                postParams, new ResponseListener<JSONObject>()
                {
                    @Override
                    public void onResponse(Boolean isSuccess, JSONObject response) {
                        loader.setVisibility(View.GONE);
                        if (isSuccess != null) {
                            if (isSuccess) {
                                try {
                                    // The reply is checked and parsed exactly as in the other
                                    // channel loaders, so every error branch shows the same
                                    // messages.
                                    if (response.getInt("success") > 0) {
                                        JSONArray jsonArray = response.getJSONObject("msg").getJSONArray("channels");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jobj = jsonArray.getJSONObject(i);
                                            Channels channel = new Channels(jobj.getString("pk_id"),
                                                    jobj.getString("channel_name"),
                                                    jobj.getString("img"),
                                                    jobj.getString("http_stream"), "", "",
                                                    jobj.getString("rtmp_stream"),
                                                    jobj.getString("cat_id"),
                                                    jobj.getString("cat_name"),
                                                    jobj.getString("country"));
                                            channel.setDuration(jobj.getString("epg_link"));
                                            channel.setRtmpStream3(jobj.getString("rtmp_stream3"));
                                            channels.add(channel);
                                        }

                                        adapter = new ChannelListAdapter(channelListView.getContext(), channels);
                                        channelListView.setAdapter(adapter);
                                        channelListView.setVisibility(View.VISIBLE);

                                    } else {
                                        //no data found
                                        AppUtils.showMessage(getView(), "No movie to show right now!");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils.showMessage(getView(), "Not Authorized user. Please contact at contact@streams.example");
                                }
                            } else {
                                AppUtils.showMessage(getView(), "Somthing went wrong. Please try again.");
                            }
                        } else {
                            AppUtils.showMessage(getView(), "No Internet.");
                        }
                    }
                });
    }

    /**
     * Sends the "get_recently_added_movies" case with the same token as loadAllChannels. It parses
     * the reply exactly as the channel loaders do, and because categoryId is 19 rather than 20,
     * its rows open in the player when tapped.
     */
    private void loadRecentlyAdded()
    {
        channels = new ArrayList<>();

        loader.setVisibility(View.VISIBLE);
        Map<String, String> postParams = new HashMap<>();
        postParams.put("username", "-1");


        NetworkManager.getInstance(getActivity()).sendRequest(
                "get_recently_added_movies",
                AppUtils.createRequestToken(getContext(), "http://streams.example/api/index.php?case=get_all_channels", "-1"),
                postParams, new ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(Boolean isSuccess, JSONObject response) {
                        loader.setVisibility(View.GONE);
                        if (isSuccess != null) {
                            if (isSuccess) {
                                try {
                                    if (response.getInt("success") > 0) {
                                        JSONArray jsonArray = response.getJSONObject("msg").getJSONArray("channels");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jobj = jsonArray.getJSONObject(i);
                                            Channels channel = new Channels(jobj.getString("pk_id"),
                                                    jobj.getString("channel_name"),
                                                    jobj.getString("img"),
                                                    jobj.getString("http_stream"), "", "",
                                                    jobj.getString("rtmp_stream"),
                                                    jobj.getString("cat_id"),
                                                    jobj.getString("cat_name"),
                                                    jobj.getString("country"));
                                            channel.setDuration(jobj.getString("epg_link"));
                                            channel.setRtmpStream3(jobj.getString("rtmp_stream3"));
                                            channels.add(channel);
                                        }

                                        adapter = new ChannelListAdapter(channelListView.getContext(), channels);
                                        channelListView.setAdapter(adapter);
                                        channelListView.setVisibility(View.VISIBLE);

                                    } else {
                                        //no data found
                                        AppUtils.showMessage(getView(), "No Movie to show right now!");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils.showMessage(getView(), "Not Authorized user. Please contact at contact@streams.example");
                                }
                            } else {
                                AppUtils.showMessage(getView(), "Somthing went wrong. Please try again.");
                            }
                        } else {
                            AppUtils.showMessage(getView(), "No Internet.");
                        }
                    }
                });
    }


    /**
     * Used for categoryId 20. Only the name, thumbnail, release date and trailer of each entry are
     * kept; other Channels fields stay as the no-argument constructor leaves them.
     */
    private void loadUpcomingMovies()
    {
        channels = new ArrayList<>();

        loader.setVisibility(View.VISIBLE);
        Map<String, String> postParams = new HashMap<>();
        postParams.put("username","-1");

        NetworkManager.getInstance(getActivity()).sendRequest(
                "get_upcoming_movies",
                AppUtils.createRequestToken(getContext(),
						"http://streams.example/api/index.php?case=get_all_channels","-1"),
                postParams, new ResponseListener<JSONObject>()
                {
                    @Override
                    public void onResponse(Boolean isSuccess, JSONObject response) {
                        loader.setVisibility(View.GONE);

                        if (isSuccess != null) {
                            if (isSuccess) {
                                try {
                                    if (response.getInt("success") > 0) {
                                        // Upcoming replies use the same success flag and
                                        // msg.channels envelope as the channel loaders, so the
                                        // error branches behave alike.
                                        JSONArray jsonArray = response.getJSONObject("msg").getJSONArray("channels");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jobj = jsonArray.getJSONObject(i);
                                            // Upcoming movies use a different JSON shape, mapped
                                            // onto Channels setters. release_date goes into
                                            // rtmpStream3 and trailer_url into rtmpStream2, which
                                            // the category-20 click handler reads back. The list
                                            // uses UpcomingMoviesAdapter, so the adapter field is
                                            // not changed here.
                                            Channels channel = new Channels();
                                            channel.setChannelName(jobj.getString("movie_name"));
                                            channel.setChannelImg(jobj.getString("thumbnail"));
                                            channel.setRtmpStream3(jobj.getString("release_date"));
                                            channel.setRtmpStream2(jobj.getString("trailer_url"));

                                            channels.add(channel);
                                        }

                                        // Built over the same channels list that the click handler
                                        // indexes, so each row's position leads to its own trailer
                                        // link.
                                        channelListView.setAdapter(new UpcomingMoviesAdapter(channelListView.getContext(), channels));
                                        channelListView.setVisibility(View.VISIBLE);

                                    } else {
                                        //no data found
                                        AppUtils.showMessage(getView(), "No channel to show right now!");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils.showMessage(getView(), "Not Authorized user. Please contact at contact@streams.example");
                                }
                            } else {
                                AppUtils.showMessage(getView(), "Somthing went wrong. Please try again.");
                            }
                        } else {
                            AppUtils.showMessage(getView(), "No Internet.");
                        }


                    }
                });
    }


    /**
     * Unregisters from the activity that initViews registered on. Nulling the field stops a repeat
     * call, or the check in onCreateView, from unregistering the same receiver again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    @Override
    public void onListsUpdate()
    {

        // Builds a fresh ChannelListAdapter over the current channels list and reattaches it, so
        // the view redraws from whatever that list now holds. The upcoming list keeps its own
        // adapter, and a list that has nothing loaded is left as it is.
        if (categoryId == 20 || channels == null) return;
        // The context here comes from getActivity(), while the loaders use
        // channelListView.getContext(). This runs from the receiver, which stays registered on the
        // activity until onDestroy.
        adapter = new ChannelListAdapter(getActivity(), channels);
        adapter.notifyDataSetChanged();
        channelListView.setAdapter(adapter);
    }


    /**
     * Reads the stored list synchronously, so the spinner is shown and hidden within this one
     * call.
     */
    private void loadRecentlyWatched()
    {
        loader.setVisibility(View.VISIBLE);

        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(getActivity(),
                "mypref", Context.MODE_PRIVATE);
        // A null result shows a toast and leaves channels untouched, which is null on a first
        // load, so onListsUpdate then returns early.
        ChannelList list = complexPreferences.getObject("RECENTLY_WATCHED_LIST", ChannelList.class);
        if (list != null)
        {
            // Copied into a new ArrayList, so the reverse below changes only this fragment's copy
            // and not the list held by the returned object. A stored A, B, C appears as C, B, A.
            channels = new ArrayList<>(list.getChannels());

            //to reverse the order of recently watched list
            Collections.reverse(channels);

            adapter = new ChannelListAdapter(getActivity(), channels);
            channelListView.setAdapter(adapter);
            channelListView.setVisibility(View.VISIBLE);
        }
        else
            Toast.makeText(getActivity(), "No channel viewed recently!", Toast.LENGTH_LONG).show();
        loader.setVisibility(View.GONE);
    }
}
