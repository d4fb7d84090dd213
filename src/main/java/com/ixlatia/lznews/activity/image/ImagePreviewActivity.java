/*
 * Shows a full-screen pager of zoomable images with a title and an "n/total" counter. The image
 * list comes from one of three intent sources, checked in order: a serialized NewsDetailModle's
 * image list, a NewsModle's image paths, or a URL array with a start index as sent by
 * showImagePrivew. Each page is a new PhotoView filled by ImageLoader. Tapping any image toggles
 * the title and bottom bars through the static is_show flag, which init resets to true so the bars
 * start visible.
 */
package com.ixlatia.lznews.activity.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.BaseActivity;
import com.ixlatia.lznews.adapter.RecyclingPagerAdapter;
import com.ixlatia.lznews.bean.ImageModle;
import com.ixlatia.lznews.bean.NewsDetailModle;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.utils.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@EActivity(R.layout.activity_imagepreview)
public class ImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	public static final String BUNDLE_KEY_IMAGES = "bundle_key_images";
	private static final String BUNDLE_KEY_INDEX = "bundle_key_index";
	@ViewById(R.id.view_pager)
	protected HackyViewPager mViewPager;
	@ViewById(R.id.title)
	protected TextView mTvTitle;
	@ViewById(R.id.photo_count)
	protected TextView mPhotoCount;
	@ViewById(R.id.title_bar)
	protected RelativeLayout mTitleBarLayout;
	@ViewById(R.id.bot_layout)
	protected RelativeLayout mBotLayout;
	private int mCurrentPostion = 0;
	private String[] mImageUrls;
	private SamplePagerAdapter mAdapter;
	/**
	 * Static so the static adapter can read and flip it; true means both bars are visible.
	 */
	private static boolean is_show;
	private List<String> imgList;
	private NewsDetailModle newsDetailModle;
	private NewsModle newsModle;
	private String titleString;

	/**
	 * The intent carries neither model extra, so init takes the URL-array branch.
	 */
	public static void showImagePrivew(Context ctx, int index, String[] imageUrls) {
		Intent intent = new Intent(ctx, ImagePreviewActivity_.class);
		intent.putExtra(ImagePreviewActivity.BUNDLE_KEY_IMAGES, imageUrls);
		intent.putExtra(ImagePreviewActivity.BUNDLE_KEY_INDEX, index);
		ctx.startActivity(intent);
	}

	@AfterInject
	public void init(){
		is_show = true;
		try {
			// An intent with no extras throws here; the exception is printed and imgList stays
			// null.
			if(getIntent().getExtras().getSerializable("newsDetailModle")!=null){
				newsDetailModle = (NewsDetailModle) getIntent().getExtras().getSerializable("newsDetailModle");
				imgList = newsDetailModle.getImgList();
				titleString = newsDetailModle.getTitle();
			}else if(getIntent().getExtras().getSerializable("newsModle")!=null){
				newsModle = (NewsModle) getIntent().getExtras().getSerializable("newsModle");
				List<ImageModle> imageModles = newsModle.getImgLists();
				imgList = new ArrayList<String>();
				// Copies each ImageModle's path into the list the adapter shows.
				for (int i = 0; i < imageModles.size(); i++) {
					imgList.add(imageModles.get(i).getPath());
				}
				titleString = newsModle.getTitle();
			}else{
				titleString = "图片预览";
				mImageUrls = getIntent().getStringArrayExtra(BUNDLE_KEY_IMAGES);
				mCurrentPostion = getIntent().getIntExtra(BUNDLE_KEY_INDEX, 0);
				imgList = new ArrayList<String>();
				for (int i = 0; i < mImageUrls.length; i++) {
					imgList.add(mImageUrls[i]);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@AfterViews
	public void initView(){
		mTvTitle.setText(titleString);
		// Read again for every source; the model branches pass no index, so they start at 0.
		mCurrentPostion = getIntent().getIntExtra(BUNDLE_KEY_INDEX, 0);
		mAdapter = new SamplePagerAdapter(imgList,mTitleBarLayout,mBotLayout);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(mCurrentPostion);
		// Called directly so the counter has text from the start, before any swipe.
		onPageSelected(mCurrentPostion);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Addition runs before concatenation, so position 2 of 5 images shows "3/5".
		mPhotoCount.setText(position + 1 + "/" + imgList.size());
	}

	/**
	 * Static nested class, so it gets the bars through its constructor rather than from the
	 * activity.
	 */
	static class SamplePagerAdapter extends RecyclingPagerAdapter {

		private DisplayImageOptions options;
		private List<String> images = new ArrayList<String>();
		private RelativeLayout titleBar, botBar;

		SamplePagerAdapter(List<String> images, RelativeLayout titleBar, RelativeLayout botBar) {
			// Keeps the caller's list, replacing the empty list from the field initializer.
			this.images = images;
			this.titleBar = titleBar;
			this.botBar = botBar;
			options = Options.getListOptions();
		}

		public String getItem(int position) {
			return images.get(position);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			final PhotoView photoView;

			// Every call builds a fresh PhotoView for the page.
			photoView = new PhotoView(container.getContext());
			// a tap toggles the title and bottom bars
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View arg0, float arg1, float arg2) {
					// The flag is shared by all pages, so a tap on any page toggles the bars from
					// their current state.
					if (is_show == false) {
						titleBar.setVisibility(View.VISIBLE);
						botBar.setVisibility(View.VISIBLE);
						is_show = true;
					} else {
						titleBar.setVisibility(View.GONE);
						botBar.setVisibility(View.GONE);
						is_show = false;
					}
				}
			});
			// ImageLoader fills the view asynchronously from the URL or path using the list
			// display options.
			ImageLoader.getInstance().displayImage(images.get(position), photoView, options);
			return photoView;
		}
	}

}
