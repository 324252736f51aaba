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
 * A parsed VAST document: its InLine and Wrapper ads in document order.
 */
public class Vast {

	@NonNull
	final List<Ad> ads;

	private Vast(@NonNull final List<Ad> ads) {
		this.ads = Collections.unmodifiableList(ads);
	}

	/**
	 * Picks from the media files of all ads, in document order; without a picker the first one is
	 * taken.
	 */
	@Nullable
	VastAdData pickMediaFile(@Nullable final MediaFiles.Picker mediaFilesPicker) {
		final List<VastAdData> mediaFiles = new ArrayList<>();
		for (final Ad ad : ads) {
			mediaFiles.addAll(ad.getMediaFiles());
		}
		final VastAdData ret;
		if (mediaFiles.isEmpty()) {
			ret = null;
		} else if (mediaFilesPicker != null) {
			ret = mediaFilesPicker.pick(mediaFiles);
		} else {
			ret = mediaFiles.get(0);
		}
		return ret;
	}

	/**
	 * Picks from the companions of all ads, in document order; without a picker the first one is
	 * taken.
	 */
	@Nullable
	Companion pickCompanion(@Nullable final Companion.Picker companionPicker) {
		final List<Companion> companions = new ArrayList<>();
		for (final Ad ad : ads) {
			companions.addAll(ad.getCompanions());
		}
		final Companion ret;
		if (companions.isEmpty()) {
			ret = null;
		} else if (companionPicker != null) {
			ret = companionPicker.pick(companions);
		} else {
			ret = companions.get(0);
		}
		return ret;
	}

	public static final class VastBuilder {

		@NonNull
		private final List<Ad.AdEntry> entries = new ArrayList<>();

		/**
		 * Accepts the parser at the start of the document or on the VAST start tag. Children other
		 * than Ad are skipped.
		 */
		public VastBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			if (parser.getEventType() == XmlPullParser.START_DOCUMENT) {
				parser.nextTag();
			}
			parser.require(XmlPullParser.START_TAG, null, "VAST");
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					if ("Ad".equalsIgnoreCase(parser.getName())) {
						entries.add(new Ad.AdEntry(parser));
					} else {
						XmlUtils.skip(parser);
					}
				}
			}
		}

		public VastBuilder(@NonNull final Vast vast) {
			for (final Ad ad : vast.ads) {
				entries.add(new Ad.AdEntry(ad));
			}
		}

		/**
		 * Adds the impressions and creatives of every Wrapper ad of the given document to each
		 * InLine ad of this one.
		 */
		@NonNull
		public VastBuilder mergeWrapper(@NonNull final Vast wrapperVast) {
			for (final Ad ad : wrapperVast.ads) {
				if (ad instanceof WrapperAd) {
					for (final Ad.AdEntry entry : entries) {
						entry.mergeWrapper((WrapperAd) ad);
					}
				}
			}
			return this;
		}

		/**
		 * Ads that fail to build are left out; the result may hold no ads.
		 */
		@NonNull
		public Vast build() {
			final List<Ad> ads = new ArrayList<>(entries.size());
			for (final Ad.AdEntry entry : entries) {
				final Ad ad = entry.build();
				if (ad != null) {
					ads.add(ad);
				}
			}
			return new Vast(ads);
		}
	}
}
