/*
 * Keeps two episode lists, favourites and recently saved, each serialised as one EpisodeList under
 * its own key in the "mypref" preferences. Every operation reads the whole list, changes a copy
 * and writes it back with a synchronous commit, so the next read sees the change at once. Identity
 * is the pkId string, not object equality.
 */
package com.sollano.android.apps.ukmovnow.utils;

import android.content.Context;

import com.sollano.android.apps.ukmovnow.model.Episode;
import com.sollano.android.apps.ukmovnow.model.EpisodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite and saved (recently watched) episodes, each kept as an EpisodeList in the "mypref"
 * preferences. Episodes are matched by pkId, because they are rebuilt from JSON and Parcels.
 */
public class EpisodeStore {
    private static final String FAVORITE_EPISODES = "FAVORITE_EPISODE_LIST";
    private static final String SAVED_EPISODES = "SAVED_EPISODE_LIST";

    private ComplexPreferences complexPreferences;

    public EpisodeStore(Context context) {
        complexPreferences = ComplexPreferences.getComplexPreferences(context, "mypref", Context.MODE_PRIVATE);
    }

    public boolean isFavorite(Episode episode) {
        // An empty or missing list gives index -1, so the result is false.
        return indexOf(read(FAVORITE_EPISODES), episode) >= 0;
    }

    public void addFavorite(Episode episode) {
        ArrayList<Episode> favorites = read(FAVORITE_EPISODES);
        // Adding an episode whose pkId is already present leaves the stored list untouched. The
        // first entry keeps its position and its fields.
        if (indexOf(favorites, episode) < 0) {
            favorites.add(episode);
            write(FAVORITE_EPISODES, favorites);
        }
    }

    public void removeFavorite(Episode episode) {
        ArrayList<Episode> favorites = read(FAVORITE_EPISODES);
        int index = indexOf(favorites, episode);
        if (index >= 0) {
            // Removal is by index rather than remove(Object), because the stored copy is a
            // different object.
            favorites.remove(index);
            write(FAVORITE_EPISODES, favorites);
        }
    }

    /**
     * Keeps one entry per episode, the last saved first.
     */
    public void saveEpisode(Episode episode) {
        ArrayList<Episode> saved = read(SAVED_EPISODES);
        int index = indexOf(saved, episode);
        // For example, saving B into [A, B, C] gives [B, A, C], with the new object's fields. The
        // list has no length cap.
        if (index >= 0) {
            saved.remove(index);
        }
        saved.add(0, episode);
        write(SAVED_EPISODES, saved);
    }

    public ArrayList<Episode> getFavorites() {
        return read(FAVORITE_EPISODES);
    }

    public ArrayList<Episode> getSavedEpisodes() {
        return read(SAVED_EPISODES);
    }

    private ArrayList<Episode> read(String key) {
        EpisodeList list = complexPreferences.getObject(key, EpisodeList.class);
        // A missing key yields an empty list instead of null. The copy lets callers change the
        // result without touching the deserialised list.
        return list == null ? new ArrayList<Episode>() : new ArrayList<>(list.getEpisodes());
    }

    private void write(String key, List<Episode> episodes) {
        EpisodeList list = new EpisodeList();
        list.setEpisodes(episodes);
        complexPreferences.putObject(key, list);
        // commit writes synchronously. Its boolean result is ignored here.
        complexPreferences.commit();
    }

    private static int indexOf(List<Episode> episodes, Episode episode) {
        for (int i = 0; i < episodes.size(); i++) {
            if (episodes.get(i).getPkId().equals(episode.getPkId())) {
                return i;
            }
        }
        return -1;
    }
}
