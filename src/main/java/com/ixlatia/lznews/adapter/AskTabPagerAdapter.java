/*
 * Supplies one tab page per ask category to a sliding tab pager. The constructor sizes the base
 * fragment array from the category list and fills each slot with a fragment whose arguments carry
 * that category's id. getCount reads the fragments array while getPageTitle reads the list by the
 * same index, so the two must stay equal in length and order.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.ixlatia.lznews.base.BaseTabFragment;
import com.ixlatia.lznews.bean.AskCat;
import com.ixlatia.lznews.fragment.AskFragment_;
import com.ixlatia.lznews.ui.pagertab.SlidingTabPagerAdapter;

import java.util.List;

public class AskTabPagerAdapter extends SlidingTabPagerAdapter {
    private List<AskCat> list;

    @Override
    public final int getCacheCount() {
        return 2;
    }

    @Override
    public final int getCount() {
        return fragments.length;
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        return list.get(i).getCatname();
    }

    public AskTabPagerAdapter(FragmentManager mgr, Context context, ViewPager viewpager, List<AskCat> mList) {
        // Passing the application context keeps the adapter from holding on to the caller's
        // context.
        super(mgr, mList.size(), context.getApplicationContext(), viewpager);
        list = mList;
        for (int i = 0; i < mList.size(); i++) {
            int cid = mList.get(i).getCatid();
            Fragment fragment = getAskFragment(cid);
            // The cast throws ClassCastException unless AskFragment_ is a BaseTabFragment.
            BaseTabFragment tabFragment = (BaseTabFragment) fragment;
            fragments[i] = tabFragment;
        }
    }

    /**
     * Builds a new fragment on each call, with the category id stored in its arguments under the
     * key "cid".
     */
    public Fragment getAskFragment(int cid) {
        Fragment askFragment = new AskFragment_();
        Bundle bundle = new Bundle();
        bundle.putInt("cid", cid);
        askFragment.setArguments(bundle);
        return askFragment;
    }
}
