package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull-parser helpers. Each one starts on an element's start tag and leaves the parser on that
 * element's end tag.
 */
final class XmlUtils {

	private XmlUtils() {
	}

	/**
	 * Skips the current element together with all of its children.
	 */
	static void skip(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, null);
		int depth = 1;
		while (depth != 0) {
			final int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				depth++;
			} else if (eventType == XmlPullParser.END_TAG) {
				depth--;
			}
		}
	}

	/**
	 * Returns null when the attribute is absent or not a number, so one bad value never aborts
	 * the document.
	 */
	@Nullable
	static Integer readIntegerAttribute(@NonNull final XmlPullParser parser, @NonNull final String name) {
		final String value = parser.getAttributeValue(null, name);
		Integer ret = null;
		if (value != null) {
			try {
				ret = Integer.valueOf(value.trim());
			} catch (final NumberFormatException e) {
				ret = null;
			}
		}
		return ret;
	}

	/**
	 * Returns the trimmed text of the current element, or null when it has none.
	 */
	@Nullable
	static String readText(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
		final String text = parser.nextText().trim();
		return text.isEmpty() ? null : text;
	}

	/**
	 * Returns the trimmed text of the named element; an empty element gives an empty string.
	 */
	@NonNull
	static String readElementText(@NonNull final XmlPullParser parser,
								  @NonNull final String elementName) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, elementName);
		final String text = parser.nextText().trim();
		parser.require(XmlPullParser.END_TAG, null, elementName);
		return text;
	}

	/**
	 * Adds the trimmed text of the current element to the list unless it is empty.
	 */
	static void addText(@NonNull final XmlPullParser parser,
						@NonNull final List<String> texts) throws IOException, XmlPullParserException {
		final String text = readText(parser);
		if (text != null) {
			texts.add(text);
		}
	}

	/**
	 * True for StaticResource, IFrameResource and HTMLResource.
	 */
	static boolean isResource(@NonNull final String elementName) {
		return "StaticResource".equalsIgnoreCase(elementName)
				|| "IFrameResource".equalsIgnoreCase(elementName)
				|| "HTMLResource".equalsIgnoreCase(elementName);
	}
}
