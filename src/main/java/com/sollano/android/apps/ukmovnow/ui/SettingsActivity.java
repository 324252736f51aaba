package com.sollano.android.apps.ukmovnow.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.sollano.android.apps.ukmovnow.R;

/**
 * Writes the default-preference settings that the lists and the search read: s_UISettings and
 * s_SaveHistory.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
