/*
 * Supplies ViewPager pages from a plain list of fragments. Callers fill or empty the list with
 * add, addAll and clear, and getItem and getCount read it by position.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public FragmentListAdapter(FragmentManager fm) {
        super(fm);
    }

    public void add(Fragment fragment) {
        this.fragments.add(fragment);
    }

    public void addAll(List<Fragment> fragmentList) {
        this.fragments.addAll(fragmentList);
    }

    public void clear() {
        this.fragments.clear();
    }

    /**
     * The position has to lie within the list; an index outside it throws from the list.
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
