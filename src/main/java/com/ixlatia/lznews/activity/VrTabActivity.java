package com.ixlatia.lznews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.VideoAdapter;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.VideoListModle;
import com.ixlatia.lznews.bean.VideoModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.ViedoListJson;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Paged video list for one column: page 1 is fetched on open, later pages when the last row shows,
 * and a pull refreshes from page 1 without reading the cache.
 */
@EActivity(R.layout.activity_vrtab)
public class VrTabActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener,AdapterView.OnItemClickListener{

	public String catid;
	public String source_type;

	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;
	protected int mState = STATE_NONE;

	@ViewById(R.id.error_layout)
	protected EmptyLayout mErrorLayout;

	@ViewById(R.id.listview)
	protected PullToRefreshListView mListView;

	@ViewById(R.id.title)
	protected TextView mTitle;

	protected ListBaseAdapter mAdapter;
	protected int mStoreEmptyState = -1;

	public int mCurrentPage = 1;
	private int version;
	private String cacheKey;

	private static final String TAG = VrTabActivity.class.getSimpleName();

	@AfterInject
	void init() {
		catid = getIntent().getStringExtra("catid");
		source_type = getIntent().getStringExtra("source_type");
		// Each page is cached under this key plus "_" and the page number, so column 7 page 2 is
		// "newslist_7_2"; the same key is passed to App.getRefreshTime in onResume.
		cacheKey = "newslist_" + catid;
	}

	@AfterViews
	void initView() {
		mTitle.setText("VR");
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);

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
			if (mStoreEmptyState != -1)
				mErrorLayout.setErrorType(mStoreEmptyState);
		}
	}

	@Override
	public void onDestroy() {
		mStoreEmptyState = mErrorLayout.getErrorState();
		super.onDestroy();
	}

	/**
	 * Runs off the UI thread. With boo false a cached page is used if App reports one; with true
	 * the network is always hit and the cache overwritten. Any exception, such as a null model at
	 * getVersion, is printed and passed on as getResult(null), so the list keeps its old rows.
	 */
	@Background
	void requestData(boolean boo) {
		VideoListModle imListModle = new VideoListModle();
		String cacheKeyPage = cacheKey+"_"+mCurrentPage;
		try {
			if (App.instance().isReadDataCache(cacheKeyPage)&&!boo) {
				imListModle = (VideoListModle) App.instance().readObject(cacheKeyPage);
			}else{
				String url = "https://api.newsportal.example/api.php?ctl=news&act=showlist&platform=1&appid=128"+"&columnid="+catid+"&no_headimg=1"+"&page="+mCurrentPage;
				String jsonStr = HttpUtil.getByHttpClient(VrTabActivity.this, url);
				imListModle = ViedoListJson.instance(VrTabActivity.this).readJsonVideoModles(jsonStr);
				if (imListModle != null) {
					App.instance().saveObject(imListModle,cacheKeyPage);
				}
			}
			// Remembered so requestNewVersion can compare it with the server's current version.
			version = imListModle.getVersion();
			getResult(imListModle);
		} catch (Exception e) {
			e.printStackTrace();
			getResult(null);
		}
	}

	@UiThread
	void getResult(VideoListModle imListModle) {
		try {
			if (imListModle == null) {
				if (mState == STATE_LOADMORE) {
					mCurrentPage--;
				} else {
					mErrorLayout.showLoadFailure();
				}
				executeOnLoadFinish();
				return;
			}
			// Page 1 replaces the list instead of appending, even when not reached by a refresh.
			if (mState == STATE_REFRESH||mCurrentPage == 1) {
				mAdapter.clear();
			}
			if (imListModle.getList() != null) {
				mAdapter.addData(imListModle.getList());
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
				if (imListModle.getList().size()==0&&mState == STATE_REFRESH) {
					mAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
					mErrorLayout.setErrorType(EmptyLayout.NODATA);
				}else if (imListModle.getList().size() < TDevice.getPageSize()) {
					if (mState == STATE_REFRESH) {
						mAdapter
								.setState(ListBaseAdapter.STATE_NO_MORE);
					} else {
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
					}
				} else {
					// a full page arrived, more may follow
					mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
				}
				// Reached only when the list is non-null; otherwise the pull indicator stays up
				// and mState is not reset.
				executeOnLoadFinish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void executeOnLoadFinish() {
		mListView.onRefreshComplete();
		mState = STATE_NONE;
	}

	protected ListBaseAdapter getListAdapter() {
		return new VideoAdapter();
	}

	protected boolean requestDataIfViewCreated() {
		return true;
	}

	@Background
	void requestNewVersion() {
		try {
			String url = "https://api.newsportal.example/api.php?ctl=news&act=checkversion&platform=1&appid=128"+"&columnid="+catid;
			String jsonStr = HttpUtil.getByHttpClient(VrTabActivity.this, url);
			int newVersion = StringUtils.toInt(jsonStr);

			// Any mismatch, including a reply StringUtils.toInt cannot parse, triggers a full
			// refresh.
			if (version != newVersion) {
				handleRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@UiThread
	void handleRefresh() {
		AppDebug.instance.Log_i("fragment", "autoRefreshed_" + catid);
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestData(true);
	}

	public void enterDetailActivity(VideoModle videoModle) {
		Bundle bundle = new Bundle();
		bundle.putString("playUrl", videoModle.getMp4Hd_url());
		bundle.putString("filename", videoModle.getTitle());
		openActivity(VideoPlayActivity_.class, bundle, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Checks the server version at most once an hour after the last refresh time recorded for
		// this column (3600000 ms).
		if (App.getRefreshTime(cacheKey) + 3600000L < System.currentTimeMillis()) {
			requestNewVersion();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Subtracts one because the pull-to-refresh list counts its header as position 0.
		VideoModle videoModle = (VideoModle) mAdapter
				.getItem(position - 1);
		if (videoModle != null) {
			enterDetailActivity(videoModle);
		}
	}

	@Override
	public void onLastItemVisible() {
		// Skips while a request is in flight and once the adapter reports no further pages, so a
		// page is not requested twice.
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
