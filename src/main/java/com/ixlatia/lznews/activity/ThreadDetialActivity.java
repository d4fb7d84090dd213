/*
 * Shows one forum thread: a list header holds the author details and a WebView with the post body,
 * and the list below pages through the replies. Background methods load the post detail and each
 * page of replies from the app's object cache or over HTTP, then pass the result to UiThread
 * methods that update the views. The scroll listener, the reply sender and the result handlers
 * share mState and mCurrentPage; a load sets the state and its result handler puts it back to
 * STATE_NONE. An emoji fragment at the bottom takes reply text, posts it, and on success reloads
 * page one.
 */
package com.ixlatia.lznews.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.CommentAdapter;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.Comment;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.bean.ThreadModle;
import com.ixlatia.lznews.emoji.EmojiFragment;
import com.ixlatia.lznews.fragment.BaseFragment;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.CommentListJson;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.http.json.ThreadDetailJson;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.utils.X5UIHelper;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.message.BasicNameValuePair;

/**
 * 帖子详细的页面
 */
@EActivity(R.layout.activity_thread_detail)
public class ThreadDetialActivity extends BaseActivity {

    private static final String TAG = ThreadDetialActivity.class
            .getSimpleName();

    /**
     * Cache key for the thread detail, "thread_" plus the tid.
     */
    private String cacheKey;
    /**
     * Prefix for the per-page reply cache keys; sendRequestCommentData appends "_" and the page
     * number.
     */
    private String commentCacheKey;
    private String title;

    @ViewById(R.id.title)
    protected TextView mTitle;
    @ViewById(R.id.btnPost)
    protected TextView mBtnPost;

    @ViewById(R.id.error_layout)
    protected EmptyLayout mErrorLayout;

    @ViewById(R.id.listview)
    protected ListView mListView;

    @ViewById(R.id.emoji_container)
    protected View mViewEmojiContaienr;


    private TextView mTvName;
    private TextView mTvFrom;
    private TextView mTvTime;

    private TextView mTvCommentCount;
    private ImageView mIvAvatar;

    private WebView mContent;

    /**
     * Comes from the intent; getResult copies the fetched content and section name into this same
     * object, which fillUI and redirectPost then read.
     */
    private ThreadModle threadModle;

    private WeakReference<BaseFragment> mEmojiFragment;

    protected ListBaseAdapter mAdapter;
    /**
     * STATE_REFRESH makes getResultComment clear the adapter before adding rows. STATE_LOADMORE
     * makes it roll back mCurrentPage when the load fails. Each result resets the state to
     * STATE_NONE.
     */
    protected int mState = STATE_NONE;

    protected static final int STATE_NONE = 0;
    protected static final int STATE_REFRESH = 1;
    protected static final int STATE_LOADMORE = 2;

    protected int mStoreEmptyState = -1;

    /**
     * One-based page number, sent to the server and used in the per-page cache key.
     */
    public int mCurrentPage = 1;

    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Fires once the last list row, header included, is visible and the adapter already
            // holds replies. It loads the next page only while no load is running and the adapter
            // state equals 1.
            if (mAdapter != null && mAdapter.getDataSize() > 0 && mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                if (mState == STATE_NONE && mAdapter.getState() == 1) {
                    mState = STATE_LOADMORE;
                    // The page is raised before the request, so both the URL and the cache key use
                    // the new page. If the load fails, getResultComment lowers it again. For
                    // example, on page 2 a failed load moves to 3 and then back to 2.
                    mCurrentPage++;
                    sendRequestCommentData(true);
                }
            }
        }
    };

    protected ListBaseAdapter getListAdapter() {
        return new CommentAdapter();
    }

    /***
     * 初始化Intent中传入的数据
     */
    @AfterInject
    protected void init() {
        // The intent must carry a serializable ThreadModle under "threadModle". For tid 42 the
        // keys are "thread_42" and "commentlist_42".
        threadModle = (ThreadModle) getIntent().getExtras().getSerializable("threadModle");
        cacheKey = "thread_" + threadModle.getTid();
        commentCacheKey = "commentlist_" + threadModle.getTid();
        title = getIntent().getStringExtra("title");
    }


    /***
     * 初始化页面view
     */
    @AfterViews
    @SuppressWarnings("deprecation")
    public void initView() {
        mTitle.setText(title);
        mBtnPost.setVisibility(View.VISIBLE);
        mListView.setOnScrollListener(mScrollListener);

        // The header is inflated without a parent and added as a list header, so the author block
        // and the web body scroll together with the replies.
        View header = LayoutInflater.from(this).inflate(R.layout.header_thread_detail, null);
        mIvAvatar = (ImageView) header.findViewById(R.id.iv_avatar);
        mTvName = (TextView) header.findViewById(R.id.tv_name);
        mTvFrom = (TextView) header.findViewById(R.id.tv_from);
        mTvTime = (TextView) header.findViewById(R.id.tv_time);
        mTvCommentCount = (TextView) header.findViewById(R.id.tv_comment_count);
        mContent = (WebView) header.findViewById(R.id.webview);
        initWebView(mContent);

        // Added before the setAdapter call below, which older Android versions require for list
        // headers.
        mListView.addHeaderView(header);
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

        // The detail is always requested. Replies are requested only when no adapter exists yet,
        // starting from page 1 in refresh mode.
        sendRequestDetail(false);
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter = getListAdapter();
            mListView.setAdapter(mAdapter);
            this.mCurrentPage = 1;
            this.mState = STATE_REFRESH;
            sendRequestCommentData(false);
        }

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The emoji fragment fills emoji_container, and its send listener is attached by
        // setEmojiFragment before the commit.
        FragmentTransaction trans = getSupportFragmentManager()
                .beginTransaction();
        EmojiFragment f = new EmojiFragment();
        mEmojiFragment = new WeakReference<BaseFragment>(f);
        trans.replace(R.id.emoji_container, f);
        setEmojiFragment(f);
        mViewEmojiContaienr.setVisibility(View.VISIBLE);
        trans.commit();
    }


    /***
     * 发个帖子
     */
    @Click(R.id.btnPost)
    public void redirectPost(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("fid",threadModle.getFid());
        bundle.putString("sectionName", threadModle.getSectionName());
        // Opens the new-thread screen for this thread's forum with request code 0.
        openActivity(PostThreadActivity_.class, bundle, 0);

    }


    /***
     * 获取帖子详细数据线程
     *
     * @param isRefresh 刷新
     */
    @Background
    void sendRequestDetail(boolean isRefresh) {
        try {
            ThreadModle subthreadModle = null;
            // The cached detail is used unless isRefresh is set. Only a non-null parse result is
            // saved, so a failed fetch leaves the cache alone. Any exception still calls
            // getResult(null), so the loading view is cleared.
            if (App.instance().isReadDataCache(cacheKey)
                    && !isRefresh) {
                subthreadModle = (ThreadModle) App.instance().readObject(cacheKey);
            } else {
                String result = HttpUtil.getByHttpClient(this, getThreadDetial(threadModle.getFid(), threadModle.getTid()));
                subthreadModle = ThreadDetailJson.instance(this).readJsonThreadModles(result);
                if (subthreadModle != null) {
                    App.instance().saveObject(subthreadModle, cacheKey);
                }
            }
            getResult(subthreadModle);
        } catch (Exception e) {
            e.printStackTrace();
            getResult(null);
        }
    }

    /***
     * 获取帖子信息
     *
     * @param subthreadModle 帖子
     */
    @UiThread
    void getResult(ThreadModle subthreadModle) {
        try {

            // On failure the loading layout is hidden and a network error is shown; the header
            // stays unfilled.
            if (subthreadModle == null) {
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                showShortToast(getString(R.string.tip_network_error));
                return;
            }

            //只更新内容
            threadModle.setContent(subthreadModle.getContent());
            threadModle.setSectionName(subthreadModle.getSectionName());

            // fillUI reads threadModle, so the copied content must be in place first. Author,
            // avatar, time and reply count still come from the intent's object.
            fillUI();
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 获取帖子回复列表数据线程
     *
     * @param isRefresh 刷新
     */
    @Background
    void sendRequestCommentData(boolean isRefresh) {
        // For example, "commentlist_42_3" for page 3 of tid 42.
        String cacheKeyPage = commentCacheKey + "_" + mCurrentPage;

        try {
            List<Comment> list = null;
            if (App.instance().isReadDataCache(cacheKeyPage)
                    && !isRefresh) {
                list = (List<Comment>) App.instance().readObject(cacheKeyPage);
            } else {
                String result = HttpUtil.getByHttpClient(this, getThreadComment("" + mCurrentPage, threadModle.getFid(), threadModle.getTid()));
                list = CommentListJson.instance(this).readJsonCommentListModles(result);
                // Empty pages are not cached, so a page with no replies is fetched again next
                // time.
                if (list != null && list.size() > 0) {
                    App.instance().saveObject((Serializable) list, cacheKeyPage);
                }
            }
            getResultComment(list);
        } catch (Exception e) {
            e.printStackTrace();
            getResultComment(null);
        }
    }


    /***
     * 获取帖子回复列表
     *
     * @param list 评论列表
     */
    @UiThread
    void getResultComment(List<Comment> list) {
        try {
            // In refresh mode the old rows are cleared first, so a reload after posting replaces
            // the list instead of adding to it.
            if (mState == STATE_REFRESH) {
                mAdapter.clear();
            }
            if (list != null) {
                mAdapter.addData(list);
                // Ten rows is the full-page threshold. An empty first page sets STATE_NO_DATA; for
                // example, 7 rows set STATE_NO_MORE and 10 rows set STATE_LOAD_MORE, so scrolling
                // can ask for the next page.
                if (list.size() == 0 && mState == STATE_REFRESH) {
                    mAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
                } else if (list.size() < 10) {
                    if (mState == STATE_REFRESH) {
                        mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
                    } else {
                        mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
                    }
                } else {
                    mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
                }
            } else if (mState == STATE_LOADMORE) {
                // A failed load-more restores the page number, so the next scroll to the bottom
                // retries the same page.
                mCurrentPage--;
            }
            // Reset on every outcome, including empty lists, so the scroll listener can start the
            // next load.
            mState = STATE_NONE;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint({"SetJavaScriptEnabled"})
    @TargetApi(11)
    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();

        // JavaScript is enabled because fillWebViewBody appends a script that calls getAllImgSrc.
        // Zoom is enabled but the on-screen zoom buttons are hidden, through WebSettings on API 11
        // and above and through a ZoomButtonsController below it.
        settings.setDefaultFontSize(20);
        settings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);// 显示放大缩小
        if (Build.VERSION.SDK_INT >= 11){
            settings.setDisplayZoomControls(false);
        } else {
            ZoomButtonsController zbc = new ZoomButtonsController(webView);
            zbc.getZoomControls().setVisibility(View.GONE);
        }

        X5UIHelper.addWebImageShow(this,webView);
    }


    private void fillUI() {
        // The avatar loads from threadModle's face URL, and the origin field is blanked. The reply
        // count is formatted into the comment_count string.
        ImageLoader.getInstance().displayImage(threadModle.getFace(),mIvAvatar);

        mTvName.setText(threadModle.getAuthor());
        mTvTime.setText(threadModle.getLastpost());
        mTvFrom.setText("");

        mTvCommentCount.setText(getString(R.string.comment_count,threadModle.getReplies()));

        fillWebViewBody();
    }


    /***
     * 加载文章内容
     */
    private void fillWebViewBody() {
        // The body goes through these steps in order: font sizes are removed, a style is appended,
        // HTML entities are unescaped, and the markup is wrapped for image preview. A script that
        // collects the image URLs into allImgUrls is then appended after the content.
        String body = threadModle.getContent();

        body = X5UIHelper.clearFontSize(body);
        body = X5UIHelper.appendStyle(body);

        body  =  X5UIHelper.setHtmlCotentSupportImagePreview(StringUtils.htmlEscapeCharsToString(body));

        body = body + "<br/>";
        body  = body + "<script type=\"text/javascript\"> var allImgUrls = getAllImgSrc(document.body.innerHTML);</script>";

        // The client and the image handler are set again before each load. The HTML is then loaded
        // with a null base URL as UTF-8.
        mContent.setWebViewClient(X5UIHelper.getWebViewClient());
        X5UIHelper.addWebImageShow(this, mContent);
        mContent.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
    }


    /***
     * 回复表情栏
     *
     * @param f 表情栏
     */
    public void setEmojiFragment(EmojiFragment f) {
        // The send listener checks, in order, connectivity, login (opening the login screen if
        // needed) and non-empty text. It then shows the wait dialog, posts in the background and
        // resets the input at once, without waiting for the result.
        final EmojiFragment mEmojiFragment = f;
        mEmojiFragment.setEmojiTextListener(new EmojiFragment.EmojiTextListener() {
            @Override
            public void onSendClick(String text) {

                if (!TDevice.hasInternet()) {
                    showShortToast(getString(R.string.tip_network_error));
                    return;
                }

                if (!App.instance().isLogin()) {
                    openActivity(LoginActivity_.class);
                    return;
                }

                if (TextUtils.isEmpty(text)) {
                    showShortToast(getString(R.string.tip_comment_content_empty));
                    mEmojiFragment.requestFocusInput();
                    return;
                }

                //发评论
                showWaitDialog(R.string.progress_submit);
                onComment(text, threadModle.getTid());
                mEmojiFragment.reset();
            }
        });
    }

    /***
     * 发评论
     *
     * @param content 评论内容
     * @param topic   帖子id
     */
    @SuppressWarnings("deprecation")
    @Background
    void onComment(String content, String topic) {
        try {
            BasicNameValuePair pair1 = new BasicNameValuePair("message", content);
            BasicNameValuePair pair2 = new BasicNameValuePair("tid", topic);
            // The reply is sent over HTTPS to the configured BBS host, with the text as "message"
            // and the thread id as "tid" form fields.
            String url = "https://" + App.leftConfig.getBbsHost() + "/longsunyum/index.php?mod=post&action=reply&replysubmit=1&platform=1&appid=128";
            String result = HttpUtil.postByHttpClient(this, url, pair1, pair2);
            onCommentResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            onCommentResult(null);
        }
    }

    /***
     * 发送评论
     *
     * @param result 评论结果
     */
    @UiThread
    void onCommentResult(String result) {
        // The dialog is hidden on every outcome. A null parse result shows a network error. On
        // success, page one is reloaded in refresh mode so the new reply appears. On any other
        // result the server's error message is shown.
        hideWaitDialog();
        Result res = ResultJson.instance(this).readJsonResultModles(result);
        if (res == null) {
            showShortToast(getString(R.string.tip_network_error));
        } else if (res.OK()) {
            showShortToast(getString(R.string.comment_success));
            //刷新评论列表
            mCurrentPage = 1;
            mState = STATE_REFRESH;
            sendRequestCommentData(true);
        } else {
            showShortToast(res.getErrorMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing is paired here and in onPause, keyed by TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

}
