/*
 * Builds every tab's fragment up front in the constructor, one for each thread type. The count
 * handed to the base class is the list size, and fragments[i] is filled for each index below it
 * before the pager asks for pages.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.ixlatia.lznews.bean.ThreadType;
import com.ixlatia.lznews.fragment.ThreadFragment;
import com.ixlatia.lznews.fragment.ThreadFragment_;
import com.ixlatia.lznews.ui.pagertab.SlidingTabPagerAdapter;

import java.util.List;

/**
 * One tab per ThreadType: its name is the title, its fid and args (the sort order) go to the
 * ThreadFragment as "fid" and "sort".
 */
public class ThreadTabPagerAdapter extends SlidingTabPagerAdapter {
    private List<ThreadType> list;

    public ThreadTabPagerAdapter(FragmentManager mgr, Context context, ViewPager viewpager, List<ThreadType> mList) {
        // The application context is passed so that the adapter does not hold on to the screen's
        // own context.
        super(mgr, mList.size(), context.getApplicationContext(), viewpager);
        list = mList;
        for (int i = 0; i < mList.size(); i++) {
            ThreadFragment fragment = new ThreadFragment_();
            Bundle bundle = new Bundle();
            bundle.putString("fid", mList.get(i).getFid());
            bundle.putString("sort", mList.get(i).getArgs());
            fragment.setArguments(bundle);
            fragments[i] = fragment;
        }
    }

    /**
     * The cache count equals the tab count; a list of four thread types returns 4.
     */
    @Override
    public int getCacheCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return list.get(i).getName();
    }
}
