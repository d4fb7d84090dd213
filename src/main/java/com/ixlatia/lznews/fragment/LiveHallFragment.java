package com.ixlatia.lznews.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.LiveDataAdapter;
import com.ixlatia.lznews.base.BaseTabFragment;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.LiveDataModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.LiveDataListJson;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.layout_main)
public class LiveHallFragment extends BaseTabFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener,
		AdapterView.OnItemClickListener {
	@ViewById(R.id.listview)
	protected PullToRefreshListView mListView;

	@ViewById(R.id.error_layout)
	protected EmptyLayout mErrorLayout;

	protected ListBaseAdapter mAdapter;
	protected int mState = STATE_NONE;
	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;

	// 记录销毁视图时的空布局状态
	protected int mStoreEmptyState = -1;

	public int mCurrentPage = 1;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	public String lastId;

	protected ListBaseAdapter getListAdapter() {
		return new LiveDataAdapter();
	}

	public String liveid;
	public String source_type;

	// ListView数据缓存key
	private String cacheKey;

	@AfterInject
	protected void init() {
		liveid = getArguments().getString("liveid");
		source_type = getArguments().getString("source_type");
		cacheKey = "livedetaillist_" + liveid;
		imageLoader = ImageLoader.getInstance();
		options = Options.getListOptions();
	}

	@AfterViews
	protected void initView() {
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
		mListView.getRefreshableView().setDivider(null);
		mListView.getRefreshableView().setDividerHeight(0);

		// A kept adapter means the view was recreated; its data is reused and no request is sent.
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

			// A stored state from an earlier view wins over the one just set above.
			if (mStoreEmptyState != -1) {
				mErrorLayout.setErrorType(mStoreEmptyState);
			}
		}
	}

	protected boolean requestDataIfViewCreated() {
		return true;
	}

	@Override
	public void onDestroyView() {
		// The empty-layout state is kept across view recreation so initView can restore it.
		mStoreEmptyState = mErrorLayout.getErrorState();
		super.onDestroyView();
	}

	@Background
	void requestData(boolean refresh) {
		String key = cacheKey + "_" + mCurrentPage;

		try {
			List<LiveDataModle> list;
			if (App.instance().isReadDataCache(key) && !refresh) {
				list = (List<LiveDataModle>) App.instance().readObject(key);
			} else {
				String html = HttpUtil.getByHttpClient(
						getActivity(),
						getLongsunLiveDetailList(source_type, liveid,
								"" + mCurrentPage));

				list = LiveDataListJson.instance(getActivity())
						.readJsonLiveDataModles(html);

				if (list.size() > 0)
					App.instance().saveObject((Serializable) list, key);
			}
			getResult(list);
		} catch (Exception e) {
			e.printStackTrace();
			getResult(null);
		}
	}

	@UiThread
	void getResult(List<LiveDataModle> list) {
		try {

			if (mState == STATE_REFRESH && list != null) {
				mAdapter.clear();
			}
			if (list != null) {

				mAdapter.addData(list);
				// The error layout is hidden before a possible switch to the empty state 3 below.
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
				if (list.size() == 0 && mState == STATE_REFRESH) {
					mAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
					mErrorLayout.setErrorType(EmptyLayout.NODATA);
				} else if (list.size() < getPageSize()) {
					if (mState == STATE_REFRESH)
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
					else
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
				} else {
					mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
				}
				// The first item of page 1 is taken as the newest id; the timer compares the
				// server's latest id against it.
				if (mCurrentPage == 1 && list.size() > 0)
					lastId = list.get(0).getId();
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

	private int getPageSize() {
		return "2".equals(source_type) ? 10 : TDevice.getPageSize();
	}

	protected void executeOnLoadFinish() {
		mListView.onRefreshComplete();
		mState = STATE_NONE;
		 // Every finished load schedules the same task again; a TimerTask that is already
		 // scheduled makes Timer throw IllegalStateException, which the caller's catch swallows,
		 // so polling starts once every 10 s after the first load.
		 timer.schedule(task, 10000, 10000);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public void onLastItemVisible() {
		if (mState == STATE_NONE && mAdapter.getState() == 1) {
			mCurrentPage++;
			mState = STATE_LOADMORE;
			requestData(false);
		}
	}

	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestData(true);
	}

	// 定时检查发现新数据时刷新列表
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				update();
				break;
			}
			super.handleMessage(msg);
		}

		void update() {
			mCurrentPage = 1;
			mState = STATE_REFRESH;
			// Setting the list refreshing fires onRefresh, which reloads page 1 from the network.
			mListView.setRefreshing();
		}
	};
	Timer timer =new Timer();
	TimerTask task = new TimerTask() {
		// Runs on the Timer thread, so the result is passed to the main-thread handler instead of
		// touching views here.
		public void run() {
			Message message = new Message();
			message.what = 0;
			try {
				String html ="";

				if ("2".equals(source_type)) {
					html = HttpUtil
					.getByHttpClient(
							getActivity(),
							"https://live-source.example/api/liveapi/getLastDataId/live_id/"
									+ liveid);
				} else {
					html = HttpUtil
					.getByHttpClient(
							getActivity(),
							"https://cloud-api.example/api.php?platform=1&ctl=live&act=checkNew&appid=YOUR_APP_ID&live_id="
									+ liveid);
				}
				// A reply that is not a number counts as 0, so it never reads as newer than
				// lastId.
				if (StringUtils.toInt(html, 0) > StringUtils.toInt(lastId))
					message.what = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// what stays 0, which the handler ignores, when no newer id was found or the request
			// failed.
			handler.sendMessage(message);
		}
	};

	@Override
	public void onDestroy() {
		// Cancelling stops further polls after the fragment is gone; the field is cleared so this
		// runs once.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

}
