package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A Tracking element: the event name, its optional offset (for progress) and the URL to call.
 */
class TrackingEvent {

	@NonNull
	final String event;
	@Nullable
	final String offset;
	@NonNull
	final String url;

	private TrackingEvent(@NonNull final String event, @Nullable final String offset, @NonNull final String url) {
		this.event = event;
		this.offset = offset;
		this.url = url;
	}

	/**
	 * Expects the parser on a TrackingEvents start tag. Tracking children without an event or a
	 * URL are dropped; other children are skipped.
	 */
	@NonNull
	static List<TrackingEvent> readTrackingEvents(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "TrackingEvents");
		final List<TrackingEvent> ret = new ArrayList<>();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if ("Tracking".equalsIgnoreCase(parser.getName())) {
					final TrackingEvent trackingEvent = read(parser);
					if (trackingEvent != null) {
						ret.add(trackingEvent);
					}
				} else {
					XmlUtils.skip(parser);
				}
			}
		}
		return ret;
	}

	@Nullable
	private static TrackingEvent read(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "Tracking");
		// Attributes first: readText moves the parser off the start tag.
		final String event = parser.getAttributeValue(null, "event");
		final String offset = parser.getAttributeValue(null, "offset");
		final String url = XmlUtils.readText(parser);
		return event == null || url == null ? null : new TrackingEvent(event, offset, url);
	}
}
