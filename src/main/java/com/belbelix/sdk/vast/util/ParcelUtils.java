package com.belbelix.sdk.vast.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Parcel helpers for values that may be null. Each value is preceded by an int marker: 0 for
 * null, 1 for present.
 */
public final class ParcelUtils {

	private ParcelUtils() {
	}

	public static void writeNullableString(@NonNull final Parcel dest, @Nullable final String value) {
		dest.writeInt(value == null ? 0 : 1);
		if (value != null) {
			dest.writeString(value);
		}
	}

	@Nullable
	public static String readNullableString(@NonNull final Parcel in) {
		return in.readInt() == 0 ? null : in.readString();
	}

	/**
	 * Writes the value's own fields only, without its class name; read it back with
	 * {@link #readNullableParcelable(Parcel, Parcelable.Creator)}.
	 */
	public static void writeNullableParcelable(@NonNull final Parcel dest,
											   final int flags,
											   @Nullable final Parcelable value) {
		dest.writeInt(value == null ? 0 : 1);
		if (value != null) {
			value.writeToParcel(dest, flags);
		}
	}

	@Nullable
	public static <T extends Parcelable> T readNullableParcelable(@NonNull final Parcel in,
																  @NonNull final Parcelable.Creator<T> creator) {
		return in.readInt() == 0 ? null : creator.createFromParcel(in);
	}
}
