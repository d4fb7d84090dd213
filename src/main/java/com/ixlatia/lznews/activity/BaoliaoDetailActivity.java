package com.ixlatia.lznews.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.ixlatia.lznews.activity.image.ImagePreviewActivity;
import com.ixlatia.lznews.adapter.CommentAdapter;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.BaoliaoModle;
import com.ixlatia.lznews.bean.Comment;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.emoji.EmojiFragment;
import com.ixlatia.lznews.fragment.BaseFragment;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.BaoliaoJson;
import com.ixlatia.lznews.http.json.CommentListJson;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.utils.X5UIHelper;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.ixlatia.lznews.wedget.ProgressPieView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@EActivity(R.layout.activity_thread_detail)
public class BaoliaoDetailActivity extends BaseActivity implements
		ImageLoadingListener, ImageLoadingProgressListener {
	// 当前加载状态
	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;

	private static final String TAG = BaoliaoDetailActivity.class
			.getSimpleName();
	@ViewById(R.id.title)
	protected TextView mTvTitle;
	@ViewById(R.id.error_layout)
	protected EmptyLayout mErrorLayout;
	@ViewById(R.id.listview)
	protected ListView mListView;

	protected DisplayImageOptions options;
	protected ListBaseAdapter mAdapter;

	protected int mState = STATE_NONE;
	protected int mStoreEmptyState = -1;

	private TextView newTitle;

	private TextView newsTime;

	private TextView newsSource;

	private ProgressPieView mProgressPieView;

	private ImageView newImg;

	private TextView imgCount;

	private WebView webView;

	private TextView mTvCommentCount;

	private String imgCountString;

	private ImageView mPlay;

	protected ImageLoader imageLoader;



	private BaoliaoModle baoliaoModle;

	private String cacheKey;

	private String commentCacheKey;

	@ViewById(R.id.emoji_container)
	protected View mViewEmojiContaienr;

	private WeakReference<BaseFragment> mEmojiFragment;

	 protected ListBaseAdapter getListAdapter() {
	        return new CommentAdapter();
	    }

	public int mCurrentPage = 1;

	private String baoliaoID;

	@AfterInject
	public void init() {
		 try{
		 Bundle bundle = getIntent().getExtras();
		 BaoliaoModle intentBaoliaoModle = (BaoliaoModle)
		 bundle.getSerializable("baoliaoModle");
		 baoliaoID = intentBaoliaoModle.getId();
		
		 
		 cacheKey = "baoliaodetail_" + baoliaoID;
		 commentCacheKey = "baoliaocommentlist_" + baoliaoID;
		 
		 imageLoader = ImageLoader.getInstance();
		 options = Options.getListOptions();
		
		 }catch (Exception e ){
		 e.printStackTrace();
		 }
	}

	@SuppressLint("JavascriptInterface")
	@AfterViews
	public void initView() {
		mTvTitle.setText("爆料");
		mListView.setOnScrollListener(mScrollListener);

		View header = LayoutInflater.from(this).inflate(
				R.layout.header_baoliao_detail, null);
		newTitle = (TextView) header.findViewById(R.id.new_title);
		newsTime = (TextView) header.findViewById(R.id.news_time);
		newsSource = (TextView) header.findViewById(R.id.news_source);
		webView = (WebView) header.findViewById(R.id.wb_details);
		mProgressPieView = (ProgressPieView) header
				.findViewById(R.id.progressPieView);
		newImg = (ImageView) header.findViewById(R.id.new_img);
		imgCount = (TextView) header.findViewById(R.id.img_count);
		mPlay = (ImageView) header.findViewById(R.id.play);
		mTvCommentCount = (TextView) header.findViewById(R.id.tv_comment_count);
		mProgressPieView.setShowText(true);
		mProgressPieView.setShowImage(false);

		initWebView(webView);

		newImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!(StringUtils.isEmpty(baoliaoModle.getVideo()))) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("newsDetailModle", baoliaoModle);
					bundle.putString("playUrl", baoliaoModle.getVideo());
					openActivity(VideoPlayActivity_.class, bundle, 0);
				} else {
					List<String> imgList = baoliaoModle.getImgList();
					if (imgList.size()>0) {
						String[] mImageUrls = imgList.toArray(new String[imgList.size()]);
						ImagePreviewActivity.showImagePrivew(v.getContext(), 0, mImageUrls);
					}
				}
			}
		});
		mListView.addHeaderView(header);

		loadBaoliaoData();
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter = getListAdapter();
			mListView.setAdapter(mAdapter);

			mCurrentPage = 1;
			mState = STATE_REFRESH;
			sendRequestCommentData(HttpUtil.isWifiDataEnable(this));
		}

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		EmojiFragment emojiFragment = new EmojiFragment();
		mEmojiFragment = new WeakReference<BaseFragment>(emojiFragment);
		trans.replace(R.id.emoji_container, emojiFragment);
		setEmojiFragment(emojiFragment);
		mViewEmojiContaienr.setVisibility(View.VISIBLE);
		trans.commit();
	}

	private void loadBaoliaoData() {
		// 判断网络，这边基本默认有网络
		if (!hasNetWork()) {
			showShortToast(getString(R.string.not_network));
		}
		if (App.instance().isReadDataCache(cacheKey)) {
			// 找到缓存数据 直接使用
			baoliaoModle = (BaoliaoModle) App.instance().readObject(cacheKey);
			fillUi();
		} else {
			// 找不到缓存数据 提示进行网络请求
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			loadBaoliaoDetailData();
		}
	}

	@Background
	public void loadBaoliaoDetailData() {
		try {
			String result = HttpUtil
					.getByHttpClient(
							BaoliaoDetailActivity.this,
							"http://api.news.example/baoliao/show.aspx?id="
									+ baoliaoID);
			getBaoliaoDetailResult(result);
		} catch (Exception e) {
			e.printStackTrace();
			getBaoliaoDetailResult(null);
		}
	}

	@UiThread
	public void getBaoliaoDetailResult(String result) {
		baoliaoModle = BaoliaoJson.instance(BaoliaoDetailActivity.this)
				.readJsonBaoliaoDetailModles(result);
		if (baoliaoModle != null) {
			App.instance().saveObject(baoliaoModle, cacheKey);
			fillUi();
		} else {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setDefaultFontSize(20);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false);
		} else {
			ZoomButtonsController zbc = new ZoomButtonsController(webView);
			zbc.getZoomControls().setVisibility(View.GONE);
		}
		// 添加点击图片放大支持
		X5UIHelper.addWebImageShow(this, webView);
	}

	private void fillWebViewBody() {
		String body = baoliaoModle.getContent();
		// 清除FONT标签
		body = X5UIHelper.clearFontSize(body);
		// 添加样式
		body = X5UIHelper.appendStyle(body);
		// 转换HTML转义字符
		body = StringUtils.htmlEscapeCharsToString(body);
		// 格式化内容支持点击预览
		body = X5UIHelper.setHtmlCotentSupportImagePreview(body);

		body += "<br/>";
		// 图片点击js函数
		body += "<script type=\"text/javascript\"> var allImgUrls = getAllImgSrc(document.body.innerHTML);</script>";
		webView.setWebViewClient(X5UIHelper.getWebViewClient());
		// 添加点击图片放大支持
		X5UIHelper.addWebImageShow(this, webView);

		String contentDetail = body;
		webView.loadDataWithBaseURL(null, contentDetail, "text/html", "utf-8",
				null);
	}

	public void fillUi() {
		newTitle.setText(baoliaoModle.getTitle());
		newsTime.setText("时间：" + baoliaoModle.getTime());
		newsSource.setText("爆料人：" + baoliaoModle.getUsername());
		if (!("".equals(baoliaoModle.getVideo()))) {
			imageLoader.displayImage(baoliaoModle.getImage(), newImg, options, this,
					this);
			newImg.setVisibility(View.VISIBLE);
		} else if (baoliaoModle.getImgList() != null
				&& baoliaoModle.getImgList().size() > 0) {
			imgCountString = "共" + baoliaoModle.getImgList().size() + "张";
			imageLoader.displayImage(baoliaoModle.getImgList().get(0), newImg, options, this,
					this);
			newImg.setVisibility(View.VISIBLE);
		}
		fillWebViewBody();
		mTvCommentCount.setText(getString(R.string.comment_count, baoliaoModle.getComment()));

		if (TextUtils.isEmpty(baoliaoModle.getContent())) {
			mErrorLayout.setErrorType(EmptyLayout.NODATA);
		} else {
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

		}
	}

	@Background
	void sendRequestCommentData(boolean refresh) {
		String cacheKeyPage = commentCacheKey + "_" + mCurrentPage;
		try {
			List<Comment> list;
			if (App.instance().isReadDataCache(cacheKeyPage) && !refresh) {
				list = (List<Comment>) App.instance().readObject(cacheKeyPage);
			} else {
				String result = HttpUtil
						.getByHttpClient(
								this,
								"https://yun.cloud.example/api.php?ctl=baoliao&act=comment&platform=1&appid=YOUR_APP_ID&baoliao_id="
										+ baoliaoID + "&page=" + mCurrentPage);
				list = CommentListJson.instance(this).readJsonCommentListModles(
						result);
				if (list.size() > 0) {
					App.instance().saveObject((Serializable) list,
							cacheKeyPage);
				}
			}
			getResultComment(list);
		} catch (Exception e) {
			e.printStackTrace();
			getResultComment(null);
		}
	}

	@UiThread
	void getResultComment(List<Comment> list) {
		try {
			if (this.mState == STATE_REFRESH && list != null) {
				mAdapter.clear();
			}

			if (list != null) {
				mAdapter.addData(list);
				if (list.size() == 0 && this.mState == STATE_REFRESH) {
					mAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
				} else if (list.size() < 10) {
					if (this.mState == STATE_REFRESH) {
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
					} else {
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
					}
				} else {
					mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
				}
			} else if (this.mState == STATE_LOADMORE) {
				mCurrentPage--;
			}
			this.mState = STATE_NONE;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if (mAdapter != null && mAdapter.getDataSize() > 0
					&& mListView.getLastVisiblePosition() == (mListView
							.getCount() - 1) && mState == STATE_NONE) {
				if (mAdapter.getState() == 1) {
					mState = STATE_LOADMORE;
					mCurrentPage++;
					sendRequestCommentData(true);
				}
			}
		}
	};

	public void setEmojiFragment(final EmojiFragment fragment) {
		fragment.setEmojiTextListener(new EmojiFragment.EmojiTextListener() {

			@Override
			public void onSendClick(String text) {
				if (!TDevice.hasInternet()) {
					showShortToast(getString(R.string.tip_network_error));
				} else if (!App.instance().isLogin()) {
					openActivity(LoginActivity_.class);
				} else if (TextUtils.isEmpty(text)) {
					showShortToast(getString(R.string.tip_comment_content_empty));
					fragment.requestFocusInput();
				} else {
					showWaitDialog(R.string.progress_submit);
					onComment(text);
					fragment.reset();
				}

			}
		});
	}

	/*
	 * 图片加载
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		mProgressPieView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		mProgressPieView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		if (!(StringUtils.isEmpty(baoliaoModle.getVideo()))) {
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
	public void onProgressUpdate(String imageUri, View view, int current,
			int total) {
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

	@Background
	void onComment(String text) {
		try {
			NameValuePair param1 = new BasicNameValuePair("token", App.instance().getToken());
			NameValuePair param3 = new BasicNameValuePair("newsid", baoliaoID);
			NameValuePair param4 = new BasicNameValuePair("Pinglun", text);
			String result = HttpUtil
					.postByHttpClient(
							this,
							"http://api.news.example/api/pinglunAPI.ashx?api=baoliao",
							param1, param3, param4);
			onCommentResult(result);
		} catch (Exception e) {
			e.printStackTrace();
			onCommentResult(null);
		}
	}

	@UiThread
	void onCommentResult(String result) {
		hideWaitDialog();
		try {
			JSONObject json = new JSONObject(result);
			Result res = new Result();
			res.setErrorCode(json.getInt("status"));
			res.setErrorMessage(json.getString("message"));
			if (res.getErrorCode() == 0) {
				showShortToast(getString(R.string.comment_success));
				mCurrentPage = 1;
				mState = STATE_REFRESH;
				sendRequestCommentData(true);
				baoliaoModle.setComment(String.valueOf(StringUtils.toInt(baoliaoModle.getComment()) + 1));
				App.instance().saveObject(baoliaoModle, cacheKey);
			} else {
				showShortToast(res.getErrorMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			showShortToast(getString(R.string.comment_faile));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

}
