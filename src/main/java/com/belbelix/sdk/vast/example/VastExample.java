package com.belbelix.sdk.vast.example;

import com.belbelix.sdk.vast.domain.Tracking;
import com.belbelix.sdk.vast.domain.Vast;
import com.belbelix.sdk.vast.domain.VastModel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses a VAST file, prepares its model with the default choices and prints it. Without an
 * argument it reads the vast/example.xml resource shipped with it.
 */
public final class VastExample {

	private VastExample() {
	}

	public static void main(final String[] args) throws IOException, XmlPullParserException {
		final Vast vast;
		try (InputStream in = args.length > 0 ?
				new FileInputStream(args[0]) :
				VastExample.class.getResourceAsStream("/vast/example.xml")) {
			if (in == null) {
				throw new IOException("resource vast/example.xml not found");
			}
			final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in, null);
			vast = new Vast.VastBuilder(parser).build();
		}

		final VastModel model = VastModel.Processor.prepare(vast, null, null, null);
		if (model == null) {
			System.out.println("No media file and no companion");
			return;
		}
		if (model.mediaModel != null) {
			System.out.println("Media URL: " + model.mediaModel.mediaUrl);
			System.out.println("Duration: " + model.mediaModel.expectedDurationMillis + " ms");
			System.out.println("Cache status: " + model.mediaModel.cacheStatus.status);
		}
		for (final Tracking tracking : model.trackings) {
			System.out.println("Tracking " + tracking.type + ": " + tracking.url);
		}
	}
}
