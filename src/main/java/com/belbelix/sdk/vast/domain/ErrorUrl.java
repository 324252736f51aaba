package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Error URL taken from the element text, with an optional id attribute.
 */
class ErrorUrl extends UrlElement {

	private ErrorUrl(@NonNull final String value, @Nullable final String id) {
		super(value, id);
	}

	static class ErrorUrlBuilder extends UrlElementBuilder<ErrorUrlBuilder, ErrorUrl> {

		/**
		 * Expects the parser on an Error start tag.
		 */
		ErrorUrlBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			super(parser, "Error");
		}

		@NonNull
		@Override
		protected ErrorUrl create(@NonNull final String value, @Nullable final String id) {
			return new ErrorUrl(value, id);
		}
	}
}
