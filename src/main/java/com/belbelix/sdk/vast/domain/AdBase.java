package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Data shared by {@link InLine} and {@link WrapperAd}: the error URL and the impressions.
 */
abstract class AdBase implements Ad {

	@Nullable
	final ErrorUrl errorUrl;
	@NonNull
	final List<Impression> impressions;

	/**
	 * The id, sequence and ad system are not kept: nothing reads them.
	 */
	AdBase(@Nullable final String id,
		   @Nullable final Integer adSequence,
		   @Nullable final ErrorUrl errorUrl,
		   @Nullable final AdSystem adSystem,
		   @NonNull final List<Impression> impressions) {
		this.errorUrl = errorUrl;
		this.impressions = Collections.unmodifiableList(new ArrayList<>(impressions));
	}

	@Override
	public boolean isTerminal() {
		return !isWrapper();
	}

	/**
	 * T is the concrete builder type itself.
	 */
	abstract static class AdBaseBuilder<T extends AdBaseBuilder<T>> {
		@Nullable
		private ErrorUrl errorUrl;
		@NonNull
		private final ImpressionsContainer.ImpressionsBuilder impressions;

		AdBaseBuilder() {
			impressions = new ImpressionsContainer.ImpressionsBuilder(Collections.<Impression>emptyList());
		}

		AdBaseBuilder(@NonNull final AdBase ad) {
			this.errorUrl = ad.errorUrl;
			this.impressions = new ImpressionsContainer.ImpressionsBuilder(ad.impressions);
		}

		abstract T self();

		/**
		 * Keeps nothing: nothing reads an ad's id.
		 */
		T setId(@Nullable final String id) {
			return self();
		}

		/**
		 * Keeps nothing: nothing reads an ad's sequence.
		 */
		T setSequence(@Nullable final Integer sequence) {
			return self();
		}

		T addImpression(@NonNull final Impression.ImpressionBuilder impression) {
			impressions.addImpression(impression);
			return self();
		}

		/**
		 * Reads an Impression or Error child and returns true; returns false without moving the
		 * parser for any other element, AdSystem included. Only the first Error URL is kept.
		 */
		boolean readCommonElement(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			final String elementName = parser.getName();
			boolean ret = true;
			if ("Impression".equalsIgnoreCase(elementName)) {
				impressions.addImpression(new Impression.ImpressionBuilder(parser));
			} else if ("Error".equalsIgnoreCase(elementName)) {
				final ErrorUrl parsed = new ErrorUrl.ErrorUrlBuilder(parser).build();
				if (errorUrl == null) {
					errorUrl = parsed;
				}
			} else {
				ret = false;
			}
			return ret;
		}

		@Nullable
		protected abstract AdBase createAd(@Nullable String id,
										   @Nullable Integer adSequence,
										   @Nullable ErrorUrl errorUrl,
										   @Nullable AdSystem adSystem,
										   @NonNull List<Impression> impressions);

		/**
		 * Null when the concrete builder rejects its data. No id, sequence or ad system is kept,
		 * so none is passed.
		 */
		@Nullable
		AdBase buildAd() {
			return createAd(null, null, errorUrl, null, impressions.build());
		}
	}
}
