/*
 * Hands the pager the fragments of the given list: position n shows fragments.get(n), and the page
 * count is the list size.
 */
package com.calnozo.fit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calnozo.fit.main.BaseFragment;

import java.util.List;

/**
 * Pages of the main screen, one fragment each, in list order.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public MainPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * FragmentPagerAdapter asks for a position only when the manager does not hold that page's
     * fragment yet, so the list's instance is added once.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
