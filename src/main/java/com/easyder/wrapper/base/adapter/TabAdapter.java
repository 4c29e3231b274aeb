/*
 * Serves a caller-supplied list of fragments to a ViewPager. The list is held by reference and not
 * copied, so getCount and getItem always read its current size and entries, and list order is page
 * order.
 */
package com.easyder.wrapper.base.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 页面适配器；只有当前页进入 RESUMED，其余页停在 STARTED
 * (WrapperMvpFragment 据此判断可见)
 */
public class TabAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    public TabAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The position must be below the list size, or List.get throws.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
