/*
 * Hosts the pages of one newspaper issue: a ViewPager with one PaperFragment per page, plus a grid
 * popup that lists the pages for quick jumps. reLoadLayout starts a load: it marks the activity
 * busy, builds a cache key from paper type and date, and either reads a saved page list or fetches
 * and parses one on a background thread. getLayoutResult then runs on the UI thread: it refills
 * the grid adapter, rebuilds the pager fragments and clears the busy flag. The page listener and
 * grid clicks keep the adapter's select flags in step with the visible page, and isShowLayout
 * tracks whether the popup is open.
 */
package com.ixlatia.lznews.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.BaozhiActivity;
import com.ixlatia.lznews.adapter.PaperFragmentPagerAdapter;
import com.ixlatia.lznews.adapter.PaperLayoutAdapter;
import com.ixlatia.lznews.bean.LayoutModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.LayoutListJson;
import com.ixlatia.lznews.view.empty.EmptyLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 版面内容fragment
 * 渲染全部页面的信息
 */
@EFragment(R.layout.paper_layout_main)
public class PaperMainFragment extends BaseFragment{
	private static final String TAG = PaperMainFragment.class.getSimpleName();
	private static Lock lock = new ReentrantLock(); 
	@ViewById(R.id.paper_layout)
	protected LinearLayout mPaperLayout;
	
	@ViewById(R.id.error_layout)
	protected EmptyLayout mErrorLayout;
    
	@ViewById(R.id.layoutViewPager)
	protected ViewPager mlyViewPager;
	
	@ViewById(R.id.paper_pdf_layout)
	protected RelativeLayout mPaperPdfLayout;
	@ViewById(R.id.news_content_layout)
	protected RelativeLayout mNewsContentLayout;
	@ViewById(R.id.screen_layout)
	protected RelativeLayout mScreenLayout;
	@ViewById(R.id.back_50off)
	protected ImageView mBackOff;
	@ViewById(R.id.pop_grid_layout)
	protected GridView mPopGridLayout;

	
    @Bean
    protected PaperLayoutAdapter paperLayoutAdapter;
    /**
     * Key of the latest load. apiGetLayout saves its fetched list under whatever value this holds
     * when the fetch completes.
     */
    private String layoutListCackeKey;
    protected int mStoreEmptyState = -1;
    
    private PaperFragmentPagerAdapter  paperFragmentAdapetr;
	/**
	 * Set to true by reLoadLayout and never set back. After the first reload, getLayoutResult
	 * stops reattaching the pager adapter.
	 */
	private boolean  paperHistory=false;
	
    private Animation alphaAnimation = null;
    private Animation scaleAnimation = null;	//布局的显示动画	
    
    /**
     * True while the page grid popup is open. onTabPdf, onBackOff and selectLayout change it.
     */
    private boolean isShowLayout=false;

	@AfterInject
	protected void init() {
		// Created before the views so initViewPager can attach it in initView. It holds the page
		// fragments through the child fragment manager.
		paperFragmentAdapetr=new PaperFragmentPagerAdapter(getChildFragmentManager());
		
	}
  
	@AfterViews
	protected void initView() {	
		initViewPager();		
		mPopGridLayout.setAdapter(paperLayoutAdapter);
	}
	
	//加载版面上图片地址信息 及新闻点的标题信息
	private void loadLayout(String baokanType,String pubDate) {
		try {
			// Slashes in the date become dashes, so type T with date a/b gives the key
			// layoutlist_T_a-b.
			layoutListCackeKey = "layoutlist_" + baokanType + "_" + pubDate.replaceAll("/", "-");
			AppDebug.instance.Log_i(TAG,"loadLayout_"+layoutListCackeKey);
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			// With no usable cache entry, the list is fetched in the background. Otherwise the
			// saved list goes straight to getLayoutResult.
			if (!App.instance().isReadDataCache(layoutListCackeKey)){
				apiGetLayout(baokanType,pubDate);
			} else {
				@SuppressWarnings("unchecked")
				List<LayoutModle> layoutList = (List<LayoutModle>) App
						.instance().readObject(layoutListCackeKey);
				getLayoutResult(layoutList);
			}

		} catch (Exception e) {
			// Exceptions here are only printed, so the loading state and BaozhiActivity.isLoading
			// stay as they were set.
			e.printStackTrace();
		} 
	}

	@Background
	void apiGetLayout(String baokanType,String pubDate) {
		try {
			String responseResult = HttpUtil.getByHttpClient(getActivity(),
					"http://data.news-site.example/appapi/mpapi.ashx?api=baozi&baokan=" + baokanType + "&pubdate=" + pubDate);
			List<LayoutModle> layoutList = LayoutListJson.instance(
					getActivity()).readJsonLzLayoutModles(baokanType, responseResult);
			// Empty results are not saved, so an empty response is fetched again on the next load.
			if (layoutList.size() > 0) {
				App.instance().saveObject((Serializable) layoutList,
						layoutListCackeKey);
			}
			getLayoutResult(layoutList);
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure an empty list is delivered, so the UI still leaves the loading state.
			getLayoutResult(new ArrayList<LayoutModle>());
		} 
	}

	@UiThread
	void getLayoutResult(List<LayoutModle> layoutList) {
        // View fields are null once the view is destroyed. A result that arrives after that only
        // clears the busy flag and is dropped.
        if (mlyViewPager == null || mErrorLayout == null) {
        	BaozhiActivity.isLoading=false;
        	return;
        }
        // The first page starts selected, matching pager item 0.
        if(!layoutList.isEmpty()){
        	((LayoutModle)layoutList.get(0)).setSelect(true);
        }
        paperLayoutAdapter.clear();
        paperLayoutAdapter.addData(layoutList);
        AppDebug.instance.Log_i(TAG, "getLayoutResult_"+layoutList.size());
        if(!paperHistory){
        	initViewPager();	
        }
        // Each load installs a new listener that holds this list, and it replaces the previous
        // one.
        mlyViewPager.setOnPageChangeListener(new MyOnPageChangeListener(layoutList));    
        try{
         	initFragment(layoutList);
        }catch(Exception e){
        	AppDebug.instance.Log_i(TAG, "初始化版面fragment发生异常");
        	e.printStackTrace();
        } finally{
			// Runs even when building the fragments fails, so loading always ends here.
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			BaozhiActivity.isLoading=false;
		}		
	}
 
	/**
	 * Each page fragment gets its LayoutModle through arguments, which PaperFragment reads in its
	 * init.
	 */
	public Fragment getPaperFragment(LayoutModle layoutModle) {
		Fragment fragment = new PaperFragment_();
		Bundle args = new Bundle();
		args.putSerializable("layoutModle", layoutModle);
		fragment.setArguments(args);
		return fragment;
	}
	
	private void initFragment(List<LayoutModle> layoutList) {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        for(int i=0;i<layoutList.size();i++){
			fragments.add(getPaperFragment(layoutList.get(i)));
		}
        if(paperHistory){
        	AppDebug.instance.Log_i(TAG, "initFragment"+fragments.size());
        }
        
        // Swaps in the new page fragments and returns to the first page.
        paperFragmentAdapetr.setFragments(fragments);
        mlyViewPager.setCurrentItem(0);       	
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private List<LayoutModle> layoutList;
		public MyOnPageChangeListener( List<LayoutModle> layoutList) {
			this.layoutList=layoutList;
		}
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int index, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			mlyViewPager.setCurrentItem(index);
			// With an empty list, no grid item is selected.
			if(layoutList.size()>0){
				setLayoutSelect(index);
			}						
		}
	}
	private void initViewPager(){
		// Keeps two pages on each side of the current one alive.
		mlyViewPager.setOffscreenPageLimit(2);
		mlyViewPager.setAdapter(paperFragmentAdapetr);
		mlyViewPager.setCurrentItem(0);
	}
	
	public void reLoadLayout(String baokanType,String pubDate) {
		// The busy flag is set before loading, and getLayoutResult clears it again.
		BaozhiActivity.isLoading=true;
		paperHistory=true;		
		loadLayout(baokanType,pubDate);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();		
		if (mlyViewPager != null){
			mlyViewPager.removeAllViews();
		}
	}
	
	/**
	 * True only when the adapter exists and holds at least one page fragment.
	 */
	public boolean hasViewPagerContent() {
		return paperFragmentAdapetr != null && paperFragmentAdapetr.getCount() > 0;
	}	
		
	@Click(R.id.other_layout)
	protected void onTabPdf(View view) {
		
		// Three states apply. If the popup is open, the tap closes it. If the paper layout is
		// visible, the tap opens the popup over the dimming view. Otherwise the tap swaps the news
		// content for the paper layout.
		if(isShowLayout){
			animOut(mPaperLayout);
			isShowLayout=false;
		}else{
			if (mPaperPdfLayout.getVisibility() == View.VISIBLE) {
				mScreenLayout.setVisibility(View.VISIBLE);	
				// The dimming image is sized to the pager's current pixel height, so it covers
				// only the pager area.
				mBackOff.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,mlyViewPager.getHeight()));				
				animIn(mPaperLayout);
				isShowLayout=true;
			} else {
				mNewsContentLayout.setVisibility(View.GONE);
				mPaperPdfLayout.setVisibility(View.VISIBLE);
			}
		}
		
	
	}
	
    void animIn(LinearLayout linearLayout ) {
    	linearLayout.setVisibility(View.VISIBLE);
		scaleAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_from_bottom);
		linearLayout.startAnimation(scaleAnimation);     
		alphaAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.alpha_in);
		mBackOff.startAnimation(alphaAnimation);     
    }
    void animOut(LinearLayout linearLayout ) {
      	scaleAnimation = AnimationUtils.loadAnimation(
				getActivity(), R.anim.slide_out_to_bottom);
		linearLayout.startAnimation(scaleAnimation);
		linearLayout.setVisibility(View.GONE);  
		alphaAnimation = AnimationUtils.loadAnimation(
				getActivity(), R.anim.alpha_out);
		mBackOff.startAnimation(alphaAnimation);     
    }
	


	@Click(R.id.back_50off)
	protected void onBackOff(View view) {
		if(isShowLayout){
			animOut(mPaperLayout);
			isShowLayout=false;
		}
		// The screen layout is hidden even when the popup was already closed.
		mScreenLayout.setVisibility(View.GONE);
	}
	
	@ItemClick(R.id.pop_grid_layout)
	protected void selectLayout(int position) {	
		animOut(mPaperLayout);
		isShowLayout=false;
		// The grid index matches the pager index, because the adapter and the fragments both come
		// from the same list in getLayoutResult.
		mlyViewPager.setCurrentItem(position);
		setLayoutSelect(position);
	}
	
	private void setLayoutSelect(int position){
		// Clears every flag, then sets only the one at position, so exactly one item is
		// highlighted. position must be below count.
		int count =paperLayoutAdapter.getCount();
		for(int i=0;i<count;i++){
			((LayoutModle) paperLayoutAdapter.getItem(i)).setSelect(false);
		}
		((LayoutModle) paperLayoutAdapter.getItem(position)).setSelect(true);
		paperLayoutAdapter.notifyDataSetChanged();
	}



}
