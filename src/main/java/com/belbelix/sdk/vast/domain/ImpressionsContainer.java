/*
 * ImpressionsBuilder starts from a copy of existing impressions held as builders. It lets more be
 * appended, then rebuilds them into a new list that skips builders whose value is null.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

abstract class ImpressionsContainer {

	static class ImpressionsBuilder {

		private final List<Impression.ImpressionBuilder> impressions;

		/**
		 * There is no parser constructor, so this copy is the only way to create the list. The
		 * list is therefore never null.
		 */
		ImpressionsBuilder(@NonNull final List<Impression> impressions) {
			this.impressions = new ArrayList<>(impressions.size());
			for (final Impression impression : impressions) {
				this.impressions.add(impression.toBuilder());
			}
		}

		/**
		 * Appends after the existing entries, with no de-duplication.
		 */
		ImpressionsBuilder addImpression(@NonNull final Impression.ImpressionBuilder impression) {
			this.impressions.add(impression);
			return this;
		}

		@NonNull
		List<Impression> build() {
			final List<Impression> ret = new ArrayList<>(this.impressions.size());
			for (final Impression.ImpressionBuilder impressionBuilder : this.impressions) {
				final Impression impression = impressionBuilder.build();
				if (impression != null) {
					ret.add(impression);
				}
			}
			return ret;
		}

	}
}
