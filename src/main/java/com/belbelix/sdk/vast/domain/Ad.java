/*
 * Ad abstracts the two kinds of ad entry, an inline ad or a wrapper ad. AdEntry reads one Ad
 * element, or unpacks an existing ad, into whichever of the two builders matches. It then builds
 * at most one Ad. The expected order is to construct, optionally call mergeWrapper one or more
 * times, and then call build, which returns null unless exactly one builder is set.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An entity that holds common functionality for either {@link InLine} or {@link WrapperAd}
 */
interface Ad {

	boolean isTerminal();

	boolean isWrapper();

	@NonNull
	List<Ad> getAds();

	@NonNull
	Collection<VastAdData> getMediaFiles();

	@NonNull
	List<Companion> getCompanions();

	/**
	 * Helper class to build a {@link Ad}
	 */
	class AdEntry {

		@Nullable
		private InLine.InLineBuilder inLineBuilder;
		@Nullable
		private WrapperAd.WrapperAdBuilder wrapperBuilder;

		/**
		 * Turns an already built ad back into its builder. An Ad that is neither InLine nor
		 * WrapperAd leaves both builders null, so build returns null.
		 */
		AdEntry(@NonNull final Ad ad) {
			if (ad instanceof InLine) {
				inLineBuilder = ((InLine) ad).toBuilder();
			} else if (ad instanceof WrapperAd) {
				wrapperBuilder = ((WrapperAd) ad).toBuilder();
			}
		}

		/**
		 * Expects the parser on the Ad start tag. The id and sequence are read before the loop
		 * because each child builder is handed them. The loop stops at the first END_TAG it sees,
		 * so each child builder and XmlUtils.skip must consume its own element through its closing
		 * tag. Element names match case-insensitively, and a repeated InLine or Wrapper replaces
		 * the earlier builder.
		 */
		AdEntry(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "Ad");
			final String adId = parser.getAttributeValue(null, "id");
			final Integer adSequence = XmlUtils.readIntegerAttribute(parser, "sequence");

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					final String elementName = parser.getName();
					if ("InLine".equalsIgnoreCase(elementName)) {
						inLineBuilder = new InLine.InLineBuilder(parser)
								.setId(adId).setSequence(adSequence);
					} else if ("Wrapper".equalsIgnoreCase(elementName)) {
						wrapperBuilder = new WrapperAd.WrapperAdBuilder(parser)
								.setId(adId).setSequence(adSequence);
					} else {
						XmlUtils.skip(parser);
					}
				}
			}
		}

		@NonNull
		AdEntry mergeWrapper(@NonNull final WrapperAd wrapper) {
			if (inLineBuilder != null) {
				inLineBuilder.mergeWrapper(wrapper);
			}
			return this;
		}

		@Nullable
		Ad build() {
			Ad ret = null;
			if (inLineBuilder != null && wrapperBuilder != null) {
				// an ad holding both InLine and Wrapper is invalid
			} else if (inLineBuilder != null) {
				ret = inLineBuilder.buildAd();
			} else if (wrapperBuilder != null) {
				ret = wrapperBuilder.buildAd();
			}
			return ret;
		}
	}
}
