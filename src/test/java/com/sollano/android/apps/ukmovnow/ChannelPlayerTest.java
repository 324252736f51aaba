/*
 * Plays movies from the main screen's first tab in ExoMediaPlayerActivity and follows the effects
 * through the app. These include the favourite heart, the list-update broadcast, the favourites
 * and recently watched screens, and the placeholder for a missing image. setUp starts the stub
 * server and a fresh MainActivity before each test. play waits for the movie rows, clicks one and
 * builds the player from the intent that main started. Screens inside one test share the app's
 * stored favourites and history, so later assertions see what earlier steps wrote.
 */
package com.sollano.android.apps.ukmovnow;

import static com.sollano.android.apps.ukmovnow.AppTestSupport.clickRow;
import static com.sollano.android.apps.ukmovnow.AppTestSupport.firstImage;
import static com.sollano.android.apps.ukmovnow.AppTestSupport.rows;
import static com.sollano.android.apps.ukmovnow.AppTestSupport.tabList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.sollano.android.apps.ukmovnow.model.Channels;
import com.sollano.android.apps.ukmovnow.ui.ExoMediaPlayerActivity;
import com.sollano.android.apps.ukmovnow.ui.FavoriteActivity;
import com.sollano.android.apps.ukmovnow.ui.MainActivity;
import com.sollano.android.apps.ukmovnow.ui.RecentlyWatchedActivity;
import com.sollano.android.apps.ukmovnow.utils.ChannelDbHelper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelPlayerTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // The server comes up before main is built, so the main screen's list requests are
        // answered.
        StubServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ExoMediaPlayerActivity play(int position) {
        ListView movies = tabList(main, 0, R.id.channel_list);
        // rows waits until the adapter has rows. Clicking earlier would hit an empty adapter.
        rows(movies);
        clickRow(movies, position);
        // getNextStartedActivity removes the intent it returns, so each play call picks up only
        // the activity its own click started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ExoMediaPlayerActivity.class, intent).setup().get();
    }

    /**
     * Keeps the first " | " cell of each row and joins them with ", ". For example, rows starting
     * "Iron Harbour | …" and "Monsoon Run | …" give "Iron Harbour, Monsoon Run".
     */
    private static String firstCells(ListView list) {
        return String.join(", ", rows(list).stream().map(r -> r.split(" \\| ")[0]).toArray(String[]::new));
    }

    @Test
    public void playsTogglesFavouriteAndRecordsRecentlyWatched() {
        // Row 1 of the stub movie list is Night Courier.
        ExoMediaPlayerActivity player = play(1);
        assertEquals("Night Courier", player.getSupportActionBar().getTitle());
        // The exomedia VideoView holds a platform VideoView as its first child, and that child's
        // shadow records the URI and listeners.
        android.widget.VideoView screen = (android.widget.VideoView) ((VideoView) player.findViewById(R.id.video_player)).getChildAt(0);
        assertEquals("http://media.example/streams/night_courier.mp4", shadowOf(screen).getVideoURIString());
        // Fires the prepared event by hand with a null player. Only then does playback start.
        shadowOf(screen).getOnPreparedListener().onPrepared(null);
        assertTrue(screen.isPlaying());

        player.findViewById(R.id.is_fav).performClick();
        // get(0) is the first broadcast of the test, sent by the heart click.
        assertEquals("com.livetv.android.livetv.uktvnow.UPDATE_LISTS",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // Idling the main looper lets the broadcast's receiver refresh main's list before row 1 is
        // read for the filled heart.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(rows(tabList(main, 0, R.id.channel_list)).get(1).endsWith("\u2665"));

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(Arrays.asList("Night Courier | Action | US | 2021-07-09 | 102 min | \u2665"),
                rows(tabList(favorites, 0, R.id.channel_list)));
        RecentlyWatchedActivity recent = Robolectric.buildActivity(RecentlyWatchedActivity.class).setup().get();
        assertEquals(Arrays.asList("Night Courier | Action | US | 2021-07-09 | 102 min | \u2665"),
                rows(tabList(recent, 0, R.id.channel_list)));

        player.findViewById(R.id.is_fav).performClick();
        assertTrue(rows(tabList(main, 0, R.id.channel_list)).get(1).endsWith("\u2661"));
        // After the heart is cleared, recently watched still lists the movie, and its image is not
        // a resource drawable (-1).
        assertEquals(-1, shadowOf(firstImage(tabList(recent, 0, R.id.channel_list), R.id.channel_img)).getCreatedFromResId());
        favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // A freshly built favourites screen has no rows once the second click has removed the
        // favourite.
        assertEquals(0, tabList(favorites, 0, R.id.channel_list).getAdapter().getCount());
    }

    @Test
    public void heartLeavesUpcomingAndAnEmptyRecentlyWatchedListAsTheyAre() {
        // Recently watched is built before anything is played, so it has no adapter. It must keep
        // that null adapter after the broadcast.
        RecentlyWatchedActivity recent = Robolectric.buildActivity(RecentlyWatchedActivity.class).setup().get();
        ListView upcoming = tabList(main, 2, R.id.channel_list);
        rows(upcoming);
        play(0).findViewById(R.id.is_fav).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The upcoming row has no heart cell and stays the same after the heart click.
        assertEquals("Winter Signal |  | 2027-02-12", rows(upcoming).get(0));
        assertEquals(null, tabList(recent, 0, R.id.channel_list).getAdapter());
    }

    @Test
    public void recentlyWatchedKeepsOneEntryPerChannelNewestFirst() {
        // Positions 0, 2, 0 are Iron Harbour, Monsoon Run, Iron Harbour. Keeping one entry per
        // movie with the newest first gives "Iron Harbour, Monsoon Run".
        play(0);
        play(2);
        play(0);
        RecentlyWatchedActivity recent = Robolectric.buildActivity(RecentlyWatchedActivity.class).setup().get();
        assertEquals("Iron Harbour, Monsoon Run", firstCells(tabList(recent, 0, R.id.channel_list)));
    }

    @Test
    public void rowWhoseImageIsMissingShowsThePlaceholder() {
        // Writes a favourite straight into the database, with an image name the row fails to load,
        // so the row must fall back to no_img.
        new ChannelDbHelper(main).addFavorite(new Channels("99", "Gone", "missing.png", "http://s/99", "", "",
                "", "1", "Action", "UK"));
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(R.drawable.no_img,
                shadowOf(firstImage(tabList(favorites, 0, R.id.channel_list), R.id.channel_img)).getCreatedFromResId());
    }
}
