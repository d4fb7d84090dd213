package com.ixlatia.lznews.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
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
import com.ixlatia.lznews.adapter.AnswerAdapter;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.AnswerModle;
import com.ixlatia.lznews.bean.QuestionModle;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.emoji.EmojiFragment;
import com.ixlatia.lznews.fragment.BaseFragment;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.AskJson;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.utils.DateUtil;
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
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 问我详情
 */
@EActivity(R.layout.activity_thread_detail)
public class AskDetailActivity extends BaseActivity implements
		ImageLoadingListener, ImageLoadingProgressListener {

	private static final String TAG = AskDetailActivity.class.getSimpleName();

	@ViewById(R.id.error_layout)
	protected EmptyLayout mErrorLayout;
	@ViewById(R.id.listview)
	protected ListView mListView;

	@ViewById(R.id.emoji_container)
	protected View mViewEmojiContaienr;

	@ViewById(R.id.title)
	protected TextView mTvTitle;

	private QuestionModle questionModle;
	private int QID;
	private String cacheKey;
	private String answerCacheKey;
	private TextView newTitle;
	private TextView newsTime;
	private TextView newsSource;
	private ProgressPieView mProgressPieView;
	private WebView webView;
	private ImageView newImg;
	private TextView imgCount;
	private TextView mTvCommentCount;
	private ImageView mPlay;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected ListBaseAdapter mAdapter;
	private String imgCountString;
	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;
	protected int mState = STATE_NONE;
	protected int mStoreEmptyState = -1;
	public int mCurrentPage = 1;
	private WeakReference<BaseFragment> mEmojiFragment;

	protected ListBaseAdapter getListAdapter() {
		return new AnswerAdapter();
	}
	
	/**
	 * 读取问题ID并初始化缓存键与图片加载
	 */
	@AfterInject
	public void init() {
		try {
			QuestionModle questionModle = (QuestionModle) this.getIntent()
					.getExtras().getSerializable("questionModle");
			QID = questionModle.getQid();
			cacheKey = "askdetail_" + QID;
			answerCacheKey = "answerlist_" + QID;
			imageLoader = ImageLoader.getInstance();
			options = Options.getListOptions();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("JavascriptInterface")
	@AfterViews
	public void initView() {
		mTvTitle.setText("问我");
		mListView.setOnScrollListener(mScrollListener);
		View header = LayoutInflater.from(this).inflate(R.layout.header_baoliao_detail, null);
		newTitle = (TextView) header.findViewById(R.id.new_title);
		newsTime = (TextView) header.findViewById(R.id.news_time);
		newsSource = (TextView) header.findViewById(R.id.news_source);
		webView = (WebView) header.findViewById(R.id.wb_details);
		mProgressPieView = (ProgressPieView) header.findViewById(R.id.progressPieView);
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
				List<String> imgList = questionModle.getImgList();
				if (imgList.size() > 0) {
					String[] mImageUrls = imgList.toArray(new String[imgList.size()]);
					ImagePreviewActivity.showImagePrivew(v.getContext(), 0,
							mImageUrls);
				}
			}
		});

		// 列表
		mListView.addHeaderView(header);
		
		loadBaoliaoData();

		//加载回答
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter = getListAdapter();
			mListView.setAdapter(mAdapter);
			mCurrentPage = 1;
			mState = STATE_REFRESH;
			sendRequestAnswerData(HttpUtil.isWifiDataEnable(this));
		}
		
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		EmojiFragment f = new EmojiFragment(false, true);
		mEmojiFragment = new WeakReference<BaseFragment>(f);
		trans.replace(R.id.emoji_container, f);
		setEmojiFragment(f);
		mViewEmojiContaienr.setVisibility(View.VISIBLE);
		trans.commit();
	}

	/**
	 * 加载问题数据
	 */
	private void loadBaoliaoData() {

		if (!hasNetWork()) {
			showShortToast(getString(R.string.not_network));
		}
		if (App.instance().isReadDataCache(cacheKey)) {
			questionModle = (QuestionModle) App.instance().readObject(cacheKey);
			fillUi();
		} else {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			loadBaoliaoDetailData();
		}

	}

	@Background
	public void loadBaoliaoDetailData() {

		try {
			StringBuffer urlbuffer = new StringBuffer();
			urlbuffer.append("https://news-api.example/api.php?ctl=ask&act=askdetail&platform=1&appid=128").append("&qid=").append(QID);
			String result = HttpUtil.getByHttpClient(this, urlbuffer.toString());
			getBaoliaoDetailResult(result);
		} catch (Exception e) {
			e.printStackTrace();
			getBaoliaoDetailResult(null);
		}

	}

	@UiThread
	public void getBaoliaoDetailResult(String result) {
		questionModle = AskJson.instance(this).readJsonQuestionModle(result);
		if (questionModle != null) {
			App.instance().saveObject(questionModle, cacheKey);// 写入缓存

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
		settings.setSupportZoom(true);// 支持缩放
		settings.setBuiltInZoomControls(true);// 启用内置缩放装置
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
		} else {
			ZoomButtonsController zbc = new ZoomButtonsController(webView);
			zbc.getZoomControls().setVisibility(View.GONE);
		}

		X5UIHelper.addWebImageShow(this, webView);

	}

	// 向webview中填充问题内容
	private void fillWebViewBody() {
		String body = questionModle.getContent();
		body = X5UIHelper.setHtmlCotentSupportImagePreview(StringUtils.htmlEscapeCharsToString(X5UIHelper.appendStyle(X5UIHelper.clearFontSize(body))));
		body = body + "<br/>";

		body = body + "<script type=\"text/javascript\"> var allImgUrls = getAllImgSrc(document.body.innerHTML);</script>";

		if (questionModle != null && questionModle.getSound() != null && !questionModle.getSound().trim().equals("")) {
			body = body + "<br/>";
			body = body+ "<audio style=\"display:none;\" src=\""+ TextUtils.htmlEncode(questionModle.getSound())+ " \" controls=\"controls\" id=\"sound_audio\"></audio><div id=\"sound_box\" style=\"background:#cff4ad;width:120px;height:36px;cursor:pointer;border-radius:6px;-webkit-border-radius:6px;-moz-border-radius:6px;-ms-border-radius:6px;position:relative;padding-left:15px;\"></div>";
			body = body + "<br/>";
			body = body+ "<script type=\"text/javascript\" src=\"file:///android_asset/playSoundJs.js\" ></script>";
		}

		webView.setWebViewClient(X5UIHelper.getWebViewClient());
		X5UIHelper.addWebImageShow(this, webView);
		webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);

	}

	public void fillUi() {

		newTitle.setText(questionModle.getTitle());
		newsTime.setText("时间："
				+ DateUtil.dateToString(new Date(StringUtils.toLong(questionModle.getDatetime()) * 1000), "yyyy-MM-dd HH:mm:ss"));

		newsSource.setText("提问人："+questionModle.getUsername());

		if (questionModle.getImgList() != null
				&& questionModle.getImgList().size() > 0) {

			imgCountString = "共" + questionModle.getImgList().size() + "张";
			imageLoader.displayImage(questionModle.getImgList().get(0), newImg, options, this, this);
			newImg.setVisibility(View.VISIBLE);
		}
		fillWebViewBody();
		mTvCommentCount.setText(getString(R.string.answer_count,
				questionModle.getAnswers()));


		if (TextUtils.isEmpty(questionModle.getContent())) {
			mErrorLayout.setErrorType(EmptyLayout.NODATA);
		} else {
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		}

	}

	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// 数据为空--不用继续下面代码了
			if (mAdapter == null || mAdapter.getDataSize() <= 0)
				return;

			// 滚动到最后一项且可加载更多时请求下一页
			if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1) && mState == STATE_NONE) {
				if (mAdapter.getState() == 1) {
					mState = STATE_LOADMORE;
					mCurrentPage++;
					sendRequestAnswerData(true);
				}
			}

		}
	};

	@Background
	void sendRequestAnswerData(boolean refresh) {
		String cacheKeyPage = answerCacheKey + "_" + mCurrentPage;
		try {
			List<AnswerModle> list;
			if (App.instance().isReadDataCache(cacheKeyPage)
					&& !refresh) {
				list = (List<AnswerModle>) App.instance().readObject(
						cacheKeyPage);
			} else {
				StringBuffer urlbuffer = new StringBuffer();
				urlbuffer.append("https://news-api.example/api.php?ctl=ask&act=answerlist&platform=1&appid=128").append("&qid=")
						.append(QID).append("&page=").append(mCurrentPage);
				String result = HttpUtil.getByHttpClient(this, urlbuffer.toString());
				list = AskJson.instance(this).readJsonAnswerModles(
						result);
				if (list.size() > 0)
					App.instance().saveObject((Serializable) list,
							cacheKeyPage);
			}
			getResultAnswer(list);
		} catch (Exception e) {
			e.printStackTrace();
			getResultAnswer(null);
		}
	}

	@UiThread
	void getResultAnswer(List<AnswerModle> list) {

		try {
			if (mState == STATE_REFRESH && list != null) {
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
				mCurrentPage--;
			}
			mState = STATE_NONE;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setEmojiFragment(EmojiFragment fragment) {
		final EmojiFragment mEmojiFragment = fragment;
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
				showWaitDialog(R.string.progress_submit);
				onAnswer(text);
				mEmojiFragment.reset();
			}
		});
	}

	/**
	 * 图片加载前
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		mProgressPieView.setVisibility(View.VISIBLE);
	}

	/**
	 * 图片加载失败
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		mProgressPieView.setVisibility(View.GONE);
	}

	/**
	 * 图片加载成功
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		imgCount.setVisibility(View.VISIBLE);
		imgCount.setText(imgCountString);
		mProgressPieView.setVisibility(View.GONE);
	}

	/**
	 * 图片加载被取消
	 */
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		mProgressPieView.setVisibility(View.GONE);
	}

	/**
	 * 图片加载的进度
	 */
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

	// 问我-回答
	@Background
	void onAnswer(String text) {

		try {
			NameValuePair BasicNameValuePair1 = new BasicNameValuePair(
					"content", text);
			NameValuePair BasicNameValuePair2 = new BasicNameValuePair("qid",
					"" + QID);
			String result = HttpUtil.postByHttpClient(this,
					"https://news-api.example/api.php?ctl=ask&act=addanswer&platform=1&appid=128", BasicNameValuePair1,
					BasicNameValuePair2);
			onAnswerResult(result);
		} catch (Exception e) {
			e.printStackTrace();
			onAnswerResult(null);
		}
	}

	@UiThread
	void onAnswerResult(String result) {
		hideWaitDialog();
		Result res = ResultJson.instance(this).readJsonResultModles(result);
		if (res != null && res.OK()) {

			showShortToast(getString(R.string.answer_success));
			mCurrentPage = 1;
			mState = STATE_REFRESH;
			sendRequestAnswerData(true);// 刷新回答列表
			questionModle
					.setAnswers(questionModle.getAnswers() + 1);
			//保存回答数的变化
			App.instance().saveObject(questionModle, cacheKey);
		} else {
			
			showShortToast(getString(R.string.answer_faile));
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

}
