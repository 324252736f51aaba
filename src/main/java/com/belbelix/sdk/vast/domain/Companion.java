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

	@Nullable
	public final String id;
	@Nullable
	public final Integer width;
	@Nullable
	public final Integer height;
	/**
	 * StaticResource, IFrameResource or HTMLResource.
	 */
	@NonNull
	public final String resourceType;
	@NonNull
	public final String resource;
	@Nullable
	public final String clickThroughUrl;
	@NonNull
	public final List<String> clickTrackingUrls;
	/**
	 * URLs of the Tracking elements whose event is creativeView.
	 */
	@NonNull
	public final List<String> creativeViewTrackingUrls;

	private Companion(@NonNull final CompanionBuilder builder,
					  @NonNull final String resourceType,
					  @NonNull final String resource) {
		this.id = builder.id;
		this.width = builder.width;
		this.height = builder.height;
		this.resourceType = resourceType;
		this.resource = resource;
		this.clickThroughUrl = builder.clickThroughUrl;
		this.clickTrackingUrls = Collections.unmodifiableList(new ArrayList<>(builder.clickTrackingUrls));
		this.creativeViewTrackingUrls = Collections.unmodifiableList(new ArrayList<>(builder.creativeViewTrackingUrls));
	}

	public interface Picker {
		@Nullable
		Companion pick(@NonNull Collection<Companion> companions);
	}

	static class CompanionBuilder {
		@Nullable
		private final String id;
		@Nullable
		private final Integer width;
		@Nullable
		private final Integer height;
		@Nullable
		private String resourceType;
		@Nullable
		private String resource;
		@Nullable
		private String clickThroughUrl;
		@NonNull
		private final List<String> clickTrackingUrls = new ArrayList<>();
		@NonNull
		private final List<String> creativeViewTrackingUrls = new ArrayList<>();

		/**
		 * Expects the parser on a Companion start tag. The first resource with text is kept.
		 */
		CompanionBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "Companion");
			id = parser.getAttributeValue(null, "id");
			width = XmlUtils.readIntegerAttribute(parser, "width");
			height = XmlUtils.readIntegerAttribute(parser, "height");
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					final String elementName = parser.getName();
					if (XmlUtils.isResource(elementName)) {
						final String text = XmlUtils.readText(parser);
						if (resource == null) {
							resourceType = elementName;
							resource = text;
						}
					} else if ("CompanionClickThrough".equalsIgnoreCase(elementName)) {
						clickThroughUrl = XmlUtils.readText(parser);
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
		 * Null without a resource.
		 */
		@Nullable
		Companion build() {
			return resourceType == null || resource == null ? null : new Companion(this, resourceType, resource);
		}
	}
}
