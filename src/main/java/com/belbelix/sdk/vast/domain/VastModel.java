/*
 * VastModel is the Parcelable result handed to playback. It holds the optional media model, an
 * unmodifiable list of tracking entries, and optional companion and icon models. Processor.prepare
 * builds it from a parsed Vast by picking a media file, icon and companion with the given pickers,
 * then collecting every tracking URL into one list. Builder copies a model so that its media model
 * can be edited through a Setter. The parcel constructor must read fields in the same order
 * writeToParcel writes them.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.vast.util.ParcelUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Keep
public class VastModel implements Parcelable {

	public static final Parcelable.Creator<VastModel> CREATOR = new VastModelCreator();
	@Nullable
	public final VastMediaModel mediaModel;
	public final List<Tracking> trackings;
	@Nullable
	public final VastCompanionAdModel companionAdModel;
	@Nullable
	public final VastIconModel iconModel;

	/**
	 * The read order mirrors writeToParcel: media model, trackings, companion, icon.
	 */
	private VastModel(@NonNull final Parcel parcel) {
		this.mediaModel = ParcelUtils.readNullableParcelable(parcel, VastMediaModel.CREATOR);
		this.trackings = Collections.unmodifiableList(parcel.createTypedArrayList(Tracking.CREATOR));
		this.companionAdModel = ParcelUtils.readNullableParcelable(parcel, VastCompanionAdModel.CREATOR);
		this.iconModel = ParcelUtils.readNullableParcelable(parcel, VastIconModel.CREATOR);
	}

	VastModel(@Nullable final VastMediaModel mediaModel,
			  @NonNull final List<Tracking> trackings,
			  @Nullable final VastCompanionAdModel companionAdModel,
			  @Nullable final VastIconModel iconModel) {
		this.mediaModel = mediaModel;
		// The list is wrapped rather than copied, so the model's trackings list is read-only.
		this.trackings = Collections.unmodifiableList(trackings);
		this.companionAdModel = companionAdModel;
		this.iconModel = iconModel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public boolean hasVideo() {
		return mediaModel != null;
	}

	public boolean hasCompanionAd() {
		return companionAdModel != null;
	}

	@NonNull
	public Builder newBuilder() {
		return new Builder(this);
	}

	@Override
	public void writeToParcel(@NonNull final Parcel dest, final int flags) {
		ParcelUtils.writeNullableParcelable(dest, flags, mediaModel);
		dest.writeTypedList(trackings);
		ParcelUtils.writeNullableParcelable(dest, flags, companionAdModel);
		ParcelUtils.writeNullableParcelable(dest, flags, iconModel);
	}

	/**
	 * Receives the current item and returns the one to keep. It may return a different instance or
	 * null.
	 */
	public interface Setter<T> {
		T set(T item);
	}

	@Keep
	public static final class Processor {


		private Processor() {
		}

		@Nullable
		public static VastModel prepare(final Vast vast,
										final MediaFiles.Picker mediaFilesPicker,
										final Icon.Picker iconPicker,
										final Companion.Picker companionPicker) {

			VastModel ret = null;

			final VastAdData vastAdData = vast.pickMediaFile(mediaFilesPicker);

			final List<Tracking> trackings = new ArrayList<>();

			VastMediaModel mediaModel = null;
			if (vastAdData != null) {
				final CacheStatus cacheStatus = vastAdData.delivery == VastAdData.DeliveryType.STREAMING ?
						new CacheStatus(CacheStatus.Status.STREAMING) :
						new CacheStatus(CacheStatus.Status.IS_LOADING);
				mediaModel = new VastMediaModel(vastAdData, cacheStatus);

				if (vastAdData.linear != null) {
					if (vastAdData.linear.inLine != null) {

						if (vastAdData.linear.inLine.errorUrl != null) {
							// Tracking entries are added in a fixed order, each group with its own
							// type code: the inline error URL, impressions, video click trackings,
							// linear tracking events, icon view URLs, icon click URLs, companion
							// view URLs, then companion click URLs. This entry alone is created
							// with the last constructor argument set to true.
							trackings.add(new Tracking(1, vastAdData.linear.inLine.errorUrl.value, null, true));
						}

						for (final Impression impression : vastAdData.linear.inLine.impressions) {
							trackings.add(new Tracking(2, impression.value, null, false));
						}
					}

					if (vastAdData.linear.videoClicks != null) {
						for (final ClickTracking videoClick : vastAdData.linear.videoClicks.clickTrackings) {
							trackings.add(new Tracking(3, videoClick.value, null, false));
						}
					}

					if (!vastAdData.linear.trackingEvents.isEmpty()) {
						for (final TrackingEvent linearTrackingEvent : vastAdData.linear.trackingEvents) {
							trackings.add(Tracking.fromTrackingEvent(linearTrackingEvent));
						}
					}
				}
			}

			// The icon comes only from the picked media file. The companion comes from that media
			// file when there is one, and otherwise from the whole Vast.
			final Icon icon = vastAdData == null ? null : vastAdData.pickIcon(iconPicker);
			VastIconModel iconModel = null;
			if (icon != null) {
				iconModel = new VastIconModel(icon);
			}
			final Companion companion = vastAdData == null ?
					vast.pickCompanion(companionPicker) :
					vastAdData.pickCompanion(companionPicker);

			VastCompanionAdModel companionAdModel = null;
			if (companion != null) {
				companionAdModel = new VastCompanionAdModel(companion);
			}

			if (iconModel != null) {
				for (final String trackingUrl : iconModel.viewTrackingUrls) {
					trackings.add(new Tracking(4, trackingUrl, null, false));
				}
				for (final String trackingUrl : iconModel.clickTrackingUrls) {
					trackings.add(new Tracking(5, trackingUrl, null, false));
				}
			}

			if (companionAdModel != null) {
				for (final String trackingUrl : companionAdModel.trackingUrls) {
					trackings.add(new Tracking(Tracking.TYPE_CREATIVE_VIEW, trackingUrl, null, false));
				}
				for (final String companionClickUrl : companionAdModel.clickTrackingUrls) {
					trackings.add(new Tracking(6, companionClickUrl, null, false));
				}
			}

			// Builds unless both the media URL is missing or empty and no companion exists. For
			// example, with no media file but a companion, the result has a null mediaModel. A
			// media file with an empty URL and no companion gives null.
			if (!(TextUtils.isEmpty(vastAdData == null ? null : vastAdData.mediaUrl) && companionAdModel == null)) {
				ret = new VastModel(mediaModel, trackings, companionAdModel, iconModel);
			}
			return ret;
		}
	}

	public static class Builder {
		@Nullable
		private VastMediaModel.Builder mediaModelBuilder;
		private List<Tracking> trackings;
		private VastCompanionAdModel companionAdModel;
		private VastIconModel iconModel;

		public Builder() {

		}

		/**
		 * Shares the source's read-only trackings list and its icon and companion models by
		 * reference. Only the media model is turned into an editable builder.
		 */
		Builder(@NonNull final VastModel source) {
			if (source.mediaModel != null) {
				this.mediaModelBuilder = source.mediaModel.newBuilder();
			}
			this.trackings = source.trackings;
			this.iconModel = source.iconModel;
			this.companionAdModel = source.companionAdModel;
		}

		@Nullable
		public VastModel build() {
			return trackings == null ? null : new VastModel(mediaModelBuilder == null ?
					null : mediaModelBuilder.build(), trackings, companionAdModel, iconModel);
		}

		@NonNull
		public Builder setVastMediaModel(@NonNull final Setter<VastMediaModel.Builder> mediaModelBuilder) {
			if (this.mediaModelBuilder == null) {
				this.mediaModelBuilder = new VastMediaModel.Builder();
			}
			this.mediaModelBuilder = mediaModelBuilder.set(this.mediaModelBuilder);
			return this;
		}
	}

	private static class VastModelCreator implements Parcelable.Creator<VastModel> {
		@NonNull
		public VastModel readModel(@NonNull final Parcel in) {
			return new VastModel(in);
		}

		@NonNull
		public VastModel[] newModelArray(final int size) {
			return new VastModel[size];
		}

		@Override
		public VastModel createFromParcel(@NonNull final Parcel parcel) {
			return readModel(parcel);
		}

		@Override
		public VastModel[] newArray(final int i) {
			return newModelArray(i);
		}
	}
}
