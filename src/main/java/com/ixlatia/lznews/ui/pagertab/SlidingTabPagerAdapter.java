package com.ixlatia.lznews.ui.pagertab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixlatia.lznews.base.BaseTabFragment;

/**
 * Pager over a fixed array of tab pages, shown under a {@link PagerSlidingTabStrip}. Subclasses
 * fill {@link #fragments} and give the titles.
 */
public abstract class SlidingTabPagerAdapter extends FragmentPagerAdapter {
    protected BaseTabFragment[] fragments;
    protected Context mContext;
    protected ViewPager mViewPager;
    /**
     * Stays 0 until onPageSelected is called, whatever page the pager starts on.
     */
    private int mCurrentPosition;

    public SlidingTabPagerAdapter(FragmentManager mgr, int count, Context context, ViewPager viewPager) {
        super(mgr);
        // The array length fixes the page count. Subclasses must fill each slot before the pager
        // asks for it, since getItem returns the slot as is.
        fragments = new BaseTabFragment[count];
        mContext = context;
        mViewPager = viewPager;
    }

    /** How many pages beside the shown one the pager keeps. */
    public int getCacheCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public abstract CharSequence getPageTitle(int position);

    /**
     * A hook for subclasses; it does nothing here.
     */
    public void onPageScrolled(int position) {
    }

    /**
     * Subclasses that override this must call super, or getCurrentPosition falls behind.
     */
    public void onPageSelected(int position) {
        mCurrentPosition = position;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
