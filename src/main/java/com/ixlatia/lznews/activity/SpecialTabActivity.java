/*
 * Shows the list of special topics in a pull-to-refresh grid and opens SpecialActivity for the
 * tapped topic, passing it under the "newsModle" extra that SpecialActivity.init reads. The whole
 * list is one page stored under a single cache key. initView starts the first load. requestData
 * reads the cache or fetches and parses the list in the background, then getResult fills the
 * adapter on the UI thread and resets mState through executeOnLoadFinish.
 */
package com.ixlatia.lznews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.SpecialAdapter;
import com.ixlatia.lznews.base.GridBaseAdapter;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.NewsListJson;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_specialtab)
public class SpecialTabActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener {

	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;
	@ViewById(R.id.listview)
	protected PullToRefreshGridView mListView;
	@ViewById(R.id.error_layout)
	protected EmptyLayout mErrorLayout;
	@ViewById(R.id.title)
	protected TextView mTitle;

	protected GridBaseAdapter mAdapter;
	protected int mState = STATE_NONE;
	/**
	 * -1 means no saved state; onDestroy stores the EmptyLayout state, and initView reapplies it.
	 */
	protected int mStoreEmptyState = -1;
	private String cacheKey;
	private static final String TAG = SpecialTabActivity.class.getSimpleName();
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	protected GridBaseAdapter getListAdapter() {
		return new SpecialAdapter();
	}

	protected boolean requestDataIfViewCreated() {
		return true;
	}
	
	@AfterInject
	void init() {
		// One fixed key with no page suffix, because the topic list is loaded in a single request.
		cacheKey = "special_list";

		imageLoader = ImageLoader.getInstance();
		options = Options.getListOptions();
	}

	@AfterViews
	void initView() {
		mTitle.setText("专题");
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		} else {
			mAdapter = getListAdapter();
			mListView.setAdapter(mAdapter);
			if (requestDataIfViewCreated()) {
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				// The Wi-Fi check result is the refresh flag, so the cached list is used only when
				// it returns false.
				requestData(HttpUtil.isWifiDataEnable(this));
			} else {
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
			if (mStoreEmptyState != -1) {
				mErrorLayout.setErrorType(mStoreEmptyState);
			}
		}
	}

	@Override
	public void onDestroy() {
		mStoreEmptyState = mErrorLayout.getErrorState();
		super.onDestroy();
	}

	@Background
	void requestData(boolean refresh) {
		String cacheKeyPage = cacheKey;
		try {
			List<NewsModle> list = null;
			if (App.instance().isReadDataCache(cacheKeyPage) && !refresh) {
				// The cached object is the List saved at the line further below, cast back to
				// List<NewsModle>.
				list = (List<NewsModle>) App.instance().readObject(cacheKeyPage);
			} else {
				String tempUrl = "http://api.news-portal.example/api/mobileappapi.ashx?api=category";

				String str = HttpUtil.getByHttpClient(this, tempUrl);
				list = new NewsListJson(this).readJsonLzSpecialModles(str);
				
				// An empty or null parse result is not cached.
				if (list != null && list.size() > 0) {
					App.instance().saveObject((Serializable) list, cacheKeyPage);
				}
			}
			// 运行在UI线程中，Background执行后，需要操作的UI操作
			getResult(list);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure is delivered as null, which getResult shows as NODATA.
			getResult(null);
		}
	}

	@UiThread
	void getResult(List<NewsModle> list) {
		try {
			// Unlike SpecialActivity, the grid is cleared on refresh before the null check, so a
			// failed refresh leaves it empty with NODATA shown.
			if (mState == STATE_REFRESH) {
				mAdapter.clear();
			}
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
			} else {
				mErrorLayout.setErrorType(EmptyLayout.NODATA);
			}
			// Runs in both branches, so the pull indicator closes and mState returns to STATE_NONE
			// after each result.
			executeOnLoadFinish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void executeOnLoadFinish() {
		mListView.onRefreshComplete();
		mState = STATE_NONE;
	}

	public void enterDetailActivity(NewsModle newsModle) {
		Bundle bundle = new Bundle();
		// Stored as a Serializable under the key SpecialActivity.init reads.
		bundle.putSerializable("newsModle", newsModle);
		openActivity(SpecialActivity_.class, bundle, 0);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid has no header views, so the position indexes the adapter directly; a null item
		// is ignored.
		NewsModle newsModle = (NewsModle) mAdapter.getItem(position);
		if (newsModle != null) {
			enterDetailActivity(newsModle);
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Passing true bypasses the cache and refetches the topic list.
		mState = STATE_REFRESH;
		requestData(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private double back_pressed;
}
