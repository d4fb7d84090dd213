package com.ixlatia.lznews.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.image.ImagePreviewActivity_;
import com.ixlatia.lznews.adapter.NewsAdapter;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.NewsListModle;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.NewsListJson;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Keyword news search with pull-to-refresh and load-more paging. Results are cached per keyword
 * and page.
 */
@EActivity(R.layout.activity_searchnews)
public class SearchNewsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener {

    private final static String TAG = SearchNewsActivity.class.getSimpleName();

    @ViewById(R.id.et_keyword)
    protected EditText mKeyword;

    @ViewById(R.id.listview)
    protected PullToRefreshListView mListView;
    protected ListBaseAdapter mNewsAdapter;

    @ViewById(R.id.error_layout)
    protected EmptyLayout mErrorLayout;

    private String cacheKey;

    protected final static int STATE_NONE = 0;
    protected final static int STATE_REFRESH = 1;
    protected final static int STATE_LOADMORE = 2;
    protected int mState = STATE_NONE;
    /**
     * Holds the error layout state captured in onDestroy; nothing here reads it back.
     */
    protected int mStoreEmptyState = -1;

    private String keyword;

    protected int mCurrentPage = 1;

    protected ListBaseAdapter getListAdapter() {
        return new NewsAdapter();
    }

    protected boolean requestDataIfViewCreated() {
        return true;
    }

    @AfterInject
    void init() {
        cacheKey = "newssearchlist";
    }

    @AfterViews
    void initView() {

        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);

        mKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Any IME search action restarts from page 1 as a refresh, which clears the list
                // and bypasses the cache.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    keyword = mKeyword.getText().toString();
                    mCurrentPage = 1;
                    mState = STATE_REFRESH;
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                    requestNewsData(true);
                }

                // Returning false lets the default editor action handling run as well.
                return false;
            }
        });

        // A surviving adapter is reattached with error type 4; otherwise a fresh NewsAdapter is
        // made.
        if (mNewsAdapter != null) {
            mListView.setAdapter(mNewsAdapter);
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        } else {
            mNewsAdapter = getListAdapter();
            mListView.setAdapter(mNewsAdapter);
        }

    }

    @Override
    public void onDestroy() {
        mStoreEmptyState = mErrorLayout.getErrorState();
        super.onDestroy();
    }

    @Background
    void requestNewsData(boolean refresh) {

        NewsListModle newsListModle = new NewsListModle();
        // Key example: "newssearchlist_flood_2" for keyword "flood", page 2. A null keyword
        // becomes "null" in the key.
        String cacheKeyPage = cacheKey + "_" + keyword + "_" + mCurrentPage;

        try {
            // The cache is used only on non-refresh loads and only if younger than one hour
            // (3,600,000 ms); a refresh always refetches and overwrites it.
            if (App.instance().isExistDataCache(cacheKeyPage, 1000 * 60 * 60) && !refresh) {
                newsListModle = (NewsListModle) App.instance().readObject(cacheKeyPage);
            } else {
                // A null keyword is sent as the literal text "null". The page size is fixed at 20,
                // while completeness is judged against TDevice.getPageSize().
                final String url = "http://www.news.example/ajax/searchapi.ashx?"
                        + "Stoken=YOUR_SEARCH_TOKEN"
                        + "&pagesize=20"
                        + "&isapp=1"
                        + "&keyword=" + (this.keyword == null ? null : URLEncoder.encode(this.keyword, "UTF-8"))
                        + "&pageindex=" + mCurrentPage;

                final String result = HttpUtil.getByHttpClient(this, url);
                App.setRefreshTime(cacheKey, System.currentTimeMillis());
                NewsListJson newsListJson = new NewsListJson(this);

                final List<NewsModle> mainList = newsListJson.readJsonNewsModles(result);
                newsListModle.setMainList(mainList);

                if (newsListModle != null) {
                    App.instance().saveObject(newsListModle, cacheKeyPage);
                }
            }
            getNewsResult(newsListModle);
        } catch (Exception e) {
            e.printStackTrace();
            getNewsResult(new NewsListModle());
        }
    }

    @UiThread
    void getNewsResult(NewsListModle newsListModle) {
        try {
            if (mState == STATE_REFRESH && newsListModle.getMainList() != null) {
                mNewsAdapter.clear();
            }
            // A null main list leaves the list unchanged and still finishes the load.
            final List<NewsModle> list = newsListModle.getMainList();
            if (list != null) {
                mNewsAdapter.addData(list);
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                // An empty first page shows the empty-result state. A short page marks the end of
                // data (state 2). A full page (state 1) allows onLastItemVisible to load more.
                if (list.size() == 0 && (mState == STATE_REFRESH)) {
                    mNewsAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
                    mErrorLayout.setErrorType(EmptyLayout.NODATA);
                } else if (list.size() < TDevice.getPageSize()) {
                    if (mState == STATE_REFRESH) {
                        mNewsAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
                    } else {
                        mNewsAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
                    }
                } else {
                    mNewsAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
                }
            } else if (mState == STATE_LOADMORE) {
                mCurrentPage--;
            } else {
                mErrorLayout.showLoadFailure();
            }
            executeOnLoadFinish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void executeOnLoadFinish() {
        mListView.onRefreshComplete();
        mState = STATE_NONE;
    }

    @UiThread
    void handleRefresh() {
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        requestNewsData(true);
    }

    /**
     * Rounds to the nearest pixel; for example, 10 dp at density 1.5 gives 15.5, truncated to 15.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void enterDetailActivity(NewsModle newsModle) {
        Class<?> cls;

        Bundle bundle = new Bundle();
        bundle.putSerializable("newsModle", newsModle);

        // newsType selects the destination: 1 special, 2 live, 3 external link, 4 newspaper by
        // docid. Picture news needs both an image list and showType 1; everything else opens
        // details.
        if ("1".equals(newsModle.getNewsType())) {
            //专题
            cls = SpecialActivity_.class;
            bundle.putString("special_id", newsModle.getRelId());
        } else if ("2".equals(newsModle.getNewsType())) {
            //直播
            cls = LiveActivity_.class;
            bundle.putString("live_id", newsModle.getRelId());
        } else if ("3".equals(newsModle.getNewsType())) {
            //外链
            cls = BrowserActivity_.class;
            bundle.putString("url", newsModle.getRel());
            bundle.putString("title", newsModle.getTitle());
        } else if ("4".equals(newsModle.getNewsType())) {
            //报刊
            cls = BrowserActivity_.class;
            bundle.putString("url", "https://cloud.example/api.php?ctl=baokan&act=show&platform=1&appid=YOUR_APP_ID&magazine_id="+newsModle.getDocid());
            bundle.putString("title", newsModle.getTitle());
        } else if (newsModle.getImgLists() != null && "1".equals(newsModle.getShowType())) {
            cls = ImagePreviewActivity_.class;
        } else {
            cls = DetailsActivity_.class;
        }

        openActivity(cls, bundle, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);//不同于普通页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);//不同于普通页面统计
        MobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The pull-to-refresh list counts its header as position 0, so the adapter index is one
        // less.
        NewsModle item = (NewsModle) mNewsAdapter.getItem(position - 1);
        if (item == null)
            return;
        enterDetailActivity(item);
    }

    @Override
    public void onLastItemVisible() {
        // Loads the next page only when idle and the last page was full, so repeated last-item
        // callbacks do not stack requests.
        if (mState == STATE_NONE && mNewsAdapter.getState() == 1) {
            mCurrentPage++;
            mState = STATE_LOADMORE;
            requestNewsData(false);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        requestNewsData(true);
    }

}
