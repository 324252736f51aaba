/*
 * Turns a chosen Companion into a Parcelable that holds its creativeView tracking URLs and its
 * CompanionClickTracking URLs. Both lists are copied into unmodifiable lists, written to a parcel
 * in a fixed order and read back in that same order by the creator.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parcelable tracking URLs of the chosen {@link Companion}.
 */
public class VastCompanionAdModel implements Parcelable {

	public static final Parcelable.Creator<VastCompanionAdModel> CREATOR = new CompanionAdModelCreator();
	/**
	 * creativeView tracking URLs.
	 */
	@NonNull
	public final List<String> trackingUrls;
	/**
	 * CompanionClickTracking URLs.
	 */
	@NonNull
	public final List<String> clickTrackingUrls;

	VastCompanionAdModel(@NonNull final Companion companion) {
		this(companion.creativeViewTrackingUrls, companion.clickTrackingUrls);
	}

	/**
	 * Copies each list, so later changes to the source lists are not seen here, and wraps the copy
	 * so callers cannot change it.
	 */
	private VastCompanionAdModel(@NonNull final List<String> trackingUrls, @NonNull final List<String> clickTrackingUrls) {
		this.trackingUrls = Collections.unmodifiableList(new ArrayList<>(trackingUrls));
		this.clickTrackingUrls = Collections.unmodifiableList(new ArrayList<>(clickTrackingUrls));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull final Parcel dest, final int flags) {
		// The order here, creativeView tracking first and click tracking second, must match the
		// reads in createFromParcel.
		dest.writeStringList(trackingUrls);
		dest.writeStringList(clickTrackingUrls);
	}

	private static class CompanionAdModelCreator implements Parcelable.Creator<VastCompanionAdModel> {
		@Override
		public VastCompanionAdModel createFromParcel(@NonNull final Parcel parcel) {
			// The first list read is the creativeView tracking list, matching the write order in
			// writeToParcel.
			final List<String> trackingUrls = parcel.createStringArrayList();
			return new VastCompanionAdModel(trackingUrls, parcel.createStringArrayList());
		}

		@Override
		public VastCompanionAdModel[] newArray(final int size) {
			return new VastCompanionAdModel[size];
		}
	}
}
