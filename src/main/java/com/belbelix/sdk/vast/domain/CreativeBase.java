package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Attributes of a Creative element shared by {@link LinearCreative} and
 * {@link CompanionAdsCreative}, plus the {@link InLine} the creative is bound to.
 */
abstract class CreativeBase {

	@Nullable
	final String id;
	@Nullable
	final String adId;
	@Nullable
	final Integer sequence;
	/**
	 * Only stored: the InLine is still being constructed when it binds its creatives.
	 */
	@Nullable
	final InLine inLine;

	CreativeBase(@Nullable final String id,
				 @Nullable final String adId,
				 @Nullable final Integer sequence,
				 @Nullable final InLine inLine) {
		this.id = id;
		this.adId = adId;
		this.sequence = sequence;
		this.inLine = inLine;
	}

	/**
	 * T is the concrete builder type itself.
	 */
	abstract static class CreativeBaseBuilder<T extends CreativeBaseBuilder<T>> {
		@Nullable
		private String id;
		@Nullable
		private String adId;
		@Nullable
		private Integer sequence;
		@Nullable
		private InLine inLine;

		CreativeBaseBuilder() {
		}

		CreativeBaseBuilder(@NonNull final CreativeBase creative) {
			this.id = creative.id;
			this.adId = creative.adId;
			this.sequence = creative.sequence;
			this.inLine = creative.inLine;
		}

		abstract T self();

		T setId(@Nullable final String id) {
			this.id = id;
			return self();
		}

		T setAdId(@Nullable final String adId) {
			this.adId = adId;
			return self();
		}

		T setSequence(@Nullable final Integer sequence) {
			this.sequence = sequence;
			return self();
		}

		T setInLine(@Nullable final InLine inLine) {
			this.inLine = inLine;
			return self();
		}

		@Nullable
		protected abstract CreativeBase createCreative(@Nullable String id,
													   @Nullable String adId,
													   @Nullable Integer sequence,
													   @Nullable InLine inLine);

		/**
		 * Null when the concrete builder rejects its data.
		 */
		@Nullable
		CreativeBase buildCreative() {
			return createCreative(id, adId, sequence, inLine);
		}
	}
}
