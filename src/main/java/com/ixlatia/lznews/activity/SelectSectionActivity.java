/*
 * Shows a pull-to-refresh list of forum sections and returns the one the user taps to the calling
 * activity. initView binds the adapter and starts the first page load. requestData fetches a page
 * on a background thread, either from the App cache or over HTTP, and hands the list to getResult
 * on the UI thread. getResult fills the adapter and the empty layout, then executeOnLoadFinish
 * resets mState. Pull-to-refresh restarts at page 1 and skips the cache, and reaching the last row
 * loads the next page.
 */
package com.ixlatia.lznews.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.ForumSectionAdapter;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.ForumModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.ForumListJson;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_message)
public class SelectSectionActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener,
        AdapterView.OnItemClickListener {

    /**
     * mState records which load is in flight. getResult reads it to decide whether to clear the
     * rows or roll back the page, and executeOnLoadFinish returns it to STATE_NONE.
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
     * Holds the empty-layout state saved in onDestroy; -1 means nothing was saved. initView
     * applies it after it has chosen the loading state.
     */
    protected int mStoreEmptyState = -1;

    /**
     * One-based page number, sent to the server and used as the suffix of the cache key.
     */
    public int mCurrentPage = 1;

    @ViewById(R.id.title)
    protected TextView mTitle;

    private String cacheKey;

    protected ListBaseAdapter getListAdapter() {
        return new ForumSectionAdapter();
    }

    protected boolean requestDataIfViewCreated() {
        return true;
    }

    @AfterInject
    public void init() {
        // For example, an app id of 7 gives the prefix "forums_7", and page 2 is then cached under
        // "forums_7_2".
        cacheKey = "forums_" + App.instance().getAppId();
    }

    @AfterViews
    public void initView() {
        mTitle.setText("版块选择");
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);
        // When an adapter already exists it is only rebound, and no request is made.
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
                // Passing false lets the first page come from the cache when App reports it
                // readable.
                requestData(false);
            } else {
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            }
            // A saved state overrides the NETWORK_LOADING or HIDE_LAYOUT state set just above.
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
        String key = cacheKey + "_" + mCurrentPage;
        try {
            List<ForumModle> list = null;
            // The cache is read only when App allows it for this key and the call is not a
            // pull-to-refresh.
            if (App.instance().isReadDataCache(key) && !refresh) {
                list = (List<ForumModle>) App.instance().readObject(key);
            } else {
                String result = HttpUtil.getByHttpClient(this, getForums(mCurrentPage + ""));
                list = ForumListJson.instance(this).readJsonForumModles(result);
                // Only non-empty pages are cached, so an empty page is fetched from the network
                // again next time.
                if (list.size() > 0)
                    App.instance().saveObject((Serializable) list, key);
            }
            // Any exception above is caught below, and getResult then runs with a null list so
            // that the loading state ends.
            getResult(list);
        } catch (Exception e) {
            e.printStackTrace();
            getResult(null);
        }
    }

    @UiThread
    void getResult(List<ForumModle> list) {
        try {
            // Rows are cleared only on a refresh that returned data, so a failed refresh keeps the
            // rows already shown.
            if (mState == STATE_REFRESH && list != null) {
                mAdapter.clear();
            }
            if (list != null) {
                mAdapter.addData(list);
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                // Fewer rows than a page means the end of the list. If the page size were 20, a
                // page of 7 sets STATE_NO_MORE, while 20 rows keep STATE_LOAD_MORE.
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
                    // Undoes the increment made in onLastItemVisible: a failed load of page 3
                    // leaves mCurrentPage at 2, so the next attempt asks for page 3 again.
                    mCurrentPage--;
                }
                mErrorLayout.setErrorType(mAdapter.getCount() == 0 ? EmptyLayout.NODATA : EmptyLayout.HIDE_LAYOUT);
            }
            // Reached for a null list as well, so mState returns to idle after a failed load.
            executeOnLoadFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void executeOnLoadFinish() {
        mListView.onRefreshComplete();
        mState = STATE_NONE;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clicked position is shifted down by one before the lookup. If no item is found, the
        // activity stays open.
        ForumModle item = (ForumModle) mAdapter.getItem(position - 1);
        if (item == null)
            return;
        Intent intent = new Intent();
        intent.putExtra("forumModle", item);
        // The chosen ForumModle goes back to the caller under the extra "forumModle" with result
        // code 1001, and the activity then closes.
        setResult(1001, intent);
        finish();
    }

    @Override
    public void onLastItemVisible() {
        // Paging starts only when no load is running and the adapter state is 1, so repeated
        // last-row callbacks during a load do not skip pages.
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
        // True bypasses the cache, so a refresh always reaches the network for page 1.
        requestData(true);
    }

}
