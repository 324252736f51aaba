/*
 * InLine is the terminal ad that carries a title and a non-empty list of creatives, along with the
 * shared fields kept in AdBase. Its constructor re-binds every creative to this InLine and stores
 * the result unmodifiable. The getters flatten media files and companions across creatives in
 * order. InLineBuilder parses an InLine element, letting AdBase claim the common children first.
 * mergeWrapper adds a wrapper's impressions and creative data before the ad is built. createInLine
 * then refuses to build without a title or at least one creative.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class InLine extends AdBase {

	@NonNull
	final String adTitle;
	@NonNull
	final List<Creative> creatives;

	private InLine(@Nullable final String id,
				   @Nullable final Integer adSequence,
				   @Nullable final ErrorUrl errorUrl,
				   @NonNull final String adTitle,
				   @Nullable final AdSystem adSystem,
				   @NonNull final List<Impression> impressions,
				   @NonNull final List<Creative> creatives) {
		super(id, adSequence, errorUrl, adSystem, impressions);
		this.adTitle = adTitle;
		// bindAds receives this while the constructor is still running. At that moment the
		// creatives field is still unassigned.
		this.creatives = Collections.unmodifiableList(CreativesContainer.bindAds(creatives, this));
	}

	@NonNull
	@Override
	public List<Ad> getAds() {
		return Collections.<Ad>singletonList(this);
	}

	@Nullable
	public Companion pickCompanion(@Nullable final Companion.Picker companionPicker) {
		//creative -> companion
		final Collection<Companion> companions = new ArrayList<>();
		for (final Creative creative : creatives) {
			companions.addAll(creative.getCompanions());
		}
		final Companion ret;
		if (companions.isEmpty()) {
			ret = null;
		} else if (companionPicker != null) {
			ret = companionPicker.pick(companions);
		} else {
			ret = companions.iterator().next();
		}
		return ret;
	}

	@Override
	public boolean isWrapper() {
		return false;
	}

	@NonNull
	@Override
	public Collection<VastAdData> getMediaFiles() {
		// Builds a new list on each call. The size passed in is only a starting capacity, since
		// one creative may hold several media files.
		final List<VastAdData> ret = new ArrayList<>(creatives.size());
		for (final Creative creative : creatives) {
			ret.addAll(creative.getMediaFiles());
		}
		return ret;
	}

	@NonNull
	@Override
	public List<Companion> getCompanions() {
		final List<Companion> ret = new ArrayList<>(creatives.size());
		for (final Creative creative : creatives) {
			ret.addAll(creative.getCompanions());
		}
		return ret;
	}

	@NonNull
	InLineBuilder toBuilder() {
		return new InLineBuilder(this);
	}

	static class InLineBuilder extends AdBase.AdBaseBuilder<InLineBuilder> {

		@Nullable
		private String adTitle;
		@Nullable
		private CreativesContainer.CreativesBuilder creatives;

		InLineBuilder(@NonNull final InLine inLine) {
			super(inLine);
			this.adTitle = inLine.adTitle;
			this.creatives = new CreativesContainer.CreativesBuilder(inLine.creatives);
		}

		/**
		 * readCommonElement gets each start tag first. When it returns true it has consumed that
		 * element, so the loop continues. AdTitle and Creatives are read here and all other
		 * children are skipped. Both fields stay null if their element is absent.
		 */
		InLineBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "InLine");
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					if (readCommonElement(parser)) {
						continue;
					}
					final String elementName = parser.getName();
					if ("AdTitle".equalsIgnoreCase(elementName)) {
						adTitle = XmlUtils.readElementText(parser, elementName);
					} else if ("Creatives".equalsIgnoreCase(elementName)) {
						creatives = new CreativesContainer.CreativesBuilder(parser);
					} else {
						XmlUtils.skip(parser);
					}
				}
			}
		}

		@Override
		@NonNull
		InLineBuilder self() {
			return build();
		}

		@NonNull
		InLineBuilder build() {
			return this;
		}

		@NonNull
		InLineBuilder mergeWrapper(@NonNull final WrapperAd wrapper) {
			if (!wrapper.impressions.isEmpty()) {
				for (final Impression impression : wrapper.impressions) {
					addImpression(impression.toBuilder());
				}
			}
			if (!wrapper.creatives.isEmpty()) {
				if (creatives != null) {
					creatives.applyTrackings(wrapper.creatives);
				}
			}
			return this;
		}


		@Nullable
		@Override
		protected AdBase createAd(@Nullable final String id,
								  @Nullable final Integer adSequence,
								  @Nullable final ErrorUrl errorUrl,
								  @Nullable final AdSystem adSystem,
								  @NonNull final List<Impression> impressions) {
			return createInLine(id, adSequence, errorUrl, adSystem, impressions);
		}

		@Nullable
		protected InLine createInLine(final String id, final Integer adSequence, final ErrorUrl errorUrl, final AdSystem adSystem, final List<Impression> impressions) {
			InLine ret = null;
			if (adTitle != null) {
				final List<Creative> creatives = this.creatives == null ? null : this.creatives.build();
				if (creatives != null && !creatives.isEmpty()) {
					ret = new InLine(id, adSequence, errorUrl, adTitle, adSystem, impressions, creatives);
				}
			}
			return ret;
		}
	}
}
