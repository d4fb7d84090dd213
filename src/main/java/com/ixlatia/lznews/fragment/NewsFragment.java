/*
 * Shows a paged news list with pull-to-refresh and load-more, topped by an image carousel of head
 * news and a block of service shortcuts, plus a pinned copy of those shortcuts that appears once
 * the list scrolls past the carousel. requestNewsData runs in the background and reads a cached
 * page or fetches one. It then hands the result to getNewsResult on the UI thread, which fills the
 * adapter and calls initHeadViewPager. That method adds the header views and starts
 * requestServiceData, whose result getServiceResult puts into the shared service adapter. The
 * fields mState and mCurrentPage coordinate refresh and load-more, and executeOnLoadFinish returns
 * the state to idle. A background thread auto-advances the carousel by sending page indexes
 * through viewHandler.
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
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.BaseActivity;
import com.ixlatia.lznews.activity.BrowserActivity_;
import com.ixlatia.lznews.activity.DetailsActivity_;
import com.ixlatia.lznews.activity.LiveActivity_;
import com.ixlatia.lznews.activity.SearchNewsActivity_;
import com.ixlatia.lznews.activity.ServicesActivity_;
import com.ixlatia.lznews.activity.SimpleBackActivity_;
import com.ixlatia.lznews.activity.SpecialActivity_;
import com.ixlatia.lznews.activity.VrTabActivity_;
import com.ixlatia.lznews.activity.image.ImagePreviewActivity_;
import com.ixlatia.lznews.adapter.MyViewPagerAdapter;
import com.ixlatia.lznews.adapter.NewsAdapter;
import com.ixlatia.lznews.adapter.ServiceIndexAdapter;
import com.ixlatia.lznews.base.BaseTabFragment;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.NewsListModle;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.bean.ServiceItem;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.NewsListJson;
import com.ixlatia.lznews.http.json.ServiceListJson;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.PullToRefreshListViewUtils;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.utils.TimeUtils;
import com.ixlatia.lznews.view.ReturnTopButton;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_news)
public class NewsFragment extends BaseTabFragment implements
        PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
	
   /**
    * STATE_REFRESH reloads page one and clears the adapter, STATE_LOADMORE appends the next page,
    * and STATE_NONE is idle; onLastItemVisible only starts a load from STATE_NONE.
    */
   protected static final int STATE_NONE = 0;  
   protected static final int STATE_REFRESH = 1;  
   protected static final int STATE_LOADMORE = 2;
   public static final int DURATION = 500;
   private static final String TAG = NewsFragment.class.getSimpleName();
   
   protected int mState = STATE_NONE;  
   /**
    * -1 means no stored error-layout state; any other value is applied by initView after it
    * creates a new adapter.
    */
   protected int mStoreEmptyState = -1; 
   protected int mCurrentPage = 1;
   public String catid;
   public String source_type;
   private int headCurrIndex = 0;
   /**
    * Built as "newslist_" plus catid, and also the key for the stored refresh time; page cache
    * keys add "_" and the page, e.g. catid "12", page 1 gives "newslist_12_1".
    */
   private String cacheKey;
   private String lastUpdateTime = "";
   /**
    * Maps list positions to the last measured height and top of the child seen first at that
    * position, filled in onScroll and summed by getScrollY.
    */
   private SparseArray recordSp = new SparseArray(0);
   private int mCurrentfirstVisibleItem = 0;
   /**
    * Cleared while the carousel is touched so the auto-advance thread stops sending pages, and set
    * again on release.
    */
   private boolean isContinue = true;
   /**
    * The single auto-advance thread; it is created once and interrupted and nulled in
    * onDestroyView.
    */
   private Thread mThread;
   private int mMotionY;
   private TextView mTvSearch;
   
   @ViewById(R.id.listview) protected PullToRefreshListView mListView;

   @ViewById(R.id.top_service_layout) protected LinearLayout mTopServiceLayout;
   @ViewById(R.id.top_service_grid) protected GridView mTopServiceGridView;

   @ViewById(R.id.error_layout) protected EmptyLayout mErrorLayout;
   @ViewById(R.id.ivReturnTopButton) protected ReturnTopButton returnTopButton;
   
   protected ListBaseAdapter mNewsAdapter;
   protected DisplayImageOptions options;
   protected List<NewsModle> headNewsList;
   
   @Bean protected ServiceIndexAdapter mServiceAdapter;
   
   protected ImageLoader imageLoader;
   
   private View headView;
   private View headSearchView;
   private View recommendView;
   private List<View> headListViews;
   private List<ImageView> headPoint;
   private ViewPager mHeadPager;
   private MyViewPagerAdapter headPagerAdapter;
   private LinearLayout mImageListLayout;
   private LinearLayout mServiceLayout;
   private GridView mServiceGridView;
   
   private int version;
   
   /**切换头部轮换图片的当前页 */
   private final Handler viewHandler = new Handler() {
	   
		// The message's what field is the carousel page index; a Handler built without a Looper
		// uses the constructing thread's looper, so the pager changes there and not on the
		// auto-advance thread.
		@Override
		public void handleMessage(Message paramMessage) {
			 mHeadPager.setCurrentItem(paramMessage.what);
			super.handleMessage(paramMessage);
			
		}
	   
    };
   
	/**
	 * Next carousel index, written by the auto-advance thread through whatOption and read when it
	 * sends a message; whatOption wraps it back into 0..count-1.
	 */
	private AtomicInteger what = new AtomicInteger(0);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Runs before the views exist and needs non-null arguments; it creates the empty carousel
	 * lists and the pager adapter over headListViews so initView can attach it.
	 */
	@AfterInject
	protected void init() {
		version = 0;
		catid = getArguments().getString("catid");
		source_type = getArguments().getString("source_type");
		
		cacheKey = "newslist_"+catid;
		imageLoader = ImageLoader.getInstance();
		options = Options.getListOptions();
		
		headListViews = new ArrayList<View>();
		headNewsList = new ArrayList<NewsModle>();
		headPoint = new ArrayList<ImageView>();
		headPagerAdapter = new MyViewPagerAdapter(headListViews);
	}

    protected ListBaseAdapter getListAdapter() {
        return new NewsAdapter();
    }
	
    /**
     * Returning false makes initView skip the first load and hide the error layout.
     */
    protected boolean requestDataIfViewCreated() {
        return true;
    }

	/**
	 * The header and recommend views are only inflated here; initHeadViewPager adds them to the
	 * list. An adapter that outlives an earlier view is reattached without reloading; otherwise a
	 * new one is created and a page-one refresh starts under the loading layout.
	 */
	@AfterViews
	protected void initView() {
		returnTopButton.setVisibility(View.GONE);
		returnTopButton.setListenerListView(mListView);
		headView = (LayoutInflater.from(getMyActivity())).inflate(R.layout.pull_list_viewpager_head, null);
		mHeadPager = (ViewPager) headView.findViewById(R.id.head_pager);
		mHeadPager.setAdapter(headPagerAdapter);
		mImageListLayout = (LinearLayout) headView.findViewById(R.id.image_list_layout);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);

		//---------service grid view---------------
		recommendView = (LayoutInflater.from(getMyActivity())).inflate(R.layout.layout_recommend_block, null);
		mServiceLayout = (LinearLayout) recommendView.findViewById(R.id.service_layout);
		mServiceGridView = (GridView) recommendView.findViewById(R.id.service_grid);
		mServiceGridView.setOnItemClickListener(serviceItemClickListener);
		
		mTopServiceGridView.setOnItemClickListener(serviceItemClickListener);
		
		// Head news kept from an earlier view is rebuilt into the carousel without a new request.
		if(headNewsList.size()>0) {
			initHeadViewPager(headNewsList);
		}
		if(mNewsAdapter != null) {
			mListView.setAdapter(mNewsAdapter);
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		} else {
			mNewsAdapter = getListAdapter();
			mListView.setAdapter(mNewsAdapter);
			if(requestDataIfViewCreated()) {
				mCurrentPage = 1;
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				// The Wi-Fi flag is passed as isRefresh, so on Wi-Fi the one-hour page-one cache
				// is skipped and the network is used.
				requestNewsData(HttpUtil.isWifiDataEnable(getActivity()));
			} else {
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
            if (mStoreEmptyState != -1) {
            	mErrorLayout.setErrorType(mStoreEmptyState);
            }
		}
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// Last seen height and top of the list child at one position.
			class  ItemRecod{
				int height = 0;
				int top = 0;
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			// Records the first visible child's size, estimates the scroll offset and shows the
			// pinned service grid once the offset reaches the carousel height; any exception is
			// printed and ignored.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				try {
					mCurrentfirstVisibleItem = firstVisibleItem;
					View firstView = view.getChildAt(0);
					if(firstView != null) {
						ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
						if (null == itemRecord){
							itemRecord = new ItemRecod();
						}
						itemRecord.height = firstView.getHeight();
						itemRecord.top = firstView.getTop();
						recordSp.append(firstVisibleItem, itemRecord);
						int h = getScrollY();
						if(h >= mHeadPager.getHeight()) {
							mTopServiceLayout.setVisibility(View.VISIBLE);
							// Between the carousel's bottom and the service block's bottom the
							// pinned background fades from 255 to 215. Example: pager 300, block
							// 200, h 350 gives ratio (500-350)/200 = 0.75 and alpha 215+30 = 245.
							if(h > (mHeadPager.getHeight() + mServiceLayout.getHeight())){
								mTopServiceGridView.getBackground().setAlpha(215);
							} else if(mServiceLayout.getHeight() > 0){
								float ratio = (float)(mHeadPager.getHeight()+mServiceLayout.getHeight()-h)/(float)mServiceLayout.getHeight();
								float alpha = 215+(40*ratio);
								mTopServiceGridView.getBackground().setAlpha(Math.round(alpha));
							} else {
								mTopServiceGridView.getBackground().setAlpha(255);
							}
						} else {
							mTopServiceLayout.setVisibility(View.GONE);
						}
						
					}
					returnTopButton.setFirstVisibleItemChanger(view, firstVisibleItem, visibleItemCount, totalItemCount);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			
			// Sums the recorded heights of every position above the first visible one, skipping
			// unrecorded ones, then subtracts the first child's top. Example: heights 300 and 200,
			// first visible 2 with top -50 gives 550.
			private int getScrollY() {  
				int height = 0;  
				for (int i = 0; i < mCurrentfirstVisibleItem; i++) {  
					ItemRecod itemRecod = (ItemRecod) recordSp.get(i);  
					if (null != itemRecod) {
						height += itemRecod.height;
					}
				}  
				ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);  
	
				if (null == itemRecod) {  
					itemRecod = new ItemRecod();  
				}  
				return height - itemRecod.top;  
			}
		});
	}
	
	/**
	 * Both service grids use this listener and are backed by mServiceAdapter, so a position
	 * indexes the same list in either grid.
	 */
	private AdapterView.OnItemClickListener serviceItemClickListener = new AdapterView.OnItemClickListener() {
    	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			ServiceItem serviceItem = (ServiceItem) mServiceAdapter.getItem(position);
			
			int modle_id = StringUtils.toInt(serviceItem.getModle_id(), 0);
			Bundle bundle = new Bundle();
			Class<?> cls = null;
			
			// The id is parsed with a default of 0, and an id of 86 opens the tab activity with
			// fixed extras.
			if(StringUtils.toInt(serviceItem.getId(), 0)==86) {
				cls = VrTabActivity_.class;
				bundle.putString("catid", "645");
				bundle.putString("source_type", "2");
			} else if(modle_id > 0) {
				cls = SimpleBackActivity_.class;
				bundle.putInt("BUNDLE_KEY_PAGE", modle_id);
			} else if(modle_id == -1) {
				cls = ServicesActivity_.class;
			} else {
				cls = BrowserActivity_.class;
				bundle.putString("url", serviceItem.getUrl());
				bundle.putString("title", serviceItem.getName());
				bundle.putString("serverId", serviceItem.getId());
			}
			((BaseActivity) getActivity()).openActivity(cls, bundle, 0);
		}
    };
	
	/**
	 * The cache is read only when it is readable, isRefresh is false and no network is available;
	 * otherwise the list is fetched and parsed. Every call in this class passes true.
	 */
	@Background
	void requestServiceData(boolean isRefresh){
		try {
			String cacheKeyPage = "myservices_1";
			List<ServiceItem> list = null;	
			if(App.instance().isReadDataCache(cacheKeyPage) && !isRefresh && !HttpUtil.isNetworkAvailable(getActivity())) {
				list = (List<ServiceItem>) App.instance().readObject(cacheKeyPage);
			} else {
				String requestUrl = "https://api.example/api.php?ctl=serives&act=index&platform=1&appid=YOUR_APP_ID&page=1";
				String result = HttpUtil.getByHttpClient(getMyActivity(), requestUrl);
				
				ServiceListJson serviceListJson = ServiceListJson.instance(getMyActivity());
				list = serviceListJson.readJsonServiceListModles(result);
				// Only a non-empty list is saved, so an empty response keeps the earlier cached
				// list.
				if(list.size()>0) {
					App.instance().saveObject((Serializable) list, cacheKeyPage);
				}
			}
			getServiceResult(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps at most the first four services and appends a "more" item with modle_id -1, so the
	 * grids show up to five cells. Example: 7 services give 4+1, and 2 give 3.
	 */
	@UiThread
	void getServiceResult(List<ServiceItem> list) {
		try {
			mServiceAdapter.clear();
			List<ServiceItem> listData = new ArrayList<ServiceItem>();
			if(list.size() > 4) {
				for(int i=0 ;i < 4; i++) {
					listData.add(list.get(i));
				}
			} else {
				listData = list;
			}
			
			ServiceItem moreItem = new ServiceItem();
			moreItem.setName("更多");
			moreItem.setModle_id("-1");
			moreItem.setIcon("");
			moreItem.setUrl("");
			listData.add(moreItem);
			
			mServiceAdapter.addData(listData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Page one is read from the cache when an entry under an hour old exists and isRefresh is
	 * false. Otherwise the page is fetched, the refresh time is stored, and page one is cached. On
	 * any exception the handler undoes a load-more page step, hides the error layout and ends the
	 * refresh.
	 */
	@Background
	protected void requestNewsData(boolean isRefresh){
		NewsListModle newsListModle = new NewsListModle();
		// For example, the cache key for page 2 of "newslist_12" is "newslist_12_2".
		String cacheKeyPage = cacheKey+"_"+mCurrentPage;
		try {
			// 3600*1000 milliseconds is one hour.
			if(App.instance().isExistDataCache(cacheKeyPage, 3600*1000) && !isRefresh && mCurrentPage <= 1) {
				newsListModle = (NewsListModle) App.instance().readObject(cacheKeyPage);
				updateLastRefreshTime();
			} else {
				String requestUrl = "http://portal.example/ajax/ajax_longsun.ashx?api=getnews&page="+mCurrentPage;
				String result = HttpUtil.getByHttpClient(getMyActivity(), requestUrl);
				
				App.setRefreshTime(cacheKey, System.currentTimeMillis());
				updateLastRefreshTime();
				NewsListJson newsListJson = new NewsListJson(getMyActivity());
				
				// Head news is parsed only for page one and is also kept in headNewsList.
				if(mCurrentPage == 1) { 
					headNewsList = newsListJson.readJsonHeadNewsModles(result);
					newsListModle.setHeadList(headNewsList);
				}
				List<NewsModle> mainList = newsListJson.readJsonNewsModles(result);
				newsListModle.setMainList(mainList);
				
				int version = newsListJson.readJsonVersion(result);
				newsListModle.setVersion(version);
				
				if(newsListModle != null && mCurrentPage == 1) {
					App.instance().saveObject(newsListModle, cacheKeyPage);
				}
			}
			// Stores the version from either the cached or the fetched model.
			this.version = newsListModle.getVersion();
			getNewsResult(newsListModle);
		} catch (Exception e) {
			e.printStackTrace();
			// Posted through viewHandler because the views must not be touched from this
			// background thread.
			viewHandler.post(new Runnable() {
				@Override
				public void run() {
					// A failed load-more moves the page back, e.g. a failed page 3 returns to 2,
					// so the next attempt requests the same page.
					if (mState == STATE_LOADMORE) {
						mCurrentPage--;
					}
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
	 * A refresh clears the old rows first, and page one rebuilds the carousel. The footer state is
	 * then chosen from the page size: an empty refresh shows the no-data layout, a short page
	 * means no more, and a full page keeps load-more on. Example: page size 20 and 12 items give
	 * STATE_NO_MORE.
	 */
	@UiThread
	void getNewsResult(NewsListModle newsListModle) {
		synchronized (mNewsAdapter) {
			try {
				if(mState == STATE_REFRESH) {
					mNewsAdapter.clear();
				}
				if (mCurrentPage == 1) { 
					headNewsList = newsListModle.getHeadList();
					initHeadViewPager(headNewsList);
				}
				
				List<NewsModle> list = newsListModle.getMainList();
				
				if (null != list) {
					mNewsAdapter.addData(list);
					mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
					if(list.size() == 0 && mState == STATE_REFRESH) {
						mNewsAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
						mErrorLayout.setErrorType(EmptyLayout.NODATA);
					} else if(list.size()<TDevice.getPageSize()) {
						if(mState == STATE_REFRESH) {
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
     * Stops the pull-to-refresh spinner and returns to idle so onLastItemVisible may start another
     * load.
     */
    protected void executeOnLoadFinish() {
        mListView.onRefreshComplete();
        mState = STATE_NONE;
    }
	
	/**更新上次刷新时间 */
	private void updateLastRefreshTime() {
		// On the cache path this is still the time of the last network fetch for cacheKey.
		long longTime = App.getRefreshTime(cacheKey);
		lastUpdateTime = "最后更新:"+TimeUtils.pas7DayForamt(new Date(longTime));
	}
	
	/**初始化头部轮换图片 */
	private void initHeadViewPager(List<NewsModle> headList) {
		if(headList.size()>0) {
			if(mListView.getRefreshableView().getHeaderViewsCount()<3) {
				mListView.getRefreshableView().addHeaderView(headView);
				mListView.getRefreshableView().addHeaderView(recommendView);
				mServiceGridView.setAdapter(mServiceAdapter);
				mTopServiceGridView.setAdapter(mServiceAdapter);
				requestServiceData(true);
			}
		    headListViews.clear();
		    headPoint.clear(); 
		    mImageListLayout.removeAllViews();
			for(int i=0;i<headList.size();i++) {
				if(!StringUtils.isEmpty(headList.get(i).getImgsrc())) {
					View localView = (LayoutInflater.from(getMyActivity())).inflate(R.layout.pull_list_image_head, null);
					ImageView headImg = (ImageView) localView.findViewById(R.id.list_head_image);
		    	    TextView headTitle = (TextView) localView.findViewById(R.id.list_head_title);
		    	    ImageView videoTag = (ImageView) localView.findViewById(R.id.video_tag);
					// Images whose path ends in "default.png" get the bundled placeholder instead
					// of a network load.
					if(headList.get(i).getImgsrc().endsWith("default.png") || StringUtils.isEmpty(headList.get(i).getImgsrc())) {
						headImg.setImageResource(R.drawable.list_photo_default_image);
					} else {
					    imageLoader.displayImage(headList.get(i).getImgsrc(), headImg, options);
					}
					headTitle.setText(headList.get(i).getTitle());
					if(headList.get(i).isHasVideo()) {
						videoTag.setVisibility(View.VISIBLE);
					} else {
						videoTag.setVisibility(View.GONE);
					}
					localView .setTag(headList.get(i));
					localView.setOnClickListener(this);
					headListViews.add(localView);
					if(headList.size()>1) {
						ImageView imageView = new ImageView(getMyActivity());
						imageView.setScaleType(ImageView.ScaleType.MATRIX);
						if(i>0) {
							imageView.setBackgroundResource(R.drawable.ad_figure_point_1);
							// -2 is WRAP_CONTENT; each dot after the first gets a 10dp left
							// margin, and the first gets the selected drawable used by
							// onPageSelected.
							LinearLayout.LayoutParams layoutParamsImageMain = new LinearLayout.LayoutParams(-2, -2);
							int leftMargin = dip2px(getMyActivity(), 10f);
							layoutParamsImageMain.leftMargin = leftMargin;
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
			mHeadPager.getAdapter().notifyDataSetChanged();
			
			// The page listener, touch pause and auto-rotation are only set up when there is more
			// than one head item.
			if(headList.size()>1) {
			    mHeadPager.setOnPageChangeListener(new MyOnPageChangeListener());
			    mHeadPager.setCurrentItem(headCurrIndex);
			    mHeadPager.setOnTouchListener(new View.OnTouchListener() {
				
				    @Override
				    public boolean onTouch(View v, MotionEvent event) {
					    switch (event.getAction()) {
					        case MotionEvent.ACTION_DOWN:
					        case MotionEvent.ACTION_MOVE:
						        isContinue = false;
						    break;
					        case MotionEvent.ACTION_UP:
						        isContinue = true;
						    break;
					        default:
						        isContinue = true;
						    break;
					    }
					    // Returning false leaves the touch to the pager, so swiping still works
					    // while rotation is paused.
					    return false;
				    }
			    });
			    // Created once per view, the loop sends the current index, then whatOption
			    // advances it and sleeps; the count is the size of the list from the call that
			    // created the thread.
			    if(mThread == null) {
					mThread = new Thread(new Runnable() {
			      
					    public void run() {
						    while (!Thread.currentThread().isInterrupted()) {
						    	if(isContinue) {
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
	
	/**
	 * Increments and wraps, then sleeps 4 seconds. Example: count 3, what 2 becomes 3, which is
	 * above 2, so 3 is subtracted to give 0. An interrupt during the sleep sets the flag again so
	 * the run loop ends.
	 */
	private void whatOption(int count) {   
        what.incrementAndGet();   
        if (what.get() > count -1) {
			what.getAndAdd(-count);
		}
        try {   
      	    Thread.sleep(4000);   
        } catch (InterruptedException e) {   
            Thread.currentThread().interrupt();
        }   
    }
	
	/**
	 * Scales by screen density and rounds half up, e.g. 10dp at density 2.75 gives 27.5+0.5 = 28
	 * pixels.
	 */
	public static int dip2px(Context context, float dpValue) {
		  final float scale = context.getResources().getDisplayMetrics().density;
		  return (int) (dpValue * scale + 0.5f);
	}
	/**图片滚动事件 */
	 public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
			 
			 /**
			  * Stores the index so a carousel rebuild returns to this page, and gives the dot at
			  * the same index the selected drawable.
			  */
			 public void onPageSelected(int arg0) {
				 headCurrIndex = arg0;
				 for(int i=0; i<headPoint.size(); i++) {
			     	if(headCurrIndex == i) {
			     		((ImageView) headPoint.get(i)).setBackgroundResource(R.drawable.ad_figure_point_2);
			      	} else {
			      		((ImageView) headPoint.get(i)).setBackgroundResource(R.drawable.ad_figure_point_1);
			     	}
			     }
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			public void onPageScrollStateChanged(int arg0) {
				
			}
		}
	 
	/**
	 * Chooses the screen by newsType: "1" special, "2" live, "3" an outside link in the browser,
	 * and "4" a magazine page built from docid. Any other type opens image preview when there is
	 * an image list and showType is "1", or details otherwise; the model always travels under
	 * "newsModle".
	 */
	public void enterDetailActivity(NewsModle newsModle) {
		Bundle bundle2 = new Bundle();
		bundle2.putSerializable("newsModle", newsModle);
		Class<?> cls = null;

		if("1".equals(newsModle.getNewsType())) {
			bundle2.putString("special_id", newsModle.getRelId());
			cls = SpecialActivity_.class;
		} else if("2".equals(newsModle.getNewsType())) {
			bundle2.putString("live_id", newsModle.getRelId());
			cls = LiveActivity_.class;
		} else if("3".equals(newsModle.getNewsType())) {
			bundle2.putString("url", newsModle.getRel());
			bundle2.putString("title", newsModle.getTitle());
			bundle2.putBoolean("SPACIAL_OUTLINK", true);
			cls = BrowserActivity_.class;
		} else if("4".equals(newsModle.getNewsType())) {
			bundle2.putString("url", "https://api.example/api.php?ctl=baokan&act=show&platform=1&appid=YOUR_APP_ID&magazine_id="+newsModle.getDocid());
			bundle2.putString("title", newsModle.getTitle());
			cls = BrowserActivity_.class;
		} else {
			if (null != newsModle.getImgLists() && "1".equals(newsModle.getShowType())) {
				cls = ImagePreviewActivity_.class;
			} else {
				cls = DetailsActivity_.class;
			}
		}
		((BaseActivity) getActivity()).openActivity(cls, bundle2, 0);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so Umeng analytics times this screen.
		MobclickAgent.onPageStart("MainScreen");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroyView() {
		// Interrupting ends the auto-advance loop, even mid-sleep, and clearing the handler drops
		// queued page changes before the views go away.
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		viewHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions count the header views, so they are subtracted first, e.g. 3 headers and
		// position 5 give adapter item 2.
		int headCount = mListView.getRefreshableView().getHeaderViewsCount();
		NewsModle newsModle = null;
		newsModle = (NewsModle) mNewsAdapter.getItem(position-headCount);
		if(newsModle != null) {
			enterDetailActivity(newsModle);
		}
	}

	@Override
	public void onLastItemVisible() {
		// Runs only when idle and the adapter reports state 1; the page is advanced before the
		// request, and a failure moves it back.
		if(mState == STATE_NONE && mNewsAdapter.getState() == 1) {
			mCurrentPage++;
			mState = STATE_LOADMORE;
			requestNewsData(false);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull always reloads page one from the network and reloads the services as well.
		mCurrentPage = 1;
		mState = STATE_REFRESH;
	    requestNewsData(true);
	    requestServiceData(true);
	}

	@Override
	public void onClick(View v) {
		NewsModle newsModle = null;
		// The search view opens search; any other clicked view is a carousel page whose tag is the
		// news model to open.
		switch (v.getId()) {
		case R.id.tv_search:
			((BaseActivity) getActivity()).openActivity(SearchNewsActivity_.class);
			break;
		default:
			newsModle = (NewsModle) v.getTag();
			if(newsModle != null) {
				enterDetailActivity(newsModle);
			}
			break;
		}
	}
	
	   
}
