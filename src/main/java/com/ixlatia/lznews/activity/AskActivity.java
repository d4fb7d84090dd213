/*
 * Shows question categories as swipeable tabs and opens a posting screen for the category
 * currently shown. Once views are bound, the category list is loaded on a background thread, from
 * a cache less than one day old unless a refresh is asked for, otherwise from the network. The
 * list then goes to the UI thread, which builds the pager adapter and attaches the tab strip.
 * Page-change callbacks are passed on to the tab strip and adapter, and each selected page records
 * its category id for the post button.
 */
package com.ixlatia.lznews.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.AskTabPagerAdapter;
import com.ixlatia.lznews.bean.AskCat;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.AskJson;
import com.ixlatia.lznews.ui.pagertab.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 问我
 */
@EActivity(R.layout.activity_threads)
public class AskActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	private static final String TAG = AskActivity.class.getSimpleName();

	@ViewById(R.id.title)
	protected TextView mTitle;

	@ViewById(R.id.btnPost)
	protected TextView mBtnPost;

	@ViewById(R.id.tabs)
	protected PagerSlidingTabStrip mTabStrip;

	@ViewById(R.id.vPager)
	protected ViewPager mViewPager;

	private List<AskCat> mList;

	/**
	 * Stays 0 until onPageSelected runs, so posting before any page change sends cid 0.
	 */
	private int subcid;// 子版块ID
	private String cacheKey;
	private AskTabPagerAdapter mTabAdapter;

	@AfterInject
	public void init() {
		subcid = 0;
		cacheKey = "askcatlist";
		mList = new ArrayList<AskCat>();

	}

	/**
	 * 初始化视图
	 */
	@AfterViews
	public void initView() {
		// 设置顶部栏状态
		mTitle.setText("问我");
		mBtnPost.setVisibility(View.VISIBLE);

		// 加载板块列表
		initAskCat(false);

	}

	/**
	 * 从缓存或网络加载板块列表
	 */
	@Background
	void initAskCat(boolean refresh) {
		try {

			List<AskCat> list;
			// 24 * 60 * 60 * 1000 is 86,400,000 ms, one day; passing refresh as true always skips
			// the cache.
			if (App.instance().isExistDataCache(cacheKey, 24 * 60 * 60 * 1000)
					&& !refresh) {
				list = (List<AskCat>) App.instance().readObject(cacheKey);
			} else {
				StringBuffer urlbuffer = new StringBuffer();
				urlbuffer.append("https://news-api.example/api.php?ctl=ask&act=catlist&platform=1&appid=128");
				String result = HttpUtil.getByHttpClient(this, urlbuffer.toString());
				list = AskJson.instance(this).readJsonAskCat(result);
				// An empty result is not cached, so the next load tries the network again, but it
				// is still handed to the UI.
				if (list.size() > 0)
					App.instance().saveObject((Serializable) list, cacheKey);
			}
			// If reading or parsing throws, this call is skipped and the pager is never built.
			getAskCatResult(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@UiThread
	void getAskCatResult(List<AskCat> list) {
		mList = list;
		initPager();
	}

	@Click(R.id.btnPost)
	public void redirectPost(View v) {
		Bundle bundle = new Bundle();
		bundle.putInt("cid", subcid);
		openActivity(PostAskActivity_.class,bundle,0);
	}

	/**
	 * 初始化ViewPager
	 */
	private void initPager() {

		// The adapter is created only on the first call; later calls attach the same instance
		// again.
		if (mViewPager.getAdapter() == null && mTabAdapter == null) {
			mTabAdapter = new AskTabPagerAdapter(getSupportFragmentManager(), getApplicationContext(), mViewPager, mList);
		}
		// Keeps as many pages alive on each side as the adapter reports it caches.
		mViewPager.setOffscreenPageLimit(mTabAdapter.getCacheCount());
		mViewPager.setAdapter(mTabAdapter);
		mViewPager.setOnPageChangeListener(this);

		mTabStrip.setViewPager(mViewPager);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPageEnd and onPause calls in onPause so the analytics library can time
		// this screen.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		mTabStrip.onPageScrollStateChanged(arg0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		mTabStrip.onPageScrolled(arg0, arg1, arg2);
		mTabAdapter.onPageScrolled(arg0);
	}

	@Override
	public void onPageSelected(int arg0) {
		mTabStrip.onPageSelected(arg0);
		mTabAdapter.onPageSelected(arg0);
		
		// The page index is used directly as an index into mList.
		subcid = mList.get(arg0).getCatid();
	}
}
