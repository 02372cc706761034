/*
 * Backs a ViewPager with a list of ready-made fragments: page i is the fragment at index i.
 * setList replaces the list and tells the pager that the count may have changed.
 */
package com.alvobex.cloudphone.adaper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per fragment of the list, in order.
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Empty until setList is called, so the pager shows no pages; the given list is kept as is.
     */
    private List<Fragment> mList = new ArrayList<>();

    public TabFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<Fragment> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
