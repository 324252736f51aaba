package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * What {@link LinearCreative} and {@link CompanionAdsCreative} share: the {@link InLine} the
 * creative is bound to.
 */
abstract class CreativeBase {

	/**
	 * Only stored: the InLine is still being constructed when it binds its creatives.
	 */
	@Nullable
	final InLine inLine;

	CreativeBase(@Nullable final InLine inLine) {
		this.inLine = inLine;
	}

	/**
	 * T is the concrete builder type itself.
	 */
	abstract static class CreativeBaseBuilder<T extends CreativeBaseBuilder<T>> {
		@Nullable
		private InLine inLine;

		CreativeBaseBuilder() {
		}

		CreativeBaseBuilder(@NonNull final CreativeBase creative) {
			this.inLine = creative.inLine;
		}

		abstract T self();

		/**
		 * Keeps nothing: nothing reads a creative's id.
		 */
		T setId(@Nullable final String id) {
			return self();
		}

		/**
		 * Keeps nothing: nothing reads a creative's adID.
		 */
		T setAdId(@Nullable final String adId) {
			return self();
		}

		/**
		 * Keeps nothing: nothing reads a creative's sequence.
		 */
		T setSequence(@Nullable final Integer sequence) {
			return self();
		}

		T setInLine(@Nullable final InLine inLine) {
			this.inLine = inLine;
			return self();
		}

		@Nullable
		protected abstract CreativeBase createCreative(@Nullable InLine inLine);

		/**
		 * Null when the concrete builder rejects its data.
		 */
		@Nullable
		CreativeBase buildCreative() {
			return createCreative(inLine);
		}
	}
}
