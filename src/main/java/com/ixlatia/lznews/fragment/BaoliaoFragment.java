package com.ixlatia.lznews.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.BaseActivity;
import com.ixlatia.lznews.activity.BrowserActivity_;
import com.ixlatia.lznews.activity.SimpleBackActivity_;
import com.ixlatia.lznews.adapter.BaoliaoAdapter;
import com.ixlatia.lznews.base.BaseTabFragment;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.BaoliaoModle;
import com.ixlatia.lznews.bean.LzBaoliaoModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.BaoliaoJson;
import com.ixlatia.lznews.view.ReturnTopButton;
import com.ixlatia.lznews.view.empty.EmptyLayout;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Tab fragment listing items newest first; paging runs on a background thread and results are
 * applied on the UI thread, with mState guarding against overlapping loads.
 */
@EFragment(R.layout.activity_baoliao)
public class BaoliaoFragment extends BaseTabFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener {

	/**
	 * mState is STATE_NONE when idle; onLastItemVisible starts a load-more only from this state.
	 */
	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;
	protected int mState = STATE_NONE;
	/**
	 * -1 means no stored empty state; any other value overrides the error type chosen in initView.
	 */
	protected int mStoreEmptyState = -1;
	private String cacheKey;
	/**
	 * Paging cursor taken from the last response; null means the first page, and onRefresh resets
	 * it to null.
	 */
	private String minId;
	
	@ViewById(R.id.error_layout)
	protected EmptyLayout mErrorLayout;

	@ViewById(R.id.listview)
	protected PullToRefreshListView mListView;
	
	@ViewById(R.id.ivReturnTopButton)
	protected ReturnTopButton returnTopButton;


	protected ListBaseAdapter mAdapter;

	private int mMotionY;

	protected ListBaseAdapter getListAdapter() {
		return new BaoliaoAdapter();
	}

	protected boolean requestDataIfViewCreated() {
		return true;
	}

	@Override
	public void onAttach (Activity activity){
		super.onAttach(activity);
	}
	@AfterInject
	protected void init() {
		cacheKey = "baoliaolist";
	}

	@AfterViews
	protected void initView() {
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);

		// A kept adapter means the view was recreated over existing data, so it is reattached
		// without a new request.
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		} else {
			mAdapter = getListAdapter();
			mListView.setAdapter(mAdapter);
			if (requestDataIfViewCreated()) {
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				// The refresh flag is the Wi-Fi/data check, so when it is false a cached first
				// page may be shown in place of a network call.
				requestData(HttpUtil.isWifiDataEnable(getActivity()));
			} else {
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
			if (mStoreEmptyState != -1) {
				mErrorLayout.setErrorType(mStoreEmptyState);
			}
		}
		returnTopButton.setVisibility(View.GONE);
		returnTopButton.setListenerListView(mListView);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				returnTopButton.setFirstVisibleItemChanger(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	@Background
	void requestData(boolean refresh) {
		String param = "";
		String subKey = "";
		if (minId != null) {
			subKey = minId;
			param += "&nid=" + minId;
		}
		// Each page has its own cache entry, e.g. minId "120" gives "baoliaolist_120" and the
		// first page gives "baoliaolist_".
		String cacheKeyPage = cacheKey + "_" + subKey; 
		try {
			LzBaoliaoModle lzBaoliaoModle;
			// The cache is read only when the caller does not force a refresh; pull-to-refresh
			// always passes true.
			if (App.instance().isReadDataCache(cacheKeyPage) && !refresh) {
				lzBaoliaoModle = (LzBaoliaoModle) App.instance().readObject(cacheKeyPage);
			} else {
				String result = HttpUtil.getByHttpClient(getActivity(),
						"http://api.dailynews.example/api/appuser.ashx?api=getbaoliao" + param);
				lzBaoliaoModle = BaoliaoJson.instance(getActivity()).readJsonLzBaoliaoListModles(result);
				// Empty pages are not cached, so a later read of the same key still goes to the
				// network.
				if (lzBaoliaoModle.getBaoliaoModles().size() > 0 ) {
					App.instance().saveObject(lzBaoliaoModle, cacheKeyPage);
				}
			}
			getResult(lzBaoliaoModle);
		} catch (Exception e) {
			e.printStackTrace();
			getResult(null);
		}

	}
	
	@UiThread
	void getResult(LzBaoliaoModle lzBaoliaoModle) {
		try {
			// A refresh replaces the list; a load-more appends to it.
			if (mState == STATE_REFRESH && lzBaoliaoModle != null) {
				mAdapter.clear();
			}
			if (lzBaoliaoModle != null) {
				// minId advances before data is added, so the next load-more asks for the page
				// after this one.
				minId = lzBaoliaoModle.getMinId();
				mAdapter.addData(lzBaoliaoModle.getBaoliaoModles());
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
				// An empty first page shows the empty layout; an empty load-more only marks the
				// list as finished.
				if (lzBaoliaoModle.getBaoliaoModles().size() == 0 && mState == STATE_REFRESH) {
					mAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
					mErrorLayout.setErrorType(EmptyLayout.NODATA);
				} else if (lzBaoliaoModle.getBaoliaoModles().size() < 10) {
					if (mState == STATE_REFRESH) {
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
					} else {
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
					}
				} else {
					// State 1 is the only adapter state that lets onLastItemVisible request more.
					mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
				}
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
	
	public void enterDetailActivity(BaoliaoModle baoliaoModle) {
		Bundle bundle = new Bundle();
		bundle.putString("title", baoliaoModle.getTitle());
		bundle.putString("url", "http://api.dailynews.example/baoliao/show.aspx?id=" + baoliaoModle.getId() + "&formapp=1");
		bundle.putString("newsType", "baoliao");
		bundle.putString("newsId", baoliaoModle.getId());
		
		((BaseActivity)getActivity()).openActivity(BrowserActivity_.class, bundle, 0);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh list puts a header at position 0, so list positions are one ahead of
		// adapter positions.
		BaoliaoModle baoliaoModle = (BaoliaoModle) mAdapter.getItem(position - 1);
		if (baoliaoModle == null)
			return;
		enterDetailActivity(baoliaoModle);
	}
	
	@Override
	public void onLastItemVisible() {
		// Both checks keep a scroll to the bottom from starting a second load while one is running
		// or when no more pages exist.
		if (mState == STATE_NONE && mAdapter.getState() == 1) {
			mState = STATE_LOADMORE;
			requestData(false);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		minId = null;
		mState = STATE_REFRESH;
		requestData(true);
	}
	
	@Click(R.id.btnAdd)
	void addBaoliao() {
		Bundle args = new Bundle();
		args.putInt("BUNDLE_KEY_PAGE", 2);
		((BaseActivity) getActivity()).openActivity(SimpleBackActivity_.class, args, 0);
	}
	
	@Click(R.id.btnPhone)
	void onPhone() {
		Uri uri = Uri.parse("tel:10000000000");
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intent);
	}
	
	@Click(R.id.btnMsg)
	void onMsg() {
		Uri uri = Uri.parse("smsto:10000000000");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		startActivity(intent);
	}
}
