/*
 * Shows one news item that may carry a video. It works out the item's source from the launching
 * intent, loads the detail model on a background thread from cache or network, and then fills a
 * header, a related-items list and a paged comment list on the UI thread. The detail model and its
 * cache key are shared state: zan/cai votes, favorite changes and the comment count all update the
 * model and save it back under that same key. Comments are paged by the id of the last comment
 * received, and each page is cached under its own key. The cover image starts playback, asking for
 * confirmation first when HttpUtil.isWifiDataEnable is false, and the bottom bar switches between
 * a toolbar and an emoji input panel.
 */
package com.ixlatia.lznews.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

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
import com.ixlatia.lznews.utils.Utils;
import com.ixlatia.lznews.view.dialog.CommonDialog;
import com.ixlatia.lznews.view.dialog.DialogHelper;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.ixlatia.lznews.wedget.ProgressPieView;
import com.ixlatia.lznews.wedget.Share;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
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
 * AndroidAnnotations generates the subclass DetailsVideoActivity_, which injects the views below
 * and runs the annotated callbacks; that subclass is what openActivity launches for related items.
 */
@EActivity(R.layout.activity_videodetails)
public class DetailsVideoActivity extends BaseActivity implements
		ImageLoadingListener, ImageLoadingProgressListener,
		MediaPlayer.OnBufferingUpdateListener {

	/**
	 * Page name reported to analytics in onResume and onPause.
	 */
	private static final String TAG = DetailsVideoActivity.class
			.getSimpleName();
	/**
	 * Values of mState: STATE_REFRESH marks the first comment page (the adapter is cleared before
	 * adding), STATE_LOADMORE marks a page requested by scrolling, and STATE_NONE is the idle
	 * state the scroll listener requires before it asks for another page.
	 */
	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;

	@ViewById(R.id.new_img)
	protected ImageView newImg;
	@ViewById(R.id.back_50off)
	protected ImageView mBack;
	@ViewById(R.id.listview)
	protected ListView mListView;
	@ViewById(R.id.error_layout)
	protected EmptyLayout mErrorLayout;

	@ViewById(R.id.toolbar_container)
	protected View mViewToolBarContaienr;
	@ViewById(R.id.emoji_container)
	protected View mViewEmojiContaienr;

	@ViewById(R.id.fl_controller)
	protected FrameLayout fl_controller;

	@ViewById(R.id.buffer)
	protected VideoView mVideoView;
	@ViewById(R.id.download_rate)
	protected TextView downloadRateView;
	@ViewById(R.id.load_rate)
	protected TextView loadRateView;
	@ViewById(R.id.play)
	protected ImageView mPlay;
	@ViewById(R.id.video_layout)
	protected LinearLayout videoLayout;

	@ViewById(R.id.probar)
	protected ProgressBar pb;
	@ViewById(R.id.progressPieView)
	protected ProgressPieView mProgressPieView;

	private Uri uri;
	/**
	 * When false, onKeyDown treats the back key as leaving full screen instead of leaving the
	 * activity.
	 */
	boolean isPortrait = true;
	/**
	 * Playback position in milliseconds saved by onPause; onResume only clears it back to 0.
	 */
	private long mPosition = 0;

	@ViewById(R.id.title_bar)
	protected RelativeLayout mTitlebar;
	@ViewById(R.id.bottom_layout)
	protected LinearLayout mBottonLayout;
	@ViewById(R.id.img_count)
	protected TextView imgCount;

	protected ListBaseAdapter mAdapter;
	private RelativeLayout caiLayout, zanLayout;
	private ImageView caiImg, zanImg;
	private TextView caiNumber, zanNumber, newTitle, newsTime, newsSource;
	private LinearLayout mLlRel,mLlRelBlock;
	private WebView webView;
	private View headerDetail;
	/**
	 * Key of the cached detail model: "newsdetail_" plus the news id, or plus the url's hashCode
	 * for the isBaokan entry. Comment pages are cached under this key plus "_" and a lastid.
	 */
	private String cacheKey;
	private String commentCacheKey;
	/**
	 * Id of the last comment received. It stays null until the first non-empty page, then is
	 * appended to the next comment request so the server continues after it.
	 */
	private String lastid;
	protected int mState = STATE_NONE;
	protected int mStoreEmptyState = -1;
	private LinearLayout mLlComment;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	private NewsModle newsModle;
	private NewsDetailModle newsDetailModle;
	private String imgCountString;
	/**
	 * Image handed to the share dialog; the first source to set it wins, because fillUi only fills
	 * it while it is still null.
	 */
	private UMImage localImage;
	private String newID, newUrl;

	/**
	 * Runs before the views are bound, so it only resolves where the detail comes from. Four
	 * launch shapes are tried in order: isBaokan supplies a full url; NOTICE supplies both id and
	 * url; fromHtml supplies only an id, from which the url is built; otherwise a serialized
	 * NewsModle supplies the id and a share image. Any exception, such as one from absent extras,
	 * is only printed, which leaves the later fields unset.
	 */
	@AfterInject
	public void init() {
		try {
			if (getIntent().getExtras().getBoolean("isBaokan", false)) {
				newUrl = getIntent().getExtras().getString("url");
				// The url carries no separate id here, so its hashCode keys the cache; two
				// launches with the same url therefore share one cached model.
				cacheKey = "newsdetail_" + newUrl.hashCode();
				AppDebug.instance.Log_i("detail", newUrl);
				AppDebug.instance.Log_i("detail", cacheKey);
			} else if (getIntent().getBooleanExtra("NOTICE", false)) {
				newID = getIntent().getStringExtra("news_id");
				newUrl = getIntent().getStringExtra("url");
				cacheKey = "newsdetail_" + newID;
			} else if(getIntent().getExtras().getBoolean("fromHtml", false)) {
			  newID = getIntent().getStringExtra("news_id");
			  newUrl = "http://www.citypaper.example/ajax/ajax_longsun.ashx?api=getnewscontent&id="
              	+ newID;
			  cacheKey = "newsdetail_" + newID;
			} else {
				newsModle = (NewsModle) getIntent().getExtras().getSerializable(
						"newsModle");
				newID = newsModle.getDocid();
				newUrl = "http://www.citypaper.example/ajax/ajax_longsun.ashx?api=getnewscontent&id="
						+ newID;
				cacheKey = "newsdetail_" + newID;
				if (!TextUtils.isEmpty(newsModle.getImgsrc())) {
					localImage = new UMImage(this, newsModle.getImgsrc());
				}
			}
			imageLoader = ImageLoader.getInstance();
			options = Options.getListOptions();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("JavascriptInterface")
	@AfterViews
	public void initView() {
		// Puts the video surface above the rest of the window's content so other layers do not
		// hide it.
		mVideoView.setZOrderOnTop(true);

		// Both fragments are wired to this activity by setEmojiFragment and setToolBarFragment
		// before the transaction commits. Only one of the two containers is visible at a time, and
		// the toolbar is shown first.
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		EmojiFragment f = new EmojiFragment();
		mEmojiBaseFragment = new WeakReference<BaseFragment>(f);
		trans.replace(R.id.emoji_container, f);
		setEmojiFragment(f);

		ToolbarFragment f2 = new ToolbarFragment();
		trans.replace(R.id.toolbar_container, f2);
		setToolBarFragment(f2);

		mViewEmojiContaienr.setVisibility(View.GONE);
		mViewToolBarContaienr.setVisibility(View.VISIBLE);

		trans.commit();
		mListView.setOnScrollListener(mScrollListener);

		// 增加Header
		headerDetail = LayoutInflater.from(this).inflate(
				R.layout.header_videonews_detail, null);
		// This header sits at list position 0; fillUi later adds a second header, so comment rows
		// start at position 2.
		newTitle = (TextView) headerDetail.findViewById(R.id.new_title);
		newsTime = (TextView) headerDetail.findViewById(R.id.news_time);
		newsSource = (TextView) headerDetail.findViewById(R.id.news_source);
		webView = (WebView) headerDetail.findViewById(R.id.wb_details);
		webView.setVisibility(View.GONE);

		zanLayout = (RelativeLayout) headerDetail.findViewById(R.id.zan_layout);
		zanImg = (ImageView) headerDetail.findViewById(R.id.zan_img);
		zanNumber = (TextView) headerDetail.findViewById(R.id.zan_number);

		caiLayout = (RelativeLayout) headerDetail.findViewById(R.id.cai_layout);
		caiImg = (ImageView) headerDetail.findViewById(R.id.cai_img);
		caiNumber = (TextView) headerDetail.findViewById(R.id.cai_number);
		mProgressPieView.setShowText(true);
		mProgressPieView.setShowImage(false);

		mListView.addHeaderView(headerDetail);

		// 加载中
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		// The refresh flag is the Wi-Fi check: when it is true the detail is always fetched from
		// the network, otherwise a cached copy is used if one exists.
		sendRequestDetail(HttpUtil.isWifiDataEnable(this));
	}

	/**
	 * Runs on a background thread. A cached model is used only when refresh is false. A network
	 * result is saved to the cache only if it parsed to a non-null model, so a failed fetch never
	 * overwrites a good cached copy.
	 */
	@Background
	void sendRequestDetail(boolean refresh, int... ps) {
		try {
			if (App.instance().isReadDataCache(cacheKey) && !refresh) {
				newsDetailModle = (NewsDetailModle) App.instance().readObject(
						cacheKey);
			} else {
				String result = HttpUtil.getByHttpClient(this, newUrl);
				newsDetailModle = NewsDetailJson.instance(this)
						.readJsonNewsModles(result);
				if (newsDetailModle != null) {
					App.instance().saveObject(newsDetailModle, cacheKey);
				}
			}
			// This hands off to the UI thread; an exception above also hands off from the catch,
			// so the result state replaces the loading state.
			getResult();
		} catch (Exception e) {
			e.printStackTrace();
			getResult();
		}
	}

	/**
	 * Posted to the UI thread. A null model, from a failed fetch or parse, leaves only the NODATA
	 * state; otherwise the page is filled and the user's existing vote is queried.
	 */
	@UiThread
	public void getResult() {
		if (newsDetailModle != null) {
			fillUi();
			// 填充页面数据
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			checkZanOrCai();
		} else {
			// 如果没有任何数据
			mErrorLayout.setErrorType(EmptyLayout.NODATA);
		}
	}

	/**
	 * Cancelable confirmation before playback. Only the positive button swaps the cover for the
	 * video layout and starts loading the stream; cancel leaves the cover showing.
	 */
	private void handleStartVideo() {
		CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(this);
		dialog.setMessage(getString(com.ixlatia.lznews.R.string.confirm_start));
		dialog.setNegativeButton(com.ixlatia.lznews.R.string.cancle, null);
		dialog.setPositiveButton(com.ixlatia.lznews.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						newImg.setVisibility(View.GONE);
						mPlay.setVisibility(View.GONE);
						videoLayout.setVisibility(View.VISIBLE);
						initVideo(newsDetailModle.getVideo_path());
					}
				});
		dialog.show();

	}

	/**
	 * Called on the UI thread after each detail load, with newsDetailModle set. Besides filling
	 * text, it picks the share image, wires the vote buttons, builds the related-items header and
	 * syncs the favorite flag and comment count. On its first call it also creates the comment
	 * adapter and requests page one.
	 */
	public void fillUi() {

		newTitle.setText(newsDetailModle.getTitle());

		// updateTime is a count of seconds and is multiplied by 1000 for Date; for example, "90"
		// becomes 90000 ms after the epoch, which is then formatted as a friendly relative time.
		if (!StringUtils.isEmpty(newsDetailModle.getUpdateTime())) {
			newsTime.setText(StringUtils.friendly_time(DateUtil.dateToString(
					new Date(StringUtils.toLong(newsDetailModle.getUpdateTime()) * 1000),
					"")));

		}

		// 如果有视频则显示视频封面，点击后播放
		if (!"".equals(newsDetailModle.getVideo_path())) {
			// An empty video_path means a plain article. Otherwise the cover is loaded with this
			// activity as both loading and progress listener; those callbacks drive the pie view
			// and reveal the play icon once the image completes.
			imageLoader.displayImage(newsDetailModle.getViedeo_cover(), newImg,
					options, this, this);
			newImg.setVisibility(View.VISIBLE);
			newImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no connection nothing changes. On Wi-Fi playback starts at once;
					// otherwise the user confirms first through handleStartVideo.
					if (!TDevice.hasInternet()) {
						showShortToast(getString(R.string.tip_no_internet));
					} else {
						if (HttpUtil.isWifiDataEnable(DetailsVideoActivity.this)) {
							newImg.setVisibility(View.GONE);
							mPlay.setVisibility(View.GONE);
							videoLayout.setVisibility(View.VISIBLE);
							initVideo(newsDetailModle.getVideo_path());
						} else {
							handleStartVideo();
						}
					}
				}
			});
			// Share image priority: the NewsModle image set in init, then the video cover, then
			// the first entry of imgList, then a bundled drawable.
			if (localImage == null) {
				localImage = new UMImage(this,
						newsDetailModle.getViedeo_cover());
			}
		} else {
			if(newsDetailModle.getImgList().size() > 0 ){
				if(localImage == null) {
					localImage = new UMImage(this,(String) newsDetailModle.getImgList().get(0));
				}
			} else {
				if(localImage == null) {
					localImage = new UMImage(this, R.drawable.about_us_people);
				}
			}
		}

		zanNumber.setText(newsDetailModle.getZan() + "");
		zanLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each layout is disabled on tap and re-enabled only in the success branch of
				// onZan, which blocks repeat taps while a vote is in flight.
				zanLayout.setEnabled(false);
				onZan(1);
			}
		});
		caiNumber.setText(newsDetailModle.getCai() + "");
		caiLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				caiLayout.setEnabled(false);
				onZan(2);
			}
		});
		if (TextUtils.isEmpty(newsDetailModle.getBody())) {
			mErrorLayout.setErrorType(EmptyLayout.NODATA);
		} else {
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		}

		// Second list header. It holds the related items and the comment block mLlComment, which
		// getResultComment shows once comments exist.
		View header_rel = LayoutInflater.from(this).inflate(
				R.layout.header_relative, null);
		mLlComment = (LinearLayout) header_rel.findViewById(R.id.ll_comment);
		mLlRel = (LinearLayout) header_rel.findViewById(R.id.ll_rel_layout);
		mLlRelBlock = (LinearLayout) header_rel.findViewById(R.id.ll_rel_block);

		// 增加header
		mListView.addHeaderView(header_rel);

		if (newsDetailModle.getRelatives() != null
				&& newsDetailModle.getRelatives().size() > 0) {
			mLlRelBlock.setVisibility(View.VISIBLE);
			for (final Relative relative : newsDetailModle.getRelatives()) {
				View ItemView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_news_rel, null);
				TextView titleItem = (TextView) ItemView
						.findViewById(R.id.item_title);
				TextView sourceItem = (TextView) ItemView
						.findViewById(R.id.news_source);
				TextView timeItem = (TextView) ItemView
						.findViewById(R.id.news_time);

				ImageView leftImage = (ImageView) ItemView
						.findViewById(R.id.left_image);

				titleItem.setText(relative.title);
				sourceItem.setText(relative.source);
				// A time is shown only if it has at least ten characters, the length of a
				// ten-digit seconds count; shorter values leave the field empty.
				if (!StringUtils.isEmpty(relative.getTime())
						&& relative.getTime().length() > 9) {
					timeItem.setText(StringUtils.friendly_time(DateUtil
							.dateToString(
									new Date(StringUtils.toLong(relative.getTime()) * 1000),
									"")));

				}
				// An empty thumb hides the image. A url ending in default.png shows the local
				// placeholder instead of being fetched.
				if (!"".equals(relative.thumb)) {
					leftImage.setVisibility(View.VISIBLE);
					if (relative.thumb.endsWith("default.png") || StringUtils.isEmpty(relative.thumb)) {
						leftImage.setImageResource(R.drawable.list_photo_default_image);
					} else {
						imageLoader.displayImage(relative.thumb, leftImage,
								options);
					}
				} else {
					leftImage.setVisibility(View.GONE);
				}
				// Opens another instance of this activity through the fromHtml branch of init,
				// which rebuilds the url from the id.
				ItemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("news_id",
								String.valueOf(relative.id));
						bundle.putBoolean("fromHtml", true);
						openActivity(DetailsVideoActivity_.class, bundle, 0);
					}
				});
				mLlRel.addView(ItemView);
			}
		}

		if (mToolBarFragment != null) {
			mToolBarFragment.setCommentCount(newsDetailModle.getComment_count());
		}
		// notifyFavorite, through onFavoriteChanged, also saves the model back to the cache.
		notifyFavorite(newsDetailModle.getFavorite() == 1 ? true : false);

		// On the first fill the adapter is created and page one is requested with refresh false,
		// so a cached first page may be used. Later fills reuse the existing adapter and its rows.
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter = getListAdapter();
			mListView.setAdapter(mAdapter);
			mCurrentPage = 1;
			mState = STATE_REFRESH;
			sendRequestCommentData(false);
		}
		// The count is fetched separately after filling and replaces the count that came with the
		// detail model.
		getCommentCount();

	}

	/**
	 * Background fetch of the comment total. It runs only when a network is available and reads
	 * the "comment" string from the JSON reply; any failure is printed and leaves the shown count
	 * unchanged.
	 */
	@Background
	public void getCommentCount() {
		if (HttpUtil.isNetworkAvailable(this)) {
			try {
				String result = HttpUtil
						.getByHttpClient(
								this,
								"http://api.citypaper.example/api/mobileappapi.ashx?api=newspinluncount&nid="
										+ newsDetailModle.getDocid());
				getCommentCountResult((new JSONObject(result)).getString("comment"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the new count in the model and re-saves it under cacheKey, so a later open from cache
	 * shows it too.
	 */
	@UiThread
	void getCommentCountResult(String count) {
		newsDetailModle.setComment_count(count);
		App.instance().saveObject(newsDetailModle, cacheKey);
		if (mToolBarFragment != null) {
			mToolBarFragment.setCommentCount(newsDetailModle.getComment_count());
		}
	}

	private WeakReference<BaseFragment> mEmojiBaseFragment;

	protected ListBaseAdapter getListAdapter() {
		return new CommentAdapter();
	}

	/**
	 * Asks the server which vote this user already cast on the news id. The callback's obj holds
	 * the vote type: 1 lights the zan image and 2 lights the cai image. The value is kept in
	 * praiseType so onZan knows what a tap undoes; a nonzero error code only shows the message.
	 */
	private void checkZanOrCai() {
		// 查询是否已经赞过和踩过
		new VerifyPraiseOperation(this).init(
				Integer.valueOf(newsDetailModle.getDocid()))
				.setOnOperationResultListener(
						new BaseOperation.OnOperationResultListener() {

							// Integer here is a method type parameter, not java.lang.Integer,
							// which is why the cast below names the full class.
							public <Integer> void onOperationResult(
									Result res, Integer obj) {
								int type = (java.lang.Integer) obj;
								if (res.getErrorCode() == 0) {
									// 显示已赞和已踩的状态
									if (type == 1) {
										zanImg.setBackgroundDrawable(getResources()
												.getDrawable(R.drawable.icon_zan_hover));
									} else if (type == 2) {
										caiImg.setBackgroundDrawable(getResources()
												.getDrawable(R.drawable.icon_cai_hover));
									}
									praiseType = type;
								} else {
									showShortToast(res.getErrorMessage());
								}

							}
						}).startOperation();
	}

	/**
	 * The user's current vote as last confirmed: 0 means none, 1 zan, 2 cai. onZan adjusts the
	 * counts relative to it.
	 */
	private int praiseType = 0;

	/**
	 * Sends a vote of the given type and, on success, applies the change locally instead of
	 * re-reading counts. Tapping the current vote removes it (count minus one, praiseType 0);
	 * tapping the other one moves the vote. For example, with zan 5, cai 3 and praiseType 2,
	 * tapping zan gives cai 2, zan 6 and praiseType 1. On an error only the message is shown, and
	 * the layouts are not re-enabled here.
	 */
	private void onZan(final int type) {
		new PraiseOperation(this).init(
				Integer.valueOf(newsDetailModle.getDocid()), type)
				.setOnOperationResultListener(
						new BaseOperation.OnOperationResultListener() {

							public <BaseModle> void onOperationResult(
									Result res, BaseModle obj) {
								if (res.isException()
										|| (res.getErrorCode() != 0)) {// 有异常情况
									showShortToast(res.getErrorMessage());
									// 如果有异常，不执行以下方法
								} else {
									if (type == 1) {
										if (praiseType == 1) {// 取消赞
											zanImg.setBackgroundDrawable(getResources()
													.getDrawable(R.drawable.icon_zan));
											newsDetailModle.setZan(newsDetailModle.getZan() - 1);
											praiseType = 0;
										} else {
											if (praiseType == 2) { // 取消踩，赞一个
												newsDetailModle.setCai(newsDetailModle
														.getCai() - 1);
												newsDetailModle.setZan(newsDetailModle
														.getZan() + 1);
											} else {
												newsDetailModle.setZan(newsDetailModle
														.getZan() + 1);
											}
											zanImg.setBackgroundDrawable(getResources()
													.getDrawable(R.drawable.icon_zan_hover));
											caiImg.setBackgroundDrawable(getResources()
													.getDrawable(R.drawable.icon_cai));
											praiseType = 1;

										}
									} else if (type == 2) {
										if (praiseType == 2) { // 取消踩
											caiImg.setBackgroundDrawable(getResources()
													.getDrawable(R.drawable.icon_cai));
											newsDetailModle.setCai(newsDetailModle.getCai() - 1);
											praiseType = 0;
										} else {
											if (praiseType == 1) { // 取消赞 踩一个
												newsDetailModle.setCai(newsDetailModle
														.getCai() + 1);
												newsDetailModle.setZan(newsDetailModle
														.getZan() - 1);
											} else {
												newsDetailModle.setCai(newsDetailModle
														.getCai() + 1);
											}
											caiImg.setBackgroundDrawable(getResources()
													.getDrawable(R.drawable.icon_cai_hover));
											zanImg.setBackgroundDrawable(getResources()
													.getDrawable(R.drawable.icon_zan));
											praiseType = 2;
										}
									}
									// Saving keeps the cached copy in step with the screen, so a
									// later open from cache shows the updated counts.
									App.instance().saveObject(newsDetailModle, cacheKey);
									zanNumber.setText(newsDetailModle.getZan()
											+ "");
									caiNumber.setText(newsDetailModle.getCai()
											+ "");
									zanLayout.setEnabled(true);
									caiLayout.setEnabled(true);
								}
							}

						}).startOperation();
	}

	private ToolbarFragment mToolBarFragment;

	/**
	 * Routes toolbar actions. Write toggles the emoji panel; view, favorite and share act only
	 * once the detail model has loaded, since each of them reads it.
	 */
	private void setToolBarFragment(ToolbarFragment fragment) {
		mToolBarFragment = fragment;
		mToolBarFragment
				.setOnActionClickListener(new ToolbarFragment.OnActionClickListener() {

					@Override
					public void onActionClick(ToolbarFragment.ToolAction action) {
						switch (action) {
						case ACTION_WRITE_COMMENT:
							toggleToolbarEmoji();
							break;
						case ACTION_VIEW_COMMENT:

							if (newsDetailModle != null) {
								// Positions 0 and 1 are the two header views, so position 2 is the
								// first comment row.
								mListView.setSelection(2);
							}

							break;
						case ACTION_FAVORITE:
							if (newsDetailModle != null) {
								handleFavoriteOrNot();
							}
							break;
						case ACTION_SHARE:
							if (newsDetailModle != null) {
								handleShare();
							}
							break;
						default:
							break;
						}
					}
				});

		mToolBarFragment.setActionVisiable(ToolbarFragment.ToolAction.ACTION_FAVORITE,
				true);
		mToolBarFragment.setActionVisiable(
				ToolbarFragment.ToolAction.ACTION_WRITE_COMMENT, true);
		mToolBarFragment.setActionVisiable(
				ToolbarFragment.ToolAction.ACTION_VIEW_COMMENT, true);
		mToolBarFragment.setActionVisiable(ToolbarFragment.ToolAction.ACTION_SHARE,
				true);
	}

	/**
	 * 点击遮罩层
	 */
	@Click(R.id.shade)
	void clickShadeLayer() {
		toggleToolbarEmoji();
	}

	/**
	 * Swaps the bottom bar between the toolbar and the emoji input. Closing hides the back image
	 * and the soft keyboard of the focused view. Opening asks the emoji fragment to show the
	 * keyboard if its emoji grid is not shown.
	 */
	protected void toggleToolbarEmoji() {
		if (mViewEmojiContaienr.getVisibility() == View.VISIBLE) {
			if (mEmojiFragment != null) {
			}
			mBack.setVisibility(View.GONE);

			TDevice.hideSoftKeyboard(getCurrentFocus());
			mViewEmojiContaienr.setVisibility(View.GONE);
			mViewToolBarContaienr.setVisibility(View.VISIBLE);
		} else {
			mBack.setVisibility(View.VISIBLE);
			mViewToolBarContaienr.setVisibility(View.GONE);
			mViewEmojiContaienr.setVisibility(View.VISIBLE);
			mEmojiFragment.showKeyboardIfNoEmojiGrid();
		}

	}

	private EmojiFragment mEmojiFragment;

	/**
	 * The send handler checks, in order, the network, the login state (opening the login screen if
	 * needed) and non-empty text. Only then is the comment sent. The input is reset at once rather
	 * than after the server replies, and the wait dialog stays up until onComment's callback.
	 */
	public void setEmojiFragment(EmojiFragment fragment) {
		mEmojiFragment = fragment;
		mEmojiFragment.setEmojiTextListener2(new EmojiFragment.EmojiTextListener2() {
			@Override
			public void onSendClick(String text, boolean isAnonymous) {
				if (!TDevice.hasInternet()) {
					showShortToast(getString(R.string.tip_network_error));
				} else if (!App.instance().isLogin()) {
					openActivity(LoginActivity_.class);
				} else if (TextUtils.isEmpty(text)) {
					showShortToast(getString(R.string.tip_comment_content_empty));
					mEmojiFragment.requestFocusInput();
				} else {
					showWaitDialog(R.string.progress_submit);
					onComment(text, newsDetailModle.getDocid(), isAnonymous);

					mEmojiFragment.reset();

				}

			}
		});

		mEmojiFragment.setAnonymousVisibility(View.VISIBLE);
	}

	/**
	 * In landscape the back key restores the portrait player instead of closing the activity. The
	 * screen height is read before the orientation request, so it is the short side, which becomes
	 * the portrait width; the player is 200 dp tall. The title and bottom bars come back and
	 * isPortrait is set to true, so the next back press takes the normal path.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !isPortrait) {
			// 全屏时按返回键恢复竖屏小窗口
			fullScreenChange(false);
			int winHeight = getHeightPixel(this);
			int setWidth = Utils.dip2px(this, 200);
			LinearLayout.LayoutParams fl_lp = new LinearLayout.LayoutParams(
					winHeight, setWidth);
			fl_controller.setLayoutParams(fl_lp);
			// 设置当前屏幕为竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mVideoView.getHolder().setFixedSize(winHeight, setWidth);
			mTitlebar.setVisibility(View.VISIBLE);
			mBottonLayout.setVisibility(View.VISIBLE);
			isPortrait = true;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Pixel height of the default display in the current orientation.
	 */
	public int getHeightPixel(Activity activity) {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		return localDisplayMetrics.heightPixels;
	}

	public int getWidthPixel(Activity activity) {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		return localDisplayMetrics.widthPixels;
	}

	/** 获取状态标题栏的高度 **/
	public int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		return statusBarHeight;
	}

	/**
	 * Cover-image callbacks: the pie view shows while the image loads and hides on failure, cancel
	 * or completion.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		mProgressPieView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		mProgressPieView.setVisibility(View.GONE);
	}

	/**
	 * On completion a video item reveals the play icon over the cover; otherwise the image-count
	 * label is shown with imgCountString.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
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

	/**
	 * The percentage uses integer arithmetic and rounds down: 512 of 2048 gives 25 and shows
	 * "25%". Only an exact 100 hides the pie view, so 2047 of 2048 still shows 99.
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

	/**
	 * 发表评论
	 * 
	 * @param text
	 * @param news_id
	 * @param isAnonymous
	 */
	private void onComment(String text, String news_id, boolean isAnonymous) {

		// Posts the comment and, whatever the result, dismisses the wait dialog opened by the send
		// handler, then shows a success or failure toast. The comment list is not reloaded here.
		new CommentOperation(this).init(CommentOperation.CommentType.NEWS,
				text, news_id, isAnonymous).setOnOperationResultListener(
				new BaseOperation.OnOperationResultListener() {

					public <T> void onOperationResult(Result res, T obj) {
						hideWaitDialog();
						if (res.OK()) {
							showShortToast(getString(R.string.comment_success));
						} else {
							showShortToast(getString(R.string.comment_faile));
						}
					}
				}).startOperation();
	}

	/**
	 * Local favorite state. It chooses add or delete in handleFavoriteOrNot and is set from the
	 * model's favorite field in fillUi.
	 */
	private boolean mIsFavorited;

	/**
	 * Requires a network and a login, then sends add or delete depending on mIsFavorited. Success
	 * flips the flag, updates the toolbar and cache through onFavoriteChanged, and sends a
	 * broadcast.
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
					.setOnOperationResultListener(
							new BaseOperation.OnOperationResultListener() {

								// The branch is chosen by the object the operation passes back,
								// compared with "add"; any other value is handled as a delete
								// result.
								public <String> void onOperationResult(
										Result res, String program) {
									if (program.equals("add")) {
										if (res.getErrorCode() == 0) {
											mIsFavorited = true;
											supportInvalidateOptionsMenu();
											onFavoriteChanged(true);
											showShortToast(getString(R.string.msg_fav_success));
											sendFavBroadcast();
										} else if (res.getErrorCode() == -3) {
											mIsFavorited = true;
											foper.init(
													Integer.valueOf(newsDetailModle
															.getDocid()),
													"delete")
													.startOperation();
											return;
										} else {
											showShortToast(res
													.getErrorMessage());
										}
									} else {
										if (res.getErrorCode() == 0) {
											mIsFavorited = false;
											supportInvalidateOptionsMenu();
											onFavoriteChanged(false);
											showShortToast(getString(R.string.msg_delfav_success));
											sendFavBroadcast();

										} else {
											showShortToast(res
													.getErrorMessage());
										}
									}
								}
							}).startOperation();

		}
	}

	/**
	 * Broadcasts the favorite action with update set to true, and also calls MyFavoriteActivity's
	 * static setUpdateProperty.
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
	 * Sets the flag without sending anything; it is used when the loaded model already says
	 * whether the item is a favorite.
	 */
	protected void notifyFavorite(boolean favorite) {
		mIsFavorited = favorite;
		onFavoriteChanged(favorite);
	}

	/**
	 * Writes the flag into the model as 1 or 0, updates the toolbar icon and re-saves the model
	 * under cacheKey.
	 */
	protected void onFavoriteChanged(boolean flag) {
		newsDetailModle.setFavorite(flag ? 1 : 0);
		if (mToolBarFragment != null) {
			mToolBarFragment.setFavorite(flag);
		}
		App.instance().saveObject(newsDetailModle, cacheKey);
	}

	/**
	 * The share text, link and title all read the loaded model, so they must not run before
	 * newsDetailModle is set.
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

	/**
	 * 分享
	 */
	protected void handleShare() {
		// Sharing needs both a title and a link; if either is empty only an error toast is shown.
		if (!(TextUtils.isEmpty(getShareContent()) || TextUtils
				.isEmpty(getShareUrl()))) {
			Share mShare = new Share(this, getShareTitle(), getShareContent(),
					getShareUrl(), localImage);
			mShare.show();
		} else {
			showShortToast(getString(R.string.tip_share_error));
		}
	}

	/**
	 * Requests the next comment page when the last list row is visible, no request is in flight
	 * (mState is STATE_NONE) and the adapter state is 1. mState is set to STATE_LOADMORE before
	 * the background call and reset in getResultComment, so a burst of scroll events starts only
	 * one request.
	 */
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Nothing loads more before the first page has rows.
			if (mAdapter == null || mAdapter.getDataSize() == 0) {
				return;
			}
			// 判断是否滚动到底部
			if (mListView.getLastVisiblePosition() == mListView.getCount() - 1
					&& mState == STATE_NONE && mAdapter.getState() == 1) {
				// Only this path passes refresh true, so every page after the first comes from the
				// network and is then cached.
				mState = STATE_LOADMORE;
				mCurrentPage++;
				sendRequestCommentData(true);

			}
		}
	};

	private View.OnClickListener mMoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toggleToolbarEmoji();
		}
	};

	/**
	 * Page counter, set to 1 for the first page and raised on each scroll load; the requests
	 * themselves page by lastid.
	 */
	public int mCurrentPage = 1;

	/**
	 * Fetches one comment page on a background thread. The page key is cacheKey plus "_" plus
	 * lastid, which is empty for the first page. For example, cacheKey "newsdetail_42" and lastid
	 * "981" give the key "newsdetail_42_981" and add "&lastid=981" to the url. A cached page is
	 * used only when refresh is false, and exceptions hand null to getResultComment so that mState
	 * is still reset.
	 */
	@Background
	void sendRequestCommentData(boolean refresh) {
		String param = "";
		String subKey = "";
		if (lastid != null) {
			subKey = lastid;
			param = param + "&lastid=" + lastid;
		}
		String cacheKeyPage = cacheKey + "_" + subKey;
		try {
			List<Comment> list;
			if (App.instance().isReadDataCache(cacheKeyPage) && !refresh) {
				list = (List<Comment>) App.instance().readObject(cacheKeyPage);
				if (list != null && list.size() > 0) {
					lastid=String.valueOf(list.get(list.size()-1).getId());
				}
			} else {
				String nid = newsDetailModle.getDocid();
				String result = HttpUtil
						.getByHttpClient(
								this,
								"http://www.citypaper.example/ajax/ajax_longsun.ashx?api=getnewscomment&nid="
										+ nid + param);
				list = CommentListJson.instance(this)
						.readJsonLzCommentListModles(result);
				// lastid moves forward after a non-empty network page. A non-empty page read from
				// the cache moves it too.
				if (list.size() >0) {
					App.instance().saveObject((Serializable) list, cacheKeyPage);
					lastid=String.valueOf(list.get(list.size()-1).getId());
				} 
			}
			getResultComment(list);
		} catch (Exception e) {
			e.printStackTrace();
			getResultComment(null);
		}
	}

	/**
	 * Applies a page on the UI thread, clearing the adapter first in refresh state. A page of
	 * fewer than 10 rows ends paging with STATE_NO_MORE, 10 or more sets STATE_LOAD_MORE, and an
	 * empty first page shows STATE_NO_DATA. So 7 rows stop further loads while 10 allow another. A
	 * null list adds nothing and leaves the adapter state as it was.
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
			}
			// Resetting mState here lets the scroll listener start the next page, also after a
			// failed load.
			mState = STATE_NONE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The comment block stays hidden until at least one comment is present.
		if (mAdapter.getDataSize() > 0) {
			mLlComment.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * While the emoji panel is showing, back goes first to the emoji fragment. If the fragment
	 * does not consume it the panel closes, and only when the panel is hidden does the activity
	 * handle back itself.
	 */
	@Override
	public void onBackPressed() {
		if (mEmojiBaseFragment != null && mEmojiBaseFragment.get() != null
				&& mViewEmojiContaienr.getVisibility() == View.VISIBLE) {

			if (mEmojiBaseFragment.get().onBackPressed()) {
				return;
			} else if (mViewEmojiContaienr.getVisibility() == View.VISIBLE) {
				toggleToolbarEmoji();
				return;
			}

		}
		super.onBackPressed();
	}

	/**
	 * Starts the video view on every resume; the position saved by onPause is cleared here rather
	 * than used.
	 */
	@Override
	public void onResume() {
		if (mPosition > 0) {
			mPosition = 0;

		}
		if (null != mVideoView)
			mVideoView.start();
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	/**
	 * Saves the current position, then releases playback.
	 */
	@Override
	public void onPause() {

		if (null != mVideoView) {
			mPosition = mVideoView.getCurrentPosition();
			mVideoView.stopPlayback();
		}

		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);

	}

	@SuppressLint("NewApi")
	private void initVideo(String path) {
		if (path != "") {
			uri = Uri.parse(path.replaceAll("\\+", "%20").replaceAll(" ", "%20").replaceAll("—", "%e2%80%94")
					.replaceAll("%3A", ":").replaceAll("%2F", "/"));
			mVideoView.setVideoURI(uri);
			MediaController mc = new MediaController(this);
			mVideoView.setMediaController(mc);
			mc.setVisibility(View.GONE);
			mVideoView.setMediaController(new MediaController(this));
			mVideoView.requestFocus();
			mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					switch (what) {
					// Buffering start shows the progress bar; buffering end hides it only while
					// the player is playing. Returning true marks each info event as handled.
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						// 开始buffer，显示等待框
						pb.setVisibility(View.VISIBLE);
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						// 结束buffer，正在播放时隐藏等待框
						if (mp.isPlaying())
							pb.setVisibility(View.GONE);
						break;
					default:
						break;
					}
					return true;
				}
			});
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					pb.setVisibility(View.GONE);
				}
			});
		}
	}

	// 缓冲进度变化时显示百分比
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		loadRateView.setText(percent + "%");
	}

	/**
	 * Stops playback before the activity is torn down.
	 */
	@Override
	public void onDestroy() {
		mVideoView.stopPlayback();
		super.onDestroy();
	}

	/**
	 * Passing true adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; passing false clears both. The
	 * fullscreen flag is changed on the attributes object, so setAttributes must write it back.
	 */
	private void fullScreenChange(boolean b) {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (b) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			this.getWindow().setAttributes(attrs);
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().setAttributes(attrs);
			this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

}
