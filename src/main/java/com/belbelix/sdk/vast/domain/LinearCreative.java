/*
 * Parses a Linear element into its duration, media files, video clicks, tracking events and icons,
 * and builds a creative from them only when a duration was read. The builder holds mutable copies.
 * It is filled either from XML or from an existing creative through toBuilder, and
 * mergeWrapperLinear can then append a wrapper's tracking before the creative is built again.
 * getMediaFiles pairs each media file with this creative as a VastAdData, which is how a chosen
 * file leads back to its tracking.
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
 * A Linear creative: the video with its duration, media files, clicks, tracking events and icons.
 */
class LinearCreative extends CreativeBase implements Creative {

	@NonNull
	final VastDuration duration;
	@NonNull
	final List<MediaFile> mediaFiles;
	@Nullable
	final VideoClicks videoClicks;
	@NonNull
	final List<TrackingEvent> trackingEvents;
	@NonNull
	final List<Icon> icons;

	private LinearCreative(@Nullable final InLine inLine,
						   @NonNull final VastDuration duration,
						   @NonNull final List<MediaFile> mediaFiles,
						   @Nullable final VideoClicks videoClicks,
						   @NonNull final List<TrackingEvent> trackingEvents,
						   @NonNull final List<Icon> icons) {
		super(inLine);
		this.duration = duration;
		// Copies are wrapped unmodifiable, so the builder can keep changing its own lists after
		// build.
		this.mediaFiles = Collections.unmodifiableList(new ArrayList<>(mediaFiles));
		this.videoClicks = videoClicks;
		this.trackingEvents = Collections.unmodifiableList(new ArrayList<>(trackingEvents));
		this.icons = Collections.unmodifiableList(new ArrayList<>(icons));
	}

	/**
	 * One entry per media file, in document order, each referring to this creative.
	 */
	@NonNull
	@Override
	public List<VastAdData> getMediaFiles() {
		// A new list and new VastAdData objects are made on each call.
		final List<VastAdData> ret = new ArrayList<>(mediaFiles.size());
		for (final MediaFile mediaFile : mediaFiles) {
			ret.add(new VastAdData(mediaFile, this));
		}
		return ret;
	}

	@NonNull
	@Override
	public List<Companion> getCompanions() {
		// Companions live only in CompanionAds creatives.
		return Collections.emptyList();
	}

	@NonNull
	LinearCreativeBuilder toBuilder() {
		return new LinearCreativeBuilder(this);
	}

	static class LinearCreativeBuilder extends CreativeBase.CreativeBaseBuilder<LinearCreativeBuilder> {

		@Nullable
		private VastDuration duration;
		@NonNull
		private final List<MediaFile> mediaFiles;
		@Nullable
		private VideoClicks videoClicks;
		@NonNull
		private final List<TrackingEvent> trackingEvents;
		/**
		 * Not final: an Icons element replaces the whole builder.
		 */
		@NonNull
		private IconsContainer.IconsBuilder icons;

		LinearCreativeBuilder(@NonNull final LinearCreative linear) {
			super(linear);
			this.duration = linear.duration;
			this.mediaFiles = new ArrayList<>(linear.mediaFiles);
			this.videoClicks = linear.videoClicks;
			this.trackingEvents = new ArrayList<>(linear.trackingEvents);
			// The icons already built are loaded into a fresh IconsBuilder, so wrapper icons
			// merged later are added after them.
			this.icons = new IconsContainer.IconsBuilder(linear.icons);
		}

		/**
		 * Expects the parser on a Linear start tag. A Duration that does not parse leaves the
		 * duration unset.
		 */
		LinearCreativeBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "Linear");
			mediaFiles = new ArrayList<>();
			trackingEvents = new ArrayList<>();
			icons = new IconsContainer.IconsBuilder();
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					final String elementName = parser.getName();
					if ("Duration".equalsIgnoreCase(elementName)) {
						// A later Duration element overwrites the value read from an earlier one.
						duration = VastDuration.parse(XmlUtils.readText(parser));
					} else if ("MediaFiles".equalsIgnoreCase(elementName)) {
						readMediaFiles(parser);
					} else if ("VideoClicks".equalsIgnoreCase(elementName)) {
						// A second VideoClicks element replaces the first; the two are not
						// combined.
						videoClicks = VideoClicks.read(parser);
					} else if ("TrackingEvents".equalsIgnoreCase(elementName)) {
						// Several TrackingEvents blocks add up in document order.
						trackingEvents.addAll(TrackingEvent.readTrackingEvents(parser));
					} else if ("Icons".equalsIgnoreCase(elementName)) {
						// A second Icons element starts a new builder, so the icons read from the
						// first one are lost.
						icons = new IconsContainer.IconsBuilder(parser);
					} else {
						XmlUtils.skip(parser);
					}
				}
			}
		}

		/**
		 * MediaFile elements without a URL are dropped.
		 */
		private void readMediaFiles(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "MediaFiles");
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					if ("MediaFile".equalsIgnoreCase(parser.getName())) {
						final MediaFile mediaFile = MediaFile.read(parser);
						if (mediaFile != null) {
							mediaFiles.add(mediaFile);
						}
					} else {
						XmlUtils.skip(parser);
					}
				}
			}
		}

		/**
		 * Appends the wrapper's tracking events, click trackings and icons after this creative's
		 * own. The click-through URL is kept.
		 */
		@NonNull
		LinearCreativeBuilder mergeWrapperLinear(@NonNull final WrapperLinearCreative wrapperLinear) {
			// Appended with no check for duplicates, so merging the same wrapper twice repeats its
			// events.
			trackingEvents.addAll(wrapperLinear.trackingEvents);
			// VideoClicks is rebuilt only when the wrapper has click trackings; otherwise it stays
			// as it was, null included.
			if (!wrapperLinear.clickTrackings.isEmpty()) {
				final List<ClickTracking> clickTrackings = new ArrayList<>();
				if (videoClicks != null) {
					clickTrackings.addAll(videoClicks.clickTrackings);
				}
				clickTrackings.addAll(wrapperLinear.clickTrackings);
				// For example, inline click-through X with trackings [a] and wrapper trackings [b]
				// give VideoClicks(X, [a, b]); with no inline VideoClicks the result is
				// VideoClicks(null, [b]).
				videoClicks = new VideoClicks(videoClicks == null ? null : videoClicks.clickThrough, clickTrackings);
			}
			for (final Icon icon : wrapperLinear.icons) {
				// Each wrapper icon is copied into a builder so that it joins the inline icons the
				// same way parsed icons do.
				icons.addIcon(icon.toBuilder());
			}
			return this;
		}

		@Override
		@NonNull
		LinearCreativeBuilder self() {
			return this;
		}

		/**
		 * Null without a valid Duration.
		 */
		@Nullable
		@Override
		protected CreativeBase createCreative(@Nullable final InLine inLine) {
			// icons.build runs only when a duration is present; mediaFiles may be empty and the
			// creative is still built.
			return duration == null ? null : new LinearCreative(inLine, duration, mediaFiles, videoClicks,
					trackingEvents, icons.build());
		}
	}
}
