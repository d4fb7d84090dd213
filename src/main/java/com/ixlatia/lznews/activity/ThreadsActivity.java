/*
 * Shows a forum's thread list as three swipeable tabs that share one forum id and differ only by
 * sort argument. init builds the tab descriptions from the intent before the views exist. initView
 * then builds the pager adapter from them and links the tab strip. Page-change events are
 * forwarded to both the strip and the adapter.
 */
package com.ixlatia.lznews.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.ThreadTabPagerAdapter;
import com.ixlatia.lznews.bean.ForumModle;
import com.ixlatia.lznews.bean.ThreadType;
import com.ixlatia.lznews.ui.pagertab.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/***
 * 帖子列表页
 */
@EActivity(R.layout.activity_threads)
public class ThreadsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = ThreadsActivity.class
            .getSimpleName();


    private ForumModle forumModle;
    private String fid;

    @ViewById(R.id.title)
    protected TextView mTitle;

    @ViewById(R.id.btnPost)
    protected TextView mBtnPost;

    @ViewById(R.id.tabs)
    protected PagerSlidingTabStrip mTabStrip;

    @ViewById(R.id.vPager)
    protected ViewPager mViewPager;

    private List<ThreadType> mList;

    private ThreadTabPagerAdapter mTabAdapter;


    @AfterInject
    public void init() {
        // The intent must carry a serializable ForumModle. A "fid" string extra, when present,
        // overrides its forum id, while the title and section name still come from forumModle.
        forumModle = (ForumModle)getIntent().getExtras().getSerializable("forumModle");
        if (getIntent().getExtras().getString("fid") != null) {
            fid = getIntent().getExtras().getString("fid");
        } else {
            fid = forumModle.getFid();
        }

        // List order sets the tab positions: 0 sorts by lastpost, 1 by dateline and 2 by heats.
        mList = new ArrayList<>();
        ThreadType threadType1 = new ThreadType();
        threadType1.setFid(fid);
        threadType1.setName("全部");
        threadType1.setArgs("lastpost");
        mList.add(threadType1);

        ThreadType threadType2 = new ThreadType();
        threadType2.setFid(fid);
        threadType2.setName("最新");
        threadType2.setArgs("dateline");
        mList.add(threadType2);

        ThreadType threadType3 = new ThreadType();
        threadType3.setFid(fid);
        threadType3.setName("热门");
        threadType3.setArgs("heats");
        mList.add(threadType3);
    }

    /***
     * 初始化页面view
     */
    @AfterViews
    public void initView() {
        mTitle.setText(forumModle.getName());
        mBtnPost.setVisibility(View.VISIBLE);

        initPager();
    }

    /***
     * 发帖
     */
    @Click(R.id.btnPost)
    public void redirectPost(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("fid",fid);
        bundle.putString("sectionName",forumModle.getName());
        openActivity(PostThreadActivity_.class,bundle,0);
    }



    /***
     * 初始化viewpager
     */
    private void initPager() {
        // The adapter is created only when none exists yet, so a repeat call reuses it. The
        // offscreen limit comes from the adapter's cache count.
        if (mViewPager.getAdapter() == null && mTabAdapter == null) {
            mTabAdapter = new ThreadTabPagerAdapter(getSupportFragmentManager(),getApplicationContext(), mViewPager,mList);
        }
        mViewPager.setOffscreenPageLimit(mTabAdapter.getCacheCount());
        mViewPager.setAdapter(mTabAdapter);
        mViewPager.setOnPageChangeListener(this);
        mTabStrip.setViewPager(mViewPager);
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

    @Override
    public void onPageScrollStateChanged(int state) {
        mTabStrip.onPageScrollStateChanged(state);
    }

    /**
     * Scroll and selection events reach the tab strip for its indicator and the adapter with the
     * page position.
     */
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



}
