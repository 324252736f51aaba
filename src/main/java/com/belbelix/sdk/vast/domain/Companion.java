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
 * A companion banner shown beside or after the video.
 */
public class Companion {

	@NonNull
	public final List<String> clickTrackingUrls;
	/**
	 * URLs of the Tracking elements whose event is creativeView.
	 */
	@NonNull
	public final List<String> creativeViewTrackingUrls;

	private Companion(@NonNull final CompanionBuilder builder) {
		this.clickTrackingUrls = Collections.unmodifiableList(new ArrayList<>(builder.clickTrackingUrls));
		this.creativeViewTrackingUrls = Collections.unmodifiableList(new ArrayList<>(builder.creativeViewTrackingUrls));
	}

	public interface Picker {
		@Nullable
		Companion pick(@NonNull Collection<Companion> companions);
	}

	static class CompanionBuilder {
		private boolean hasResource;
		@NonNull
		private final List<String> clickTrackingUrls = new ArrayList<>();
		@NonNull
		private final List<String> creativeViewTrackingUrls = new ArrayList<>();

		/**
		 * Expects the parser on a Companion start tag. Only the tracking URLs are kept; attributes,
		 * the resource and CompanionClickThrough are not.
		 */
		CompanionBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "Companion");
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					final String elementName = parser.getName();
					if (XmlUtils.isResource(elementName)) {
						if (XmlUtils.readText(parser) != null) {
							hasResource = true;
						}
					} else if ("CompanionClickTracking".equalsIgnoreCase(elementName)) {
						XmlUtils.addText(parser, clickTrackingUrls);
					} else if ("TrackingEvents".equalsIgnoreCase(elementName)) {
						for (final TrackingEvent trackingEvent : TrackingEvent.readTrackingEvents(parser)) {
							if ("creativeView".equalsIgnoreCase(trackingEvent.event)) {
								creativeViewTrackingUrls.add(trackingEvent.url);
							}
						}
					} else {
						XmlUtils.skip(parser);
					}
				}
			}
		}

		/**
		 * Null unless a resource element had text.
		 */
		@Nullable
		Companion build() {
			return hasResource ? new Companion(this) : null;
		}
	}
}
