/*
 * Shows one news article with its related stories, praise and dislike counts, favourite and share
 * actions, and a paged comment list. init works out the request URL and cache key from the
 * launching intent. initView builds a list header holding the title, a web view and the praise
 * controls, then starts a background fetch that hands the loaded detail to the UI thread. fillUi
 * fills the header and starts the first comment page; later pages load as the list scrolls to its
 * end. The fetched NewsDetailModle is shared state: praise, favourite and comment-count changes
 * mutate it and save it again under the same cache key. A toolbar fragment and an emoji input
 * fragment share the bottom area, and toggleToolbarEmoji keeps only one of them visible.
 */
package com.ixlatia.lznews.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.CommentAdapter;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.Comment;
import com.ixlatia.lznews.bean.NewsDetailModle;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.bean.Relative;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.emoji.EmojiFragment;
import com.ixlatia.lznews.fragment.BaseFragment;
import com.ixlatia.lznews.fragment.ToolbarFragment;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.CommentListJson;
import com.ixlatia.lznews.http.json.NewsDetailJson;
import com.ixlatia.lznews.http.operation.BaseOperation;
import com.ixlatia.lznews.http.operation.CommentOperation;
import com.ixlatia.lznews.http.operation.FavoriteOperation;
import com.ixlatia.lznews.http.operation.PraiseOperation;
import com.ixlatia.lznews.http.operation.VerifyPraiseOperation;
import com.ixlatia.lznews.service.BroadcastReceiverManager;
import com.ixlatia.lznews.utils.DateUtil;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.utils.X5UIHelper;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.ixlatia.lznews.wedget.ProgressPieView;
import com.ixlatia.lznews.wedget.Share;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * Activity whose layout is bound by AndroidAnnotations; it also listens to the image loader for
 * the video cover, both for completion and for progress.
 */
@SuppressWarnings("deprecation")
@EActivity(R.layout.activity_details)
public class DetailsActivity extends BaseActivity implements ImageLoadingListener, ImageLoadingProgressListener {

    private static final String TAG = DetailsActivity.class.getSimpleName();

    private TextView newTitle;
    private TextView newsTime;
    private TextView newsSource;
    private ImageView newImg;
    private ImageView mPlay;
    private RelativeLayout zanLayout, caiLayout;
    private TextView zanNumber, caiNumber;
    private ImageView zanImg, caiImg;
    @ViewById(R.id.listview)
    protected ListView mListView;

    private WebView webView;
    private LinearLayout mLlComment, mLlRel, mLlRelBlock;
    /**
     * Set only when the activity was opened with a serialized list item; the other launch paths
     * leave it null.
     */
    private NewsModle newsModle;
    /**
     * Loaded article detail; null until sendRequestDetail finishes, and every later handler reads
     * and mutates this same instance.
     */
    private NewsDetailModle newsDetailModle;
    private String newUrl;
    private String newID;
    /**
     * Key under which the detail is cached; comment pages derive their own keys from it by
     * appending a suffix and the page number.
     */
    private String cacheKey;
    protected ListBaseAdapter mAdapter;
    private String lastid;
    /**
     * Image passed to the share dialog; fillUi fills it only while it is still null, so an image
     * taken from the list item wins over the video cover or gallery image.
     */
    private UMImage localImage;
    private TextView imgCount;
    private String imgCountString;
    private Drawable drawableadd, drawableadded;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    @ViewById(R.id.error_layout)
    protected EmptyLayout mErrorLayout;
    @ViewById(R.id.title)
    protected TextView mTvTitle;
    @ViewById(R.id.back_50off)
    protected ImageView mBack;
    /**
     * Comment paging state: STATE_REFRESH for the first page, STATE_LOADMORE while a further page
     * is in flight, and STATE_NONE when idle, which is what lets the scroll listener request the
     * next page.
     */
    protected int mState = STATE_NONE;
    protected final static int STATE_NONE = 0;
    protected final static int STATE_REFRESH = 1;
    protected final static int STATE_LOADMORE = 2;
    protected int mStoreEmptyState = -1;
    private ProgressPieView mProgressPieView;
    /**
     * Current user's vote as tracked by onZan: 0 for none, 1 for praise (zan), 2 for dislike
     * (cai).
     */
    private int praiseType = 0;

    @ViewById(R.id.emoji_container)
    protected View mViewEmojiContaienr;

    @ViewById(R.id.toolbar_container)
    protected View mViewToolBarContaienr;

    @ViewById(R.id.title_bar)
    protected RelativeLayout mTitlebar;

    private ToolbarFragment mToolBarFragment;
    /**
     * Weak handle to the emoji fragment, used by onBackPressed to give that fragment the first
     * chance to consume Back.
     */
    private WeakReference<BaseFragment> mEmojiBaseFragment;
    private EmojiFragment mEmojiFragment;

    /**
     * Runs after injection and before views are bound, so it only reads intent extras and sets up
     * fields. It chooses among three sources for the article: a full URL (isBaokan), a bare news
     * id (NOTICE or fromHtml), or a serialized list item.
     */
    @AfterInject
    public void init() {
        drawableadd = getResources().getDrawable(R.drawable.explore_ch_icon_add);
        drawableadded = getResources().getDrawable(R.drawable.explore_ch_icon_added);
        drawableadd.setBounds(0, 0, drawableadd.getMinimumWidth(), drawableadd.getMinimumHeight());
        drawableadded.setBounds(0, 0, drawableadded.getMinimumWidth(), drawableadded.getMinimumHeight());
        try {
            if (getIntent().getExtras().getBoolean("isBaokan", false)) {
                newUrl = getIntent().getExtras().getString("url");
                // hashCode can be negative, so the key may look like "newsdetail_-12345"; it stays
                // stable for the same URL.
                cacheKey = "newsdetail_" + newUrl.hashCode();
                AppDebug.instance.Log_i("detail", newUrl);
                AppDebug.instance.Log_i("detail", cacheKey);
            } else {
                // Notification launches and related-article taps (fromHtml) both pass only an id,
                // so they build the same request URL and key.
                if (getIntent().getBooleanExtra("NOTICE", false)) {
                    newID = getIntent().getStringExtra("news_id");
                    newUrl = "http://www.daily-site.example/ajax/ajax_longsun.ashx?api=getnewscontent&id=" + newID;
                    cacheKey = "newsdetail_" + newID;
                } else if (getIntent().getExtras().getBoolean("fromHtml", false)) {

                    newID = getIntent().getStringExtra("news_id");
                    newUrl = "http://www.daily-site.example/ajax/ajax_longsun.ashx?api=getnewscontent&id=" + newID;
                    cacheKey = "newsdetail_" + newID;
                } else {
                    // Default path: the list item carries the docid and possibly a thumbnail,
                    // which becomes the share image.
                    newsModle = (NewsModle) getIntent().getExtras().getSerializable("newsModle");
                    newID = newsModle.getDocid();
                    newUrl = "http://www.daily-site.example/ajax/ajax_longsun.ashx?api=getnewscontent&id=" + newID;
                    cacheKey = "newsdetail_" + newID;
                    if (!TextUtils.isEmpty(newsModle.getImgsrc()))
                        localImage = new UMImage(this, newsModle.getImgsrc());
                }
            }
            imageLoader = ImageLoader.getInstance();
            options = Options.getListOptions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Factory for the comment adapter; fillUi calls it only when no adapter exists yet.
     */
    protected ListBaseAdapter getListAdapter() {
        return new CommentAdapter();
    }

    /**
     * Runs once views are bound: it puts both bottom fragments in place, builds the detail header
     * by hand and starts the detail request with the loading screen showing.
     */
    @SuppressLint("JavascriptInterface")
	@AfterViews
    public void initView() {
    	//评论界面——fragment
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // Both fragments are replaced in one transaction and their listeners are wired before the
        // commit.
        EmojiFragment f = new EmojiFragment();
        mEmojiBaseFragment = new WeakReference<BaseFragment>(f);
        trans.replace(R.id.emoji_container, f);
        setEmojiFragment(f);
        
      //点赞界面——fragment
        ToolbarFragment f2 = new ToolbarFragment();
        trans.replace(R.id.toolbar_container, f2);
        setToolBarFragment(f2);
        // The input panel starts hidden, so the toolbar is the only bottom control shown at first.
        mViewEmojiContaienr.setVisibility(View.GONE);
        mViewToolBarContaienr.setVisibility(View.VISIBLE);
        trans.commit();

        mListView.setOnScrollListener(mScrollListener);
        // The header is inflated without a parent because the list view owns it once addHeaderView
        // is called.
        final View header = LayoutInflater.from(this).inflate(R.layout.header_news_detail, null);
        newTitle = (TextView) header.findViewById(R.id.new_title);
        newsTime = (TextView) header.findViewById(R.id.news_time);
        newsSource = (TextView) header.findViewById(R.id.news_source);
        FrameLayout webviewPanle = (FrameLayout) header.findViewById(R.id.webview_panel);
        // The web view is created in code and added to the header's panel so that it fills the
        // whole panel.
        webView = new WebView(this);
        webviewPanle.addView(webView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mProgressPieView = (ProgressPieView) header.findViewById(R.id.progressPieView);
        newImg = (ImageView) header.findViewById(R.id.new_img);
        imgCount = (TextView) header.findViewById(R.id.img_count);
        mPlay = (ImageView) header.findViewById(R.id.play);
        mLlComment = (LinearLayout) header.findViewById(R.id.ll_comment);
        zanLayout = (RelativeLayout) header.findViewById(R.id.zan_layout);
        zanImg = (ImageView) header.findViewById(R.id.zan_img);
        zanNumber = (TextView) header.findViewById(R.id.zan_number);
        caiLayout = (RelativeLayout) header.findViewById(R.id.cai_layout);
        caiImg = (ImageView) header.findViewById(R.id.cai_img);
        caiNumber = (TextView) header.findViewById(R.id.cai_number);
        mLlRel = (LinearLayout) header.findViewById(R.id.ll_rel_layout);
        mLlRelBlock = (LinearLayout) header.findViewById(R.id.ll_rel_block);
        mProgressPieView.setShowText(true);
        mProgressPieView.setShowImage(false);
        initWebView(webView);

        // The header goes in before any adapter is set; fillUi sets the adapter later, once the
        // detail has loaded.
        mListView.addHeaderView(header);

        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        // On Wi-Fi the detail is fetched fresh; otherwise a cached copy is preferred when the
        // cache allows it.
        sendRequestDetail(HttpUtil.isWifiDataEnable(this));
    }

    @Background
    void sendRequestDetail(boolean refresh) {
        try {
            if (App.instance().isReadDataCache(cacheKey) && !refresh) {
                newsDetailModle = (NewsDetailModle) App.instance().readObject(cacheKey);
            } else {
                String url = newUrl;
                String result = HttpUtil.getByHttpClient(DetailsActivity.this, url);
                newsDetailModle = NewsDetailJson.instance(DetailsActivity.this).readJsonNewsModles(result);
                // Only a parsed result is cached; a failed parse leaves the model null and
                // getResult shows the no-data state.
                if (newsDetailModle != null)
                    App.instance().saveObject(newsDetailModle, cacheKey);
            }
            getResult();
        } catch (Exception e) {
            e.printStackTrace();
            getResult();
        }
    }

    @UiThread
    public void getResult() {
        if (newsDetailModle != null) {
            fillUi();
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            checkZanOrCai();//每次加载时侯检查当前用户对当前新闻是否有点赞缓存
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initWebView(WebView webView) {
        com.tencent.smtt.sdk.WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setDefaultFontSize(20);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true); // 设置可以支持缩放
        settings.setBuiltInZoomControls(true);// 设置出现缩放工具
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        } else {
            //隐藏缩放按钮
            ZoomButtonsController zbc = new ZoomButtonsController(webView);
            zbc.getZoomControls().setVisibility(View.GONE);
        }

        // Registers the bridge that opens the preview when an image in the article is tapped.
        X5UIHelper.addWebImageShow(this, webView);
    }

    /**
     * Turns the article HTML into the page shown in the web view.
     */
    private void fillWebViewBody() {
        String body = newsDetailModle.getBody();
        // Adds the style block, converts escaped characters and marks images for preview, in that
        // order.
        body = X5UIHelper.setHtmlCotentSupportImagePreview(StringUtils.htmlEscapeCharsToString(X5UIHelper.appendStyle(body)));
        body += "<br/>";// 在内容的最后面加一个换行符
        // The trailing script runs after the body is parsed and collects every image source into
        // allImgUrls for the preview bridge.
        body += "<script type=\"text/javascript\"> var allImgUrls = getAllImgSrc(document.body.innerHTML);</script>";
        webView.setWebViewClient(X5UIHelper.getWebViewClient());
        //注册监听器，监听内容页图片点击
        X5UIHelper.addWebImageShow(this, webView);
        // With a null base URL, relative links in the body are not resolved against any site.
        webView.loadDataWithBaseURL(null, body, "text/html",
                "utf-8", null);
    }

    /**
     * Fills the header from newsDetailModle, builds the related-article rows, syncs the toolbar's
     * comment count and favourite state, and on its first run creates the comment adapter and
     * requests page 1.
     */
    public void fillUi() {
        newTitle.setText(newsDetailModle.getTitle());
        if (!StringUtils.isEmpty(newsDetailModle.getUpdateTime())) {
            // The update time is in seconds, so it is multiplied by 1000 to get milliseconds
            // before being formatted as a relative time.
            newsTime.setText(StringUtils.friendly_time(DateUtil.dateToString(
                    new Date(StringUtils.toLong(newsDetailModle.getUpdateTime()) * 1000), "")));
        }
        if (!StringUtils.isEmpty(newsDetailModle.getSource()))
            newsSource.setText(newsDetailModle.getSource());

        // A non-empty video path switches the header to a video cover. This activity listens to
        // the cover load, so the progress pie and the play icon follow it.
        if (!"".equals(newsDetailModle.getVideo_path())) {
            imageLoader.displayImage(newsDetailModle.getViedeo_cover(), newImg, options, this, this);
            newImg.setVisibility(View.VISIBLE);
            newImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("newsDetailModle", newsDetailModle);
                    bundle.putString("playUrl", newsDetailModle.getVideo_path());
                    // The whole detail model goes to the player along with the play URL.
                    openActivity(VideoPlayActivity_.class, bundle, 0);
                }
            });
            if (localImage == null)
                localImage = new UMImage(this, newsDetailModle.getViedeo_cover());
        } else {
            // Without a video, the share image falls back to the first gallery image and then to a
            // bundled drawable.
            if (newsDetailModle.getImgList().size() > 0) {
                if (localImage == null)
                    localImage = new UMImage(this, newsDetailModle.getImgList().get(0));
            } else {
                if (localImage == null)
                    localImage = new UMImage(this, R.drawable.about_us_people);
            }

        }

        zanNumber.setText("" + newsDetailModle.getZan());
        zanLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each button disables itself until onZan gets a result, which blocks double taps;
                // type 1 is praise and 2 is dislike.
                zanLayout.setEnabled(false);
                onZan(1);
            }
        });
        caiNumber.setText("" + newsDetailModle.getCai());
        caiLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                caiLayout.setEnabled(false);
                onZan(2);
            }
        });

        fillWebViewBody();
        // An empty body shows the no-data layout over the header even though the title was already
        // set.
        if (TextUtils.isEmpty(newsDetailModle.getBody())) {
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        }
        // The related block is shown only when the list is non-empty; every entry gets its own
        // inflated row in mLlRel.
        if (newsDetailModle.getRelatives() != null && newsDetailModle.getRelatives().size() > 0) {
            mLlRelBlock.setVisibility(View.VISIBLE);
            for (final Relative relative : newsDetailModle.getRelatives()) {
                View ItemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_news_rel, null);
                TextView titleItem = (TextView) ItemView.findViewById(R.id.item_title);
                TextView sourceItem = (TextView) ItemView.findViewById(R.id.news_source);
                TextView timeItem = (TextView) ItemView.findViewById(R.id.news_time);
                ImageView leftImage = (ImageView) ItemView.findViewById(R.id.left_image);
                titleItem.setText(relative.title);
                sourceItem.setText(relative.source);
                // Only times of ten or more characters are formatted, as with a ten-digit seconds
                // value; shorter ones leave the time view blank.
                if (!StringUtils.isEmpty(relative.getTime()) && relative.getTime().length() > 9) {
                    timeItem.setText(
                            StringUtils.friendly_time(DateUtil.dateToString(new Date(StringUtils
                                    .toLong(relative.getTime()) * 1000), "")));
                }
                // An empty thumb hides the image; a thumb ending in default.png shows the local
                // placeholder instead of a download.
                if (!"".equals(relative.thumb)) {
                    leftImage.setVisibility(View.VISIBLE);
                    if (relative.thumb.endsWith("default.png") || StringUtils.isEmpty(relative.thumb)) {
                        leftImage.setImageResource(R.drawable.list_photo_default_image);
                    } else {
                        imageLoader.displayImage(relative.thumb, leftImage, options);
                    }
                } else {
                    leftImage.setVisibility(View.GONE);
                }
                //相关新闻阅读
                ItemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Opens a new instance of this activity through the fromHtml branch of
                        // init, keyed by the related id.
                        bundle.putString("news_id", String.valueOf(relative.id));
                        bundle.putBoolean("fromHtml", true);
                        openActivity(DetailsActivity_.class, bundle, 0);
                    }
                });

                mLlRel.addView(ItemView);
            }
        }
        if (mToolBarFragment != null) {
            mToolBarFragment.setCommentCount(newsDetailModle.getComment_count());
        }

        // The server's favourite flag (1 means favourited) seeds mIsFavorited and the toolbar
        // icon.
        notifyFavorite(newsDetailModle.getFavorite() == 1);//通知收藏/取消 收藏  

       
        // A reload that finds an existing adapter only reattaches it; the first call creates it,
        // resets paging to page 1 in refresh mode, and fetches comments, fresh on Wi-Fi.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter = getListAdapter();
            mListView.setAdapter(mAdapter);
            mCurrentPage = 1;
            mState = STATE_REFRESH;

            sendRequestCommentData(HttpUtil.isWifiDataEnable(DetailsActivity.this));
        }

        // The count from the detail is shown at once; this refresh then replaces it with the
        // server's current value.
        getCommentCount();
    }

    @Background
    public void getCommentCount() {
        if (HttpUtil.isNetworkAvailable(DetailsActivity.this)) {
            String result;
            try {
                result = HttpUtil.getByHttpClient(DetailsActivity.this,
                        "http://api.daily-site.example/api/mobileappapi.ashx?api=newspinluncount&nid=" + newsDetailModle.getDocid());
                JSONObject obj = new JSONObject(result);
                getCommentCountResult(obj.getString("comment"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 无网络，不访问接口
        }
    }

    /**
     * Stores the new count on the model, saves it back to the cache and updates the toolbar badge.
     */
    @UiThread
    void getCommentCountResult(String count) {
        newsDetailModle.setComment_count(count);
        App.instance().saveObject(newsDetailModle, cacheKey);
        if (mToolBarFragment != null) {
            mToolBarFragment.setCommentCount(newsDetailModle.getComment_count());
        }
    }

    /**
     * Asks the server how the user already voted on this docid and highlights the matching icon.
     * The docid must parse as an integer, or Integer.valueOf throws before any request is made.
     */
    private void checkZanOrCai() {
        new VerifyPraiseOperation(this).init(Integer.valueOf(newsDetailModle.getDocid()))
                .setOnOperationResultListener(new BaseOperation.OnOperationResultListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public <T> void onOperationResult(Result res, T obj) {
                        try {
                            // The result object is cast to Integer; a failed cast is caught below
                            // and leaves praiseType at 0.
                            int type = (Integer) obj;
                            if (res.getErrorCode() == 0) {
                                if (type == 1) {
                                    zanImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_zan_hover));
                                } else if (type == 2) {
                                    caiImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_cai_hover));
                                }
                                // Any value is stored, but only 1 and 2 change an icon.
                                praiseType = type;
                            } else {
                                showShortToast(res.getErrorMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .startOperation();
    }

    /**
     * Sends a vote and, on success, adjusts the local counts from the previous vote held in
     * praiseType. Voting the same way twice withdraws the vote, and switching sides moves one
     * count across. Example: zan 5, cai 3, praiseType 2, tap praise: cai 2, zan 6, praiseType 1.
     */
    private void onZan(final int type) {
        new PraiseOperation(this).init(Integer.valueOf(newsDetailModle.getDocid()), type)
                .setOnOperationResultListener(new BaseOperation.OnOperationResultListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public <T> void onOperationResult(Result res, T obj) {
                        // Both an exception flag and a non-zero error code count as failure and
                        // only show a toast.
                        if (!res.isException() && res.getErrorCode() == 0) {
                            if (type == 1) {
                                if (praiseType != 1) {
                                    if (praiseType == 2) {
                                        newsDetailModle.setCai(newsDetailModle.getCai() - 1);
                                        newsDetailModle.setZan(newsDetailModle.getZan() + 1);
                                    } else {
                                        newsDetailModle.setZan(newsDetailModle.getZan() + 1);
                                    }
                                    zanImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_zan_hover));
                                    caiImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_cai));
                                    praiseType = 1;
                                } else {
                                    zanImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_zan));
                                    newsDetailModle.setZan(newsDetailModle.getZan() - 1);
                                    praiseType = 0;
                                }

                            } else if (type == 2) {
                                // Dislike mirrors praise: a new dislike adds one cai and, if it
                                // replaces a praise, takes one zan away.
                                if (praiseType != 2) {
                                    if (praiseType == 1) {
                                        newsDetailModle.setCai(newsDetailModle.getCai() + 1);
                                        newsDetailModle.setZan(newsDetailModle.getZan() - 1);
                                    } else {
                                        newsDetailModle.setCai(newsDetailModle.getCai() + 1);
                                    }
                                    caiImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_cai_hover));
                                    zanImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_zan));
                                    praiseType = 2;
                                } else {
                                    caiImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_cai));
                                    newsDetailModle.setCai(newsDetailModle.getCai() - 1);
                                    praiseType = 0;
                                }
                            }
                            // The changed counts are cached so that an offline reopen shows the
                            // same numbers.
                            App.instance().saveObject(newsDetailModle, cacheKey);
                            zanNumber.setText("" + newsDetailModle.getZan());
                            caiNumber.setText("" + newsDetailModle.getCai());

                            // Both buttons come back here, since only the tapped one was disabled
                            // in its click handler.
                            zanLayout.setEnabled(true);
                            caiLayout.setEnabled(true);
                        } else {
                            showShortToast(res.getErrorMessage());
                        }
                    }
                })
                .startOperation();
    }

    /**
     * Builds the source's home page address from its media uid and hands it to the helper. A
     * source type of "2" selects the first route and every other value selects the second.
     */
    protected void redirectHome(Context context) {
        String url;

        if ("2".equals(newsDetailModle.getSourceType())) {
            url = "https://media.vendor-host.example/api/html/index/uid/" + newsDetailModle.getMediaUid();
        } else {
            url = "https://portal.vendor-host.example/index.php?ctl=ymh_main&id=" + newsDetailModle.getMediaUid();

        }
        X5UIHelper.showHomePageRedirect(context, newsDetailModle.getSource(), url, newsDetailModle.getSourceType(),
                newsDetailModle.getMediaUid(), newsDetailModle.getSourceFace());
    }

    /**
     * Wires the toolbar actions. Viewing comments, favouriting and sharing are ignored until the
     * detail has loaded; writing a comment just swaps in the input panel.
     */
    private void setToolBarFragment(ToolbarFragment fragment) {
        mToolBarFragment = fragment;
        mToolBarFragment.setOnActionClickListener(new ToolbarFragment.OnActionClickListener() {
            @Override
            public void onActionClick(ToolbarFragment.ToolAction action) {
                switch (action) {
                    case ACTION_WRITE_COMMENT:
                        toggleToolbarEmoji();
                        break;
                    case ACTION_VIEW_COMMENT:
                        // Position 0 is the header, so position 1 is the first comment row.
                        if (newsDetailModle != null)
                            mListView.setSelection(1);
                        break;
                    case ACTION_FAVORITE:
                        if (newsDetailModle != null)
                            handleFavoriteOrNot();
                        break;
                    case ACTION_SHARE:
                        if (newsDetailModle != null)
                            handleShare();
                        break;
                }
            }
        });
        mToolBarFragment.setActionVisiable(ToolbarFragment.ToolAction.ACTION_FAVORITE, true);
        mToolBarFragment.setActionVisiable(ToolbarFragment.ToolAction.ACTION_WRITE_COMMENT, true);
        mToolBarFragment.setActionVisiable(ToolbarFragment.ToolAction.ACTION_VIEW_COMMENT, true);
        mToolBarFragment.setActionVisiable(ToolbarFragment.ToolAction.ACTION_SHARE, true);
    }

    /**
     * Tapping the shade behind the input panel closes it and brings back the toolbar.
     */
    @Click(R.id.emoji_container_shade)
    void clickShadeLayer() {
    	//隐藏评论界面，显示点赞界面
        toggleToolbarEmoji();
    }

    /**
     * Swaps the bottom area between the comment input and the toolbar. The back image is shown
     * only while the input panel is open.
     */
    protected void toggleToolbarEmoji() {
        if (mViewEmojiContaienr.getVisibility() == View.VISIBLE) {
            if (mEmojiFragment != null) {
            }
            mBack.setVisibility(View.GONE);
            // The keyboard is hidden before the panel goes so that it does not stay over the
            // toolbar.
            TDevice.hideSoftKeyboard(getCurrentFocus());
            mViewEmojiContaienr.setVisibility(View.GONE);
            mViewToolBarContaienr.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.VISIBLE);
            mViewToolBarContaienr.setVisibility(View.GONE);
            mViewEmojiContaienr.setVisibility(View.VISIBLE);
            // The fragment opens the keyboard itself unless its emoji grid is already showing.
            mEmojiFragment.showKeyboardIfNoEmojiGrid();
        }
    }

    /**
     * Handles the input fragment's send button, checking in order network, login and non-empty
     * text.
     */
    public void setEmojiFragment(EmojiFragment fragment) {
        mEmojiFragment = fragment;
        mEmojiFragment.setEmojiTextListener2(new EmojiFragment.EmojiTextListener2() {
            @Override
            public void onSendClick(String text, boolean isAnonymousChecked) {
                if (!TDevice.hasInternet()) {
                    showShortToast(getString(R.string.tip_network_error));
                } else if (!App.instance().isLogin()) {
                    openActivity(LoginActivity_.class);
                } else {
                    if (TextUtils.isEmpty(text)) {
                        showShortToast(getString(R.string.tip_comment_content_empty));
                        mEmojiFragment.requestFocusInput();
                    } else {
                        showWaitDialog(R.string.progress_submit);
                        // onComment shows its result as a toast; the wait dialog opened here is
                        // closed in its callback.
                        onComment(text, newsDetailModle.getDocid(), isAnonymousChecked);
                        
                        // The input is cleared right after the request starts, before the server
                        // replies.
                        mEmojiFragment.reset();
                    }
                }
            }
        });
        mEmojiFragment.setAnonymousVisibility(View.VISIBLE);
    }

    /**
     * Image loader callbacks for the video cover: the progress pie is shown while it loads and
     * hidden when it finishes, fails or is cancelled.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        mProgressPieView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        mProgressPieView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A completed cover shows the play icon for a video, otherwise the image count label.
        if (!"".equals(newsDetailModle.getVideo_path())) {
            mPlay.setVisibility(View.VISIBLE);
        } else {
            imgCount.setVisibility(View.VISIBLE);
            imgCount.setText(imgCountString);
        }
        mProgressPieView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        mProgressPieView.setVisibility(View.GONE);
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // Integer percent of the bytes received, e.g. 512 of 2048 gives 25 and the text "25%";
        // reaching 100 hides the pie.
        int currentpro = current * 100 / total;
        if (currentpro == 100) {
            mProgressPieView.setVisibility(View.GONE);
            mProgressPieView.setShowText(false);
        } else {
            mProgressPieView.setVisibility(View.VISIBLE);
            mProgressPieView.setProgress(currentpro);
            mProgressPieView.setText(currentpro + "%");
        }
    }

    /**
     * Posts a news comment, anonymous or not, and reports the result with a toast.
     */
    private void onComment(final String text, String news_id, boolean isAnonymous) {
        // 提交服务器
        new CommentOperation(this)
                .init(CommentOperation.CommentType.NEWS, text, news_id, isAnonymous)
                .setOnOperationResultListener(new BaseOperation.OnOperationResultListener() {
                    @Override
                    public <T> void onOperationResult(Result res, T obj) {
                        DetailsActivity.this.hideWaitDialog();
                        if (res.getErrorCode() == 0) {
                            DetailsActivity.this.showShortToast(DetailsActivity.this.getString(R.string.comment_success));
                        } else {
                            DetailsActivity.this.showShortToast(DetailsActivity.this.getString(R.string.comment_faile));
                        }
                    }
                })
                .startOperation();
    }

    /**
     * Page start and end are reported to the analytics agent under TAG, paired across onResume and
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 友盟
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
    	// Loading a blank page before finishing clears the article from the web view.
    	webView.loadUrl("about:blank");
        super.finish();
    }

    /**
     * Whether the article is currently a favourite; it decides whether the next toolbar tap adds
     * or deletes.
     */
    private boolean mIsFavorited;

    /**
     * Checks network and login, then sends "add" or "delete" depending on mIsFavorited.
     */
    protected void handleFavoriteOrNot() {
        if (!TDevice.hasInternet()) {
            showShortToast(getString(R.string.tip_no_internet));
        } else if (!App.instance().isLogin()) {
            openActivity(LoginActivity_.class);
        } else {
            String program;
            if (mIsFavorited) {
                program = "delete";
            } else {
                program = "add";
            }
            final FavoriteOperation foper = new FavoriteOperation(this);
            foper.init(Integer.valueOf(newsDetailModle.getDocid()), program)
                    .setOnOperationResultListener(new BaseOperation.OnOperationResultListener() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public <T> void onOperationResult(Result res, T program) {
                            // Branches on the value the operation passes back, compared against
                            // "add".
                            if (program.equals("add")) {
                                if (res.getErrorCode() == 0) {
                                    mIsFavorited = true;
                                    supportInvalidateOptionsMenu();
                                    onFavoriteChanged(true);
                                    showShortToast(getString(R.string.msg_fav_success));
                                    sendFavBroadcast();
                                    return;
                                }

                                // On code -3 for an add, the flag is set and the same operation
                                // object is started again as a delete for this docid.
                                if (res.getErrorCode() == -3) {
                                    mIsFavorited = true;
                                    foper.init(Integer.valueOf(newsDetailModle.getDocid()), "delete").startOperation();
                                    return;
                                }
                            } else {
                                if (res.getErrorCode() == 0) {
                                    mIsFavorited = false;
                                    supportInvalidateOptionsMenu();
                                    onFavoriteChanged(false);
                                    showShortToast(getString(R.string.msg_delfav_success));
                                    sendFavBroadcast();
                                    return;
                                }
                            }
                            // Any code that returned nothing above ends here and its server
                            // message is shown.
                            showShortToast(res.getErrorMessage());
                        }
                    }).startOperation();
        }
    }

    /**
     * Announces the change so that favourite lists can refresh, both by broadcast and through
     * MyFavoriteActivity's flag.
     */
    private void sendFavBroadcast() {
        Intent favIntent = new Intent();
        favIntent.setAction(BroadcastReceiverManager.ServiceType.ST_FAVORITE);
        Bundle bundle = new Bundle();
        bundle.putBoolean("update", true);
        favIntent.putExtras(bundle);
        sendBroadcast(favIntent);
        MyFavoriteActivity.setUpdateProperty();
    }

    /**
     * Sets the flag and syncs the model, the toolbar and the cache in one step.
     */
    protected void notifyFavorite(boolean favorite) {
        mIsFavorited = favorite;
        onFavoriteChanged(favorite);
    }

    /**
     * Writes 1 or 0 back to the model and saves it, so the cached copy matches the toolbar.
     */
    protected void onFavoriteChanged(boolean flag) {
        newsDetailModle.setFavorite((flag) ? 1 : 0);
        if (mToolBarFragment != null) {
            mToolBarFragment.setFavorite(flag);
        }
        App.instance().saveObject(newsDetailModle, cacheKey);
    }

    /**
     * The share dialog uses the title as both content and title, and the article link as its URL.
     */
    @Override
    protected String getShareContent() {
        return newsDetailModle.getTitle();
    }

    @Override
    protected String getShareUrl() {
        return newsDetailModle.getLink();
    }

    @Override
    protected String getShareTitle() {
        return newsDetailModle.getTitle();
    }

    protected void handleShare() {

        // Sharing needs both a title and a link; if either is empty, only an error toast appears.
        if (TextUtils.isEmpty(getShareContent()) || TextUtils.isEmpty(getShareUrl())) {
            showShortToast(getString(R.string.tip_share_error));
        } else {
            Share mShare = new Share(this, getShareTitle(),
                    getShareContent(), getShareUrl(), localImage);
            mShare.show();
        }
    }

    /**
     * Loads the next comment page when the last row is visible, the list is idle and the adapter
     * reports state 1.
     */
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Nothing happens before the first page has filled the adapter.
            if (mAdapter == null || mAdapter.getDataSize() == 0) {
                return;
            }
            // 滚动到底部且可加载更多时请求下一页评论
            if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1)) {
                // Setting STATE_LOADMORE before the request stops repeated scroll events from
                // asking for the same page again.
                if (mState == STATE_NONE && mAdapter.getState() == 1) {
                    mState = STATE_LOADMORE;
                    mCurrentPage++;
                    sendRequestCommentData(true);
                }
            }
        }
    };

    /**
     * Page number sent to the server and used in the page cache key; it starts at 1.
     */
    public int mCurrentPage = 1;

    /**
     * Fetches one comment page off the UI thread, from cache when allowed, otherwise from the
     * server. When the detail carries a related id, that id is used in place of the docid.
     * Results, or null on any error, go to getResultComment.
     */
    @Background
    void sendRequestCommentData(boolean refresh) {
        // Example: key "newsdetail_123" on page 2 gives "newsdetail_123_commentlist2".
        String cacheKeyPage = cacheKey + "_commentlist" + mCurrentPage;
        try {
            List<Comment> list;
            if (App.instance().isReadDataCache(cacheKeyPage) && !refresh) {
                //读取缓存数据
                list = (List<Comment>) App.instance().readObject(cacheKeyPage);
            } else {
                String nid;
                if (!StringUtils.isEmpty(newsDetailModle.getRel_id())) {
                    nid = newsDetailModle.getRel_id();
                } else {
                    nid = newsDetailModle.getDocid();
                }
                String result = HttpUtil.getByHttpClient(DetailsActivity.this,
                        "http://www.daily-site.example/ajax/ajax_longsun.ashx?api=getnewscomment&nid=" + nid + "&page=" + mCurrentPage);
                list = CommentListJson.instance(DetailsActivity.this).readJsonLzCommentListModles(result);
                // Empty pages are not cached; lastid holds the id of the last comment received.
                if (list.size() > 0) {
                    App.instance().saveObject((Serializable) list, cacheKeyPage);
                    lastid = String.valueOf(list.get(list.size() - 1).getId());
                }
            }
            getResultComment(list);
        } catch (Exception e) {
            e.printStackTrace();
            getResultComment(null);
        }
    }

    /**
     * Applies a comment page on the UI thread and returns paging to idle. A refresh clears old
     * rows first, and the page size sets the footer: 0 rows on a refresh means no data, fewer than
     * 10 means no more, and 10 allows another load.
     */
    @UiThread
    void getResultComment(List<Comment> list) {


        try {
            if (mState == STATE_REFRESH) {
                mAdapter.clear();
            }
            if (list != null) {
                mAdapter.addData(list);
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
                // A failed load-more rolls the page back, e.g. from 3 to 2, so the next scroll
                // asks for the same page again.
                mCurrentPage--;
            }
            // Returning to idle re-enables the scroll listener for the next page.
            mState = STATE_NONE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The comment section is shown even after a failure.
        mLlComment.setVisibility(View.VISIBLE);
    }

    /**
     * While the input panel is showing, Back first goes to the emoji fragment, then closes the
     * panel; only when the panel is hidden does it reach the default handling.
     */
    @Override
    public void onBackPressed() {
    	//点赞界面——弹出/隐藏 评论界面
        if (mEmojiBaseFragment == null
                || mEmojiBaseFragment.get() == null
                || mViewEmojiContaienr.getVisibility() != View.VISIBLE) {
            // noop
        } else {
            // A true result means the fragment handled Back itself, for example by closing its own
            // grid.
            if (mEmojiBaseFragment.get().onBackPressed()) {
                return;
            } else {
                if (mViewEmojiContaienr.getVisibility() == View.VISIBLE) {
                    toggleToolbarEmoji();
                    return;
                }
            }
        }
        super.onBackPressed();
    }
}
