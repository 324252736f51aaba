/*
 * Impression is a URL element read from an Impression tag, holding a text value and an optional
 * id. Its builder reuses UrlElementBuilder for parsing and copying and supplies only the step that
 * creates the object.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Impression extends UrlElement {

	private Impression(@NonNull final String value, @Nullable final String id) {
		super(value, id);
	}


	@NonNull
	ImpressionBuilder toBuilder() {
		return new ImpressionBuilder(this);
	}

	static class ImpressionBuilder extends UrlElementBuilder<ImpressionBuilder, Impression> {

		private ImpressionBuilder(@NonNull final Impression impression) {
			super(impression);
		}

		public ImpressionBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			super(parser, "Impression");
		}

		@NonNull
		@Override
		protected Impression create(@NonNull final String value, @Nullable final String id) {
			return newImpression(value, id);
		}

		@NonNull
		protected Impression newImpression(@NonNull final String value, @Nullable final String id) {
			return new Impression(value, id);
		}
	}

}
