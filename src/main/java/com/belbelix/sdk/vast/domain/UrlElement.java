/*
 * UrlElement pairs a required text value with an optional id attribute. Its generic builder reads
 * both from an element, or copies them from an existing instance. It builds only when a value
 * exists, and leaves creating the concrete subclass to create.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract class UrlElement {

	@NonNull
	final String value;
	@Nullable
	final String id;

	protected UrlElement(@NonNull final String value,
						 @Nullable final String id) {
		this.value = value;
		this.id = id;
	}

	/**
	 * T is the concrete builder type and R the element type it produces, so subclasses get
	 * correctly typed results.
	 */
	abstract static class UrlElementBuilder<T extends UrlElementBuilder<T, R>, R extends UrlElement> {
		@Nullable
		private final String value;
		@Nullable
		private final String id;

		UrlElementBuilder(@NonNull final UrlElement urlElement) {
			this.value = urlElement.value;
			this.id = urlElement.id;
		}

		/**
		 * The id is read before the text because reading the text moves the parser past the start
		 * tag. The second require throws XmlPullParserException unless the parser is left on this
		 * element's closing tag.
		 */
		UrlElementBuilder(@NonNull final XmlPullParser parser,
						  @NonNull final String elementName) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, elementName);
			id = parser.getAttributeValue(null, "id");
			value = XmlUtils.readText(parser);
			parser.require(XmlPullParser.END_TAG, null, elementName);

		}

		@Nullable
		R build() {
			R ret = null;
			if (value != null) {
				ret = create(value, id);
			}
			return ret;
		}

		@NonNull
		protected abstract R create(@NonNull String value, @Nullable String id);
	}
}
