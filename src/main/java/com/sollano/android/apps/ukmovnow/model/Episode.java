package com.sollano.android.apps.ukmovnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable episode record. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, because Parcel strings are read back by position.
 */
public class Episode implements Parcelable {
    private String pkId;
    private String name;
    private String episodeNumber;
    private String seasonNumber;
    private String tvShowId;
    private String releaseDate;
    private String httpStream;
    private String httpStream2;
    private String trailerLink;

    public Episode() {

    }

    protected Episode(Parcel in) {
        pkId = in.readString();
        name = in.readString();
        episodeNumber = in.readString();
        seasonNumber = in.readString();
        tvShowId = in.readString();
        releaseDate = in.readString();
        httpStream = in.readString();
        httpStream2 = in.readString();
        trailerLink = in.readString();
    }

    public static final Creator<Episode> CREATOR = new Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel in) {
            return new Episode(in);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(String episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public String getTvShowId() {
        return tvShowId;
    }

    public void setTvShowId(String tvShowId) {
        this.tvShowId = tvShowId;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getHttpStream() {
        return httpStream;
    }

    public void setHttpStream(String httpStream) {
        this.httpStream = httpStream;
    }

    public String getHttpStream2() {
        return httpStream2;
    }

    public void setHttpStream2(String httpStream2) {
        this.httpStream2 = httpStream2;
    }

    public String getTrailerLink() {
        return trailerLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format that Episode(Parcel) reads back.
        dest.writeString(pkId);
        dest.writeString(name);
        dest.writeString(episodeNumber);
        dest.writeString(seasonNumber);
        dest.writeString(tvShowId);
        dest.writeString(releaseDate);
        dest.writeString(httpStream);
        dest.writeString(httpStream2);
        dest.writeString(trailerLink);
    }
}
