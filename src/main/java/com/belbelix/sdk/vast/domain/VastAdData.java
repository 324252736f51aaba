package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * One media file of a linear creative, together with the creative it belongs to.
 */
public class VastAdData {

	@NonNull
	public final String mediaUrl;
	@Nullable
	public final DeliveryType delivery;
	@NonNull
	final VastDuration duration;
	@Nullable
	final LinearCreative linear;

	/**
	 * Only stores the creative: it may still be under construction.
	 */
	VastAdData(@NonNull final MediaFile mediaFile, @NonNull final LinearCreative linear) {
		this.mediaUrl = mediaFile.url;
		this.delivery = mediaFile.delivery;
		this.duration = linear.duration;
		this.linear = linear;
	}

	@Nullable
	public String getClickThroughUrl() {
		return linear == null || linear.videoClicks == null ? null : linear.videoClicks.clickThrough;
	}

	/**
	 * Picks from the icons of the linear creative; without a picker the first icon is taken.
	 */
	@Nullable
	Icon pickIcon(@Nullable final Icon.Picker iconPicker) {
		final Icon ret;
		if (linear == null || linear.icons.isEmpty()) {
			ret = null;
		} else if (iconPicker != null) {
			ret = iconPicker.pick(linear.icons);
		} else {
			ret = linear.icons.get(0);
		}
		return ret;
	}

	/**
	 * Picks from the companions of the InLine that holds the linear creative.
	 */
	@Nullable
	Companion pickCompanion(@Nullable final Companion.Picker companionPicker) {
		return linear == null || linear.inLine == null ? null : linear.inLine.pickCompanion(companionPicker);
	}

	public enum DeliveryType {
		STREAMING, PROGRESSIVE;

		/**
		 * Case-insensitive; null for an absent or unknown value.
		 */
		@Nullable
		static DeliveryType from(@Nullable final String value) {
			final String trimmed = value == null ? null : value.trim();
			DeliveryType ret = null;
			for (final DeliveryType deliveryType : values()) {
				if (deliveryType.name().equalsIgnoreCase(trimmed)) {
					ret = deliveryType;
				}
			}
			return ret;
		}
	}
}
