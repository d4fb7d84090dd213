package com.ixlatia.lznews.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.LiveTabPagerAdapter;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.emoji.EmojiFragment;
import com.ixlatia.lznews.fragment.BaseFragment;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.LaigaoLiveDetailJson;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.ui.pagertab.PagerSlidingTabStrip;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.utils.X5UIHelper;
import com.ixlatia.lznews.wedget.Share;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@EActivity(R.layout.activity_live)
public class LiveActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	
	private static final String TAG = LiveActivity.class.getSimpleName();
	private LiveTabPagerAdapter mTabAdapter;
	@ViewById(R.id.tabs)
	protected PagerSlidingTabStrip mTabStrip;
	@ViewById(R.id.vPager)
	protected ViewPager mViewPager;
	@ViewById(R.id.title)
	protected TextView mTitle;
	@ViewById(R.id.btnShare)
	protected TextView mBtnShare;
	@ViewById(R.id.photo_item_image)
	protected ImageView mIvImage;
	@ViewById(R.id.video_preview)
	protected RelativeLayout mRlVideoPreview;
	@ViewById(R.id.video_cover)
	protected ImageView mVideoCover;
	@ViewById(R.id.play)
	protected ImageView mIvPlay;
	@ViewById(R.id.emoji_container)
	protected View mViewEmojiContaienr;
	private NewsModle newsModle;
	private String liveID;
	private String cacheKey;
	private String source_type;
	private boolean fromHtml;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	private UMImage localImage;
	
	@AfterInject
	public void init(){
		source_type ="0";
		if(getIntent().getExtras().getBoolean("fromHtml", false)){
			fromHtml=true;
			liveID = getIntent().getExtras().getString("live_id");
			source_type="2";
		}else{
			fromHtml=false;
			newsModle = (NewsModle) getIntent().getExtras().getSerializable("newsModle");
			source_type=newsModle.getSourceType();
			if(getIntent().getExtras().getString("live_id") !=null){
				liveID = getIntent().getExtras().getString("live_id");
			}else{
				liveID=newsModle.getDocid();	
			}
		}
		cacheKey = "livedetail_"+liveID;
		imageLoader = ImageLoader.getInstance();
		options = Options.getListOptions();
	}
	
	@AfterViews
    public void initView() {
		if(fromHtml || "2".equals(source_type)){
			loadData(liveID);
		}else{
			fillUi();
		}
    }
	
	private void loadData(String live_id) {
		if(!hasNetWork()){
			showShortToast(getString(R.string.not_network));
		}
		if(App.instance().isReadDataCache(cacheKey)){
			newsModle = (NewsModle) App.instance().readObject(cacheKey);
			fillUi();
		}else{
			showProgressDialog();
			loadLiveDetailData(live_id);
		}
	}
	
	@Background
	public void loadLiveDetailData(String live_id) {
		try {
			String result = HttpUtil.getByHttpClient(this,"https://live.newsapp.example/api/liveapi/show/id/"+live_id);
			getResult(result);
		} catch (Exception e) {
			e.printStackTrace();
			getResult(null);
		}
	}
	@UiThread
	public void getResult(String result) {
		newsModle = LaigaoLiveDetailJson.instance(this).readJsonLiveModles(result);
		if(newsModle==null){
			dismissProgressDialog();
			showShortToast(result == null ? getString(R.string.tip_network_error) : "该直播不存在或已被删除！");
			finish();
		}else{
			App.instance().saveObject(newsModle, cacheKey);
			fillUi();
		}
	}
	private void fillUi(){
		dismissProgressDialog();
		mTitle.setText(newsModle.getTitle());
		if("2".equals(newsModle.getLiveType())){
			mIvImage.setVisibility(View.GONE);
			mRlVideoPreview.setVisibility(View.VISIBLE);
			if(!"".equals(newsModle.getLongImg())){
				imageLoader.displayImage(newsModle.getLongImg(), mVideoCover, options);
			}
			mIvPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i =new Intent(view.getContext(),VideoPlayActivity_.class);
					i.putExtra("playUrl",newsModle.getVideoSource());
		            i.putExtra("filename","播放视频");
		            view.getContext().startActivity(i);
				}
			});
		}else{
			if(!"".equals(newsModle.getLongImg())){
				imageLoader.displayImage(newsModle.getLongImg(), mIvImage, options);
			}
		}
		if("2".equals(source_type)){
			mBtnShare.setVisibility(View.VISIBLE);
		}
		try {
			initPager();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(!"".equals(newsModle.getImgsrc())){
			localImage = new UMImage(this, newsModle.getImgsrc());
		}else{
			localImage = new UMImage(this, R.drawable.icon_new);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		EmojiFragment f = new EmojiFragment();
		mEmojiFragment = new WeakReference<BaseFragment>(f);
		trans.replace(R.id.emoji_container, f);
		setEmojiFragment(f);
		mViewEmojiContaienr.setVisibility(View.VISIBLE);
		trans.commit();
	}
	
	private WeakReference<BaseFragment> mEmojiFragment;
	
	private void initPager(){
		if(mViewPager.getAdapter()==null && mTabAdapter ==null){
			mTabAdapter = new LiveTabPagerAdapter(getSupportFragmentManager(), getApplicationContext(), mViewPager,liveID,source_type);
		}
		
		mViewPager.setOffscreenPageLimit(mTabAdapter.getCacheCount());
		mViewPager.setAdapter(mTabAdapter);
		mViewPager.setOnPageChangeListener(this);
		mTabStrip.setViewPager(mViewPager);
	}
	
	/**
	 * 绑定表情输入框的发送事件
	 * @param fragment
	 */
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
				
				onComment(text,liveID);
				mEmojiFragment.reset();
			}
			
		});
	}
	
	@Background
	void onComment(String text,String live_id) {
		String result = null;
		try {
			NameValuePair content = new BasicNameValuePair("content", text);
			NameValuePair token = new BasicNameValuePair("token", App.instance().getToken());
			if ("2".equals(source_type)) {
				result = HttpUtil.postByHttpClient(this,
						"https://live.newsapp.example/api/comment/add/live_id/" + live_id, content, token);
			} else {
				result = HttpUtil.postByHttpClient(this,
						"https://yun.vendor.example/api.php?ctl=live&act=addcomment&platform=1&appid=YOUR_APP_ID",
						new BasicNameValuePair("live_id", live_id), content, token);
			}
			onCommentResult(result);
		} catch (Exception e) {
			e.printStackTrace();
			onCommentResult(null);
		}
	}

	@UiThread
	void onCommentResult(String result) {
		hideWaitDialog();
		Result res = ResultJson.instance(this).readJsonResultModles(result);
		if (res != null && res.OK()) {
			showShortToast(getString(R.string.comment_success));
			X5UIHelper.sendBroCastUpdataLiveComment(this,1,res);
		}else{
			showShortToast(getString(R.string.comment_faile));
		}
	}


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

	@Override
	public void onPageScrollStateChanged(int position) {
		mTabStrip.onPageScrollStateChanged(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mTabStrip.onPageScrolled(position, positionOffset, positionOffsetPixels);
		mTabAdapter.onPageScrolled(position);
	}

	@Override
	public void onPageSelected(int position) {
		mTabStrip.onPageSelected(position);
		mTabAdapter.onPageSelected(position);
	}

	/*
     * 分享模块*
     */
    @Click(R.id.btnShare)
    void clickShare() {
        handleShare();
    }

    @Override
    protected String getShareContent() {
        return !"".equals(newsModle.getDigest())? newsModle.getDigest(): newsModle.getTitle();
    }

    @Override
    protected String getShareUrl() {
        return newsModle.getLink();
    }

    @Override
    protected String getShareTitle() {
        return newsModle.getTitle();
    }

    protected void handleShare() {
        if (!TextUtils.isEmpty(getShareContent())
                && !TextUtils.isEmpty(getShareUrl())) {
            Share mShare = new Share(this, getShareTitle(), getShareContent(), getShareUrl(),localImage);
            mShare.show();
        } else {
            showShortToast(getString(R.string.tip_share_error));
        }
    }
}
