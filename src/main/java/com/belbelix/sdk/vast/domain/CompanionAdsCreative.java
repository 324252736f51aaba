/*
 * Holds the companions parsed from a CompanionAds element and offers them as the creative's only
 * content, with no media files. The builder is filled either by parsing XML or by toBuilder
 * copying an existing creative, whose InLine can then be replaced through the base builder before
 * it is built again. A builder with no usable companion yields no creative.
 */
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
 * A CompanionAds creative. Inside a Wrapper ad it is also a {@link WrapperCreative}, appended to
 * the inline's creatives on merge.
 */
class CompanionAdsCreative extends CreativeBase implements Creative, WrapperCreative {

	@NonNull
	final List<Companion> companions;

	private CompanionAdsCreative(@Nullable final InLine inLine, @NonNull final List<Companion> companions) {
		super(inLine);
		// Copied, then wrapped, so later changes to the builder's list do not show through this
		// creative.
		this.companions = Collections.unmodifiableList(new ArrayList<>(companions));
	}

	@NonNull
	@Override
	public List<VastAdData> getMediaFiles() {
		// Media files come only from linear creatives.
		return Collections.emptyList();
	}

	@NonNull
	@Override
	public List<Companion> getCompanions() {
		return companions;
	}

	@NonNull
	CompanionAdsCreativeBuilder toBuilder() {
		return new CompanionAdsCreativeBuilder(this);
	}

	static class CompanionAdsCreativeBuilder extends CreativeBase.CreativeBaseBuilder<CompanionAdsCreativeBuilder> {

		@NonNull
		private final List<Companion> companions;

		CompanionAdsCreativeBuilder(@NonNull final CompanionAdsCreative companionAds) {
			super(companionAds);
			// A mutable copy of the list; the Companion objects themselves are shared with the
			// source creative.
			this.companions = new ArrayList<>(companionAds.companions);
		}

		/**
		 * Expects the parser on a CompanionAds start tag. Companions that build to null are
		 * dropped; other children are skipped.
		 */
		CompanionAdsCreativeBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "CompanionAds");
			companions = new ArrayList<>();
			// Stops at the CompanionAds end tag, which relies on CompanionBuilder and skip each
			// leaving the parser on the end tag of the child they handled.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					if ("Companion".equalsIgnoreCase(parser.getName())) {
						final Companion companion = new Companion.CompanionBuilder(parser).build();
						if (companion != null) {
							companions.add(companion);
						}
					} else {
						XmlUtils.skip(parser);
					}
				}
			}
		}

		@Override
		@NonNull
		CompanionAdsCreativeBuilder self() {
			return this;
		}

		/**
		 * Null when no companion was built.
		 */
		@Nullable
		@Override
		protected CreativeBase createCreative(@Nullable final InLine inLine) {
			// For example, two Companion elements whose resources have no text both build to null,
			// the list stays empty, and null is returned.
			return companions.isEmpty() ? null : new CompanionAdsCreative(inLine, companions);
		}
	}
}
