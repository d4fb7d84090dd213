/*
 * Shows a paged list of question items for one category, loaded from the network or from a
 * per-page object cache, with pull-to-refresh and load-more when the last row becomes visible.
 * Each load starts by setting mCurrentPage and mState. requestData then fetches or reads the page
 * off the UI thread and passes the list to getResult on the UI thread. getResult fills the
 * adapter, sets the footer and empty-layout states, and calls executeOnLoadFinish to put mState
 * back to STATE_NONE. A receiver registered in init reloads page 1 when a question-update
 * broadcast reports a successful result.
 */
package com.ixlatia.lznews.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.AskDetailActivity_;
import com.ixlatia.lznews.activity.BaseActivity;
import com.ixlatia.lznews.adapter.QuestionAdapter;
import com.ixlatia.lznews.base.BaseTabFragment;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.QuestionModle;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.AskJson;
import com.ixlatia.lznews.service.BroadcastReceiverManager;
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
 * @ClassName: AskFragment
 * @Description: 记者问政
 * 
 */
@EFragment(R.layout.layout_main)
public class AskFragment extends BaseTabFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener,
		AdapterView.OnItemClickListener {
	/**
	 * mState records which kind of load is in flight; it stays non-NONE from the moment a load
	 * starts until getResult finishes, which is what blocks overlapping load-more requests.
	 */
	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;
	protected int mState = STATE_NONE;

	@ViewById(R.id.listview)
	protected PullToRefreshListView mListView;

	protected ListBaseAdapter mAdapter;

	@ViewById(R.id.error_layout)
	protected EmptyLayout mErrorLayout;

	/**
	 * -1 means no saved state; onDestroyView stores the error layout state here so a recreated
	 * view can restore it.
	 */
	protected int mStoreEmptyState = -1;

	/**
	 * Pages count from 1; load-more increments this before requesting, and a failed load-more
	 * decrements it again.
	 */
	public int mCurrentPage = 1;

	public int cid;
	/**
	 * Base cache key for this category; requestData appends the page, so cid 5 and page 2 give
	 * "asklist_5_2".
	 */
	private String cacheKey;

	private RefreshReceiver refreshReceiver;

	/**
	 * 创建listview适配器
	 * 
	 * @return
	 */
	protected ListBaseAdapter getListAdapter() {
		return new QuestionAdapter();
	}

	protected boolean requestDataIfViewCreated() {
		return true;
	}

	@AfterInject//在控件实例化之前执行方法
	protected void init() {
		// The fragment must be created with arguments holding "cid", since getArguments() is
		// dereferenced directly.
		cid = getArguments().getInt("cid");
		cacheKey = "asklist_" + cid;
		refreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixlatia.lznews.action.QUESTION_UPDATE");
		BroadcastReceiverManager.registerPrivateReceiver(getActivity(), refreshReceiver, filter);
	}

	@AfterViews//控件实例化后执行方法
	protected void initView() {
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
		// A non-null adapter means this instance already loaded rows before its view was
		// recreated, so they are reattached without a new request.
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
				// The result of the wifi/data check is passed as the refresh flag, so when it is
				// true the page cache is bypassed and the network is always used.
				requestData(HttpUtil.isWifiDataEnable(getActivity()));
			} else {
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
			// Restores the empty-layout state saved by onDestroyView, overriding the loading state
			// set just above.
			if (mStoreEmptyState != -1)
				mErrorLayout.setErrorType(mStoreEmptyState);
		}
	}

	@Override
	public void onDestroyView() {
		// Read before super.onDestroyView so the state of the view being torn down is kept.
		mStoreEmptyState = mErrorLayout.getErrorState();
		super.onDestroyView();
	}

	@Background
	void requestData(boolean refresh) {
		List<QuestionModle> list = null;

		String cacheKeyPage = cacheKey + "_" + mCurrentPage;
		try {
			// The network is used when this page has no cached copy or a refresh is forced;
			// otherwise the cached list is read back.
			if (!App.instance().isReadDataCache(cacheKeyPage) || refresh) {
				String result = HttpUtil.getByHttpClient(getActivity(),
						"https://news-api.example/api.php?ctl=ask&act=asklist&platform=1&appid=YOUR_APP_ID&catid="
								+ cid + "&page=" + mCurrentPage);
				list = AskJson.instance(getActivity()).readJsonQuestionModles(
						result);

				if (list.size() > 0) {// 仅当有数据时才缓存该页
					App.instance().saveObject((Serializable) list, cacheKeyPage);
				}
			} else {
				list = (List<QuestionModle>) App.instance().readObject(
						cacheKeyPage);
			}
			getResult(list);
		} catch (Exception e) {
			// On failure getResult gets null, which keeps the shown rows and completes the pull
			// indicator.
			e.printStackTrace();
			getResult(null);
		}
	}

	@UiThread
	void getResult(List<QuestionModle> list) {
		try {
			// Rows are cleared only on a refresh that produced a list, so a failed refresh leaves
			// the current rows visible.
			if (mState == STATE_REFRESH && list != null) {
				mAdapter.clear();
			}
			if (list != null) {
				mAdapter.addData(list);
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
				// An empty first page shows the no-data layout; a short page marks the end, e.g.
				// with a page size of 20 a page of 7 items sets STATE_NO_MORE, while a full page
				// of 20 sets STATE_LOAD_MORE.
				if (list.size() == 0 && mState == STATE_REFRESH) {
					mAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
					mErrorLayout.setErrorType(EmptyLayout.NODATA);
				} else if (list.size() < TDevice.getPageSize()) {
					if (mState == STATE_REFRESH) {
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
					} else {
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
					}
				} else {
					mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
				}
			} else {
				if (mState == STATE_LOADMORE) {
					// Undoes the increment made in onLastItemVisible, so the next attempt requests
					// the same page again.
					mCurrentPage--;
				}
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
			// Runs on both the success and failure paths, so the pull indicator always stops and
			// mState returns to STATE_NONE.
			executeOnLoadFinish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载完下拉刷新加载更多的数据后的回调方法
	 */
	protected void executeOnLoadFinish() {
		mListView.onRefreshComplete();
		mState = STATE_NONE;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is shifted down by one before the adapter lookup, so list position 1
		// maps to adapter item 0.
		QuestionModle questionModle = (QuestionModle) mAdapter
				.getItem(position - 1);
		if (questionModle != null) {
			enterDetailActivity(questionModle);
		}
	}

	public void enterDetailActivity(QuestionModle questionModle) {
		Bundle bundle = new Bundle();
		// The question is passed to the detail screen as a Serializable under the key
		// "questionModle".
		bundle.putSerializable("questionModle", questionModle);
		((BaseActivity) getActivity()).openActivity(
				AskDetailActivity_.class, bundle,
				0);
	}

	@Override
	public void onLastItemVisible() {
		// The next page is requested only when no load is pending and the adapter reports state 1;
		// mState is set before the request, so repeated end-of-list callbacks during the load are
		// ignored.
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

	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only MSG_WHAT 1 is handled; it carries a Result under "RESULT", and any other value
			// is ignored.
			int msgState = intent.getIntExtra("MSG_WHAT", 0);
			switch (msgState) {
			case 1:
				Result res = (Result) intent.getSerializableExtra("RESULT");
				if (res.OK()) {
					mCurrentPage = 1;
					mState = STATE_REFRESH;
					requestData(true);
				} else {
					Toast.makeText(context, res.getErrorMessage(), 1).show();
				}
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in init.
		if (refreshReceiver != null)
			getActivity().unregisterReceiver(refreshReceiver);
	}

}
