/*
 * Shows one level of a TV-show browser, chosen by the integer "cat_id" argument: all shows, the
 * seasons of one show, the episodes of one season, keyword search results, or episodes saved on
 * the device. onCreateView reads the arguments, and initViews calls exactly one loader. The
 * network loaders post a form through NetworkManager, then in the callback parse the JSON into
 * model objects, build the matching adapter and show the list. onActivityCreated adds a click
 * listener that either pushes a new instance of this fragment with arguments for the next level or
 * starts the player activity with the tapped episode. The tvShows, seasons and episodes lists are
 * filled by the loaders and read back by the listener by row position.
 */
package com.sollano.android.apps.ukmovnow.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollano.android.apps.ukmovnow.R;
import com.sollano.android.apps.ukmovnow.adapter.EpisodeListAdapter;
import com.sollano.android.apps.ukmovnow.adapter.SeasonListAdapter;
import com.sollano.android.apps.ukmovnow.adapter.TvShowListAdapter;
import com.sollano.android.apps.ukmovnow.model.Episode;
import com.sollano.android.apps.ukmovnow.model.SeasonInfo;
import com.sollano.android.apps.ukmovnow.model.TvShow;
import com.sollano.android.apps.ukmovnow.ui.ExoMediaPlayerActivity_TVShows;
import com.sollano.android.apps.ukmovnow.utils.AppPreferences;
import com.sollano.android.apps.ukmovnow.utils.AppUtils;
import com.sollano.android.apps.ukmovnow.utils.EpisodeStore;
import com.sollano.android.apps.ukmovnow.utils.webservice.NetworkManager;
import com.sollano.android.apps.ukmovnow.utils.webservice.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvShowListFragment extends Fragment {
    private View rootView = null;

    protected TvShowListAdapter tvShowAdapter;
    protected SeasonListAdapter seasonAdapter;
    protected EpisodeListAdapter episodeAdapter;

    /**
     * Shared by all five categories; only the adapter set on it changes, so a row position means a
     * different model type in each category.
     */
    private ListView listView;

    /**
     * Used by categories 0 and 3; the click listener indexes it by row position, so it must stay
     * the same list that was handed to the adapter.
     */
    private ArrayList<TvShow> tvShows;
    private ArrayList<SeasonInfo> seasons;
    private ArrayList<Episode> episodes;

    /**
     * Made visible when a request starts and hidden as the first step of each response callback,
     * so it disappears whatever the outcome; the local-episode path never shows it.
     */
    private ContentLoadingProgressBar loader;
    private int categoryId; // 0 all TV shows - 1 seasons - 2 episodes - 3 search results - 4 saved episodes
    /**
     * Both default to an empty string when the argument is absent; only the listener's category 1
     * and 2 navigations put them in the arguments.
     */
    private String tvShowId;
    private String seasonNumber;
    private AppPreferences sessionManager;
    private boolean isRelated = false;
    private String keyword;
    private EpisodeStore localEpisodeStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tvshows, container, false);

        // getArguments() returns null when no Bundle was set, so creating this fragment without
        // arguments throws here; every navigation in this class sets one.
        categoryId = getArguments().getInt("cat_id", 0);
        tvShowId = getArguments().getString("tvshow_Id", "");
        seasonNumber = getArguments().getString("season_number","");
        isRelated = getArguments().getBoolean("IsRelatedFragmet", false);
        keyword = getArguments().getString("keyword","");

        sessionManager = new AppPreferences(getContext());
        // Read only by loadLocalEpisodes, for category 4.
        localEpisodeStore=new EpisodeStore(getActivity());

        // init views
        initViews(view);

        rootView = view;

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set here rather than in initViews, but it relies on listView having been assigned during
        // onCreateView, which runs first.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Categories 0 and 3 both keep TvShow rows in tvShows, so one branch serves both;
                // the next level is the seasons list (category 1) for the tapped show's id.
                if(categoryId==0||categoryId==3) {
                    Bundle bundle=new Bundle();
                    bundle.putInt("cat_id", 1);
                    bundle.putString("tvshow_Id",tvShows.get(position).getId());
                    // init fragment
                    TvShowListFragment tvShowListFragment = new TvShowListFragment();
                    tvShowListFragment.setArguments(bundle);

                    // replace plus addToBackStack lets Back return to this list; when it comes
                    // back its view is rebuilt, so onCreateView runs again and the list is fetched
                    // again.
                    getActivity().getSupportFragmentManager().beginTransaction().
                            replace(R.id.container, tvShowListFragment).addToBackStack(null).commit();
                }
                // A separate if rather than else-if is harmless because categoryId does not change
                // inside the listener, so at most one branch runs per tap.
                if(categoryId==1){
                    Bundle bundle=new Bundle();
                    bundle.putInt("cat_id", 2);
                    // The show id comes from the SeasonInfo, which loadSeasons filled with the id
                    // it requested, so every season row carries its show's id.
                    bundle.putString("tvshow_Id",seasons.get(position).getTvshowId());
                    bundle.putString("season_number",seasons.get(position).getSeasonNumber());
                    bundle.putBoolean("IsRelatedFragmet",false);
                    // init fragment
                    TvShowListFragment tvShowListFragment = new TvShowListFragment();
                    tvShowListFragment.setArguments(bundle);

                    getActivity().getSupportFragmentManager().beginTransaction().
                            replace(R.id.container, tvShowListFragment).addToBackStack(null).commit();
                }
                // Saved episodes (4) and fetched episodes (2) both open the player.
                if(categoryId==2||categoryId==4) {
                    getActivity().startActivity(
                            new Intent(getActivity(), ExoMediaPlayerActivity_TVShows.class)
                                    .putExtra("episode",episodes.get(position)));
                }
            }
        });

    }

    /**
     * loader and listView are found before the dispatch because every loader uses them; a
     * categoryId outside 0–4 loads nothing and leaves the list without an adapter.
     */
    private void initViews(View view) {
        loader = (ContentLoadingProgressBar) view.findViewById(R.id.loader);

        listView = (ListView) view.findViewById(R.id.tvshow_list);

        if (categoryId == 0) {
            loadAllTvShows();
        } else if (categoryId == 1){
            loadSeasons(tvShowId);
        } else if (categoryId == 2){
            loadEpisodes(tvShowId, seasonNumber);
        } else if (categoryId == 3){
            searchTvShows(keyword);
        } else if (categoryId == 4){
            loadLocalEpisodes();
        }
    }

    /**
     * The list is replaced before the request is sent, so results from an earlier call are never
     * mixed in; it is filled only later, inside the callback.
     */
    private void loadAllTvShows() {
        tvShows = new ArrayList<>();

        loader.setVisibility(View.VISIBLE);

        Map<String, String> postParams = new HashMap<>();
        postParams.put("username", "-1");

        NetworkManager.getInstance(getActivity()).sendRequest("get_all_tvshows", AppUtils.createRequestToken(getContext(), "http://media.example/api/index.php?case=get_all_channels", "-1"),
                postParams, new ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(Boolean isSuccess, JSONObject response) {
                        loader.setVisibility(View.GONE);

                        // The callback uses a three-way Boolean: null shows "No Internet.", false
                        // shows a generic failure, and only true goes on to parse the body.
                        if (isSuccess != null) {
                            if (isSuccess) {
                                try {
                                    // getInt throws JSONException if "success" is missing, which
                                    // lands in the catch below; a value of 0 or less shows a
                                    // no-data message and sets no adapter.
                                    if (response.getInt("success") > 0) {
                                        // For the all-shows and search calls, "msg" is an object
                                        // holding a "tvshows" array, unlike the seasons and
                                        // episodes calls, where "msg" is the array itself.
                                        JSONArray jsonArray = response.getJSONObject("msg").getJSONArray("tvshows");
                                        for(int i=0; i<jsonArray.length(); i++){
                                            JSONObject jobj = jsonArray.getJSONObject(i);
                                            // Each item needs all four keys; one missing key
                                            // throws, ending the loop before the adapter is set,
                                            // so no rows appear at all even though earlier items
                                            // were already added to tvShows.
                                            TvShow tvshow = new TvShow(jobj.getString("pk_id"),
                                                    jobj.getString("name"),jobj.getString("total_seasons"),jobj.getString("img"));
                                            tvShows.add(tvshow);
                                        }
                                        // A new adapter is built on each successful response
                                        // instead of updating an existing one, which also replaces
                                        // whatever the list showed before.
                                        tvShowAdapter = new TvShowListAdapter(getActivity(), tvShows);
                                        listView.setAdapter(tvShowAdapter);

                                        listView.setVisibility(View.VISIBLE);
                                    } else {
                                        AppUtils.showMessage(getView(), "No TVShows to show right now!");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils.showMessage(getView(), "Not Authorized user. Please contact at contact@support.example");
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
     * TVShowID is final so the anonymous callback can read it when it builds each SeasonInfo.
     */
    private void loadSeasons(final String TVShowID) {
        seasons = new ArrayList<>();

        loader.setVisibility(View.VISIBLE);

        Map<String, String> postParams = new HashMap<>();
        postParams.put("username", "-1");
        postParams.put("tvshow_id", TVShowID);

        NetworkManager.getInstance(getActivity()).sendRequest("get_seasons", AppUtils.createRequestToken(getContext(), "http://media.example/api/index.php?case=get_all_channels", "-1"),
                postParams, new ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(Boolean isSuccess, JSONObject response) {
                        loader.setVisibility(View.GONE);

                        if (isSuccess != null) {
                            if (isSuccess) {
                                try {
                                    if (response.getInt("success") > 0) {
                                        // Here "msg" is read directly as an array; if the server
                                        // sent an object instead, getJSONArray would throw and the
                                        // catch would run.
                                        JSONArray jsonArray = response.getJSONArray("msg");
                                        for(int i=0; i<jsonArray.length(); i++){
                                            JSONObject jobj = jsonArray.getJSONObject(i);
                                            // The show id comes from the request parameter, not
                                            // from the response, so seasons stay tied to the show
                                            // asked for even if the items lack that field.
                                            SeasonInfo season = new SeasonInfo(jobj.getString("season_number"),
                                                    jobj.getString("number_of_episodes"), TVShowID);
                                            seasons.add(season);
                                        }
                                        Log.d("hello",String.valueOf(seasons.size()));
                                        seasonAdapter = new SeasonListAdapter(getActivity(), seasons);
                                        listView.setAdapter(seasonAdapter);

                                        listView.setVisibility(View.VISIBLE);
                                    } else {
                                        AppUtils.showMessage(getView(), "No Seasons to show right now!");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils.showMessage(getView(), "Not Authorized user. Please contact at contact@support.example");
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
     * season_number is sent only as a form field and not used in the callback, which is why only
     * TVShowID is final.
     */
    private void loadEpisodes(final String TVShowID, String season_number) {
        episodes = new ArrayList<>();

        loader.setVisibility(View.VISIBLE);

        Map<String, String> postParams = new HashMap<>();
        postParams.put("username", "-1");
        postParams.put("tvshow_id", TVShowID);
        postParams.put("season_number", season_number);

        NetworkManager.getInstance(getActivity()).sendRequest("get_episodes", AppUtils.createRequestToken(getContext(), "http://media.example/api/index.php?case=get_all_channels", "-1"),
                postParams, new ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(Boolean isSuccess, JSONObject response) {
                        loader.setVisibility(View.GONE);

                        if (isSuccess != null) {
                            if (isSuccess) {
                                try {
                                    if (response.getInt("success") > 0) {
                                        JSONArray jsonArray = response.getJSONArray("msg");
                                        for(int i=0; i<jsonArray.length(); i++){
                                            JSONObject jobj = jsonArray.getJSONObject(i);
                                            // Each episode is built with setters from five string
                                            // keys; any one missing throws and stops the whole
                                            // list from being shown.
                                            Episode episode = new Episode();
                                            episode.setPkId(jobj.getString("pk_id"));
                                            episode.setName(jobj.getString("name"));
                                            episode.setEpisodeNumber(jobj.getString("episode_number"));
                                            episode.setSeasonNumber(jobj.getString("season_number"));
                                            episode.setReleaseDate(jobj.getString("release_date"));
                                            episodes.add(episode);
                                        }
                                        // The same adapter class is used for saved episodes, so
                                        // both categories 2 and 4 present Episode rows in the same
                                        // way.
                                        episodeAdapter = new EpisodeListAdapter(getActivity(), episodes);
                                        listView.setAdapter(episodeAdapter);

                                        listView.setVisibility(View.VISIBLE);
                                    } else {
                                        AppUtils.showMessage(getView(), "No Episodes to show right now!");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils.showMessage(getView(), "Not Authorized user. Please contact at contact@support.example");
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
     * The keyword defaults to an empty string when the argument is absent; it is sent as given,
     * with no trimming or length check.
     */
    private void searchTvShows(String keyword){
        tvShows = new ArrayList<>();

        loader.setVisibility(View.VISIBLE);

        Map<String, String> postParams = new HashMap<>();
        postParams.put("username", "-1");
        postParams.put("keyword", keyword);

        NetworkManager.getInstance(getActivity()).sendRequest("search_tvshows", AppUtils.createRequestToken(getContext(), "http://media.example/api/index.php?case=get_all_channels", "-1"),
                postParams, new ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(Boolean isSuccess, JSONObject response) {
                        loader.setVisibility(View.GONE);

                        if (isSuccess != null) {
                            if (isSuccess) {
                                try {
                                    if (response.getInt("success") > 0) {
                                        // The response has the same shape as the all-shows call
                                        // and fills the same tvShows list, which is what lets the
                                        // click listener handle categories 0 and 3 together.
                                        JSONArray jsonArray = response.getJSONObject("msg").getJSONArray("tvshows");
                                        for(int i=0; i<jsonArray.length(); i++){
                                            JSONObject jobj = jsonArray.getJSONObject(i);
                                            TvShow tvshow = new TvShow(jobj.getString("pk_id"),
                                                    jobj.getString("name"),jobj.getString("total_seasons"),jobj.getString("img"));
                                            tvShows.add(tvshow);
                                        }
                                        tvShowAdapter = new TvShowListAdapter(getActivity(), tvShows);
                                        listView.setAdapter(tvShowAdapter);

                                        listView.setVisibility(View.VISIBLE);
                                    } else {
                                        AppUtils.showMessage(getView(), "No TVShows to show right now!");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils.showMessage(getView(), "Not Authorized user. Please contact at contact@support.example");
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
     * Runs synchronously on the calling thread with no request and no loader; the returned list
     * becomes episodes, which the click listener reads for category 4.
     */
    private void loadLocalEpisodes(){
        episodes = localEpisodeStore.getSavedEpisodes();
        // The adapter gets whatever list getSavedEpisodes returns, so an empty store shows an
        // empty list instead of a message.
        episodeAdapter = new EpisodeListAdapter(getActivity(), episodes);
        listView.setAdapter(episodeAdapter);

        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
