package com.ixlatia.lznews.base;

import com.ixlatia.lznews.fragment.BaseFragment;

/**
 * A page of a tab pager ({@link com.ixlatia.lznews.ui.pagertab.SlidingTabPagerAdapter}).
 */
public class BaseTabFragment extends BaseFragment {
}
