package com.sollano.android.apps.ukmovnow.model;

/**
 * TV show record as listed by the server: its id, name, season count and image name.
 */
public class TvShow {
    private String pkId;
    private String name;
    private String totalSeasons;
    private String img;

    public TvShow(String pk_id, String name, String total_seasons, String img) {
        this.pkId = pk_id;
        this.name = name;
        this.totalSeasons = total_seasons;
        this.img = img;
    }

    public String getId() {
        return pkId;
    }

    public String getTvShowName() {
        return name;
    }

    public String getTotalSeasons() {
        return totalSeasons;
    }

    public String getTvShowImg() {
        return img;
    }
}
