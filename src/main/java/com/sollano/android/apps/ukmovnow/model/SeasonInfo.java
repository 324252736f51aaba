/*
 * Holds one season's number, episode count and show id as strings, and passes between screens as a
 * Parcelable. writeToParcel and the Parcel constructor handle the three strings in the same order:
 * seasonNumber, numOfEpisodes, tvshowId. CREATOR connects that constructor to the platform's
 * unparceling.
 */
package com.sollano.android.apps.ukmovnow.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SeasonInfo implements Parcelable {
    private String seasonNumber;
    private String numOfEpisodes;
    private String tvshowId;

    public SeasonInfo() {}

    public SeasonInfo(
            String season_number,
            String num_of_episodes,
            String tvshow_id) {
        this.seasonNumber = season_number;
        this.numOfEpisodes = num_of_episodes;
        this.tvshowId = tvshow_id;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public String getNumOfEpisodes() {
        return numOfEpisodes;
    }

    public String getTvshowId() {
        return tvshowId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor below; swapping two lines would
        // silently swap the values on the reading side.
        dest.writeString(seasonNumber);
        dest.writeString(numOfEpisodes);
        dest.writeString(tvshowId);
    }


    public static final Creator<SeasonInfo> CREATOR = new Creator<SeasonInfo>() {
        @Override
        public SeasonInfo createFromParcel(Parcel in) {
            return new SeasonInfo(in);
        }

        @Override
        public SeasonInfo[] newArray(int size) {
            return new SeasonInfo[size];
        }
    };

    protected SeasonInfo(Parcel in) {
        seasonNumber = in.readString();
        numOfEpisodes = in.readString();
        tvshowId = in.readString();
    }
}
