package com.ixlatia.lznews.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.BaseActivity;
import com.ixlatia.lznews.activity.ThreadDetialActivity_;
import com.ixlatia.lznews.adapter.ThreadAdapter;
import com.ixlatia.lznews.base.BaseTabFragment;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.ThreadModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.ThreadListJson;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.view.empty.EmptyLayout;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Pull-to-refresh list of threads for one fid and sort, paged and cached per page; the list header
 * takes position 0.
 */
@EFragment(R.layout.layout_main)
public class ThreadFragment extends BaseTabFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener,
		AdapterView.OnItemClickListener {

	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;
	protected int mState = STATE_NONE;
	protected int mStoreEmptyState = -1;

	protected ListBaseAdapter mAdapter;

	public int mCurrentPage = 1;

	@ViewById(R.id.listview)
	protected PullToRefreshListView mListView;

	@ViewById(R.id.error_layout)
	protected EmptyLayout mErrorLayout;

	private String cacheKey;

	public String fid;

	public String sort;

	protected ListBaseAdapter getListAdapter() {
		return new ThreadAdapter();
	}

	protected boolean requestDataIfViewCreated() {
		return true;
	}

	@AfterInject
	protected void init() {

		fid = getArguments().getString("fid");
		sort = getArguments().getString("sort");
		// Each fid/sort pair gets its own cache namespace, and requestData appends the page
		// number, e.g. "threadlist_7_new_2" for fid 7, sort "new", page 2.
		cacheKey = "threadlist_" + fid + "_" + sort;

	}

	@AfterViews
	protected void initView() {

		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);

		// A retained adapter means the view was recreated: reattach it with its data and skip the
		// network request.
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		} else {

			mAdapter = getListAdapter();
			mListView.setAdapter(mAdapter);
			if (requestDataIfViewCreated()) {
				mCurrentPage = 1;
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData(false);
			} else {
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}

			// Restores the error layout state saved in onDestroyView, overriding the loading state
			// set just above.
			if (mStoreEmptyState != -1) {
				mErrorLayout.setErrorType(mStoreEmptyState);
			}
		}

	}

	@Override
	public void onDestroyView() {
		// Saved so a recreated view shows the same empty or error state instead of starting over.
		mStoreEmptyState = mErrorLayout.getErrorState();
		super.onDestroyView();
	}

	@Background
	void requestData(boolean refresh) {
		String cacheKeyPage = cacheKey + "_" + mCurrentPage;
		try {
			List<ThreadModle> list = null;
			// Cache is used only when not refreshing; a pull-to-refresh always goes to the
			// network.
			if (App.instance().isReadDataCache(cacheKeyPage) && !refresh) {

				list = (List<ThreadModle>) App.instance().readObject(
						cacheKeyPage);

			} else {

				String result = HttpUtil.getByHttpClient(getActivity(),
						getLongsunThreadList(fid, sort, "" + mCurrentPage));
                list = ThreadListJson
						.instance(getActivity()).readJsonThreadModles(
								result);
				// Empty pages are never cached, so an empty result is fetched again next time.
				if (list.size() > 0) {
					App.instance().saveObject(
							(Serializable) list,
							cacheKeyPage);
				}
			}

			getResult(list);
		} catch (Exception e) {
			// Any failure, cache or network, is logged, and getResult(null) ends the load on the
			// UI thread so mState returns to none and later loads can run.
			e.printStackTrace();
			getResult(null);
		}
	}

	@UiThread
	void getResult(List<ThreadModle> list) {
		try {
			if (mState == STATE_REFRESH && list != null) {
				mAdapter.clear();
			}

			if (list != null) {
				mAdapter.addData(list);
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

				// Empty first page shows the empty state; an empty later page falls through to the
				// short-page branch.
				if (list.size() == 0 && mState == STATE_REFRESH) {
					mAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
					mErrorLayout.setErrorType(EmptyLayout.NODATA);
				} else if (list.size() < TDevice.getPageSize()) {
					if (mState == STATE_REFRESH)
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
					else
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
				} else {
					// A full page (state 1) allows onLastItemVisible to request the next one.
					mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
				}
			} else if (mState == STATE_LOADMORE) {
				mCurrentPage--;
			} else {
				mErrorLayout.showLoadFailure();
			}
			executeOnLoadFinish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void executeOnLoadFinish() {
		mListView.onRefreshComplete();
		mState = STATE_NONE;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// the list's header occupies position 0
		ThreadModle threadModle = (ThreadModle) mAdapter.getItem(position - 1);
		if (threadModle == null)
			return;

		enterDetailActivity(threadModle);

	}

	public void enterDetailActivity(ThreadModle threadModle) {

		Bundle bundle = new Bundle();
		bundle.putSerializable("threadModle", threadModle);
		bundle.putString("title", threadModle.getSubject());
		bundle.putString("url", threadModle.getDetailUrl());
		((BaseActivity) getActivity()).openActivity(ThreadDetialActivity_.class,
				bundle, 0);

	}

	@Override
	public void onLastItemVisible() {

		// Only one request at a time, and only while the adapter says more pages may exist.
		if (mState == STATE_NONE && mAdapter.getState() == 1) {
			mCurrentPage++;
			mState = STATE_LOADMORE;
			requestData(false);
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestData(true);
	}

}
