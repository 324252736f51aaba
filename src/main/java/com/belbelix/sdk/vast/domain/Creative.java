/*
 * Creative is the common view of a creative's child, which is either a linear creative or a
 * companion-ads creative. CreativeBuilder reads one Creative element and passes its id, adID and
 * sequence attributes down to the matching child builder. It can also rebuild a creative from an
 * existing one. applyExtensions merges a wrapper's linear data into the linear builder before
 * build runs, and build yields one Creative or null.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An Object that holds Creative's child that can either be LinearCreative or CompanionAdsCreative
 */
interface Creative {

	@NonNull
	List<VastAdData> getMediaFiles();

	@NonNull
	List<Companion> getCompanions();

	/**
	 * Helper class to build a {@link Creative}
	 */
	class CreativeBuilder {

		@Nullable
		private LinearCreative.LinearCreativeBuilder linear;
		@Nullable
		private CompanionAdsCreative.CompanionAdsCreativeBuilder companionAds;

		/**
		 * Any Creative that is neither LinearCreative nor CompanionAdsCreative leaves both
		 * builders null, so build later returns null.
		 */
		CreativeBuilder(@NonNull final Creative creative) {

			if (creative instanceof LinearCreative) {
				linear = ((LinearCreative) creative).toBuilder();
			} else if (creative instanceof CompanionAdsCreative) {
				companionAds = ((CompanionAdsCreative) creative).toBuilder();
			}
		}

		/**
		 * The parser must be on a Creative start tag. The id, sequence and adID attributes are
		 * captured first because they belong to the parent element but are stored on the child.
		 * Children other than Linear and CompanionAds are skipped through their end tags. A second
		 * Linear or CompanionAds replaces the first.
		 */
		CreativeBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "Creative");
			final String id = parser.getAttributeValue(null, "id");
			final Integer adSequence = XmlUtils.readIntegerAttribute(parser, "sequence");
			final String adId = parser.getAttributeValue(null, "adID");

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					final String elementName = parser.getName();
					if ("Linear".equalsIgnoreCase(elementName)) {
						linear = new LinearCreative.LinearCreativeBuilder(parser)
								.setId(id)
								.setAdId(adId)
								.setSequence(adSequence);
					} else if ("CompanionAds".equalsIgnoreCase(elementName)) {
						companionAds = new CompanionAdsCreative.CompanionAdsCreativeBuilder(parser)
								.setId(id)
								.setAdId(adId)
								.setSequence(adSequence);
					} else {
						XmlUtils.skip(parser);
					}
				}
			}
		}

		@NonNull
		CreativeBuilder applyExtensions(@NonNull final List<WrapperCreative> wrapperCreatives) {
			if (!wrapperCreatives.isEmpty() && linear != null) {
				for (final WrapperCreative wrapperCreative : wrapperCreatives) {
					if (wrapperCreative instanceof WrapperLinearCreative) {
						linear.mergeWrapperLinear((WrapperLinearCreative) wrapperCreative);
					}
				}
			}
			return this;
		}

		@Nullable
		Creative build() {
			Creative ret = null;
			if (linear != null && companionAds != null) {
				// a creative holding both Linear and CompanionAds is invalid
			} else if (linear != null) {
				ret = (Creative) linear.buildCreative();
			} else if (companionAds != null) {
				ret = (Creative) companionAds.buildCreative();
			}
			return ret;
		}

	}
}
