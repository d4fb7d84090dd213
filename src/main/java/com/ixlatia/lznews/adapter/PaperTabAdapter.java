/*
 * Builds one pager tab per newspaper model. The constructor passes the list size to the base class
 * and fills each fragment slot with a paper fragment whose Bundle carries that model's type, and
 * the titles come from the model names in the same order. The list is kept by reference, and
 * getCount and getCacheCount read its current size. It must therefore keep its size after
 * construction, or the counts would no longer match the filled fragment slots.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.ixlatia.lznews.base.BaseTabFragment;
import com.ixlatia.lznews.bean.BaokanModle;
import com.ixlatia.lznews.fragment.PaperMainFragment_;
import com.ixlatia.lznews.ui.pagertab.SlidingTabPagerAdapter;

import java.util.List;

public class PaperTabAdapter extends SlidingTabPagerAdapter {
	private List<BaokanModle> baokanModles;

	public PaperTabAdapter(FragmentManager mgr, Context context,
			final ViewPager viewpager, List<BaokanModle> baokanModles) {
		super(mgr, baokanModles.size(), context.getApplicationContext(),
				viewpager);
		this.baokanModles = baokanModles;

		for (int i = 0; i < baokanModles.size(); i++) {
			// Slot i gets the fragment for the i-th model, so tab position, title and fragment
			// stay aligned.
			fragments[i] = (BaseTabFragment) getPaperFragment(baokanModles.get(
					i).getType());
		}
	}

	@Override
	public int getCount() {
		return baokanModles.size();
	}

	@Override
	public CharSequence getPageTitle(int i) {
		return baokanModles.get(i).getName();
	}

	public Fragment getPaperFragment(String baokanType) {
		Fragment fragment = new PaperMainFragment_();
		Bundle bundle = new Bundle();
		bundle.putString("baokanType", baokanType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCacheCount() {
		return baokanModles.size();
	}

}
