package com.ixlatia.lznews.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.MediaMemberAdapter;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.MediaMemberModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.MediaMemberListJson;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.utils.X5UIHelper;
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
public class MySubscribeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener {

    private final static String TAG = MySubscribeActivity.class.getSimpleName();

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
        return new MediaMemberAdapter();
    }

    protected boolean requestDataIfViewCreated() {
        return true;
    }

    @AfterInject
    protected void init(){
        cacheKey = "mysubscribe_list";
    }

    @AfterViews
    protected void initView() {
        mTitle.setText("我的订阅");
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
        super.onDestroy();
    }

    @Background
    void requestData(boolean refresh) {
        String key = cacheKey + "_" + mCurrentPage;
        try {
            List<MediaMemberModle> list = null;
            if (App.instance().isReadDataCache(key) && !refresh) {
                list = (List<MediaMemberModle>) App.instance().readObject(key);
            } else {
                String result = HttpUtil.getByHttpClient(this, getMySubscribe(""+mCurrentPage));
                list = MediaMemberListJson.instance(this).readJsonMediaUnitModles(result);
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
    void getResult(List<MediaMemberModle> list) {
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

    public void enterDetailActivity(MediaMemberModle content) {
        String url ;
        if ("2".equals(content.getType())) {
            url = "https://media-upload.example/api/html/index/uid/" + content.getMedia_uid();
        } else {
            url = "https://media-cloud.example/index.php?ctl=ymh_main&id=" + content.getMedia_uid();
        }
        X5UIHelper.showHomePageRedirect(this, content.getMedia_name(), url, content.getType(), content.getMedia_uid(), content.getFace());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaMemberModle content = (MediaMemberModle) mAdapter.getItem(position - 1);
        if (content != null) {
            enterDetailActivity(content);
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
}
