/*
 * Assembles an inline ad's list of creatives. CreativesBuilder gathers one CreativeBuilder per
 * Creative element, or per existing creative. applyTrackings folds a wrapper's creatives in, and
 * build produces the final list. bindAds then rebuilds each creative with a link to the InLine
 * that owns it.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract class CreativesContainer {

	/**
	 * Map creatives with given inline object
	 *
	 * @param creatives a list of {@link Creative}
	 * @param inLine    the {@link InLine} to bind
	 * @return a list of vast model creatives
	 */
	@NonNull
	static List<Creative> bindAds(@NonNull final List<Creative> creatives,
								  @NonNull final InLine inLine) {
		final List<Creative> ret = new ArrayList<>(creatives.size());
		for (final Creative creative : creatives) {
			Creative boundCreative = null;
			if (creative instanceof LinearCreative) {
				boundCreative = (Creative) ((LinearCreative) creative).toBuilder()
						.setInLine(inLine)
						.buildCreative();
			} else if (creative instanceof CompanionAdsCreative) {
				boundCreative = (Creative) ((CompanionAdsCreative) creative).toBuilder()
						.setInLine(inLine)
						.buildCreative();
			}
			if (boundCreative != null) {
				ret.add(boundCreative);
			}
		}
		return ret;
	}

	static class CreativesBuilder {

		/**
		 * Stays null on the parser path until the first Creative element is seen. build treats
		 * null and empty alike.
		 */
		@Nullable
		private List<Creative.CreativeBuilder> creatives;

		CreativesBuilder(@NonNull final List<Creative> creatives) {
			this.creatives = new ArrayList<>(creatives.size());
			for (final Creative creative : creatives) {
				this.creatives.add(new Creative.CreativeBuilder(creative));
			}
		}

		/**
		 * Reads the children of a Creatives element. Only Creative children become builders, and
		 * everything else is skipped to its end tag.
		 */
		CreativesBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "Creatives");

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					final String elementName = parser.getName();
					if ("Creative".equalsIgnoreCase(elementName)) {
						if (creatives == null) {
							creatives = new ArrayList<>();
						}
						creatives.add(new Creative.CreativeBuilder(parser));
					} else {
						XmlUtils.skip(parser);
					}
				}
			}
		}

		@NonNull
		CreativesBuilder applyTrackings(@NonNull final List<WrapperCreative> wrapperCreatives) {
			if (!wrapperCreatives.isEmpty()) {
				if (creatives != null && !creatives.isEmpty()) {
					for (final Creative.CreativeBuilder creativeBuilder : creatives) {
						creativeBuilder.applyExtensions(wrapperCreatives);
					}
				}

				List<CompanionAdsCreative> companionAdsCreatives = new ArrayList<>(wrapperCreatives.size());
				for (WrapperCreative wrapperCreative : wrapperCreatives) {
					if (wrapperCreative instanceof CompanionAdsCreative) {
						companionAdsCreatives.add((CompanionAdsCreative) wrapperCreative);
					}
				}
				if (!companionAdsCreatives.isEmpty()) {
					if (creatives == null) {
						creatives = new ArrayList<>();
					}
					for (final CompanionAdsCreative companionAdsCreative : companionAdsCreatives) {
						creatives.add(new Creative.CreativeBuilder(companionAdsCreative));
					}
				}
			}
			return this;
		}

		@Nullable
		List<Creative> build() {
			List<Creative> ret;
			if (creatives == null || creatives.isEmpty()) {
				ret = null;
			} else {
				ret = new ArrayList<>(creatives.size());
				for (final Creative.CreativeBuilder creativeBuilder : creatives) {
					final Creative creative = creativeBuilder.build();
					if (creative != null) {
						ret.add(creative);
					}
				}
				if (ret.isEmpty()) {
					ret = null;
				}
			}
			return ret;
		}

	}

}
