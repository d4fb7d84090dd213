/*
 * Shows the latest front-page image of two publications, "lzrb" and "lzwb", each in its own panel.
 * Tabs switch which panel is visible, and a click on a panel opens the paper screen with index 0
 * or 1. For each type, getNewBaokanDate reuses a cached BaokanIndex if it was fetched within the
 * last hour; otherwise apiBaokanDate fetches it on a background thread, caches it and records the
 * fetch time. Both paths end in getNewDateResult, which builds the image path and loads it into
 * the matching ImageView through the shared ImageLoader.
 */
package com.ixlatia.lznews.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.BaozhiActivity_;
import com.ixlatia.lznews.activity.BaseActivity;
import com.ixlatia.lznews.base.BaseTabFragment;
import com.ixlatia.lznews.bean.BaokanIndex;
import com.ixlatia.lznews.bean.MagazineModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.MagazineListJson;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_baokan)
public class BaokanFragment extends BaseTabFragment implements View.OnTouchListener {
	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;
	protected int mState = STATE_NONE;
	protected DisplayImageOptions options;
	private int mMotionY;

	@ViewById(R.id.tab_lzrb)
	protected TextView mTabLzrb;
	@ViewById(R.id.tab_lzwb)
	protected TextView mTabLzwb;
	@ViewById(R.id.ll_lzrb)
	protected LinearLayout mLlLzrb;
	@ViewById(R.id.ll_lzwb)
	protected LinearLayout mLlLzwb;
	@ViewById(R.id.img_lzrb)
	protected ImageView mImgLzrb;
	@ViewById(R.id.img_lzwb)
	protected ImageView mImgLzwb;
	@ViewById(R.id.content)
	protected FrameLayout mFrameLayout;

	protected ImageLoader imageLoader;

	@ViewById(R.id.error_layout)
	protected EmptyLayout mErrorLayout;

	/**
	 * Cache key prefixes; the publication type is appended, e.g. "baokan_newdate_lzrb" for the
	 * index and "baokan_loadtime_lzrb" for its fetch time.
	 */
	private String newDatecacheKey;
	private String loadTimeCacheKey;

	protected int mStoreEmptyState = -1;

	protected boolean requestDataIfViewCreated() {
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@AfterInject
	protected void init() {
		newDatecacheKey = "baokan_newdate_";
		loadTimeCacheKey = "baokan_loadtime_";
		// The loader and display options are set up before the views are bound, since initView
		// immediately starts image loads.
		imageLoader = ImageLoader.getInstance();
		options = Options.getListOptions();
	}

	@AfterViews
	protected void initView() {
		// Each publication is resolved independently, so one can come from cache while the other
		// is fetched.
		getNewBaokanDate("lzrb");
		getNewBaokanDate("lzwb");

		// Selecting a tab swaps the background and text color of both tabs and shows only the
		// matching panel.
		mTabLzrb.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				mTabLzrb.setBackground(getResources().getDrawable(
						R.drawable.baozi_rbwb_btnbg));
				mTabLzrb.setTextColor(getResources().getColor(
						R.color.color_titlebar));
				mTabLzwb.setBackground(getResources().getDrawable(
						R.drawable.baozi_wb_btnbg));
				mTabLzwb.setTextColor(getResources().getColor(
						R.color.baozi_wb_textcolor));
				mLlLzrb.setVisibility(View.VISIBLE);
				mLlLzwb.setVisibility(View.GONE);
			}
		});
		mTabLzwb.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				mTabLzrb.setBackground(getResources().getDrawable(
						R.drawable.baozi_rb_btnbg));
				mTabLzrb.setTextColor(getResources().getColor(
						R.color.baozi_wb_textcolor));
				mTabLzwb.setBackground(getResources().getDrawable(
						R.drawable.baozi_rbwb_btnbg));
				mTabLzwb.setTextColor(getResources().getColor(
						R.color.color_titlebar));
				mLlLzwb.setVisibility(View.VISIBLE);
				mLlLzrb.setVisibility(View.GONE);
			}
		});

		// onTouch returns false, so these listeners never consume events and the panel click
		// handlers still fire.
		mLlLzrb.setOnTouchListener(this);
		mLlLzwb.setOnTouchListener(this);
	}

	private void getNewBaokanDate(String baokanType) {
		// The cache is used only if the object exists and its stored time T satisfies T +
		// 3,600,000 ms ≥ now; for example, a fetch stored at T stays valid for exactly one hour.
		if (App.instance().isReadDataCache(newDatecacheKey + baokanType)
				&& App.getRefreshTime(loadTimeCacheKey + baokanType) + 1000 * 60
						* 60 >= System.currentTimeMillis()) {
			BaokanIndex baokanIndex = (BaokanIndex) App.instance().readObject(
					newDatecacheKey + baokanType);
			getNewDateResult(baokanType, baokanIndex);
		} else {
			apiBaokanDate(baokanType);
		}
	}

	@Background
	void apiBaokanDate(String baokanType) {
		try {
			String result = HttpUtil
					.getByHttpClient(
							getActivity(),
							"http://paper.example/appapi/mpapi.ashx?api=baozi&baokan="
									+ baokanType + "&execute=index");

			BaokanIndex baokanIndex = MagazineListJson.instance(getActivity())
					.readJsonBaokanIndex(result);

			// Only a parsed index is cached and timestamped, so a failed parse leaves the earlier
			// fetch time in place and the next call tries the network again.
			if (baokanIndex != null) {
				App.instance().saveObject(baokanIndex,
						newDatecacheKey + baokanType);
				App.setRefreshTime(loadTimeCacheKey + baokanType, System.currentTimeMillis());
				getNewDateResult(baokanType, baokanIndex);
			} else {
				Toast.makeText(getActivity(), "日期不能为空", 1).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@UiThread
	void getNewDateResult(String baokanType, BaokanIndex baokanIndex) {
		// The path is getServer() directly followed by the type, a slash and the page image link;
		// any type other than "lzrb" is shown in the lzwb image.
		String path = baokanIndex.getServer() + baokanType + "/"
				+ baokanIndex.getPAGEIMGLINK();
		if ("lzrb".equals(baokanType))
			imageLoader.displayImage(path, mImgLzrb, options);
		else
			imageLoader.displayImage(path, mImgLzwb, options);
	}

	@Background
	void requestData(boolean refresh) {
	}

	@Click(R.id.ll_lzrb)
	void clickLzrb() {
		Bundle bundle = new Bundle();
		// Index 0 is sent for the lzrb panel and 1 for the lzwb panel, under the key "index".
		bundle.putInt("index", 0);
		((BaseActivity) getActivity()).openActivity(
				BaozhiActivity_.class, bundle,
				0);
	}

	@Click(R.id.ll_lzwb)
	void clickLzwb() {
		Bundle bundle = new Bundle();
		bundle.putInt("index", 1);
		((BaseActivity) getActivity()).openActivity(
				BaozhiActivity_.class, bundle,
				0);
	}

	@UiThread
	void getResult(List<MagazineModle> list) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch event unconsumed.
		return false;
	}
}
