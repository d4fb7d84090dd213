package com.ixlatia.lznews.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.ixlatia.lznews.base.BaseTabFragment;
import com.ixlatia.lznews.bean.ThreadType;
import com.ixlatia.lznews.fragment.ThreadFragment_;
import com.ixlatia.lznews.ui.pagertab.SlidingTabPagerAdapter;

import java.util.List;

/**
 * One tab per ThreadType of a forum section: its name is the title, its order the list's sort.
 */
public class ThreadTabPagerAdapter extends SlidingTabPagerAdapter {
    private List<ThreadType> list;

    public ThreadTabPagerAdapter(FragmentManager mgr, Context context, ViewPager viewpager, List<ThreadType> mList) {
        super(mgr, mList.size(), context.getApplicationContext(), viewpager);
        list = mList;
        for (int i = 0; i < mList.size(); i++) {
            fragments[i] = (BaseTabFragment) getThreadFragment(mList.get(i));
        }
    }

    @Override
    public final int getCacheCount() {
        return 2;
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        return list.get(i).getName();
    }

    public Fragment getThreadFragment(ThreadType type) {
        Fragment fragment = new ThreadFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("fid", type.getFid());
        bundle.putString("sort", type.getArgs());
        fragment.setArguments(bundle);
        return fragment;
    }
}
