/*
 * A pager adapter whose page count and titles come from the given list; getItem is left to
 * subclasses. The list is kept by reference, and only the visible fragment is resumed.
 */
package com.renvato.project.module.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的 Fragment 分页适配器，页数即标题数，getItem 由使用方实现
 */
public abstract class CommonPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<String> titles;

    public CommonPagerFragmentAdapter(FragmentManager fm, List<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
