package com.ixlatia.lznews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.image.ImagePreviewActivity_;
import com.ixlatia.lznews.adapter.NewsAdapter;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.NewsListJson;
import com.ixlatia.lznews.service.BroadcastReceiverManager;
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
public class MyFavoriteActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener {

    private final static String TAG = MyFavoriteActivity.class.getSimpleName();

    protected final static int STATE_NONE = 0;
    protected final static int STATE_REFRESH = 1;
    protected final static int STATE_LOADMORE = 2;
    protected int mState = STATE_NONE;
    private String cacheKey;

    protected int mStoreEmptyState = -1;
    @ViewById(R.id.title)
    protected TextView mTitle;
    @ViewById(R.id.listview) protected PullToRefreshListView mListView;
    @ViewById(R.id.error_layout) protected EmptyLayout mErrorLayout;
    protected ListBaseAdapter mAdapter;
    public int mCurrentPage = 1;

    protected ListBaseAdapter getListAdapter() {
        return new NewsAdapter();
    }

    protected boolean requestDataIfViewCreated() {
        return true;
    }

    @AfterInject
    protected void init(){
        cacheKey = "myfavorite_list";
        try {
            BroadcastReceiverManager.Instance().registerReceiverForServiceType(this,
                    BroadcastReceiverManager.ServiceType.ST_FAVORITE, new BroadcastReceiverManager.IHandReceiver() {

                        @Override
                        public void onReceiver(Bundle bundle) {
                            if (bundle != null) {
                                boolean update = bundle.getBoolean("update");
                                if (update) {
                                    mCurrentPage = 1;
                                    mState = STATE_REFRESH;
                                    requestData(true);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @AfterViews
    protected void initView() {
        mTitle.setText("我的收藏");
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
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);  //统计时长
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
        BroadcastReceiverManager.Instance().unregisterReceiverAllForActivity(this);
        super.onDestroy();
    }

    @Background
    void requestData(boolean refresh) {
        String key = cacheKey + "_" + mCurrentPage;
        try {
            List<NewsModle> list = null;
            if (App.instance().isReadDataCache(key) && !refresh) {
                list = (List<NewsModle>) App.instance().readObject(key);
                String key2 = "MyFavoriteUpdate";
                String val = App.instance().getProperty(key2);
                if ("true".equals(val)) {
                    App.instance().removeProperty(key2);
                    requestData(true);
                    return;
                }
            } else {
                String ps = "&client=" + TDevice.getIMEI() + "&page=" + mCurrentPage;
                if (App.instance().isLogin()){
                    ps +=  "&token=" + App.instance().getToken();
                }
                String result = HttpUtil.getByHttpClient(this,
                        "http://www.news-portal.example/ajax/ajax_api.ashx?api=getcollect" + ps);
                list = new NewsListJson(this).readJsonNewsModles(result);
                if (list.size() > 0) {
                    App.instance().saveObject((Serializable) list, key);
                }
            }
            getResult(list);
        } catch (Exception e) {
            e.printStackTrace();
            getResult(null);
        }
    }

    @UiThread
    void getResult(List<NewsModle> list) {
        try {
            if (mState == STATE_REFRESH && list != null) {
                mAdapter.clear();
            }

            if (list != null) {
                mAdapter.addData(list);
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                if (list.size() == 0 && mState == STATE_REFRESH) {
                    // 数据为空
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
            executeOnLoadFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void executeOnLoadFinish() {
        mListView.onRefreshComplete();
        mState = STATE_NONE;
    }

    public void enterDetailActivity(NewsModle content) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("newsModle", content);
        Class<?> cls = DetailsActivity_.class;
        if (content.getImgLists() != null) {
            if (content.getImgLists().size() > 1) {// 预览图片
                cls = ImagePreviewActivity_.class;
            }
        }
        openActivity(cls, bundle, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsModle newsModle = (NewsModle) mAdapter.getItem(position - 1);
        if (newsModle != null) {
            enterDetailActivity(newsModle);
        }
    }

    @Override
    public void onLastItemVisible() {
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

    public static void setUpdateProperty(){
        String key = "MyFavoriteUpdate";
        App.instance().setProperty(key, "true");
    }
}
