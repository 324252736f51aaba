/*
 * Wraps a list of Episode objects in the episodes field, with a getter and a setter.
 */
package com.sollano.android.apps.ukmovnow.model;

import java.util.List;

public class EpisodeList {
    List<Episode> episodes;

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }
}
