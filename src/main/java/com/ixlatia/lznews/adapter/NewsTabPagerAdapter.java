/*
 * Sets up the five fixed tabs of the news pager. The constructor tells the base class there are
 * five pages, fills a parallel list of titles, and creates one fragment for each slot in the
 * inherited fragments array. The news, politics and video fragments receive their category id and
 * source type as string arguments in a Bundle; the paper and tips fragments get none. getCount
 * reads the array length while getPageTitle indexes tabNames, so both must keep the same order and
 * count.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.ixlatia.lznews.base.BaseTabFragment;
import com.ixlatia.lznews.fragment.BaokanFragment_;
import com.ixlatia.lznews.fragment.BaoliaoFragment_;
import com.ixlatia.lznews.fragment.CurrentPoliticsFragment_;
import com.ixlatia.lznews.fragment.NewsFragment_;
import com.ixlatia.lznews.fragment.VideoFragment_;
import com.ixlatia.lznews.ui.pagertab.SlidingTabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsTabPagerAdapter extends SlidingTabPagerAdapter {
	private List<String> tabNames = new ArrayList<String>();

	public NewsTabPagerAdapter(FragmentManager mgr, Context context,
			ViewPager viewpager) {
		// The count 5 passed here must match the five titles and the five fragment slots filled
		// below.
		super(mgr, 5, context.getApplicationContext(), viewpager);

		tabNames.add("热点");
		tabNames.add("时政");
		tabNames.add("爆料");
		tabNames.add("视听");
		tabNames.add("报纸");

		// Slot order follows tabNames: index 0 pairs the first title with the news fragment, and
		// so on through index 4.
		fragments[0] = (BaseTabFragment) getNewsFragment();
		fragments[1] = (BaseTabFragment) getCurrentPolitics(756);
		fragments[2] = (BaseTabFragment) getBaoliaoFragment();
		fragments[3] = (BaseTabFragment) getVideoFragment(613, 2);
		fragments[4] = (BaseTabFragment) getBaokanFragment();
	}

	@Override
	public final CharSequence getPageTitle(int i) {
		return tabNames.get(i);
	}

	@Override
	public final int getCount() {
		return fragments.length;
	}

	public Fragment getNewsFragment() {
		Fragment newfragment = new NewsFragment_();
		Bundle bundle = new Bundle();
		// Two categories are sent as one comma-separated string, "612,613".
		bundle.putString("catid", "612,613");
		bundle.putString("source_type", "1");
		newfragment.setArguments(bundle);
		return newfragment;
	}

	public Fragment getCurrentPolitics(int catid) {
		Fragment newfragment = new CurrentPoliticsFragment_();
		Bundle bundle = new Bundle();
		// The int id becomes a string by concatenation, so 756 is stored as "756".
		bundle.putString("catid", "" + catid);
		bundle.putString("source_type", "1");
		newfragment.setArguments(bundle);
		return newfragment;
	}

	public Fragment getVideoFragment(int catid, int source_type) {
		Fragment newfragment = new VideoFragment_();
		Bundle bundle = new Bundle();
		bundle.putString("catid", "" + catid);
		bundle.putString("source_type", "" + source_type);
		newfragment.setArguments(bundle);
		return newfragment;
	}

	public Fragment getBaokanFragment() {
		Fragment newfragment = new BaokanFragment_();
		return newfragment;
	}

	public Fragment getBaoliaoFragment() {
		Fragment newfragment = new BaoliaoFragment_();
		return newfragment;
	}

	/**
	 * Returns a fixed 2 to the base class, independent of the five pages.
	 */
	@Override
	public final int getCacheCount() {
		return 2;
	}

}
