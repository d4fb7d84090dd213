package com.ixlatia.lznews.fragment;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.BaseActivity;
import com.ixlatia.lznews.activity.DetailsVideoActivity_;
import com.ixlatia.lznews.adapter.VideoListAdapter;
import com.ixlatia.lznews.base.BaseTabFragment;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.NewsListJson;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.view.ReturnTopButton;
import com.ixlatia.lznews.view.dialog.EnterOrEscDialog;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Video list fragment; one shared videoItemView is moved into the tapped row to play inline, and
 * lastPostion holds that row's list position, or -1 when nothing plays.
 */
@EFragment(R.layout.layout_videolist)
public class VideoFragment extends BaseTabFragment implements
        PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener,
        AdapterView.OnItemClickListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    protected static final int STATE_NONE = 0;
    protected static final int STATE_REFRESH = 1;
    protected static final int STATE_LOADMORE = 2;
    protected int mState = STATE_NONE;
    protected int mStoreEmptyState = -1;

    protected ListBaseAdapter mAdapter;

    public int mCurrentPage = 1;

    @ViewById(R.id.listview)
    protected PullToRefreshListView mListView;

    @ViewById(R.id.error_layout)
    protected EmptyLayout mErrorLayout;
    @ViewById(R.id.ivReturnTopButton)
    protected ReturnTopButton returnTopButton;
    @ViewById(R.id.small_layout)
    protected RelativeLayout smallLayout;
    @ViewById(R.id.layout_video)
    protected FrameLayout videoLayout;
    @ViewById(R.id.close)
    protected ImageView close;

    private String cacheKey;
    private FrameLayout videoCover;
    private VideoView mVideoView;
    private View videoItemView;
    /**
     * -1 means no row holds the player; every stop path resets it to -1.
     */
    private int lastPostion = -1;
    private ProgressBar pb;
    private TextView downloadRateView, loadRateView;
    private FrameLayout fl_controller;
    private long mPosition = 0;
    private EnterOrEscDialog enterOrEscDialog;
    public String catid;
    private boolean isPortrait = true;

    public String source_type;
    private int mMotionY;

    private static final String TAG = VideoFragment.class.getSimpleName();

    protected ListBaseAdapter getListAdapter() {
        return new VideoListAdapter(getActivity());
    }

    protected boolean requestDataIfViewCreated() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @AfterInject
    protected void init() {

        catid = getArguments().getString("catid");
        source_type = getArguments().getString("source_type");
        // Cache key ignores source_type; pages are keyed "newslist_<catid>_<page>".
        cacheKey = "newslist_" + catid;
    }

    @AfterViews
    protected void initView() {

        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);

        // Inflated up front so onItemClick and the scroll listener can call getParent on it before
        // any row has been played.
        videoItemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_video, null);
        mVideoView = (VideoView) videoItemView.findViewById(R.id.buffer);
        pb = (ProgressBar) videoItemView.findViewById(R.id.probar);
        downloadRateView = (TextView) videoItemView
                .findViewById(R.id.download_rate);
        loadRateView = (TextView) videoItemView.findViewById(R.id.load_rate);
        fl_controller = (FrameLayout) videoItemView.findViewById(R.id.fl_controller);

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
                // On Wi-Fi the first load bypasses the cache and fetches fresh data; on mobile
                // data it reads the cache when available.
                requestData(HttpUtil.isWifiDataEnable(getActivity()));
            } else {
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            }

            if (mStoreEmptyState != -1) {
                mErrorLayout.setErrorType(mStoreEmptyState);
            }
        }

        returnTopButton.setVisibility(View.GONE);
        returnTopButton.setListenerListView(mListView);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int firstVisiblePosition;
                int lastVisiblePosition;
                // stop the playing video once its item has scrolled out of view
                if (lastPostion != -1) {
                    firstVisiblePosition = mListView.getRefreshableView()
                            .getFirstVisiblePosition();
                    lastVisiblePosition = mListView.getRefreshableView()
                            .getLastVisiblePosition();
                    AppDebug.instance.Log_i(TAG, (lastPostion) + "播放位置_"
                            + firstVisiblePosition + "_" + lastVisiblePosition + "_"
                            + firstVisibleItem + "_" + visibleItemCount + "_"
                            + totalItemCount);
                    // Stops playback only when the playing row is outside the visible range and
                    // the video is actually playing.
                    if ((lastPostion < firstVisiblePosition || lastPostion > lastVisiblePosition)
                            && videoItemView != null && mVideoView.isPlaying()) {
                        try {
                            mVideoView.stopPlayback();
                            lastPostion = -1;
                            // The player's parent is the row's layout_video frame, and its parent
                            // is the row itself; hiding the frame and showing videoFrame brings
                            // the cover back.
                            ViewGroup last = (ViewGroup) videoItemView
                                    .getParent();
                            if (last != null) {
                                last.removeAllViews();
                                View itemView = (View) last.getParent();
                                if (itemView != null) {
                                    itemView.findViewById(R.id.layout_video)
                                            .setVisibility(View.GONE);
                                    itemView.findViewById(R.id.videoFrame)
                                            .setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (Exception e) {
                            AppDebug.instance.Log_i(TAG, "异常2" + e.toString());
                        }
                    }
                }
                returnTopButton.setFirstVisibleItemChanger(view,
                        firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVideoView.isPlaying()) {
                    mVideoView.stopPlayback();
                    lastPostion = -1;
                    // The small floating player and the inline player share mVideoView, so closing
                    // either stops both.
                    videoLayout.removeAllViews();
                    smallLayout.setVisibility(View.GONE);
                }
            }
        });


        smallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVideoView.stopPlayback();
                lastPostion = -1;
                videoLayout.removeAllViews();
                smallLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onDestroyView() {
        mStoreEmptyState = mErrorLayout.getErrorState();
        super.onDestroyView();
    }

    @Background
    void requestData(boolean refresh) {
        String cacheKeyPage = cacheKey + "_" + mCurrentPage;
        try {
            List<NewsModle> mainList = null;
            if (App.instance().isReadDataCache(cacheKeyPage) && !refresh) {

                mainList = (List<NewsModle>) App.instance().readObject(
                        cacheKeyPage);

            } else {
                String url = "http://portal.example/ajax/ajax_longsun.ashx?api=getnews&has_video=1&page=" + mCurrentPage;
                String result = HttpUtil.getByHttpClient(getActivity(), url);
                mainList = new NewsListJson(getActivity()).readJsonNewsModles(result);
                // Unlike ThreadFragment, any non-null list is cached here, empty ones included.
                if (mainList != null) {
                    App.instance().saveObject(
                            (Serializable) mainList, cacheKeyPage);
                }
            }

            getResult(mainList);
        } catch (Exception e) {
            e.printStackTrace();
            getResult(null);
        }
    }

    @UiThread
    void getResult(List<NewsModle> videoListModle) {
        try {
            if (mState == STATE_REFRESH && videoListModle != null) {
                mAdapter.clear();
            }

            if (videoListModle != null) {
                mAdapter.addData(videoListModle);
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

                if (videoListModle.size() == 0 && mState == STATE_REFRESH) {
                    mAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
                    mErrorLayout.setErrorType(EmptyLayout.NODATA);
                } else if (videoListModle.size() < TDevice.getPageSize()) {
                    if (mState == STATE_REFRESH)
                        mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
                    else
                        mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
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

    @UiThread
    void handleRefresh() {
        AppDebug.instance.Log_i("fragment", "autoRefreshed_" + catid);

        mCurrentPage = 1;
        mState = STATE_REFRESH;
        requestData(true);
    }

    public void enterDetailActivity(NewsModle newsModle) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("newsModle", newsModle);
        ((BaseActivity) getActivity()).openActivity(DetailsVideoActivity_.class, bundle, 0);
    }

    @Override
    public void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("MainScreen"); // 统计页面
        // mPosition is set to 0 here and nowhere else in this class, so the restart branch only
        // runs if something else sets it.
        if (mPosition > 0) {
            mPosition = 0;
            if (mVideoView != null) {
                mVideoView.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
        // Leaving the screen tears down inline playback and restores the row's cover.
        if (mVideoView != null && lastPostion != -1) {
            mVideoView.stopPlayback();
            lastPostion = -1;
            ViewGroup last = (ViewGroup) videoItemView.getParent();
            if (last != null) {
                last.removeAllViews();
                View itemView = (View) last.getParent();
                if (itemView != null) {
                    itemView.findViewById(R.id.layout_video).setVisibility(
                            View.GONE);
                    itemView.findViewById(R.id.videoFrame).setVisibility(
                            View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A different row was tapped while another played; stop the old one before moving the
        // player.
        if (position != lastPostion && lastPostion != -1) {
            mVideoView.stopPlayback();
        }

        if (smallLayout.getVisibility() == View.VISIBLE) {
            smallLayout.setVisibility(View.GONE);
            videoLayout.removeAllViews();
        }

        // Return the previously used row to its cover state before the player moves elsewhere.
        if (lastPostion != -1) {
            ViewGroup last = (ViewGroup) videoItemView.getParent();
            if (last != null) {
                last.removeAllViews();
                View itemView = (View) last.getParent();
                if (itemView != null) {
                    itemView.findViewById(R.id.layout_video).setVisibility(
                            View.GONE);
                    itemView.findViewById(R.id.videoFrame).setVisibility(
                            View.VISIBLE);
                }
            }
        }

        // The player view must be detached before initPlay adds a view to the new row.
        if (videoItemView.getParent() != null) {
            ((ViewGroup) videoItemView.getParent()).removeAllViews();
        }

        isWifiPaly(view, position);

    }

    private void initPlay(View view, int position) {
        // Adapter index is position - 1 because the list header occupies position 0.
        NewsModle videoModle = (NewsModle) mAdapter.getItem(position - 1);

        // Rows without a video source show a toast and leave the player detached and lastPostion
        // unchanged.
        if (videoModle == null || StringUtils.isEmpty(videoModle.getVideoSource())) {
            ((BaseActivity) getActivity()).showShortToast("视频不存在！");
            return;
        }

        // A fresh player view is inflated for every play, so the fields now point at the new views
        // and the old ones are dropped.
        videoItemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_video, null);
        mVideoView = (VideoView) videoItemView.findViewById(R.id.buffer);
        pb = (ProgressBar) videoItemView.findViewById(R.id.probar);
        downloadRateView = (TextView) videoItemView
                .findViewById(R.id.download_rate);
        loadRateView = (TextView) videoItemView.findViewById(R.id.load_rate);
        fl_controller = (FrameLayout) videoItemView.findViewById(R.id.fl_controller);

        FrameLayout frameLayout = (FrameLayout) view
                .findViewById(R.id.layout_video);
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.removeAllViews();
        frameLayout.addView(videoItemView);
        AppDebug.instance.Log_i(TAG, "addView");
        videoCover = (FrameLayout) view.findViewById(R.id.videoFrame);
        videoCover.setVisibility(View.GONE);
        AppDebug.instance.Log_i(TAG, "initVideo");

        lastPostion = position;

        // After preparing the inline slot, the detail activity is opened for the same item.
        enterDetailActivity(videoModle);
    }

    private class EnterOrEscClickListener implements EnterOrEscDialog.OnEnterOrEscClickListener {
        private int position;
        private View view;

        public EnterOrEscClickListener(View view, int position) {
            this.view = view;
            this.position = position;
        }

        @Override
        public void onEnterClick() {

            initPlay(view, position);
        }

        @Override
        public void onEscClick() {

        }
    }

    /**
     * On mobile data the user is asked before playing; on Wi-Fi it plays straight away; with no
     * network only a toast is shown.
     */
    private void isWifiPaly(View view, int position) {

        if (HttpUtil.isNetworkAvailable(getActivity())) {
            if (!HttpUtil.isWifiDataEnable(getActivity())) {
                if (enterOrEscDialog == null) {
                    enterOrEscDialog = new EnterOrEscDialog(getActivity());
                    enterOrEscDialog.setDialogTitleMsg("当前处于移动数据网络,是否使用流量播放?")
                            .setEnterTitle("开启土豪模式").setEscTitle("算了下次再看");
                }
                // The dialog is reused, but its listener is replaced on every tap so it targets
                // the latest row.
                enterOrEscDialog.setOnEnterOrEscClickListener(new EnterOrEscClickListener(view,
                        position));
                enterOrEscDialog.show();
            } else {
                initPlay(view, position);
            }
        } else {
            ((BaseActivity) getActivity()).showShortToast("无网络连接！");
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        loadRateView.setText(percent + "%");
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Pause and show the progress views during buffering; BUFFERING_END resumes
                // playback and hides them again.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    pb.setVisibility(View.VISIBLE);
                    downloadRateView.setText("");
                    loadRateView.setText("");
                    downloadRateView.setVisibility(View.VISIBLE);
                    loadRateView.setVisibility(View.VISIBLE);

                }

                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mVideoView.setBackgroundResource(R.color.transparent);
                mVideoView.start();
                pb.setVisibility(View.GONE);
                downloadRateView.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
                break;

        }
        // Returning true marks every info event as handled.
        return true;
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

    @Override
    public void onDestroy() {
        // mVideoView is assigned in initView, so it is non-null here once views were injected.
        mVideoView.stopPlayback();
        super.onDestroy();
    }

}
