package com.ixlatia.lznews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.ServiceAdapter;
import com.ixlatia.lznews.base.GridBaseAdapter;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.ServiceItem;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.ServiceListJson;
import com.ixlatia.lznews.utils.StringUtils;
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

/**
 * <p>服务页面</p>
 */
@EActivity(R.layout.activity_service)
public class ServicesActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * Used as the page name for the MobclickAgent page start and end calls.
     */
    private static final String TAG = ServicesActivity.class.getSimpleName();
    protected static final int STATE_NONE = 0;
    protected static final int STATE_REFRESH = 1;
    protected static final int STATE_LOADMORE = 2;
    protected int mState = STATE_NONE;

    @ViewById(R.id.service_grid)
    protected PullToRefreshGridView mGridView;
    protected GridBaseAdapter mAdapter;

    @ViewById(R.id.error_layout)
    protected EmptyLayout mErrorLayout;
    protected int mStoreEmptyState = -1;
    public int mCurrentPage = 1;

    @ViewById(R.id.title)
    protected TextView mTitle;

    private String cacheKey;

    protected GridBaseAdapter getListAdapter() {
        return new ServiceAdapter();
    }

    protected boolean requestDataIfViewCreated() {
        return true;
    }

    @AfterInject
    protected void init() {
        // Unlike the forum cache, this key does not include the app id, so pages are stored as
        // "myservices_<page>".
        cacheKey = "myservices";
    }

    @AfterViews
    public void initView() {
        mTitle.setText("服务");
        mGridView.setOnRefreshListener(this);
        mGridView.setOnLastItemVisibleListener(this);
        // The pull-to-refresh grid is a LinearLayout around the GridView, so the item click is set
        // on it here rather than by id.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServicesActivity.this.onItemClick(position);
            }
        });
        // A restored adapter is reattached without a new request.
        if (mAdapter != null) {
            mGridView.setAdapter(mAdapter);
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        } else {
            mAdapter = getListAdapter();
            mGridView.setAdapter(mAdapter);
            if (requestDataIfViewCreated()) {
                mCurrentPage = 1;
                mState = STATE_REFRESH;
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                requestData(false);
            } else mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            // A state stored in onDestroy replaces the state set above, including the loading
            // state.
            if (mStoreEmptyState != -1)
                mErrorLayout.setErrorType(mStoreEmptyState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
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
        mStoreEmptyState = mErrorLayout.getErrorState();
        super.onDestroy();
    }

    @Background
    void requestData(boolean refresh) {
        String key = cacheKey + "_" + mCurrentPage;
        try {
            List<ServiceItem> list = null;
            // A refresh skips the cache and always fetches from the network.
            if (App.instance().isReadDataCache(key) && !refresh) {
                list = (List<ServiceItem>) App.instance().readObject(key);
            } else {
                // The request hard-codes appid=128 and platform=1, with only the page number
                // changing; page 3 ends in "&page=3".
                String result = HttpUtil.getByHttpClient(this,
                        "https://yun.news.example/api.php?ctl=serives&act=index&platform=1&appid=128&page="
                        + mCurrentPage);
                list = ServiceListJson.instance(this).readJsonServiceListModles(result);
                // Only non-empty pages are saved, so a page that comes back empty is requested
                // again.
                if (list.size() > 0)
                    App.instance().saveObject((Serializable) list, key);
            }
            // On an exception the catch below passes null instead, so the load still ends.
            getResult(list);
        } catch (Exception e) {
            e.printStackTrace();
            getResult(null);
        }
    }

    @UiThread
    void getResult(List<ServiceItem> list) {
        try {
            if (mState == STATE_REFRESH && list != null) {
                mAdapter.clear();
            }
            if (list != null) {
                mAdapter.addData(list);
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                // Only an empty first page shows the empty layout; a later empty page only marks
                // the end.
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
            // Resets the state to NONE, which onLastItemVisible requires before it loads the
            // next page.
            executeOnLoadFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void executeOnLoadFinish() {
        mGridView.onRefreshComplete();
        mState = STATE_NONE;
    }

    protected void onItemClick(int position) {
        // Unlike SelectSectionActivity, the position is used without an offset.
        ServiceItem mServiceItem = (ServiceItem) mAdapter.getItem(position);
        // Ids that are missing or not numeric parse to 0, which leads to the browser branch below.
        int moudleId = StringUtils.toInt(mServiceItem.getModle_id(), 0);
        Bundle bundle = new Bundle();
        int serverId = StringUtils.toInt(mServiceItem.getId(), 0);
        Class<?> clazz;
        // 服务 86 打开 VR 页面
        if (serverId == 86) {
            clazz = VrTabActivity_.class;
            bundle.putString("catid", "645");
            bundle.putString("source_type", "2");

        } else {
            // A positive module id opens a built-in page; otherwise the item's URL opens in the
            // browser.
            if (moudleId > 0) {
                clazz = SimpleBackActivity_.class;
                bundle.putInt("BUNDLE_KEY_PAGE", moudleId);
            } else {
                clazz = BrowserActivity_.class;
                bundle.putString("url", mServiceItem.getUrl());
                bundle.putString("title", mServiceItem.getName());
                bundle.putString("serverId", mServiceItem.getId());
            }

        }
        openActivity(clazz, bundle,
                0);


    }


    @Override
    public void onLastItemVisible() {
        // Requires idle state and a full previous page (state 1) before requesting page
        // mCurrentPage + 1.
        if (mState == STATE_NONE && mAdapter.getState() == 1) {
            mCurrentPage++;
            mState = STATE_LOADMORE;
            requestData(false);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Resets to page 1; getResult then clears the grid before adding the results.
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        requestData(true);
    }
}
