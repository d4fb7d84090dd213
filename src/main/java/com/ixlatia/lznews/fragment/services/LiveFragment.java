package com.ixlatia.lznews.fragment.services;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.BaseActivity;
import com.ixlatia.lznews.activity.LiveActivity_;
import com.ixlatia.lznews.adapter.NewsAdapter;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.fragment.BaseFragment;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.NewsListJson;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * News list for the "live_list" cache key, with pull-to-refresh and page-by-page loading when the
 * last item shows.
 */
@EFragment(R.layout.layout_main)
public class LiveFragment extends BaseFragment
		implements PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener,
		AdapterView.OnItemClickListener {

	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;

	protected int mState = STATE_NONE;
	/**
	 * Keeps the error layout state across view rebuilds; -1 means nothing is stored.
	 */
	protected int mStoreEmptyState = -1;
	/**
	 * Pages count from 1 and are part of the cache key, for example "live_list_2".
	 */
	public int mCurrentPage = 1;

	private String cacheKey;

	@ViewById(R.id.listview)
	protected PullToRefreshListView mListView;
	@ViewById(R.id.error_layout)
	protected EmptyLayout mErrorLayout;
	protected ListBaseAdapter mAdapter;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	/**
	 * 获取listview的adapter
	 * 
	 */
	protected ListBaseAdapter getListAdapter() {
		return new NewsAdapter();
	}

	/**
	 * 是否在初始化view的时候就请求数据
	 */
	protected boolean requestDataIfViewCreated() {
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@AfterInject
	protected void init() {
		cacheKey = "live_list";

		imageLoader = ImageLoader.getInstance();
		options = Options.getListOptions();
	}

	@AfterViews
	protected void initView() {

		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
		// A surviving adapter means the view was rebuilt, so its data is reused and nothing is
		// fetched.
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		} else {
			mAdapter = getListAdapter();
			mListView.setAdapter(mAdapter);

			// 装入数据
			if (requestDataIfViewCreated()) {
				mCurrentPage = 1;
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData(false);
			} else {
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
			// A state saved in onDestroyView overrides the one chosen just above.
			if (mStoreEmptyState != -1) {
				mErrorLayout.setErrorType(mStoreEmptyState);
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Read before super so mErrorLayout is still bound.
		mStoreEmptyState = mErrorLayout.getErrorState();
		super.onDestroyView();
	}

	@Background
	void requestData(boolean refresh) {
		String key = cacheKey + "_" + mCurrentPage;
		try {
			List<NewsModle> list;
			// A pull-to-refresh passes refresh=true, which skips the cache and always goes to the
			// network.
			if (App.instance().isReadDataCache(key) && !refresh) {
				list = (List<NewsModle>) App.instance().readObject(key);
			} else {
				String result = HttpUtil.getByHttpClient(getActivity(),
						getLongsunLiveList(String.valueOf(mCurrentPage)));
				list = new NewsListJson(getActivity())
						.readJsonNewsModles(result);
				// Empty pages are never cached, so an empty result is fetched again next time.
				if (list.size() > 0) {
					App.instance().saveObject((Serializable) list, key);
				}
			}
			getResult(list);

		} catch (Exception e) {
			e.printStackTrace();
			getResult(null);
		}
	}

	@UiThread
	void getResult(List<NewsModle> list) {
		try {
			// Runs on the UI thread, so a refresh clears old rows only once the new page has
			// arrived.
			if (mState == STATE_REFRESH && list != null) {
				mAdapter.clear();
			}

			// A null list keeps the current rows, steps the page back after a failed load-more,
			// and still finishes the request.
			if (list != null) {
				mAdapter.addData(list);
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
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

	/**
	 * 完成刷新
	 */
	protected void executeOnLoadFinish() {
		mListView.onRefreshComplete();
		mState = STATE_NONE;
	}

	public void enterDetailActivity(NewsModle newsModle) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("newsModle", newsModle);
		((BaseActivity) getActivity()).openActivity(LiveActivity_.class,
				bundle, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts 1 for the list's header row; a null item opens nothing.
		NewsModle mNews = (NewsModle) mAdapter.getItem(position - 1);
		if (mNews != null) {
			enterDetailActivity(mNews);
		}
	}

	@Override
	public void onLastItemVisible() {
		// Loads the next page only when idle and the adapter is still in state 1, which blocks
		// overlapping requests.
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
