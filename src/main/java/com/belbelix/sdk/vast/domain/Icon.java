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
 * An industry icon shown over a linear creative.
 */
public class Icon {

	@Nullable
	public final String program;
	@Nullable
	public final Integer width;
	@Nullable
	public final Integer height;
	@Nullable
	public final String xPosition;
	@Nullable
	public final String yPosition;
	@Nullable
	public final String offset;
	@Nullable
	public final String duration;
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
	@NonNull
	public final List<String> viewTrackingUrls;

	private Icon(@NonNull final IconBuilder builder,
				 @NonNull final String resourceType,
				 @NonNull final String resource) {
		this.program = builder.program;
		this.width = builder.width;
		this.height = builder.height;
		this.xPosition = builder.xPosition;
		this.yPosition = builder.yPosition;
		this.offset = builder.offset;
		this.duration = builder.duration;
		this.resourceType = resourceType;
		this.resource = resource;
		this.clickThroughUrl = builder.clickThroughUrl;
		this.clickTrackingUrls = Collections.unmodifiableList(new ArrayList<>(builder.clickTrackingUrls));
		this.viewTrackingUrls = Collections.unmodifiableList(new ArrayList<>(builder.viewTrackingUrls));
	}

	@NonNull
	IconBuilder toBuilder() {
		return new IconBuilder(this);
	}

	public interface Picker {
		@Nullable
		Icon pick(@NonNull Collection<Icon> icons);
	}

	static class IconBuilder {
		@Nullable
		private final String program;
		@Nullable
		private final Integer width;
		@Nullable
		private final Integer height;
		@Nullable
		private final String xPosition;
		@Nullable
		private final String yPosition;
		@Nullable
		private final String offset;
		@Nullable
		private final String duration;
		@Nullable
		private String resourceType;
		@Nullable
		private String resource;
		@Nullable
		private String clickThroughUrl;
		@NonNull
		private final List<String> clickTrackingUrls;
		@NonNull
		private final List<String> viewTrackingUrls;

		IconBuilder(@NonNull final Icon icon) {
			this.program = icon.program;
			this.width = icon.width;
			this.height = icon.height;
			this.xPosition = icon.xPosition;
			this.yPosition = icon.yPosition;
			this.offset = icon.offset;
			this.duration = icon.duration;
			this.resourceType = icon.resourceType;
			this.resource = icon.resource;
			this.clickThroughUrl = icon.clickThroughUrl;
			this.clickTrackingUrls = new ArrayList<>(icon.clickTrackingUrls);
			this.viewTrackingUrls = new ArrayList<>(icon.viewTrackingUrls);
		}

		/**
		 * Expects the parser on an Icon start tag. The first resource with text is kept.
		 */
		IconBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "Icon");
			program = parser.getAttributeValue(null, "program");
			width = XmlUtils.readIntegerAttribute(parser, "width");
			height = XmlUtils.readIntegerAttribute(parser, "height");
			xPosition = parser.getAttributeValue(null, "xPosition");
			yPosition = parser.getAttributeValue(null, "yPosition");
			offset = parser.getAttributeValue(null, "offset");
			duration = parser.getAttributeValue(null, "duration");
			clickTrackingUrls = new ArrayList<>();
			viewTrackingUrls = new ArrayList<>();
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					final String elementName = parser.getName();
					if (XmlUtils.isResource(elementName)) {
						final String text = XmlUtils.readText(parser);
						if (resource == null) {
							resourceType = elementName;
							resource = text;
						}
					} else if ("IconClicks".equalsIgnoreCase(elementName)) {
						readIconClicks(parser);
					} else if ("IconViewTracking".equalsIgnoreCase(elementName)) {
						XmlUtils.addText(parser, viewTrackingUrls);
					} else {
						XmlUtils.skip(parser);
					}
				}
			}
		}

		private void readIconClicks(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "IconClicks");
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					final String elementName = parser.getName();
					if ("IconClickThrough".equalsIgnoreCase(elementName)) {
						clickThroughUrl = XmlUtils.readText(parser);
					} else if ("IconClickTracking".equalsIgnoreCase(elementName)) {
						XmlUtils.addText(parser, clickTrackingUrls);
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
		Icon build() {
			return resourceType == null || resource == null ? null : new Icon(this, resourceType, resource);
		}
	}
}
