/*
 * Shows a tab that never loads data: once its views are injected, the error layout is set to the
 * no-data state. On resume and pause it reports the "MainScreen" page start and end to
 * MobclickAgent.
 */
package com.ixlatia.lznews.fragment;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.base.BaseTabFragment;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.layout_main)
public class YbFragment extends BaseTabFragment {

	@ViewById(R.id.listview)
	protected PullToRefreshListView mListView;

	@ViewById(R.id.error_layout)
	protected EmptyLayout mErrorLayout;

	private String cacheKey;

	protected int mStoreEmptyState = -1;


	public int mCurrentPage = 1;

	protected boolean requestDataIfViewCreated() {
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@AfterInject
	protected void init() {

		cacheKey = "yblist";
	}

	@AfterViews
	protected void initView() {
		// The list view is injected but nothing here fills it, so the no-data state is the only
		// content shown.
		mErrorLayout.setErrorType(EmptyLayout.NODATA);
	}

	@Override
	public void onResume() {

		super.onResume();
		// Paired with onPageEnd in onPause, so the reported page time covers only the resumed
		// period.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
