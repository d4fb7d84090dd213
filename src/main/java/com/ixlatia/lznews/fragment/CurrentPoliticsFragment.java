/*
 * Shows a paged news list for one category, with a rotating banner of headline items above it.
 * Pull-to-refresh, reaching the last row and a changed server version each set mCurrentPage and
 * mState, then call requestNewsData. That method runs in the background: it reads the page from
 * the app cache or fetches, parses and caches it, then hands the result to getNewsResult on the UI
 * thread. getNewsResult fills the adapter and, for page 1, rebuilds the banner. A separate thread
 * advances the banner every four seconds through viewHandler, pauses while the banner is touched,
 * and is stopped in onDestroyView. Taps on rows or banner pages go to enterDetailActivity, which
 * picks the target screen from the item's type.
 */
package com.ixlatia.lznews.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.BaseActivity;
import com.ixlatia.lznews.activity.BrowserActivity_;
import com.ixlatia.lznews.activity.DetailsActivity_;
import com.ixlatia.lznews.activity.LiveActivity_;
import com.ixlatia.lznews.activity.SearchNewsActivity_;
import com.ixlatia.lznews.activity.SpecialActivity_;
import com.ixlatia.lznews.activity.image.ImagePreviewActivity_;
import com.ixlatia.lznews.adapter.MyViewPagerAdapter;
import com.ixlatia.lznews.adapter.NewsAdapter;
import com.ixlatia.lznews.base.BaseTabFragment;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.NewsListModle;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.NewsListJson;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.PullToRefreshListViewUtils;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.utils.TimeUtils;
import com.ixlatia.lznews.view.ReturnTopButton;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The fragment arguments must carry "catid" and "source_type". catid keys the cache and is sent as
 * the column in the version check.
 */
@EFragment(R.layout.fragment_news)
public class CurrentPoliticsFragment extends BaseTabFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener ,AdapterView.OnItemClickListener,View.OnClickListener{

	public static final int DURATION = 500;
	private static final String TAG = CurrentPoliticsFragment.class.getSimpleName();
	/**
	 * Set to "newslist_" plus catid. Each page is cached under this key plus "_" and the page
	 * number, and the last refresh time is stored under the bare key.
	 */
	private String cacheKey;
	/**
	 * mState holds which request is in flight. Refresh replaces the adapter contents, load-more
	 * appends to them, and only the none state lets a new load-more start.
	 */
	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;
	protected int mState = STATE_NONE;
	/**
	 * -1 means unset. Any other value overrides the error layout type once initView has started
	 * the first request.
	 */
	protected int mStoreEmptyState = -1;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	@ViewById(R.id.listview)
	protected PullToRefreshListView mListView;
	@ViewById(R.id.error_layout)
	protected EmptyLayout mErrorLayout;
	@ViewById(R.id.ivReturnTopButton)
	protected ReturnTopButton returnTopButton;
	
	@ViewById(R.id.top_service_grid)
	protected GridView mTopServiceGridView;
	
	@ViewById(R.id.top_service_layout)
	protected LinearLayout mTopServiceLayout;

	protected ListBaseAdapter mNewsAdapter;
	/**
	 * One-based page number sent to the feed. Only page 1 also supplies the banner items.
	 */
	protected int mCurrentPage = 1;
	public String catid;
	public String source_type;

	protected List<NewsModle> headNewsList; // 轮播
	private List<View> headListViews; // 轮播VIEW
	private MyViewPagerAdapter headPagerAdapter;
	private View headView;
	private ViewPager mHeadPager; // 轮播
	private List<ImageView> headPoint; // 轮播点
	private LinearLayout mImageListLayout; // 轮播点容器
	/**
	 * Restored with setCurrentItem whenever the banner is rebuilt, and updated by
	 * MyOnPageChangeListener.
	 */
	private int headCurrIndex = 0;// 当前头部图片轮播位置
	private String lastUpdateTime = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Runs after injection and before views exist, so getArguments() must not be null here.
	 */
	@AfterInject
	protected void init() {
		this.version = 0;
		catid = getArguments().getString("catid");
		source_type = getArguments().getString("source_type");
		// For example, catid "12" gives "newslist_12", and page 3 is then cached as
		// "newslist_12_3".
		cacheKey = "newslist_" + catid;
		imageLoader = ImageLoader.getInstance();
		options = Options.getListOptions();
		headListViews = new ArrayList<View>();
		headNewsList = new ArrayList<NewsModle>();
		headPoint = new ArrayList<ImageView>();
		// The adapter is built on headListViews, so clearing and refilling that list changes the
		// pager's pages once notifyDataSetChanged is called.
		headPagerAdapter = new MyViewPagerAdapter(headListViews);
	}

	protected ListBaseAdapter getListAdapter() {
		return new NewsAdapter();
	}

	/**
	 * Returning false would leave the list empty until the user pulls to refresh.
	 */
	protected boolean requestDataIfViewCreated() {
		return true;
	}

	private SparseArray recordSp = new SparseArray(0);
	private int mCurrentfirstVisibleItem = 0;

	/**
	 * Runs each time the view is created. mNewsAdapter and headNewsList outlive the view, so a
	 * recreated view reattaches the existing rows and banner without a new request.
	 */
	@AfterViews
	protected void initView() {
		returnTopButton.setVisibility(View.GONE);
		returnTopButton.setListenerListView(mListView);
		// Inflated here, but added to the list only in initHeadViewPager, once there are banner
		// items.
		headView = LayoutInflater.from(getMyActivity()).inflate(R.layout.pull_list_viewpager_head, null);
		mHeadPager = (ViewPager) headView.findViewById(R.id.head_pager);
		// 轮播条
		mHeadPager.setAdapter(headPagerAdapter);
		mImageListLayout = (LinearLayout) headView.findViewById(R.id.image_list_layout);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
		mTopServiceGridView.setVisibility(View.GONE);
		if (headNewsList.size() > 0) {
			initHeadViewPager(headNewsList);
		}
		if (mNewsAdapter != null) {
			mListView.setAdapter(mNewsAdapter);
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		} else {
			mNewsAdapter = getListAdapter();
			mListView.setAdapter(mNewsAdapter);
			if (requestDataIfViewCreated()) {
				mCurrentPage = 1;
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				// The value from HttpUtil.isWifiDataEnable becomes the refresh flag. True skips
				// the cache and fetches; false lets a cached first page be used.
				requestNewsData(HttpUtil.isWifiDataEnable(getActivity()));
			} else {
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
			if (mStoreEmptyState != -1)
				mErrorLayout.setErrorType(mStoreEmptyState);
		}

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// Passes the scroll position on to the return-to-top button. Exceptions are caught and
			// printed so that a scroll event does not end in an uncaught error.
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				try {
					mCurrentfirstVisibleItem = firstVisibleItem;
					view.getChildAt(0);
					returnTopButton.setFirstVisibleItemChanger(view, firstVisibleItem, visibleItemCount, totalItemCount);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private int getScrollY() {
				int height = 0;
				for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
					ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
					height += itemRecod.height;
				}
				ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
				if (null == itemRecod) {
					itemRecod = new ItemRecod();
				}
				return height - itemRecod.top;
			}

			class ItemRecod {
				int height = 0;
				int top = 0;
			}
		});
	}

	/**
	 * Runs on a background thread. The cache is used only when an entry exists for this page and
	 * refresh is false. Otherwise the page is fetched, its banner list (page 1 only), main list
	 * and version are parsed, and the model is saved. The version is then stored and the model
	 * goes to getNewsResult on the UI thread.
	 */
	@Background
	void requestNewsData(boolean refresh) {
		NewsListModle newsListModle = new NewsListModle();
		String tempCacheKey = cacheKey + "_" + mCurrentPage;
		try {
			if (App.instance().isReadDataCache(tempCacheKey) && !refresh) {
				newsListModle = (NewsListModle) App.instance().readObject(tempCacheKey);
				updateLastRefreshTime();
			} else {
				String url = "http://news.example/ajax/ajax_feed.ashx?api=getnews&scid=115e1117-d83f-4537-a8ee-b49e625c9f51&page=" + mCurrentPage;
				String result = HttpUtil.getByHttpClient(getMyActivity(), url);
				// The refresh time is recorded before parsing, so it advances even if parsing
				// later throws.
				App.setRefreshTime(this.cacheKey, System.currentTimeMillis());
				updateLastRefreshTime();
				NewsListJson newsListJson = new NewsListJson(getMyActivity());
				// 判断是不是首页数据，是就初始轮播
				if (this.mCurrentPage == 1) {
					this.headNewsList = newsListJson.readJsonHeadNewsModles(result);
					newsListModle.setHeadList(this.headNewsList);
				}
				List<NewsModle> newsList = newsListJson.readJsonNewsModles(result);
				newsListModle.setMainList(newsList);
				int version = newsListJson.readJsonVersion(result);
				newsListModle.setVersion(version);
				if (newsListModle != null) {
					App.instance().saveObject(newsListModle, tempCacheKey);
				}
			}
			this.version = newsListModle.getVersion();
			this.getNewsResult(newsListModle);
		} catch (Exception e) {
			e.printStackTrace();
			// Failure handling is posted to viewHandler. A failed load-more rolls the page number
			// back, so the next time the list end is reached the same page is retried.
			viewHandler.post(new Runnable() {
				public void run() {
					if (mState == STATE_LOADMORE) {
						mCurrentPage--;
					}
					// The view may already be destroyed when this runs.
					if (mErrorLayout == null) {
						return;
					}
					mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
					executeOnLoadFinish();
				}
			});
		}
	}

	/**
	 * Runs on the UI thread. A refresh clears the adapter first. The adapter state is then set
	 * from the size of the main list. Example: with a page size of 20, a page of 12 items gives
	 * STATE_NO_MORE, while an empty refresh gives STATE_NO_DATA and the no-data layout.
	 */
	@UiThread
	protected void getNewsResult(NewsListModle newsListModle) {
		synchronized (mNewsAdapter) {
			try {
				if (mState == STATE_REFRESH)
					mNewsAdapter.clear();
				if (mCurrentPage == 1) {
					// 轮播条
					this.headNewsList = newsListModle.getHeadList();
					initHeadViewPager(headNewsList);
				}
				// 列表信息
				List<NewsModle> lists = newsListModle.getMainList();
				if (lists != null) {
					mNewsAdapter.addData(lists);
					mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
					if (lists.size() == 0 && mState == STATE_REFRESH) {
						mNewsAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
						mErrorLayout.setErrorType(EmptyLayout.NODATA);
					} else if (lists.size() < TDevice.getPageSize()) {
						if (mState == STATE_REFRESH) {
							mNewsAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
						} else {
							mNewsAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
						}

					} else {
						mNewsAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
					}
					executeOnLoadFinish();
					PullToRefreshListViewUtils.showLastRefreshTime(mListView, lastUpdateTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resetting mState to none is what allows onLastItemVisible to start the next page.
	 */
	protected void executeOnLoadFinish() {
		mListView.onRefreshComplete();
		mState = STATE_NONE;
	}

	/**
	 * Builds the label from the time stored under the bare cacheKey, so every page of this
	 * category shares one label.
	 */
	private void updateLastRefreshTime() {
		long lastRefreshTime = App.getRefreshTime(cacheKey);
		lastUpdateTime = "最后更新:" + TimeUtils.pas7DayForamt(new Date(lastRefreshTime));
	}

	/**
	 * Fetches the current version for this column as text. If it differs from the version of the
	 * last loaded page, a forced refresh runs.
	 */
	@Background
	void requestNewVersion() {
		try {
			String newVerison = HttpUtil.getByHttpClient(getMyActivity(), "https://cloud.example/api.php?ctl=news&act=checkversion&platform=1&appid=YOUR_APP_ID&columnid=" + catid);
			if (this.version != StringUtils.toInt(newVerison))
				handleRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does the same as a pull-to-refresh, but from code: back to page 1 with the cache bypassed.
	 */
	@UiThread
	void handleRefresh() {
		AppDebug.instance.Log_i("fragment", "autoRefreshed_" + this.catid);
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestNewsData(true);
	}

	/**
	 * Does nothing for an empty list. Items without an image source are skipped, so there can be
	 * fewer pages and dots than entries in headList. The first dot gets the active drawable; every
	 * later dot gets the inactive one and a 10dp left margin.
	 */
	private void initHeadViewPager(List<NewsModle> headList) {
		if (headList.size() > 0) {
			// Adds the header only while the list has fewer than two headers, so rebuilding the
			// banner does not add it again.
			if (mListView.getRefreshableView().getHeaderViewsCount() < 2) {
				mListView.getRefreshableView().addHeaderView(headView);
			}
			headListViews.clear();
			headPoint.clear();
			mImageListLayout.removeAllViews();
			for (int i = 0; i < headList.size(); i++) {
				if (!StringUtils.isEmpty(headList.get(i).getImgsrc())) {
					View itemLayout = LayoutInflater.from(getMyActivity()).inflate(R.layout.pull_list_image_head, null);
					ImageView headImg = (ImageView) itemLayout.findViewById(R.id.list_head_image);
					TextView headTitle = (TextView) itemLayout.findViewById(R.id.list_head_title);
					ImageView video_tag = (ImageView) itemLayout.findViewById(R.id.video_tag);
					if (headList.get(i).getImgsrc().endsWith("default.png") || StringUtils.isEmpty(headList.get(i).getImgsrc())) {
						headImg.setImageResource(R.drawable.list_photo_default_image);
					} else {
						imageLoader.displayImage(headList.get(i).getImgsrc(), headImg, options);
					}
					headTitle.setText(headList.get(i).getTitle());
					if(headList.get(i).isHasVideo()){
						video_tag.setVisibility(View.VISIBLE);
					}else{
						video_tag.setVisibility(View.GONE);
					}
					// The tag carries the item so that onClick can open it.
					itemLayout.setTag(headList.get(i));
					itemLayout.setOnClickListener(this);
					headListViews.add(itemLayout);
					if (headList.size() > 1) {
						ImageView imageView = new ImageView(getMyActivity());
						imageView.setScaleType(ImageView.ScaleType.MATRIX);
						if (i > 0) {
							imageView.setBackgroundResource(R.drawable.ad_figure_point_1);
							LinearLayout.LayoutParams layoutParamsImageMain = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParamsImageMain.leftMargin = dip2px(getMyActivity(), 10.0F);
							mImageListLayout.addView(imageView, layoutParamsImageMain);
							headPoint.add(imageView);
						} else {
							imageView.setBackgroundResource(R.drawable.ad_figure_point_2);
							mImageListLayout.addView(imageView);
							headPoint.add(imageView);
						}
					}
				}
			}
			headPagerAdapter = new MyViewPagerAdapter(headListViews);
			// Refreshes the pager, whose adapter shares headListViews.
			mHeadPager.getAdapter().notifyDataSetChanged();
			// Auto-rotation, the page listener and touch pausing are set up only when there is
			// more than one item.
			if (headList.size() > 1) {
				mHeadPager.setOnPageChangeListener(new MyOnPageChangeListener());
				mHeadPager.setCurrentItem(headCurrIndex);
				// Down and move events pause rotation; up and all other events resume it.
				// Returning false leaves swipe handling to the pager.
				mHeadPager.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						default:
							isContinue = true;

							return false;
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							isContinue = false;

							return false;
						case MotionEvent.ACTION_UP:
							isContinue = true;
							return false;

						}

					}
				});
				// At most one rotation thread runs per view, because onDestroyView nulls mThread.
				// While isContinue is set, the thread sends the current index to viewHandler, then
				// advances and sleeps, using the size of the list given to this call.
				if (this.mThread == null) {
					this.mThread = new Thread(new Runnable() {
						public void run() {

							while (!Thread.currentThread().isInterrupted()) {
								if (isContinue) {
									viewHandler.sendEmptyMessage(what.get());
									whatOption(headList.size());
								}
							}

						}
					});
					mThread.start();
					mHeadPager.requestFocus();
				}
			}
		}
	}

	// 轮播封装
	private Thread mThread;
	private boolean isContinue = true;

	/**
	 * Advances the index and wraps it around. Example: with itemCount 3, incrementing 2 gives 3,
	 * which is greater than 2, so 3 is subtracted and the result is 0. If the sleep is
	 * interrupted, the interrupt flag is set again so the loop condition ends the thread.
	 */
	private void whatOption(int itemCount) {
		this.what.incrementAndGet();
		if (this.what.get() > -1 + itemCount)
			this.what.getAndAdd(-itemCount);
		try {
			Thread.sleep(4000L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Stops the rotation thread and drops pending messages, so no message reaches a pager whose
	 * view is gone.
	 */
	@Override
	public void onDestroyView() {
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		viewHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. msg.what is the banner page
	 * to show.
	 */
	private final Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			mHeadPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};
	/**
	 * Next banner index. It is read and updated by the rotation thread.
	 */
	private AtomicInteger what = new AtomicInteger(0);

	/**
	 * Records the selected page and gives the active drawable only to the dot at that index.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int index) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int index) {
			CurrentPoliticsFragment.this.headCurrIndex = index;
			for (int i = 0; i < CurrentPoliticsFragment.this.headPoint.size(); i++) {
				if (CurrentPoliticsFragment.this.headCurrIndex == i) {
					((ImageView) CurrentPoliticsFragment.this.headPoint.get(i)).setBackgroundResource(R.drawable.ad_figure_point_2);
				} else {
					((ImageView) CurrentPoliticsFragment.this.headPoint.get(i)).setBackgroundResource(R.drawable.ad_figure_point_1);
				}
			}
		}
	}

	/**
	 * Adds 0.5 before truncating, which rounds to the nearest pixel. Example: 10dp at density 2.75
	 * is 27.5, plus 0.5 is 28.0, so the result is 28.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (0.5F + dpValue * scale);
	}

	/**
	 * Version of the last loaded page, compared in requestNewVersion.
	 */
	private int version;
	/**
	 * Each item is always passed under "newsModle". newsType "1" opens the special screen, "2" the
	 * live screen, "3" a browser on the item's rel link, and "4" a browser on a URL built from
	 * docid. Otherwise an item with an image list and showType "1" opens the image preview, and
	 * anything else opens the detail screen.
	 */
	public void enterDetailActivity(NewsModle newsModle) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("newsModle", newsModle);
		Class<?> goalActivity = null;
		if ("1".equals(newsModle.getNewsType())) {
			bundle.putString("special_id", newsModle.getRelId());
			goalActivity = SpecialActivity_.class;
		} else if ("2".equals(newsModle.getNewsType())) {
			bundle.putString("live_id", newsModle.getRelId());
			goalActivity = LiveActivity_.class;
		} else if ("3".equals(newsModle.getNewsType())) {
			bundle.putString("url", newsModle.getRel());
			bundle.putString("title", newsModle.getTitle());
			bundle.putBoolean("SPACIAL_OUTLINK", true);
			goalActivity = BrowserActivity_.class;
		} else if ("4".equals(newsModle.getNewsType())) {
			bundle.putString("url", "https://cloud.example/api.php?ctl=baokan&act=show&platform=1&appid=YOUR_APP_ID&magazine_id=" + newsModle.getDocid());
			bundle.putString("title", newsModle.getTitle());
			goalActivity = BrowserActivity_.class;
		} else if (newsModle.getImgLists() != null && "1".equals(newsModle.getShowType())) {
			goalActivity = ImagePreviewActivity_.class;
		} else {

			goalActivity = DetailsActivity_.class;
		}
		((BaseActivity) getActivity()).openActivity(goalActivity, bundle, 0);
	}

	/**
	 * The position counts header views. Example: with two headers, position 2 maps to adapter item
	 * 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
		int headViewCount = mListView.getRefreshableView().getHeaderViewsCount();
		NewsModle newsModle = (NewsModle) mNewsAdapter.getItem(location - headViewCount);
		if (newsModle != null) {
			enterDetailActivity(newsModle);
		}

	}

	/**
	 * Starts the next page only when no request is in flight and the adapter reports state 1. The
	 * page number is increased before the request, and the error path undoes this.
	 */
	@Override
	public void onLastItemVisible() {
		if (mState == STATE_NONE && mNewsAdapter.getState() == 1) {

			mCurrentPage++;
			mState = STATE_LOADMORE;
			requestNewsData(false);

		}
	}

	/**
	 * Always goes back to page 1 and bypasses the cache.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestNewsData(true);
	}

	/**
	 * Any click that is not on the search view is treated as a banner page whose tag holds its
	 * item.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			((BaseActivity) getActivity()).openActivity(SearchNewsActivity_.class);
			break;	
		default:
			NewsModle newsModle = (NewsModle) v.getTag();
			if (newsModle != null) {
				enterDetailActivity(newsModle);
			}
			break;
		}
	}

}
