package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The Linear element of a Wrapper ad: only what is merged into the inline linear creative.
 */
class WrapperLinearCreative implements WrapperCreative {

	@NonNull
	final List<TrackingEvent> trackingEvents;
	@NonNull
	final List<ClickTracking> clickTrackings;
	@NonNull
	final List<Icon> icons;

	private WrapperLinearCreative(@NonNull final List<TrackingEvent> trackingEvents,
								  @NonNull final List<ClickTracking> clickTrackings,
								  @NonNull final List<Icon> icons) {
		this.trackingEvents = Collections.unmodifiableList(trackingEvents);
		this.clickTrackings = Collections.unmodifiableList(clickTrackings);
		this.icons = Collections.unmodifiableList(icons);
	}

	/**
	 * Expects the parser on a Linear start tag. Reads TrackingEvents, the ClickTracking elements
	 * of VideoClicks and Icons; skips the rest.
	 */
	@NonNull
	static WrapperLinearCreative read(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "Linear");
		final List<TrackingEvent> trackingEvents = new ArrayList<>();
		final List<ClickTracking> clickTrackings = new ArrayList<>();
		IconsContainer.IconsBuilder icons = new IconsContainer.IconsBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				final String elementName = parser.getName();
				if ("TrackingEvents".equalsIgnoreCase(elementName)) {
					trackingEvents.addAll(TrackingEvent.readTrackingEvents(parser));
				} else if ("VideoClicks".equalsIgnoreCase(elementName)) {
					clickTrackings.addAll(VideoClicks.read(parser).clickTrackings);
				} else if ("Icons".equalsIgnoreCase(elementName)) {
					icons = new IconsContainer.IconsBuilder(parser);
				} else {
					XmlUtils.skip(parser);
				}
			}
		}
		return new WrapperLinearCreative(trackingEvents, clickTrackings, icons.build());
	}
}
