/*
 * Shows the comments of one live event as a paged pull-to-refresh list, loading each page on a
 * background thread and applying the result on the UI thread. Each page comes from a per-page
 * cache or, when none is usable or a refresh is forced, from HTTP. Source type "2" selects a
 * different JSON parser and a fixed page size of 10. The listeners set mState and mCurrentPage,
 * requestData loads that page, getResult consumes the state, and executeOnLoadFinish resets it to
 * idle. A private broadcast carrying a successful Result reloads page 1.
 */
package com.ixlatia.lznews.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.CommentAdapter;
import com.ixlatia.lznews.base.BaseTabFragment;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.Comment;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.CommentListJson;
import com.ixlatia.lznews.http.json.LaigaoCommentListJson;
import com.ixlatia.lznews.service.BroadcastReceiverManager;
import com.ixlatia.lznews.utils.TDevice;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.layout_main)
public class LiveCommentsFragment extends BaseTabFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener,
		AdapterView.OnItemClickListener {
	@ViewById(R.id.listview)
	protected PullToRefreshListView mListView;
	protected ListBaseAdapter mAdapter;
	/**
	 * Tracks which load is in flight; onLastItemVisible starts a load only while this is
	 * STATE_NONE, so scroll-triggered loads never overlap.
	 */
	protected int mState = STATE_NONE;
	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;

	/**
	 * One-based page number, used both in the request and in the cache key.
	 */
	public int mCurrentPage = 1;
	// ListView数据缓存key
	private String cacheKey;

	protected ListBaseAdapter getListAdapter() {
		// source_type is already set here, because the @AfterInject init runs before the
		// @AfterViews initView that calls this.
		return new CommentAdapter(source_type);
	}

	public String liveid;
	public String source_type;

	@AfterInject
	protected void init() {
		liveid = getArguments().getString("liveid");
		source_type = getArguments().getString("source_type");
		// With liveid "42", page 3 is cached under "livecommentllist_42_3".
		cacheKey = "livecommentllist_" + liveid;
		refreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixlatia.lznews.action.LIVE_COMMENT_UPDATE");
		// Listens for comment-update broadcasts so RefreshReceiver can reload the list.
		BroadcastReceiverManager.registerPrivateReceiver(getActivity(), refreshReceiver, filter);
	}

	@AfterViews
	protected void initView() {
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
		mListView.getRefreshableView().setDivider(null);
		mListView.getRefreshableView().setDividerHeight(0);
		// An adapter that survives a recreated view keeps its rows, so it is only reattached and
		// nothing is reloaded.
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter = getListAdapter();
			mListView.setAdapter(mAdapter);
			mCurrentPage = 1;
			mState = STATE_REFRESH;

			// Passing false lets the first page come from the cache when one is available.
			requestData(false);
		}

	}

	@Background
	void requestData(boolean refresh) {
		String key = cacheKey + "_" + mCurrentPage;
		try {
			List<Comment> list;
			// The cache is used only when the caller does not force a refresh.
			if (App.instance().isReadDataCache(key) && !refresh) {
				list = (List<Comment>) App.instance().readObject(key);
			} else {
				String html = HttpUtil.getByHttpClient(
						getActivity(),
						getLongsunLiveCommentList(source_type, liveid,
								"" + mCurrentPage));
				if ("2".equals(source_type)) {
					list = LaigaoCommentListJson.instance(getActivity())
							.readJsonCommentListModles(html);
				} else {
					list = CommentListJson.instance(getActivity())
							.readJsonCommentListModles(html);
				}
				// Empty pages are not cached, so the next request for that page goes to the
				// network again.
				if (list.size() > 0)
					App.instance().saveObject((Serializable) list, key);
			}
			getResult(list);
		} catch (Exception e) {
			e.printStackTrace();
			// Null tells getResult that the load failed.
			getResult(null);
		}
	}

	@UiThread
	void getResult(List<Comment> list) {
		try {

			// Rows are cleared only when a refresh returns data, so a failed refresh keeps the old
			// rows visible.
			if (mState == STATE_REFRESH && list != null) {
				mAdapter.clear();
			}
			if (list != null) {
				mAdapter.addData(list);
				// With a page size of 10, an empty first page gives NO_DATA, 7 items give NO_MORE
				// and 10 items give LOAD_MORE.
				if (list.size() == 0 && mState == STATE_REFRESH) {
					mAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
				} else if (list.size() < getPageSize()) {
					if (mState == STATE_REFRESH)
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
					else
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
				} else {
					mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
				}
			} else if (mState == STATE_LOADMORE) {
				// Undoes the increment from onLastItemVisible, so the next scroll to the bottom
				// retries the same page.
				mCurrentPage--;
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
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public void onLastItemVisible() {
		// Requires both an idle fragment and an adapter state equal to 1 before paging forward.
		if (mState == STATE_NONE && mAdapter.getState() == 1) {
			mCurrentPage++;
			mState = STATE_LOADMORE;
			requestData(false);
		}
	}

	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// A pull-down always restarts at page 1 and bypasses the cache.
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestData(true);
	}

	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			AppDebug.instance.Log_i("RefreshReceiver", "daole111");
			// Intents without MSG_WHAT default to 0 and are ignored.
			int msgWhat = intent.getIntExtra("MSG_WHAT", 0);
			if (msgWhat == 1) {
				Result res = (Result) intent
						.getSerializableExtra("RESULT");

				// On success the reload matches a pull-down; otherwise the Result's error message
				// is shown in a long toast.
				if (res.OK()) {
					mCurrentPage = 1;
					mState = STATE_REFRESH;
					requestData(true);
				} else {
					Toast.makeText(context, res.getErrorMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	private RefreshReceiver refreshReceiver;

}
