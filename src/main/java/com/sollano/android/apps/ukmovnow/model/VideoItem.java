/*
 * Records one video by its pkId, an int type and a long playback position, as a plain mutable bean
 * without Parcelable support.
 */
package com.sollano.android.apps.ukmovnow.model;

public class VideoItem {
    private String pkId;
    private int type;
    private long playBackLocation;

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPlayBackLocation() {
        return playBackLocation;
    }

    public void setPlayBackLocation(long play_back_location) {
        this.playBackLocation = play_back_location;
    }
}
