package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.ParcelUtils;

/**
 * A URL to call when something happens to the ad, tagged with a type code: one of the TYPE_ codes
 * below for a tracking event, or, as {@link VastModel.Processor} sets them, 1 for the error URL,
 * 2 impression, 3 video click tracking, 4 icon view, 5 icon click and 6 companion click tracking.
 */
public class Tracking implements Parcelable {

	public static final Parcelable.Creator<Tracking> CREATOR = new TrackingCreator();

	/**
	 * A linear tracking event whose name is not listed below.
	 */
	public static final int TYPE_OTHER_EVENT = 0;
	public static final int TYPE_START = 7;
	public static final int TYPE_FIRST_QUARTILE = 8;
	public static final int TYPE_MIDPOINT = 9;
	public static final int TYPE_THIRD_QUARTILE = 10;
	public static final int TYPE_COMPLETE = 11;
	public static final int TYPE_MUTE = 12;
	public static final int TYPE_UNMUTE = 13;
	public static final int TYPE_PAUSE = 14;
	public static final int TYPE_RESUME = 15;
	public static final int TYPE_REWIND = 16;
	public static final int TYPE_FULLSCREEN = 17;
	public static final int TYPE_EXIT_FULLSCREEN = 18;
	/**
	 * Shared by the creativeView event of a linear and of a companion.
	 */
	public static final int TYPE_CREATIVE_VIEW = 19;
	public static final int TYPE_CLOSE = 20;
	public static final int TYPE_SKIP = 21;
	public static final int TYPE_PROGRESS = 22;

	private static final String[] EVENT_NAMES = {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete",
			"mute", "unmute", "pause", "resume", "rewind", "fullscreen", "exitFullscreen", "creativeView", "close",
			"skip", "progress"};
	private static final int[] EVENT_TYPES = {TYPE_START, TYPE_FIRST_QUARTILE, TYPE_MIDPOINT, TYPE_THIRD_QUARTILE,
			TYPE_COMPLETE, TYPE_MUTE, TYPE_UNMUTE, TYPE_PAUSE, TYPE_RESUME, TYPE_REWIND, TYPE_FULLSCREEN,
			TYPE_EXIT_FULLSCREEN, TYPE_CREATIVE_VIEW, TYPE_CLOSE, TYPE_SKIP, TYPE_PROGRESS};

	public final int type;
	@NonNull
	public final String url;
	/**
	 * The offset of a progress event, HH:MM:SS(.mmm) or n%; null otherwise.
	 */
	@Nullable
	public final String offset;
	public final boolean isError;

	Tracking(final int type, @NonNull final String url, @Nullable final String offset, final boolean isError) {
		this.type = type;
		this.url = url;
		this.offset = offset;
		this.isError = isError;
	}

	private Tracking(@NonNull final Parcel in) {
		this(in.readInt(), in.readString(), ParcelUtils.readNullableString(in), in.readInt() != 0);
	}

	/**
	 * Maps the event name, ignoring case, to its TYPE_ code; unknown names give TYPE_OTHER_EVENT.
	 */
	@NonNull
	static Tracking fromTrackingEvent(@NonNull final TrackingEvent trackingEvent) {
		int type = TYPE_OTHER_EVENT;
		for (int i = 0; i < EVENT_NAMES.length; i++) {
			if (EVENT_NAMES[i].equalsIgnoreCase(trackingEvent.event)) {
				type = EVENT_TYPES[i];
			}
		}
		return new Tracking(type, trackingEvent.url, trackingEvent.offset, false);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull final Parcel dest, final int flags) {
		dest.writeInt(type);
		dest.writeString(url);
		ParcelUtils.writeNullableString(dest, offset);
		dest.writeInt(isError ? 1 : 0);
	}

	private static class TrackingCreator implements Parcelable.Creator<Tracking> {
		@Override
		public Tracking createFromParcel(@NonNull final Parcel parcel) {
			return new Tracking(parcel);
		}

		@Override
		public Tracking[] newArray(final int size) {
			return new Tracking[size];
		}
	}
}
