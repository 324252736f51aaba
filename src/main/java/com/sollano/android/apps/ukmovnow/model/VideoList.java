/*
 * Wraps a list of VideoItem entries in the videos field, with a getter and a setter.
 */
package com.sollano.android.apps.ukmovnow.model;

import java.util.List;

public class VideoList {
    List<VideoItem> videos;

    public List<VideoItem> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoItem> videos) {
        this.videos = videos;
    }
}
