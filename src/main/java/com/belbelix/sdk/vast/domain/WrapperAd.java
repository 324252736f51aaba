/*
 * Holds a Wrapper ad: its error URL and impressions through AdBase, plus the Linear and
 * CompanionAds creatives it adds to the ad it points to. WrapperAdBuilder reads a Wrapper element,
 * sending Impression and Error children to readCommonElement, Creatives through readCreatives and
 * readCreative, and skipping everything else. As an Ad it is a single, non-terminal entry with no
 * media files or companions of its own; Vast.VastBuilder.mergeWrapper passes it to each entry of
 * the inline document. toBuilder copies a built wrapper back into a builder.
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

/**
 * A Wrapper ad: it points to another VAST document and adds its own trackings to the ad found
 * there. It has no media files and no companions of its own.
 */
class WrapperAd extends AdBase {

	@NonNull
	final List<WrapperCreative> creatives;

	private WrapperAd(@Nullable final ErrorUrl errorUrl,
					  @NonNull final List<Impression> impressions,
					  @NonNull final List<WrapperCreative> creatives) {
		// Nulls go for the id, sequence and ad system, which AdBase does not keep.
		super(null, null, errorUrl, null, impressions);
		this.creatives = Collections.unmodifiableList(new ArrayList<>(creatives));
	}

	@NonNull
	@Override
	public List<Ad> getAds() {
		// A wrapper stands only for itself.
		return Collections.<Ad>singletonList(this);
	}

	@Override
	public boolean isWrapper() {
		// Through AdBase.isTerminal this makes every wrapper non-terminal.
		return true;
	}

	@NonNull
	@Override
	public Collection<VastAdData> getMediaFiles() {
		return Collections.emptyList();
	}

	/**
	 * Empty: wrapper companions only count once merged into an inline.
	 */
	@NonNull
	@Override
	public List<Companion> getCompanions() {
		return Collections.emptyList();
	}

	@NonNull
	WrapperAdBuilder toBuilder() {
		return new WrapperAdBuilder(this);
	}

	static class WrapperAdBuilder extends AdBase.AdBaseBuilder<WrapperAdBuilder> {

		@NonNull
		private final List<WrapperCreative> creatives;

		WrapperAdBuilder(@NonNull final WrapperAd wrapper) {
			super(wrapper);
			// A modifiable copy, because the wrapper's own list is unmodifiable.
			this.creatives = new ArrayList<>(wrapper.creatives);
		}

		WrapperAdBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "Wrapper");
			// Set before the loop because readCreative adds to this list while the element is
			// read.
			creatives = new ArrayList<>();
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					// For any other element readCommonElement returns false without moving the
					// parser, so the name read next is still that of the current element.
					if (readCommonElement(parser)) {
						continue;
					}
					final String elementName = parser.getName();
					if ("Creatives".equalsIgnoreCase(elementName)) {
						// Several Creatives elements all add to the same list, in document order.
						readCreatives(parser);
					} else {
						XmlUtils.skip(parser);
					}
				}
			}
		}

		private void readCreatives(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "Creatives");
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					if ("Creative".equalsIgnoreCase(parser.getName())) {
						readCreative(parser);
					} else {
						XmlUtils.skip(parser);
					}
				}
			}
		}

		/**
		 * A Linear child becomes a {@link WrapperLinearCreative}, a CompanionAds child a
		 * {@link CompanionAdsCreative}; children that build to null are left out.
		 */
		private void readCreative(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "Creative");
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					final String elementName = parser.getName();
					// Reset for each child, so a skipped child adds nothing.
					WrapperCreative creative = null;
					if ("Linear".equalsIgnoreCase(elementName)) {
						creative = WrapperLinearCreative.read(parser);
					} else if ("CompanionAds".equalsIgnoreCase(elementName)) {
						// buildCreative is typed as CreativeBase, so the result is cast back; a
						// null result passes the cast and is dropped below.
						creative = (CompanionAdsCreative) new CompanionAdsCreative.CompanionAdsCreativeBuilder(parser)
								.buildCreative();
					} else {
						XmlUtils.skip(parser);
					}
					if (creative != null) {
						creatives.add(creative);
					}
				}
			}
		}

		@Override
		@NonNull
		WrapperAdBuilder self() {
			return this;
		}

		@Nullable
		@Override
		protected AdBase createAd(@Nullable final String id,
								  @Nullable final Integer adSequence,
								  @Nullable final ErrorUrl errorUrl,
								  @Nullable final AdSystem adSystem,
								  @NonNull final List<Impression> impressions) {
			// The builder's list is passed as is; the WrapperAd constructor copies it, so later
			// builder changes do not reach the built ad.
			return new WrapperAd(errorUrl, impressions, creatives);
		}
	}
}
