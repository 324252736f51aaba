/*
 * Carries one channel's id, display name, image, up to three HTTP and three RTMP stream addresses,
 * category, country and duration, all as strings, and passes between screens as a Parcelable. The
 * ten-argument constructor fills every field except rtmpStream2, rtmpStream3 and duration, so
 * callers set those afterwards through setters, as SearchActivity does for rtmpStream3 and
 * duration. CREATOR rebuilds an instance through the Parcel constructor, which reads back the same
 * thirteen strings that writeToParcel writes.
 */
package com.sollano.android.apps.ukmovnow.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Channels implements Parcelable {
    private String pkId;
    private String channelName;
    private String channelImg;
    private String httpStream;
    private String httpStream2;
    private String httpStream3;
    private String rtmpStream;
    private String rtmpStream2;
    private String rtmpStream3;
    private String catId;
    private String catName;
    private String country;
    private String duration;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Leaves every field null until setters fill them.
     */
    public Channels() {

    }

    /**
     * Fields with no parameter here (rtmpStream2, rtmpStream3 and duration) stay null.
     * SearchActivity passes empty strings for http_stream2 and http_stream3.
     */
    public Channels(String pk_id,
                    String channel_name,
                    String img,
                    String http_stream,
                    String http_stream2,
                    String http_stream3,
                    String rtmp_stream,
                    String cat_id,
                    String cat_name,
                    String country) {
        this.pkId = pk_id;
        this.channelName = channel_name;
        this.channelImg = img;
        this.httpStream = http_stream;
        this.httpStream2 = http_stream2;
        this.httpStream3 = http_stream3;
        this.rtmpStream = rtmp_stream;
        this.catId = cat_id;
        this.catName = cat_name;
        this.country = country;
    }

    /**
     * Reads thirteen strings in exactly the order writeToParcel writes them. A new field must go in
     * at the same position in both methods.
     */
    protected Channels(Parcel in) {
        pkId = in.readString();
        channelName = in.readString();
        channelImg = in.readString();
        httpStream = in.readString();
        httpStream2 = in.readString();
        httpStream3 = in.readString();
        rtmpStream = in.readString();
        rtmpStream2 = in.readString();
        rtmpStream3 = in.readString();
        catId = in.readString();
        catName = in.readString();
        country = in.readString();
        duration = in.readString();
    }

    /**
     * Parcelable requires this field: the platform uses it to rebuild a Channels from a parcel,
     * for example the one SearchActivity puts into an Intent extra under "channel".
     */
    public static final Creator<Channels> CREATOR = new Creator<Channels>() {
        @Override
        public Channels createFromParcel(Parcel in) {
            return new Channels(in);
        }

        @Override
        public Channels[] newArray(int size) {
            return new Channels[size];
        }
    };

    public String getPkId() {
        return pkId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelImg() {
        return channelImg;
    }

    public String getHttpStream() {
        return httpStream;
    }

    public String getHttpStream2() {
        return httpStream2;
    }

    public String getHttpStream3() {
        return httpStream3;
    }

    public String getRtmpStream() {
        return rtmpStream;
    }

    public String getRtmpStream2() {
        return rtmpStream2;
    }

    public String getRtmpStream3() {
        return rtmpStream3;
    }


    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    /**
     * Returns the country field; the getter's name differs from the field's name.
     */
    public String getCountryName() {
        return country;
    }

    public void setRtmpStream2(String rtmpStream2) {
        this.rtmpStream2 = rtmpStream2;
    }

    public void setRtmpStream3(String rtmpStream3) {
        this.rtmpStream3 = rtmpStream3;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelImg(String channelImg) {
        this.channelImg = channelImg;
    }

    @Override
    public int describeContents() {
        // Zero tells the platform that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written here and read back as null, so the thirteen slots stay aligned
        // even when some streams are unset.
        dest.writeString(pkId);
        dest.writeString(channelName);
        dest.writeString(channelImg);
        dest.writeString(httpStream);
        dest.writeString(httpStream2);
        dest.writeString(httpStream3);
        dest.writeString(rtmpStream);
        dest.writeString(rtmpStream2);
        dest.writeString(rtmpStream3);
        dest.writeString(catId);
        dest.writeString(catName);
        dest.writeString(country);
        dest.writeString(duration);
    }
}
