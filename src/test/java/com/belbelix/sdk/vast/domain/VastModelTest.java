package com.belbelix.sdk.vast.domain;

import static com.belbelix.sdk.vast.domain.VastFixtures.LINEAR;
import static com.belbelix.sdk.vast.domain.VastFixtures.MEDIA_FILES;
import static com.belbelix.sdk.vast.domain.VastFixtures.creative;
import static com.belbelix.sdk.vast.domain.VastFixtures.describe;
import static com.belbelix.sdk.vast.domain.VastFixtures.inLine;
import static com.belbelix.sdk.vast.domain.VastFixtures.parse;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Tests VastModel.Processor.prepare on the fixtures. It covers how the media, icon and companion
 * pickers shape the model, how trackings are flattened with numeric type codes in a fixed order,
 * and when no model results. It also checks how newBuilder replaces only the media model.
 */
public class VastModelTest {

	@Test
	public void preparesModel() throws Exception {
		final VastModel model = VastModel.Processor.prepare(VastFixtures.full(), null, null, null);

		final VastMediaModel media = model.mediaModel;
		// 00:01:02.5 becomes 62500 ms, and a progressive file starts as IS_LOADING.
		assertEquals(asList("http://m/a.mp4", "http://click", 62500L, CacheStatus.Status.IS_LOADING),
				asList(media.mediaUrl, media.videoClickThroughUrl, media.expectedDurationMillis, media.cacheStatus.status));
		// Trackings come out grouped: error (1), impression (2), click (3), linear events (7
		// start, 22 progress), icon view (4) and icon click (5), then companion creativeView (19)
		// and companion click (6). The fixture's CustomClick does not appear.
		assertEquals(asList("1 http://t/error", "2 http://t/imp", "3 http://t/click", "7 http://t/start",
						"22 http://t/progress", "4 http://t/icon-view", "5 http://t/icon-click",
						"19 http://t/companion-view", "6 http://t/companion-click"),
				describe(model.trackings));
		assertTrue(model.trackings.get(0).isError);
		assertFalse(model.trackings.get(1).isError);
		assertEquals("10%", model.trackings.get(4).offset);
		assertEquals(asList("http://t/icon-view"), model.iconModel.viewTrackingUrls);
		assertEquals(asList("http://t/companion-view"), model.companionAdModel.trackingUrls);
	}

	@Test
	public void pickersChooseAndStreamingIsNotCached() throws Exception {
		// The media picker takes the second file, the streaming one. Pickers returning null leave
		// the icon and companion models out.
		final VastModel model = VastModel.Processor.prepare(VastFixtures.full(),
				mediaFiles -> new ArrayList<>(mediaFiles).get(1), icons -> null, companions -> null);

		assertEquals("http://m/b.m3u8", model.mediaModel.mediaUrl);
		// A streaming file is marked STREAMING and needs no event subscriber, unlike a progressive
		// file that is still loading.
		assertEquals(CacheStatus.Status.STREAMING, model.mediaModel.cacheStatus.status);
		assertFalse(model.mediaModel.isVastEventSubscriberRequired());
		assertNull(model.iconModel);
		assertFalse(model.hasCompanionAd());
		// Without icon and companion, five trackings remain: error, impression, click, start and
		// progress.
		assertEquals(5, model.trackings.size());
	}

	@Test
	public void withoutMediaFileOnlyADocumentCompanionGivesAModel() throws Exception {
		final VastModel model = VastModel.Processor.prepare(VastFixtures.companionOnly(), null, null, null);

		// A companion alone still yields a model, but its trackings are only the companion's.
		assertFalse(model.hasVideo());
		assertEquals(asList("19 http://t/companion-view", "6 http://t/companion-click"), describe(model.trackings));
		// With neither media nor a companion, the processor returns null, as it does for a VAST
		// with no ads.
		assertNull(VastModel.Processor.prepare(parse(inLine("n", creative(LINEAR.replace(MEDIA_FILES, "")))),
				null, null, null));
		assertNull(VastModel.Processor.prepare(parse(""), null, null, null));
	}

	@Test
	public void newBuilderReplacesTheMediaModel() throws Exception {
		final VastModel model = VastModel.Processor.prepare(VastFixtures.full(), null, null, null);
		// A media model that is IS_LOADING needs an event subscriber; after LOADED is set, it no
		// longer does.
		assertTrue(model.mediaModel.isVastEventSubscriberRequired());

		final VastModel loaded = model.newBuilder()
				.setVastMediaModel(media -> media.setCacheStatus(new CacheStatus(CacheStatus.Status.LOADED)))
				.build();

		assertFalse(loaded.mediaModel.isVastEventSubscriberRequired());
		assertEquals(model.mediaModel.mediaUrl, loaded.mediaModel.mediaUrl);
		assertEquals(model.mediaModel.expectedDurationMillis, loaded.mediaModel.expectedDurationMillis);
		// assertSame shows that newBuilder shares the trackings and the companion model by
		// reference; only the media model is rebuilt.
		assertSame(model.trackings, loaded.trackings);
		assertSame(model.companionAdModel, loaded.companionAdModel);
	}

	@Test
	public void mediaBuilderNeedsUrlAndDurationAndDefaultsToStreaming() throws Exception {
		final VastModel companionOnly = VastModel.Processor.prepare(VastFixtures.companionOnly(), null, null, null);

		final VastModel added = companionOnly.newBuilder()
				.setVastMediaModel(media -> media.setMediaUrl("http://m/c.mp4").setDuration(5L))
				.build();
		// A media model built without a cache status defaults to STREAMING.
		assertEquals(CacheStatus.Status.STREAMING, added.mediaModel.cacheStatus.status);
		// An empty url, or a url given without a duration, gives no media model.
		assertNull(added.newBuilder().setVastMediaModel(media -> media.setMediaUrl("")).build().mediaModel);
		assertNull(companionOnly.newBuilder().setVastMediaModel(media -> media.setMediaUrl("http://m")).build()
				.mediaModel);
	}
}
