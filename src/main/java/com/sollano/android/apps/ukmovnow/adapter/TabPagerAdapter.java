package com.sollano.android.apps.ukmovnow.adapter;

import android.support.v4.a.j;
import android.support.v4.a.o;
import android.support.v4.a.s;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter whose pages and titles are kept in two lists.
 */
public class TabPagerAdapter extends s {

    private final List<j> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(o fm) {
        super(fm);
    }

    @Override
    public j a(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    /**
     * Fragments and titles are appended together, so the same index always refers to the same
     * page. getPageTitle relies on this pairing.
     */
    public void addFragment(j fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }
}
