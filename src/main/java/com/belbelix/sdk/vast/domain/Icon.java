/*
 * Keeps the click and view tracking URLs of an Icon element and nothing else. The parsing builder
 * records whether any resource element had text, and only then does build produce an Icon.
 * toBuilder copies a built icon back into a builder, which the linear creative uses when it
 * appends a wrapper's icons. Picker lets the caller choose one icon from a collection.
 */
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

	@NonNull
	public final List<String> clickTrackingUrls;
	@NonNull
	public final List<String> viewTrackingUrls;

	private Icon(@NonNull final IconBuilder builder) {
		// Copied, then wrapped, so the built Icon does not change with its builder.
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
		private boolean hasResource;
		@NonNull
		private final List<String> clickTrackingUrls;
		@NonNull
		private final List<String> viewTrackingUrls;

		IconBuilder(@NonNull final Icon icon) {
			// An Icon is only built when it had a resource.
			this.hasResource = true;
			this.clickTrackingUrls = new ArrayList<>(icon.clickTrackingUrls);
			this.viewTrackingUrls = new ArrayList<>(icon.viewTrackingUrls);
		}

		/**
		 * Expects the parser on an Icon start tag. Only the tracking URLs are kept; attributes,
		 * the resource and IconClickThrough are not.
		 */
		IconBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "Icon");
			clickTrackingUrls = new ArrayList<>();
			viewTrackingUrls = new ArrayList<>();
			// Stops at the Icon end tag; each child is read to its own end tag first, so the first
			// END_TAG this loop sees is the parent's.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					final String elementName = parser.getName();
					if (XmlUtils.isResource(elementName)) {
						if (XmlUtils.readText(parser) != null) {
							hasResource = true;
						}
					} else if ("IconClicks".equalsIgnoreCase(elementName)) {
						// Returns on the IconClicks end tag, so this loop goes on with the next
						// sibling of IconClicks.
						readIconClicks(parser);
					} else if ("IconViewTracking".equalsIgnoreCase(elementName)) {
						// Every IconViewTracking element goes into the same list, in document
						// order.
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
					// Several IconClickTracking children all go into clickTrackingUrls;
					// IconClickThrough and any other child are skipped.
					if ("IconClickTracking".equalsIgnoreCase(elementName)) {
						XmlUtils.addText(parser, clickTrackingUrls);
					} else {
						XmlUtils.skip(parser);
					}
				}
			}
		}

		/**
		 * Null unless a resource element had text.
		 */
		@Nullable
		Icon build() {
			// For example, an Icon with StaticResource text and two IconClickTracking URLs builds
			// with both URLs, while the same Icon without resource text gives null although it had
			// tracking URLs.
			return hasResource ? new Icon(this) : null;
		}
	}
}
