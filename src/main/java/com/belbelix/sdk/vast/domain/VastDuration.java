package com.belbelix.sdk.vast.domain;

import android.support.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A VAST time value written as HH:MM:SS or HH:MM:SS.mmm.
 */
final class VastDuration {

	private static final Pattern PATTERN = Pattern.compile("(\\d{1,3}):([0-5]?\\d):([0-5]?\\d)(?:\\.(\\d{1,3}))?");

	final long millis;

	private VastDuration(final long millis) {
		this.millis = millis;
	}

	/**
	 * Returns null for a null value or one that does not match the time format.
	 */
	@Nullable
	static VastDuration parse(@Nullable final String value) {
		VastDuration ret = null;
		final Matcher matcher = value == null ? null : PATTERN.matcher(value.trim());
		if (matcher != null && matcher.matches()) {
			final long seconds = (Long.parseLong(matcher.group(1)) * 60 + Long.parseLong(matcher.group(2))) * 60
					+ Long.parseLong(matcher.group(3));
			// ".5" means 500 ms, so the fraction is padded to three digits.
			final String fraction = matcher.group(4) == null ? "000" : (matcher.group(4) + "00").substring(0, 3);
			ret = new VastDuration(seconds * 1000 + Long.parseLong(fraction));
		}
		return ret;
	}
}
