/*
 * Backs a pager with a fixed list of fragments: position n shows fragments.get(n), and that
 * fragment's title labels its tab. The list is kept by reference, not copied, so a change to it
 * only shows after the adapter is told that its data changed.
 */
package com.basebizguotang.base.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.basebizguotang.base.mvp.BaseMvpFragment;

import java.util.List;

/**
 * One tab for each fragment, titled with the fragment's title.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<BaseMvpFragment> fragments;

    public TabPagerAdapter(FragmentManager fragmentManager, List<BaseMvpFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions run from 0 to getCount() - 1; an index outside that range throws from the
        // list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
