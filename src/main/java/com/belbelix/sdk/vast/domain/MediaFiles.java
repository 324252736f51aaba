package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collection;

/**
 * Holds the {@link Picker} that chooses which media file to play.
 */
public final class MediaFiles {

	private MediaFiles() {
	}

	public interface Picker {
		/**
		 * Gets every media file of the document, in document order.
		 */
		@Nullable
		VastAdData pick(@NonNull Collection<VastAdData> mediaFiles);
	}
}
