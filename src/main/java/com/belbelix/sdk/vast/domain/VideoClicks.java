/*
 * Reads a VideoClicks element into its click-through URL and its click tracking URLs. The loop
 * stops at the first END_TAG that next() reaches, so each child handler must leave the parser on
 * that child's own end tag for the loop to end on the VideoClicks end tag.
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
 * The click-through URL of a linear creative and the URLs to call when it is clicked.
 */
class VideoClicks {

	@Nullable
	final String clickThrough;
	@NonNull
	final List<ClickTracking> clickTrackings;

	VideoClicks(@Nullable final String clickThrough, @NonNull final List<ClickTracking> clickTrackings) {
		this.clickThrough = clickThrough;
		// A copy, so the list the reader keeps filling cannot change the built object.
		this.clickTrackings = Collections.unmodifiableList(new ArrayList<>(clickTrackings));
	}

	/**
	 * Expects the parser on a VideoClicks start tag. CustomClick and other children are skipped.
	 */
	@NonNull
	static VideoClicks read(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "VideoClicks");
		String clickThrough = null;
		final List<ClickTracking> clickTrackings = new ArrayList<>();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				final String elementName = parser.getName();
				// A later ClickThrough replaces an earlier one, even when its text reads as null.
				if ("ClickThrough".equalsIgnoreCase(elementName)) {
					clickThrough = XmlUtils.readText(parser);
				} else if ("ClickTracking".equalsIgnoreCase(elementName)) {
					// The built ClickTracking can be null; such entries are dropped, so the list
					// only holds built values.
					final ClickTracking clickTracking = new ClickTracking.ClickTrackingBuilder(parser).build();
					if (clickTracking != null) {
						clickTrackings.add(clickTracking);
					}
				} else {
					XmlUtils.skip(parser);
				}
			}
		}
		return new VideoClicks(clickThrough, clickTrackings);
	}
}
