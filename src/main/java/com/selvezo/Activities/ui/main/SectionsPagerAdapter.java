/*
 * Feeds a ViewPager with one PlaceholderFragment per URL, giving each fragment its position plus
 * the full URL and name lists, and labels each tab with the name at the same position.
 */
package com.selvezo.Activities.ui.main;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private ArrayList<String> urls, names;

    public SectionsPagerAdapter(Context context, FragmentManager fm, ArrayList<String> urls, ArrayList<String> names) {

        super(fm);
        mContext = context;
        this.urls = urls;
        this.names = names;
    }

    @Override
    public Fragment getItem(int position) {

        return PlaceholderFragment.newInstance(position, urls, names);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        return names.get(position);
    }

    @Override
    public int getCount() {

        // The page count comes from urls, while getPageTitle indexes names with the same position,
        // so names needs at least as many entries as urls.
        return urls.size();
    }
}
