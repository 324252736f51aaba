/*
 * Wraps the saved search keywords that SearchActivity stores and reads back as a single
 * preferences object.
 */
package com.sollano.android.apps.ukmovnow.model;

import java.util.List;

public class KeywordList {
    private  List<String> keywords;

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }
}
