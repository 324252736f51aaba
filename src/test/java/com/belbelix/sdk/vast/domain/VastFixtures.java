/*
 * Builds VAST documents for the tests from fixed XML snippets, wraps them in a VAST 3.0 root and
 * parses them with an XmlPullParser through VastBuilder. MEDIA_FILES sits inside LINEAR, so tests
 * can strip it with String.replace to get a Linear without media. creative and inLine nest
 * snippets into Creative and Ad/InLine elements. describe flattens trackings into strings that
 * assertions compare as lists.
 */
package com.belbelix.sdk.vast.domain;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Short VAST snippets shared by the tests.
 */
final class VastFixtures {

	/**
	 * There are two files: a progressive MP4 whose URL sits in CDATA padded with spaces, and a
	 * streaming file whose delivery is written "Streaming". The tests expect the URL trimmed and
	 * both delivery types recognised.
	 */
	static final String MEDIA_FILES = "<MediaFiles>"
			+ "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\" bitrate=\"500\">"
			+ " <![CDATA[ http://m/a.mp4 ]]> </MediaFile>"
			+ "<MediaFile delivery=\"Streaming\">http://m/b.m3u8</MediaFile></MediaFiles>";
	/**
	 * A duration of 00:01:02.5 is 62.5 s, which the tests expect as 62500 ms. The progress
	 * tracking carries a 10% offset. VideoClicks holds one ClickTracking and one CustomClick.
	 */
	static final String LINEAR = "<Linear><Duration>00:01:02.5</Duration><TrackingEvents>"
			+ "<Tracking event=\"start\">http://t/start</Tracking>"
			+ "<Tracking event=\"progress\" offset=\"10%\">http://t/progress</Tracking></TrackingEvents>"
			+ "<VideoClicks><ClickThrough>http://click</ClickThrough><ClickTracking>http://t/click</ClickTracking>"
			+ "<CustomClick>http://t/custom</CustomClick></VideoClicks>" + MEDIA_FILES
			+ "<Icons><Icon program=\"AdChoices\" width=\"20\"><StaticResource>http://icon.png</StaticResource>"
			+ "<IconClicks><IconClickThrough>http://icon</IconClickThrough>"
			+ "<IconClickTracking>http://t/icon-click</IconClickTracking></IconClicks>"
			+ "<IconViewTracking>http://t/icon-view</IconViewTracking></Icon></Icons></Linear>";
	static final String COMPANION_ADS = "<CompanionAds><Companion id=\"c1\" width=\"300\" height=\"250\">"
			+ "<StaticResource>http://banner.jpg</StaticResource><TrackingEvents>"
			+ "<Tracking event=\"creativeView\">http://t/companion-view</Tracking></TrackingEvents>"
			+ "<CompanionClickThrough>http://banner</CompanionClickThrough>"
			+ "<CompanionClickTracking>http://t/companion-click</CompanionClickTracking></Companion></CompanionAds>";
	/**
	 * This Wrapper adds its own impression, complete tracking, click tracking, icon view and
	 * companion click, for the merge tests. Its Icon uses an HTML resource and its Companion an
	 * IFrame resource.
	 */
	static final String WRAPPER = "<Wrapper><AdSystem>W</AdSystem><VASTAdTagURI>http://w/vast</VASTAdTagURI>"
			+ "<Impression>http://w/imp</Impression><Creatives><Creative><Linear><TrackingEvents>"
			+ "<Tracking event=\"complete\">http://w/complete</Tracking></TrackingEvents>"
			+ "<VideoClicks><ClickTracking>http://w/click</ClickTracking></VideoClicks>"
			+ "<Icons><Icon><HTMLResource>i</HTMLResource><IconViewTracking>http://w/icon-view</IconViewTracking>"
			+ "</Icon></Icons></Linear></Creative><Creative><CompanionAds><Companion>"
			+ "<IFrameResource>http://w/frame</IFrameResource>"
			+ "<CompanionClickTracking>http://w/companion-click</CompanionClickTracking>"
			+ "</Companion></CompanionAds></Creative></Creatives></Wrapper>";

	private VastFixtures() {
	}

	static String creative(final String child) {
		return "<Creative>" + child + "</Creative>";
	}

	static String inLine(final String id, final String creatives) {
		// Every InLine gets the same title, error, impression and Extensions element, so only the
		// id and the creatives vary.
		return "<Ad id=\"" + id + "\"><InLine><AdSystem version=\"2\">Sys</AdSystem><AdTitle>Title</AdTitle>"
				+ "<Error>http://t/error</Error><Impression>http://t/imp</Impression><Extensions><X/></Extensions>"
				+ "<Creatives>" + creatives + "</Creatives></InLine></Ad>";
	}

	static Vast parse(final String ads) throws Exception {
		final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		// Each call creates a new parser, and ads is placed between the root tags. An empty string
		// therefore gives a VAST with no ads.
		parser.setInput(new StringReader("<?xml version=\"1.0\"?><VAST version=\"3.0\">" + ads + "</VAST>"));
		return new Vast.VastBuilder(parser).build();
	}

	/**
	 * One InLine ad with a Linear and a CompanionAds creative.
	 */
	static Vast full() throws Exception {
		return parse(inLine("a1", creative(LINEAR) + creative(COMPANION_ADS)));
	}

	/**
	 * One InLine ad whose Linear has no media file, plus the companion.
	 */
	static Vast companionOnly() throws Exception {
		// Removing MEDIA_FILES depends on its exact text appearing inside LINEAR.
		return parse(inLine("c", creative(LINEAR.replace(MEDIA_FILES, "")) + creative(COMPANION_ADS)));
	}

	/**
	 * Each tracking as "type url".
	 */
	static List<String> describe(final List<Tracking> trackings) {
		final List<String> ret = new ArrayList<>();
		for (final Tracking tracking : trackings) {
			ret.add(tracking.type + " " + tracking.url);
		}
		return ret;
	}
}
