package com.belbelix.sdk.vast.domain;

import static com.belbelix.sdk.vast.domain.VastFixtures.COMPANION_ADS;
import static com.belbelix.sdk.vast.domain.VastFixtures.LINEAR;
import static com.belbelix.sdk.vast.domain.VastFixtures.WRAPPER;
import static com.belbelix.sdk.vast.domain.VastFixtures.creative;
import static com.belbelix.sdk.vast.domain.VastFixtures.describe;
import static com.belbelix.sdk.vast.domain.VastFixtures.inLine;
import static com.belbelix.sdk.vast.domain.VastFixtures.parse;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Tests parsing VAST XML into InLine ads and merging a Wrapper into an InLine. It also checks
 * which defects drop a creative or an ad and which are tolerated.
 */
public class VastParserTest {

	@Test
	public void parsesInLineAd() throws Exception {
		final Vast vast = VastFixtures.full();
		assertEquals(1, vast.ads.size());
		final InLine inLine = (InLine) vast.ads.get(0);
		assertEquals("Title", inLine.adTitle);
		assertEquals("http://t/error", inLine.errorUrl.value);
		assertEquals("http://t/imp", inLine.impressions.get(0).value);

		final LinearCreative linear = (LinearCreative) inLine.creatives.get(0);
		// Each parsed creative keeps a reference back to its InLine.
		assertSame(inLine, linear.inLine);
		assertEquals(62500, linear.duration.millis);
		final VastAdData first = linear.getMediaFiles().get(0);
		// The CDATA padding is trimmed from the URL, and "progressive" maps to the PROGRESSIVE
		// enum.
		assertEquals(asList("http://m/a.mp4", VastAdData.DeliveryType.PROGRESSIVE), asList(first.mediaUrl, first.delivery));
		assertEquals(VastAdData.DeliveryType.STREAMING, linear.getMediaFiles().get(1).delivery);
		assertEquals("http://click", linear.videoClicks.clickThrough);
		// The CustomClick is not counted among the click trackings.
		assertEquals(1, linear.videoClicks.clickTrackings.size());
		// Index 1 is the progress event; start is at index 0.
		final TrackingEvent progress = linear.trackingEvents.get(1);
		assertEquals(asList("progress", "10%", "http://t/progress"), asList(progress.event, progress.offset, progress.url));

		final Icon icon = linear.icons.get(0);
		assertEquals(asList("http://t/icon-click", "http://t/icon-view"),
				asList(icon.clickTrackingUrls.get(0), icon.viewTrackingUrls.get(0)));

		final Companion companion = inLine.getCompanions().get(0);
		assertEquals(asList("http://t/companion-view", "http://t/companion-click"),
				asList(companion.creativeViewTrackingUrls.get(0), companion.clickTrackingUrls.get(0)));
	}

	@Test
	public void mergesWrapperIntoInLine() throws Exception {
		final Vast wrapper = parse("<Ad id=\"w\">" + WRAPPER + "</Ad>");
		final List<Integer> pickedFrom = new ArrayList<>();

		// mergeWrapper adds the wrapper's data to the InLine from full(). The pickers then see two
		// icons and two companions, and each picks index 1.
		final Vast merged = new Vast.VastBuilder(VastFixtures.full()).mergeWrapper(wrapper).build();
		final VastModel model = VastModel.Processor.prepare(merged, null, icons -> {
			pickedFrom.add(icons.size());
			return new ArrayList<>(icons).get(1);
		}, companions -> {
			pickedFrom.add(companions.size());
			return new ArrayList<>(companions).get(1);
		});

		assertEquals(asList(2, 2), pickedFrom);
		// Wrapper entries follow InLine entries within each group, and the wrapper's complete (11)
		// follows the linear events. Icon and companion trackings come only from the picked items,
		// so the InLine's icon click (5) and companion view (19) are gone.
		assertEquals(asList("1 http://t/error", "2 http://t/imp", "2 http://w/imp", "3 http://t/click",
						"3 http://w/click", "7 http://t/start", "22 http://t/progress", "11 http://w/complete",
						"4 http://w/icon-view", "6 http://w/companion-click"),
				describe(model.trackings));
		// The click-through still comes from the InLine, because the wrapper has none.
		assertEquals("http://click", model.mediaModel.videoClickThroughUrl);
	}

	@Test
	public void mergeCreatesVideoClicksWhenInLineHasNone() throws Exception {
		// The greedy .* removes the whole VideoClicks element. This works because the snippet has
		// no line breaks and only one VideoClicks.
		final Vast inLineVast = parse(inLine("n", creative(LINEAR.replaceAll("<VideoClicks>.*</VideoClicks>", ""))));
		final Vast merged = new Vast.VastBuilder(inLineVast).mergeWrapper(parse("<Ad>" + WRAPPER + "</Ad>")).build();
		final LinearCreative linear = (LinearCreative) ((InLine) merged.ads.get(0)).creatives.get(0);
		// The merge creates a VideoClicks holding only the wrapper's click tracking, with no
		// click-through.
		assertNull(linear.videoClicks.clickThrough);
		assertEquals("http://w/click", linear.videoClicks.clickTrackings.get(0).value);
	}

	@Test
	public void invalidAdsAreDropped() throws Exception {
		// noTitle lacks an AdTitle, and both holds an InLine and a Wrapper together. badDuration
		// has only a Linear with the unparsable duration "62 s", while linearDropped has that
		// Linear plus a companion.
		final String noTitle = inLine("noTitle", creative(LINEAR)).replace("<AdTitle>Title</AdTitle>", "");
		final String both = inLine("both", creative(LINEAR)).replace("</InLine>", "</InLine>" + WRAPPER);
		final String badLinear = creative(LINEAR.replace("00:01:02.5", "62 s"));
		final String badDuration = inLine("badDuration", badLinear);
		final String linearDropped = inLine("companionKept", badLinear + creative(COMPANION_ADS));

		final Vast vast = parse(noTitle + both + badDuration + linearDropped);

		// Only the last ad survives, with its bad Linear removed and the companion kept as its one
		// creative. Because no media file is left, picking returns null.
		assertEquals(1, vast.ads.size());
		final InLine inLine = (InLine) vast.ads.get(0);
		assertEquals(1, inLine.creatives.size());
		assertNull(vast.pickMediaFile(null));
	}

	@Test
	public void toleratedDefectsKeepTheAd() throws Exception {
		// The ad is kept despite a blank streaming URL, a non-numeric sequence and an empty
		// AdTitle.
		final String ad = inLine("x", creative(LINEAR.replace(">http://m/b.m3u8<", ">  <")))
				.replace("<Ad id=\"x\">", "<Ad id=\"x\" sequence=\"first\">")
				.replace("<AdTitle>Title</AdTitle>", "<AdTitle/>");

		final InLine inLine = (InLine) parse(ad).ads.get(0);

		// An empty AdTitle parses as "", which keeps the ad, unlike a missing AdTitle.
		assertEquals("", inLine.adTitle);
		// The blank MediaFile is dropped, leaving only the mp4.
		assertEquals(1, inLine.getMediaFiles().size());
	}
}
