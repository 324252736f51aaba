/*
 * Carries one Status value and moves it through a Parcel as the enum constant's name; the creator
 * turns that name back into a Status, so writeToParcel and createFromParcel must stay paired.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * Whether the media file is streamed, still being cached, or cached.
 */
public class CacheStatus implements Parcelable {

	public static final Parcelable.Creator<CacheStatus> CREATOR = new CacheStatusCreator();
	@NonNull
	public final Status status;

	public CacheStatus(@NonNull final Status status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull final Parcel dest, final int flags) {
		// Written by name, so reordering the constants leaves parcels readable, but renaming one
		// makes valueOf throw IllegalArgumentException on a parcel written before.
		dest.writeString(status.name());
	}

	public enum Status {
		STREAMING, IS_LOADING, LOADED
	}

	private static class CacheStatusCreator implements Parcelable.Creator<CacheStatus> {
		@Override
		public CacheStatus createFromParcel(@NonNull final Parcel parcel) {
			return new CacheStatus(Status.valueOf(parcel.readString()));
		}

		@Override
		public CacheStatus[] newArray(final int size) {
			return new CacheStatus[size];
		}
	}
}
