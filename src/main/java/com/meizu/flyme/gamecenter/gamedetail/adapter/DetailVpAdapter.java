/*
 * Supplies fragments to a pager from two parallel lists, fragments and tab titles. The add methods
 * and clear keep the two lists the same length, so one index names both a page and its title.
 * Activity results are forwarded to every page, and exceptions thrown while finishing a pager
 * update are logged.
 */
package com.meizu.flyme.gamecenter.gamedetail.adapter;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DetailVpAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> pagerTabTitles;

    public DetailVpAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        pagerTabTitles = new ArrayList<>();
    }

    public void addFragments(List<Fragment> fragments, List<String> pagerTabTitles) {
        this.fragments.addAll(fragments);
        this.pagerTabTitles.addAll(pagerTabTitles);
        notifyDataSetChanged();
    }

    public void addFragment(Fragment fragment, String pagerTabTitle) {
        this.fragments.add(fragment);
        this.pagerTabTitles.add(pagerTabTitle);
        notifyDataSetChanged();
    }

    /**
     * Unlike the add methods, this does not call notifyDataSetChanged.
     */
    public void clear() {
        this.fragments.clear();
        this.pagerTabTitles.clear();
    }

    @Override
    public Fragment getItem(int position) {
        // A position out of range returns null instead of throwing.
        if (position < 0 || position >= fragments.size()) {
            return null;
        }

        return fragments.get(position);
    }


    /**
     * Titles are compared exactly. An unknown title falls back to 0, so a match on the first tab
     * looks the same as no match.
     */
    public int getFragmentPos(String name) {
        for (int i = 0; i < pagerTabTitles.size(); i++) {
            String str = pagerTabTitles.get(i);
            if (str.equals(name)) {
                return i;
            }
        }
        return 0;
    }

    public String getFragmentName(int pos) {
        // Only the upper bound is checked here.
        if (pos >= pagerTabTitles.size()) {
            return "";
        }
        return pagerTabTitles.get(pos);
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // This assumes the title list is as long as the page list, which the add methods keep
        // true.
        if(pagerTabTitles != null && pagerTabTitles.size()>0) {
            return pagerTabTitles.get(position);
        }
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every page receives the result, whichever page started the request.
        for(Fragment frag: fragments) {
            frag.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // An exception from the base update is logged and swallowed, so a failed pager update does
        // not crash the screen.
        try {
            super.finishUpdate(container);
        } catch (Exception e) {
            Timber.w(e);
        }
    }
}
