package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Video click tracking URL taken from the element text, with an optional id attribute.
 */
class ClickTracking extends UrlElement {

	private ClickTracking(@NonNull final String value, @Nullable final String id) {
		super(value, id);
	}

	static class ClickTrackingBuilder extends UrlElementBuilder<ClickTrackingBuilder, ClickTracking> {

		/**
		 * Expects the parser on a ClickTracking start tag.
		 */
		ClickTrackingBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			super(parser, "ClickTracking");
		}

		@NonNull
		@Override
		protected ClickTracking create(@NonNull final String value, @Nullable final String id) {
			return new ClickTracking(value, id);
		}
	}
}
