/*
 * Turns a chosen Icon into a Parcelable that holds its view tracking URLs and its click tracking
 * URLs. Both lists are copied into unmodifiable lists, written to a parcel in a fixed order and
 * read back in that order by the creator.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parcelable tracking URLs of the chosen {@link Icon}.
 */
public class VastIconModel implements Parcelable {

	public static final Parcelable.Creator<VastIconModel> CREATOR = new IconModelCreator();
	/**
	 * IconViewTracking URLs.
	 */
	@NonNull
	public final List<String> viewTrackingUrls;
	/**
	 * IconClickTracking URLs.
	 */
	@NonNull
	public final List<String> clickTrackingUrls;

	VastIconModel(@NonNull final Icon icon) {
		this(icon.viewTrackingUrls, icon.clickTrackingUrls);
	}

	/**
	 * Copies each list, so later changes to the icon's lists do not show here, and wraps the
	 * copies so callers cannot change them.
	 */
	private VastIconModel(@NonNull final List<String> viewTrackingUrls, @NonNull final List<String> clickTrackingUrls) {
		this.viewTrackingUrls = Collections.unmodifiableList(new ArrayList<>(viewTrackingUrls));
		this.clickTrackingUrls = Collections.unmodifiableList(new ArrayList<>(clickTrackingUrls));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull final Parcel dest, final int flags) {
		// View tracking is written before click tracking; createFromParcel reads them in this same
		// order.
		dest.writeStringList(viewTrackingUrls);
		dest.writeStringList(clickTrackingUrls);
	}

	private static class IconModelCreator implements Parcelable.Creator<VastIconModel> {
		@Override
		public VastIconModel createFromParcel(@NonNull final Parcel parcel) {
			// The first list read is the view tracking list, as written first in writeToParcel.
			final List<String> viewTrackingUrls = parcel.createStringArrayList();
			return new VastIconModel(viewTrackingUrls, parcel.createStringArrayList());
		}

		@Override
		public VastIconModel[] newArray(final int size) {
			return new VastIconModel[size];
		}
	}
}
