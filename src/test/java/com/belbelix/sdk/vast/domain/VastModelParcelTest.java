/*
 * Checks that a VastModel written to a Parcel and read back through CREATOR keeps its media,
 * tracking, icon and companion data, including parts that are absent. It runs under Robolectric so
 * that Parcel works in a JVM test. roundTrip also checks that reading consumes every byte written,
 * so any field that is written but not read makes the test fail.
 */
package com.belbelix.sdk.vast.domain;

import static com.belbelix.sdk.vast.domain.VastFixtures.describe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VastModelParcelTest {

	@Test
	public void modelSurvivesParcel() throws Exception {
		// With all three pickers null, the processor makes its own choice, which the other tests
		// show is the mp4 file.
		final VastModel model = VastModel.Processor.prepare(VastFixtures.full(), null, null, null);

		final VastModel copy = roundTrip(model);

		final VastMediaModel media = copy.mediaModel;
		assertEquals(model.mediaModel.mediaUrl, media.mediaUrl);
		assertEquals(model.mediaModel.videoClickThroughUrl, media.videoClickThroughUrl);
		assertEquals(model.mediaModel.expectedDurationMillis, media.expectedDurationMillis);
		assertEquals(model.mediaModel.cacheStatus.status, media.cacheStatus.status);
		assertEquals(describe(model.trackings), describe(copy.trackings));
		assertEquals(model.trackings.get(0).isError, copy.trackings.get(0).isError);
		// Index 4 is the progress tracking, the one with the "10%" offset. Index 0 is the error
		// tracking, flagged isError.
		assertEquals(model.trackings.get(4).offset, copy.trackings.get(4).offset);
		assertEquals(model.iconModel.viewTrackingUrls, copy.iconModel.viewTrackingUrls);
		assertEquals(model.iconModel.clickTrackingUrls, copy.iconModel.clickTrackingUrls);
		assertEquals(model.companionAdModel.trackingUrls, copy.companionAdModel.trackingUrls);
		assertEquals(model.companionAdModel.clickTrackingUrls, copy.companionAdModel.clickTrackingUrls);
	}

	@Test
	public void absentPartsSurviveParcel() throws Exception {
		final VastModel companionOnly = VastModel.Processor.prepare(VastFixtures.companionOnly(), null, null, null);
		// The added media has a url and a duration but no click-through, so the parcel must carry
		// a null string.
		final VastModel noClickThrough = companionOnly.newBuilder()
				.setVastMediaModel(media -> media.setMediaUrl("http://m/c.mp4").setDuration(5L))
				.build();

		final VastModel copy = roundTrip(companionOnly);
		// companionOnly has no media file and so no media or icon model. Those nulls must survive
		// the round trip as nulls.
		assertNull(copy.mediaModel);
		assertNull(copy.iconModel);
		assertEquals(companionOnly.companionAdModel.trackingUrls, copy.companionAdModel.trackingUrls);
		assertNull(roundTrip(noClickThrough).mediaModel.videoClickThroughUrl);
	}

	/**
	 * Fails unless reading consumes exactly what writing produced.
	 */
	private static VastModel roundTrip(final VastModel model) {
		final Parcel parcel = Parcel.obtain();
		try {
			model.writeToParcel(parcel, 0);
			// The position must be rewound to 0 before reading, or reading would start at the end
			// of the data.
			parcel.setDataPosition(0);
			final VastModel ret = VastModel.CREATOR.createFromParcel(parcel);
			// Leftover bytes mean writeToParcel and createFromParcel disagree on the fields.
			assertEquals(0, parcel.dataAvail());
			return ret;
		} finally {
			// The Parcel is recycled even when an assertion throws.
			parcel.recycle();
		}
	}
}
