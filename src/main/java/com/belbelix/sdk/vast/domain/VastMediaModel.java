/*
 * VastMediaModel is the Parcelable description of the chosen media file: its URL, an optional
 * click-through URL, the expected duration in milliseconds, and a cache status. It is built from
 * VastAdData or through Builder. Builder is also the unparceling path, so writeToParcel and
 * Builder(Parcel) must read and write the same fields in the same order. A parcel whose URL is
 * empty therefore unparcels to null.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.vast.util.ParcelUtils;

public class VastMediaModel implements Parcelable {

	public static final Parcelable.Creator<VastMediaModel> CREATOR = new MediaModelCreator();
	@NonNull
	public final String mediaUrl;
	@Nullable
	public final String videoClickThroughUrl;
	public final long expectedDurationMillis;
	public final CacheStatus cacheStatus;

	VastMediaModel(@NonNull final VastAdData vastAdData,
				   @NonNull final CacheStatus cacheStatus) {
		// The duration is taken as milliseconds from the media file's duration object.
		this(vastAdData.mediaUrl, vastAdData.getClickThroughUrl(), cacheStatus, vastAdData.duration.millis);
	}

	VastMediaModel(@NonNull final String mediaUrl,
				   @Nullable final String videoClickThroughUrl,
				   @NonNull final CacheStatus cacheStatus,
				   final long expectedDurationMillis) {
		this.mediaUrl = mediaUrl;
		this.videoClickThroughUrl = videoClickThroughUrl;
		this.cacheStatus = cacheStatus;
		this.expectedDurationMillis = expectedDurationMillis;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * True for any cache status other than STREAMING and LOADED, IS_LOADING for example.
	 */
	public boolean isVastEventSubscriberRequired() {
		return cacheStatus.status != CacheStatus.Status.STREAMING
				&& cacheStatus.status != CacheStatus.Status.LOADED;
	}

	@NonNull
	public Builder newBuilder() {
		return new Builder(this);
	}

	@Override
	public void writeToParcel(@NonNull final Parcel dest, final int flags) {
		dest.writeString(mediaUrl);
		ParcelUtils.writeNullableString(dest, videoClickThroughUrl);
		ParcelUtils.writeNullableParcelable(dest, flags, cacheStatus);
		dest.writeLong(expectedDurationMillis);
	}

	public static class Builder {
		private String mediaUrl;
		@Nullable
		private String videoClickThroughUrl;
		/**
		 * Boxed so that an unset duration can be detected. build refuses to create a model without
		 * it.
		 */
		private Long expectedDurationMillis;
		private CacheStatus cacheStatus;

		Builder() {

		}

		/**
		 * Reads fields in the order writeToParcel wrote them. readLong always yields a value, so a
		 * parceled model never fails on duration.
		 */
		private Builder(@NonNull final Parcel parcel) {
			this.mediaUrl = parcel.readString();
			this.videoClickThroughUrl = ParcelUtils.readNullableString(parcel);
			this.cacheStatus = ParcelUtils.readNullableParcelable(parcel, CacheStatus.CREATOR);
			this.expectedDurationMillis = parcel.readLong();
		}

		Builder(@NonNull final VastMediaModel source) {
			this.mediaUrl = source.mediaUrl;
			this.videoClickThroughUrl = source.videoClickThroughUrl;
			this.cacheStatus = source.cacheStatus;
			this.expectedDurationMillis = source.expectedDurationMillis;
		}


		@NonNull
		public Builder setMediaUrl(@NonNull final String mediaUrl) {
			this.mediaUrl = mediaUrl;
			return this;
		}

		@NonNull
		public Builder setVideoClickThroughUrl(@Nullable final String clickThroughUrl) {
			this.videoClickThroughUrl = clickThroughUrl;
			return this;
		}

		@NonNull
		public Builder setDuration(@Nullable final Long expectedDurationMillis) {
			this.expectedDurationMillis = expectedDurationMillis;
			return this;
		}

		@NonNull
		public Builder setCacheStatus(@Nullable final CacheStatus cacheStatus) {
			this.cacheStatus = cacheStatus;
			return this;
		}

		@Nullable
		public VastMediaModel build() {
			VastMediaModel ret = null;
			if (!TextUtils.isEmpty(mediaUrl) && expectedDurationMillis != null) {
				if (cacheStatus == null) {
					cacheStatus = new CacheStatus(CacheStatus.Status.STREAMING);
				}
				ret = new VastMediaModel(mediaUrl, videoClickThroughUrl, cacheStatus, expectedDurationMillis);
			}
			return ret;
		}
	}

	private static class MediaModelCreator implements Parcelable.Creator<VastMediaModel> {
		@Nullable
		public VastMediaModel readModel(@NonNull final Parcel parcel) {
			return new VastMediaModel.Builder(parcel).build();
		}

		@NonNull
		public VastMediaModel[] newModelArray(final int i) {
			return new VastMediaModel[i];
		}

		@Override
		public VastMediaModel createFromParcel(@NonNull final Parcel parcel) {
			return readModel(parcel);
		}

		@Override
		public VastMediaModel[] newArray(final int i) {
			return newModelArray(i);
		}
	}

}
