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

	private MediaFile(@NonNull final String url, @Nullable final VastAdData.DeliveryType delivery) {
		this.url = url;
		this.delivery = delivery;
	}

	/**
	 * Expects the parser on a MediaFile start tag. Returns null when the element has no URL.
	 */
	@Nullable
	static MediaFile read(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "MediaFile");
		// Attributes first: readText moves the parser off the start tag.
		final VastAdData.DeliveryType delivery = VastAdData.DeliveryType.from(parser.getAttributeValue(null, "delivery"));
		final String url = XmlUtils.readText(parser);
		return url == null ? null : new MediaFile(url, delivery);
	}
}
