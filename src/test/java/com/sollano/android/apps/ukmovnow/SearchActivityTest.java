/*
 * Opens SearchActivity with a keyword extra against the stub server, then checks the result list
 * and the search history the activity persists. The history lives in the "mypref"
 * ComplexPreferences under SEARCH_HISTORY_LIST. The test seeds that list directly and reads it
 * back after each search. The default-preferences flag s_SaveHistory turns the recording off.
 */
package com.sollano.android.apps.ukmovnow;

import static com.sollano.android.apps.ukmovnow.AppTestSupport.clickRow;
import static com.sollano.android.apps.ukmovnow.AppTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.sollano.android.apps.ukmovnow.model.Channels;
import com.sollano.android.apps.ukmovnow.model.KeywordList;
import com.sollano.android.apps.ukmovnow.ui.ExoMediaPlayerActivity;
import com.sollano.android.apps.ukmovnow.ui.SearchActivity;
import com.sollano.android.apps.ukmovnow.utils.ComplexPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every search fetches its results on start, so the stub server must be up before any
        // activity is built.
        StubServer.start();
    }

    private SearchActivity search(String keyword) {
        // setup() runs the activity through create, start and resume, which triggers the search
        // for the keyword extra.
        return Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("keyword", keyword)).setup().get();
    }

    private List<String> history() {
        return ComplexPreferences.getComplexPreferences(app, "mypref", Context.MODE_PRIVATE)
                .getObject("SEARCH_HISTORY_LIST", KeywordList.class).getKeywords();
    }

    @Test
    public void listsMatchingMoviesAndPlaysTheTappedOne() {
        SearchActivity search = search("lost");
        ListView results = (ListView) search.findViewById(R.id.channel_list);
        // The single match for "lost" shows name, category, country, date, minutes and a heart
        // mark, joined by " | ".
        assertEquals(Arrays.asList("The Lost Umbrella | Comedy | US | 2023-04-21 | 89 min | \u2661"), rows(results));
        clickRow(results, 0);
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(ExoMediaPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The tapped row's movie travels to the player as a Channels parcelable; pkId 5 identifies
        // it.
        assertEquals("5", ((Channels) play.getParcelableExtra("channel")).getPkId());
    }

    @Test
    public void historyKeepsSixteenDistinctKeywordsUnlessTurnedOff() {
        List<String> keywords = new ArrayList<>();
        for (int i = 1; i <= 16; i++) {
            keywords.add("k" + i);
        }
        KeywordList stored = new KeywordList();
        stored.setKeywords(keywords);
        ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(app, "mypref", Context.MODE_PRIVATE);
        prefs.putObject("SEARCH_HISTORY_LIST", stored);
        // Committed before the first search so the activity reads a full list of 16 keywords.
        prefs.commit();

        search("lost");
        // The list is full at 16, so appending "lost" drops the oldest entry, k1, leaving k2 first
        // and "lost" at index 15.
        assertEquals("k2", history().get(0));
        assertEquals("lost", history().get(15));
        search("k5");
        // "k5" is already stored, so nothing is appended: the size stays 16 and "lost" stays last.
        assertEquals(16, history().size());
        assertEquals("lost", history().get(15));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("s_SaveHistory", false).commit();
        search("umbrella");
        // With s_SaveHistory false, "umbrella" is not recorded and "lost" is still the last entry.
        assertEquals("lost", history().get(15));
    }
}
