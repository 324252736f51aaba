package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Name and optional version of the ad server that returned the ad.
 */
class AdSystem {

	@NonNull
	final String name;
	@Nullable
	final String version;

	private AdSystem(@NonNull final String name, @Nullable final String version) {
		this.name = name;
		this.version = version;
	}

	/**
	 * Expects the parser on an AdSystem start tag. Returns null when the element has no text.
	 */
	@Nullable
	static AdSystem read(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "AdSystem");
		final String version = parser.getAttributeValue(null, "version");
		final String name = XmlUtils.readText(parser);
		return name == null ? null : new AdSystem(name, version);
	}
}
