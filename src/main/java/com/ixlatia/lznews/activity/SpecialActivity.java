package com.ixlatia.lznews.activity;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.NewsAdapter;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.bean.SpecialModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.SpecialJson;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Shows one special topic: a header image plus a pull-to-refresh news list that pages backwards
 * using the smallest id and input time of the last loaded page.
 */
@EActivity(R.layout.activity_special)
public class SpecialActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener, View.OnClickListener {

	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;
	private static final String TAG = SpecialActivity.class.getSimpleName();

	@ViewById(R.id.listview)
	protected PullToRefreshListView mListView;
	@ViewById(R.id.error_layout)
	protected EmptyLayout mErrorLayout;
	@ViewById(R.id.title)
	protected TextView mTitle;

	private ListBaseAdapter mAdapter;
	private ImageView mIvTop;

	protected int mState = STATE_NONE;
	protected int mStoreEmptyState = -1;
	private String cacheKey;
	private String specialID;
	private NewsModle newsModle;
	private SpecialModle specialModle;
	private String minId;
	private String minInputtime;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	protected ListBaseAdapter getListAdapter() {
		return new NewsAdapter();
	}

	protected boolean requestDataIfViewCreated() {
		return true;
	}

	@AfterInject
	public void init() {
		newsModle = (NewsModle) getIntent().getExtras().getSerializable(
				"newsModle");
		specialID = getIntent().hasExtra("special_id")
				? getIntent().getStringExtra("special_id") : newsModle.getDocid();
		cacheKey = "specialdetail_" + specialID;

		imageLoader = ImageLoader.getInstance();
		options = Options.getListOptions();
	}

	View specialTopView;

	@AfterViews
	public void initView() {
		mTitle.setText(newsModle.getTitle());
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SpecialActivity.this.onItemClick(position);
			}
		});

		specialTopView = LayoutInflater.from(this).inflate(
				R.layout.layout_special_top, null);
		mIvTop = (ImageView) specialTopView.findViewById(R.id.photo_item_image);
		mIvTop.setOnClickListener(this);
		setImageViewHeightWrap(mIvTop);
		ListView mListViewHeader = mListView.getRefreshableView();
		mListViewHeader.addHeaderView(specialTopView);

		// An existing adapter means data is already present, so it is reattached without a new
		// request.
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		} else {
			mAdapter = getListAdapter();
			mListView.setAdapter(mAdapter);
			if (requestDataIfViewCreated()) {
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				// On Wi-Fi the request bypasses the cache (refresh = true). Otherwise cached data
				// is preferred.
				requestData(HttpUtil.isWifiDataEnable(this));
			} else {
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
			if (mStoreEmptyState != -1) {
				mErrorLayout.setErrorType(mStoreEmptyState);
			}
		}
	}

	/**
	 * 设置ImageView的宽/高
	 * 
	 * @param iv
	 */
	@SuppressLint("NewApi")
	private void setImageViewHeightWrap(ImageView iv) {
		Point outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);
		int screenWidth = outSize.x;// 获取屏幕分辨率宽度
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		lp.width = screenWidth;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 设置ImageView的宽为屏幕宽度，高度为包裹内容(WRAP_CONTENT)
		iv.setLayoutParams(lp);
		iv.setMaxWidth(screenWidth);
		// The height is capped at five times the screen width, so a tall image cannot grow without
		// limit.
		iv.setMaxHeight(screenWidth * 5);// 高度限制为屏幕宽度的5倍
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

	@Override
	public void onDestroy() {
		// The error state is remembered so initView can restore it if this instance's views are
		// rebuilt while the adapter is still non-null.
		mStoreEmptyState = mErrorLayout.getErrorState();
		super.onDestroy();
	}
	

	@Background
	void requestData(boolean refresh) {
		String jsonUrl = "";
		String curpagenum = "";
		if (minId != null && minInputtime != null) {
			// 点击延期操作 当minId和minInputtime不为空的时候 ，即是点击延期操作,
			// curpagenum=nid_ntime
			curpagenum = minId + "_" + minInputtime;
			jsonUrl += "&nid=" + minId + "&ntime=" + minInputtime;
		}

		// The cache key is per page. The first page ends in a trailing underscore with no suffix,
		// and later pages end in "_<minId>_<minInputtime>".
		String cacheKeyPage = cacheKey + "_" + curpagenum;
		try {
			// Cached data is used only when the caller did not force a refresh. A forced refresh
			// always refetches and overwrites the cache.
			if (App.instance().isReadDataCache(cacheKeyPage) && !refresh) {
				specialModle = (SpecialModle) App.instance().readObject(
						cacheKeyPage);
			} else {
				// The query string is built by concatenation; the first page adds no nid/ntime,
				// while later pages append them from the previous result.
				String tempUrl = "http://api.news-portal.example/api/mobileappapi.ashx?api=news&cid="
						+ specialID + jsonUrl;

				String str = HttpUtil.getByHttpClient(this, tempUrl);

				specialModle = SpecialJson.instance(this)
						.readJsonSpecialLzModles(str);
				// A null parse result is not cached, so the previous cached copy of that page
				// stays in place.
				if (specialModle != null) {
					App.instance().saveObject(specialModle, cacheKeyPage);
				}
			}
			// 运行在UI线程中，Background执行后，需要操作的UI操作
			getResult(specialModle);
		} catch (Exception e) {
			e.printStackTrace();
			getResult(null);
		}
	}

	@UiThread
	public void getResult(SpecialModle specialModle) {
		// A refresh replaces the list, while a load-more appends to what is already shown.
		if (mState == STATE_REFRESH && specialModle != null) {
			mAdapter.clear();
		}
		if (specialModle != null) {
			if (specialModle.getNewsList() != null) {

				mAdapter.addData(specialModle.getNewsList());
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

				// The adapter state is chosen by page size. An empty first page shows the empty
				// layout (3), a short page marks the end of data (2), and a full page allows more
				// loading (1), which onLastItemVisible checks.
				if (specialModle.getNewsList().size() == 0
						&& mState == STATE_REFRESH) {
					mAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
					mErrorLayout.setErrorType(EmptyLayout.NODATA);
				} else if (specialModle.getNewsList().size() < TDevice
						.getPageSize()) {
					if (mState == STATE_REFRESH) {
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
					} else {
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
					}
				} else {
					mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
				}
			} else {
				mErrorLayout.showLoadFailure();
			}
			executeOnLoadFinish();
			// The header image is filled only for the first page, because load-more leaves minId
			// set.
			if (minId == null) {
				fillUi();
			}
		} else {
			mErrorLayout.showLoadFailure();
			executeOnLoadFinish();
		}
	}

	protected void executeOnLoadFinish() {
		mListView.onRefreshComplete();
		mState = STATE_NONE;
	}

	public void fillUi() {
		// The check reads the topic's image source, but the image actually shown comes from the
		// newsModle passed in the intent.
		if (!"".equals(specialModle.getImgsrc())) {
			imageLoader.displayImage(newsModle.getImgsrc(), mIvTop, options);
		}
	}

	protected void onItemClick(int position) {
		// The list header shifts adapter positions, so the header count is subtracted. Clicks on
		// the header or on a footer row past the data are ignored.
		position = position
				- mListView.getRefreshableView().getHeaderViewsCount();
		if (position >= 0 && position < mAdapter.getDataSize()) {
			NewsModle newsModle = (NewsModle) mAdapter.getItem(position);
			enterDetailActivity(newsModle);
		}
	}

	public void enterDetailActivity(NewsModle newsModle) {
		Bundle bundle = new Bundle();
		// "&formapp=1" is appended as is, so getDetailUrl is expected to already contain a query
		// string.
		bundle.putString("url", newsModle.getDetailUrl() + "&formapp=1");
		bundle.putString("title", newsModle.getTitle());
		bundle.putString("newsType", "news");
		bundle.putString("newsId", newsModle.getDocid());

		openActivity(BrowserActivity_.class, bundle, 0);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Clearing the cursor makes requestData fetch the first page again.
		minId = null;
		minInputtime = null;
		mState = STATE_REFRESH;
		requestData(true);
	}

	@Override
	public void onLastItemVisible() {
		// 当不是处于任何状态的情况下，去加载更多数据
		if (mState == STATE_NONE && mAdapter.getState() == 1) {
			// The cursor comes from the last loaded page and is used by the next requestData.
			minId = specialModle.getMinId();
			minInputtime = specialModle.getMinInputtime();
			mState = STATE_LOADMORE;
			requestData(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_item_image:
			break;
		}
	}
}
