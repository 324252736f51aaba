package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A parsed MediaFile element. It becomes a {@link VastAdData} once its {@link LinearCreative}
 * exists.
 */
class MediaFile {

	@NonNull
	final String url;
	@Nullable
	final VastAdData.DeliveryType delivery;
	@Nullable
	final String type;
	@Nullable
	final Integer width;
	@Nullable
	final Integer height;
	@Nullable
	final Integer bitrate;

	private MediaFile(@NonNull final String url,
					  @Nullable final VastAdData.DeliveryType delivery,
					  @Nullable final String type,
					  @Nullable final Integer width,
					  @Nullable final Integer height,
					  @Nullable final Integer bitrate) {
		this.url = url;
		this.delivery = delivery;
		this.type = type;
		this.width = width;
		this.height = height;
		this.bitrate = bitrate;
	}

	/**
	 * Expects the parser on a MediaFile start tag. Returns null when the element has no URL.
	 */
	@Nullable
	static MediaFile read(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "MediaFile");
		// Attributes first: readText moves the parser off the start tag.
		final VastAdData.DeliveryType delivery = VastAdData.DeliveryType.from(parser.getAttributeValue(null, "delivery"));
		final String type = parser.getAttributeValue(null, "type");
		final Integer width = XmlUtils.readIntegerAttribute(parser, "width");
		final Integer height = XmlUtils.readIntegerAttribute(parser, "height");
		final Integer bitrate = XmlUtils.readIntegerAttribute(parser, "bitrate");
		final String url = XmlUtils.readText(parser);
		return url == null ? null : new MediaFile(url, delivery, type, width, height, bitrate);
	}
}
