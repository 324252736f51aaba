/*
 * IconsBuilder collects Icon builders from an Icons element, from existing icons, or one at a time
 * through addIcon. build turns them into icons, dropping any builder that yields null.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract class IconsContainer {

	static class IconsBuilder {

		@Nullable
		private List<Icon.IconBuilder> icons;

		/**
		 * Leaves the list null until addIcon first runs, which build reports as an empty list.
		 */
		IconsBuilder() {
		}

		IconsBuilder(@NonNull final List<Icon> icons) {
			this.icons = new ArrayList<>(icons.size());
			for (final Icon icon : icons) {
				this.icons.add(icon.toBuilder());
			}
		}

		/**
		 * Only Icon children become builders, and other children are skipped through their end
		 * tags.
		 */
		IconsBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "Icons");

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					final String elementName = parser.getName();
					if ("Icon".equalsIgnoreCase(elementName)) {
						if (icons == null) {
							icons = new ArrayList<>();
						}
						icons.add(new Icon.IconBuilder(parser));
					} else {
						XmlUtils.skip(parser);
					}
				}
			}
		}

		/**
		 * Creates the list lazily and appends without checking for duplicates.
		 */
		IconsBuilder addIcon(@NonNull final Icon.IconBuilder icon) {
			if (icons == null) {
				icons = new ArrayList<>();
			}
			icons.add(icon);
			return this;
		}

		@NonNull
		List<Icon> build() {
			List<Icon> ret;
			if (icons == null || icons.isEmpty()) {
				ret = Collections.emptyList();
			} else {
				ret = new ArrayList<>(icons.size());
				for (final Icon.IconBuilder iconBuilder : icons) {
					final Icon icon = iconBuilder.build();
					if (icon != null) {
						ret.add(icon);
					}
				}
			}
			return ret;
		}
	}
}
