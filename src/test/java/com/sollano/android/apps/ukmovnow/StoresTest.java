/*
 * Checks the persistence rules of ChannelDbHelper for favourite channels and EpisodeStore for
 * favourite and saved episodes. It also checks that Channels keeps its duration across a Parcel
 * round trip. Channels and episodes are both keyed by pkId alone. Adding an id twice keeps one
 * entry, and removal or lookup match by id whatever the other fields hold.
 */
package com.sollano.android.apps.ukmovnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.sollano.android.apps.ukmovnow.model.Channels;
import com.sollano.android.apps.ukmovnow.model.Episode;
import com.sollano.android.apps.ukmovnow.utils.ChannelDbHelper;
import com.sollano.android.apps.ukmovnow.utils.EpisodeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the favourite and saved-episode stores. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static Channels channel(String pkId) {
        // Category "Comedy" and country "UK" are passed here and read back through getCatName and
        // getCountryName.
        Channels channel = new Channels(pkId, "Name " + pkId, "img.png", "http://s/1", "", "", "rtmp://s",
                "2", "Comedy", "UK");
        // Duration and rtmpStream3 are set outside the constructor; the round trip below shows the
        // store keeps them.
        channel.setDuration("90");
        channel.setRtmpStream3("2021-01-01");
        return channel;
    }

    private static Episode episode(String pkId, String name) {
        Episode episode = new Episode();
        episode.setPkId(pkId);
        episode.setName(name);
        return episode;
    }

    @Test
    public void favouriteChannelsAreKeptOncePerIdInOrder() {
        ChannelDbHelper db = new ChannelDbHelper(app);
        db.addFavorite(channel("1"));
        db.addFavorite(channel("2"));
        db.addFavorite(channel("2"));
        // The second add of id "2" does not create a row, so only two favourites remain.
        assertEquals(2, db.getFavourites().size());
        Channels read = db.getFavourites().get(0);
        // One string compares every stored field at once, and index 0 is channel 1, the first one
        // added.
        assertEquals("1 Name 1 Comedy UK 90 2021-01-01", read.getPkId() + " " + read.getChannelName() + " "
                + read.getCatName() + " " + read.getCountryName() + " " + read.getDuration() + " " + read.getRtmpStream3());
        db.removeFavorite(channel("1"));
        assertFalse(db.isFavorite("1"));
        assertTrue(db.isFavorite("2"));
        // A null id answers false rather than throwing.
        assertFalse(db.isFavorite(null));
    }

    @Test
    public void episodesAreMatchedByPkId() {
        EpisodeStore store = new EpisodeStore(app);
        store.addFavorite(episode("7", "a"));
        store.addFavorite(episode("7", "b"));
        assertTrue(store.isFavorite(episode("7", "other")));
        // Removal matches by pkId, so "c" removes the favourite stored under "7" even though no
        // stored episode has that name.
        store.removeFavorite(episode("7", "c"));
        assertFalse(store.isFavorite(episode("7", "a")));

        store.saveEpisode(episode("1", "first"));
        store.saveEpisode(episode("2", "second"));
        store.saveEpisode(episode("1", "again"));
        assertEquals(2, store.getSavedEpisodes().size());
        // Saving pkId 1 again replaces "first", leaving two entries: "again" at index 0 and
        // "second" at index 1.
        assertEquals("again", store.getSavedEpisodes().get(0).getName());
        assertEquals("second", store.getSavedEpisodes().get(1).getName());
    }

    @Test
    public void channelParcelCarriesTheDuration() {
        Parcel parcel = Parcel.obtain();
        channel("4").writeToParcel(parcel, 0);
        // Rewinds the parcel; without this, createFromParcel would read from the end, where the
        // writes stopped.
        parcel.setDataPosition(0);
        assertEquals("90", Channels.CREATOR.createFromParcel(parcel).getDuration());
    }
}
