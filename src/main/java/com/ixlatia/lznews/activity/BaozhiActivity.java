/*
 * Shows two papers, "lzrb" and "lzwb", each in its own PaperMainFragment and container, switched
 * by two tabs, with a right-side sliding menu for picking a past issue by year and month. For a
 * tab whose pager is still empty, initBaokanDate shows any cached issue date and then
 * apiBaokanDate fetches the newest one on a background thread; it reloads the fragment on the UI
 * thread only when the date has changed. loadMagezines builds per-tab, per-month cache keys and a
 * request URL under a lock, then fills the menu grid from a cache younger than an hour or from a
 * background request. Tapping a grid issue reloads the visible fragment with that issue's add
 * time. init runs before initView, and initFragment must run before initTab because initTab reads
 * both fragment fields.
 */
package com.ixlatia.lznews.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.MagazineHistoryAdapter;
import com.ixlatia.lznews.adapter.PopListAdapter;
import com.ixlatia.lznews.bean.BaokanIndex;
import com.ixlatia.lznews.bean.MagazineModle;
import com.ixlatia.lznews.bean.SimpleItem;
import com.ixlatia.lznews.fragment.PaperMainFragment;
import com.ixlatia.lznews.fragment.PaperMainFragment_;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.MagazineListJson;
import com.ixlatia.lznews.initview.SlidingMenuView;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.view.RightView;
import com.ixlatia.lznews.view.RightView_;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.ixlatia.lznews.wedget.slidingmenu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_baozhi)
public class BaozhiActivity extends BaseActivity {

    /**
     * Page name passed to the analytics agent in onResume and onPause.
     */
    private static final String TAG = BaozhiActivity.class.getSimpleName();

    @ViewById(R.id.back_50off)
    protected ImageView mBack;
    @ViewById(R.id.lzrb_container)
    protected FrameLayout mLzrbContainer;
    @ViewById(R.id.lzwb_container)
    protected FrameLayout mLzwbContainer;
    @ViewById(R.id.btnMore)
    protected View mBtnMore;
    @ViewById(R.id.tab_lzrb)
    protected TextView mTabLzrb;
    @ViewById(R.id.tab_lzwb)
    protected TextView mTabLzwb;

    @Bean
    protected MagazineHistoryAdapter magazineHistoryAdapter;

    /**
     * 侧滑菜单
     */
    protected RightView mRightView;
    /**
     * 侧滑菜单
     */
    protected SlidingMenu side_drawer;

    protected GridView mPopGridHistory;
    private TextView mSelectYear;
    protected EmptyLayout mErrorLayout;
    protected int mStoreEmptyState = -1;
    protected RelativeLayout mScreenLayout;
    private ImageView shadow;
    private Animation alphaAnimation = null;
    private Animation scaleAnimation = null;

    private PaperMainFragment lzrbFragment;
    private PaperMainFragment lzwbFragment;

    private List<SimpleItem> yearList;
    private List<SimpleItem> monthList;
    private PopListAdapter yearAdapter;
    private PopListAdapter monthAdapter;

    /**
     * Menu month as "year-MM-01", rebuilt by getSearchTime on each load.
     */
    private String searchTime;
    private Calendar calendar;
    /**
     * Year picked in the menu; starts at the current year.
     */
    private int subYear;

    /**
     * One-based month picked in the menu, 1 to 12; starts at the current month.
     */
    private int subMonth;

    /**
     * Selected tab: 0 means "lzrb", any other value means "lzwb".
     */
    private int index;
    /**
     * Tab the menu grid was last loaded for; onOpened reloads when it differs from index.
     */
    private int lastIndex;
    /**
     * This key, loadmagazinelistCacheKey and magazineListUrl are written together under
     * synchronized(this), because the background loader reads them to tell whether its request is
     * still current.
     */
    private String magazineListCacheKey;
    private String loadmagazinelistCacheKey;
    private String magazineListUrl;

    /**
     * Newest publication date per paper, with dashes; getMagazineResult uses it to mark the
     * matching issue in the grid.
     */
    private String subQikanDateLzrb;
    private String subQikanDateLzwb;

    private String newDatecacheKey;

    /**
     * Only read here: while it is true, taps on the more button are ignored.
     */
    public static boolean isLoading = false;

    /**
     * Runs after injection and before the views exist. Calendar months are zero-based, hence the +
     * 1.
     */
    @AfterInject
    public void init() {
        newDatecacheKey = "baokan_newdate_";

        index = getIntent().getIntExtra("index", 0);
        lastIndex = index;
        yearList = new ArrayList<SimpleItem>();
        monthList = new ArrayList<SimpleItem>();
        calendar = Calendar.getInstance();
        subYear = calendar.get(Calendar.YEAR);
        subMonth = calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Pads the month to two digits: with subMonth 3 the result is subYear followed by "-03-01".
     */
    private String getSearchTime() {
        DecimalFormat df = new DecimalFormat("00");
        String subMonthStr = df.format(subMonth);
        String searchTime = subYear + "-" + subMonthStr + "-01";
        return searchTime;
    }

    /**
     * initSlidingMenu must run before the button listener can use side_drawer, and initFragment
     * before initTab, which calls hasViewPagerContent on both fragments.
     */
    @AfterViews
    public void initView() {
        initFragment();
        initSlidingMenu();

        mBtnMore.setVisibility(View.VISIBLE);
        mBtnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Otherwise the button toggles the menu, showing mBack when it opens.
                if (!isLoading) {
                    if (side_drawer.isMenuShowing()) {
                        side_drawer.showContent();
                    } else {
                        mBack.setVisibility(View.VISIBLE);
                        side_drawer.showMenu();
                    }
                }

            }
        });

        initTab(index);
        mTabLzrb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initTab(0);
            }
        });

        mTabLzwb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initTab(1);
            }
        });
    }


    /**
     * Swaps the tab styling and container visibility for the chosen paper. The issue date is
     * requested only when that fragment's pager is empty, so going back to a loaded tab makes no
     * request. NewApi is suppressed because setBackground needs a newer API level.
     */
    @SuppressLint("NewApi")
    public void initTab(int i) {
        index = i;
        if (i == 0) {

            mTabLzrb.setBackground(getResources().getDrawable(
                    R.drawable.tab_selected_bg));
            mTabLzrb.setTextColor(getResources().getColor(R.color.white));
            mTabLzwb.setBackground(null);
            mTabLzwb.setTextColor(getResources().getColor(
                    R.color.tab_strip_text_unselected));
            mLzrbContainer.setVisibility(View.VISIBLE);
            mLzwbContainer.setVisibility(View.GONE);

            if (!lzrbFragment.hasViewPagerContent()) {
                initBaokanDate("lzrb");
            }
        } else {

            mTabLzrb.setBackground(null);
            mTabLzrb.setTextColor(getResources().getColor(
                    R.color.tab_strip_text_unselected));
            mTabLzwb.setBackground(getResources().getDrawable(
                    R.drawable.tab_selected_bg));
            mTabLzwb.setTextColor(getResources().getColor(R.color.white));
            mLzwbContainer.setVisibility(View.VISIBLE);
            mLzrbContainer.setVisibility(View.GONE);

            if (!lzwbFragment.hasViewPagerContent()) {
                initBaokanDate("lzwb");
            }
        }
    }

    /**
     * Setting the date field from the cache first makes apiBaokanDate treat it as the old date, so
     * an unchanged network date does not reload the fragment a second time.
     */
    private void initBaokanDate(String baokanType) {
        // A cached issue date is shown at once, and the newest date is still requested from the
        // network.
        if (App.instance().isReadDataCache(newDatecacheKey + baokanType)) {
            BaokanIndex baokanIndex = (BaokanIndex) App.instance().readObject(newDatecacheKey + baokanType);
            if (baokanType.equals("lzrb")) {
                subQikanDateLzrb = baokanIndex.getPubdate();
            } else {
                subQikanDateLzwb = baokanIndex.getPubdate();
            }
            getNewDateResult(baokanType, baokanIndex);
        }
        apiBaokanDate(baokanType);
    }

    @Background
    void apiBaokanDate(String baokanType) {

        try {
            // Runs on a background thread. Exceptions are printed and dropped, so without a cached
            // date the tab stays empty until it is selected again.
            String star_result = HttpUtil.getByHttpClient(BaozhiActivity.this, "http://newspaper.example/appapi/mpapi.ashx?api=baozi&baokan=" + baokanType + "&execute=index");
            // A null result means nothing usable was parsed and leads to the toast below.
            BaokanIndex baokanIndex = MagazineListJson.instance(BaozhiActivity.this).readJsonBaokanIndex(star_result);
            if (baokanIndex != null) {
                App.instance().saveObject(baokanIndex, newDatecacheKey + baokanType);
                // Read before the field is overwritten. With no cached date it is null, equals
                // returns false, and the fragment loads the fetched date.
                String oldDate = baokanType.equals("lzrb") ? subQikanDateLzrb : subQikanDateLzwb;
                if (baokanType.equals("lzrb")) {
                    subQikanDateLzrb = baokanIndex.getPubdate();
                } else {
                    subQikanDateLzwb = baokanIndex.getPubdate();
                }
                // The cached date is already shown; only a newer one reloads the paper.
                if (!baokanIndex.getPubdate().equals(oldDate)) {
                    getNewDateResult(baokanType, baokanIndex);
                }
            } else {
                // a toast has to be shown from the UI thread
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(BaozhiActivity.this, "日期不能为空", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread because it touches fragments. Dashes become slashes so the date has
     * the same form as issue add times; a null fragment is skipped.
     */
    @UiThread
    void getNewDateResult(String baokanType, BaokanIndex baokanIndex) {
        if ("lzrb".equals(baokanType)) {
            if (lzrbFragment != null) {
                lzrbFragment.reLoadLayout("lzrb", baokanIndex.getPubdate().replaceAll("-", "/"));
            }
        } else {
            if (lzwbFragment != null) {
                lzwbFragment.reLoadLayout("lzwb", baokanIndex.getPubdate().replaceAll("-", "/"));
            }
        }
    }

    /**
     * Builds the menu view, wires open and close listeners, fills the year and month pickers, and
     * loads the issue grid for the current tab and month.
     */
    protected void initSlidingMenu() {
        mRightView = RightView_.build(this);
        side_drawer = SlidingMenuView.instance().initSlidingMenuView(
				BaozhiActivity.this, mRightView, 2);
		side_drawer.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
                mBack.setVisibility(View.VISIBLE);

                // A tab change since the last load makes the grid stale, so it is fetched again
                // for the new tab.
                if ((lastIndex != index) || magazineHistoryAdapter == null) {
                    loadMagezines();
                }
            }
        });
		side_drawer.setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {
                mBack.setVisibility(View.GONE);
            }
        });

        final ListView yearListView = (ListView) mRightView
				.findViewById(R.id.pop_list_year);
		mSelectYear = (TextView) mRightView.findViewById(R.id.select_year);
		mSelectYear.setText("" + subYear);
		yearAdapter = new PopListAdapter(this, yearList);

        int year = calendar.get(Calendar.YEAR);
        SimpleItem yearItem = null;

        // Offers eight years counting down from the current one: with current year Y the list is Y
        // to Y-7, and the entry equal to subYear starts selected.
        for (int i = 0; i < 8; i++) {
            yearItem = new SimpleItem();

            yearItem.setId(year - i);
            yearItem.setName(String.valueOf(year - i));
            if ((year - i) == subYear) {
                yearItem.setSelect(true);
            } else {
                yearItem.setSelect(false);
            }
            yearList.add(yearItem);

        }

        yearListView.setAdapter(yearAdapter);
        // Picking a year reloads the grid for the new year, moves the single selection mark, and
        // closes the year list and its overlay.
        yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SimpleItem item = yearList.get(position);
                subYear = item.getId();
                mSelectYear.setText(String.valueOf(subYear));
                loadMagezines();

                for (int i = 0; i < yearList.size(); i++) {
                    yearList.get(i).setSelect(false);
                }

                yearList.get(position).setSelect(true);
                yearAdapter.notifyDataSetChanged();

                animOut(yearListView);
                mScreenLayout.setVisibility(View.GONE);
            }
        });

        final ListView monthListView = (ListView) mRightView
                .findViewById(R.id.month_listview);
        monthAdapter = new PopListAdapter(this, monthList);

        SimpleItem monthItem = null;
        // Months 1 to 12 with the 月 suffix; the current month starts selected.
        for (int i = 1; i <= 12; i++) {
            monthItem = new SimpleItem();
            monthItem.setId(i);
            monthItem.setName(i + "月");
            if (i == subMonth) {
                monthItem.setSelect(true);
            } else {
                monthItem.setSelect(false);
            }
            monthList.add(monthItem);
        }

        monthListView.setAdapter(monthAdapter);
        // Picking a month reloads the grid but leaves the menu as it is.
        monthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SimpleItem item = monthList.get(position);
                subMonth = item.getId();
                loadMagezines();

                for (int j = 0; j < monthList.size(); j++) {
                    monthList.get(j).setSelect(false);
                }

                monthList.get(position).setSelect(true);
                monthAdapter.notifyDataSetChanged();

            }
        });

        // Looked up after the listeners that use it; they only run on later taps, when it is set.
        mScreenLayout = (RelativeLayout) mRightView
                .findViewById(R.id.screen_layout);

        // This shadow is the back_50off view inside the menu, not the activity's mBack; tapping it
        // closes the year list.
        shadow = (ImageView) mRightView.findViewById(R.id.back_50off);
        mSelectYear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mScreenLayout.setVisibility(View.VISIBLE);
                animIn(yearListView);
            }
        });

        shadow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                animOut(yearListView);
                mScreenLayout.setVisibility(View.GONE);
            }
        });

        // Must be set before loadMagezines below, which sets its state.
        mErrorLayout = (EmptyLayout) mRightView
                .findViewById(R.id.error_layout);

        mPopGridHistory = (GridView) mRightView.findViewById(R.id.pop_grid_history);
        mPopGridHistory.setAdapter(magazineHistoryAdapter);

        loadMagezines();

        // Marks the tapped issue, reloads the fragment of the visible tab with the issue's add
        // time, and closes the menu.
        mPopGridHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                MagazineModle magazineModle = (MagazineModle) magazineHistoryAdapter
                        .getItem(position);
                if (magazineModle != null) {
                    setQikanSelect(position);
                    if (index == 0) {
                        if (lzrbFragment != null)
                            lzrbFragment.reLoadLayout("lzrb", magazineModle.getAdd_time());
                    } else {
                        if (lzwbFragment != null)
                            lzwbFragment.reLoadLayout("lzwb", magazineModle.getAdd_time());
                    }

                    if (side_drawer.isMenuShowing()) {
                        side_drawer.showContent();
                    }
                }
            }
        });
    }

    /**
     * Keys include the tab and month, so each pair is cached apart; index 1 with month 3 gives
     * "magazinelist_1_" followed by subYear and "-03-01". The cache is used when its refresh time
     * plus 3,600,000 ms is at least the current time; otherwise the grid shows a loading state and
     * a background request starts.
     */
    private void loadMagezines() {
        searchTime = getSearchTime();
        synchronized (this) {
            magazineListCacheKey = "magazinelist_" + index + "_" + searchTime;
            loadmagazinelistCacheKey = "loadmagazinelist_" + index + "_" + searchTime;
            magazineListUrl = "http://newspaper.example/appapi/mpapi.ashx?api=search&baokan=" + (index == 0 ? "lzrb" : "lzwb") + "&pubdate=" + searchTime;
        }
        lastIndex = index;

        String baokanType;
        if (index == 0) {
            baokanType = "lzrb";
        } else {
            baokanType = "lzwb";
        }

        // use the cached list if it was loaded within the last hour
        if (App.instance().isReadDataCache(magazineListCacheKey) && App.getRefreshTime(loadmagazinelistCacheKey) + 60 * 60 * 1000 >= System.currentTimeMillis()) {
            List<MagazineModle> list = (List<MagazineModle>) App
                    .instance().readObject(magazineListCacheKey);

            getMagazineResult(baokanType, list);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            loadMagezines(baokanType, magazineListUrl);
        }
    }

    /**
     * Background loader. The refresh time is stamped only if this URL is still the current one, so
     * a request overtaken by a later tab or month change does not mark the newer key as fresh.
     */
    @Background
    void loadMagezines(String baokanType, String url) {
        synchronized (this) {
            if (url.equals(magazineListUrl)) {
                App.setRefreshTime(loadmagazinelistCacheKey, System.currentTimeMillis());
            }
        }
        try {
            String star_result = HttpUtil.getByHttpClient(BaozhiActivity.this, url);
            List<MagazineModle> list = MagazineListJson.instance(BaozhiActivity.this).readJsonLzMagazineModles(star_result);
            synchronized (this) {
                // Checked again after the slow request: a stale result is dropped without caching
                // or touching the grid.
                if (!url.equals(magazineListUrl)) {
                    return;
                }
                if (list.size() > 0) {
                    // The list is reversed before caching, so cached and fresh lists have the same
                    // order, and the item getMagazineResult selects by default is the server's
                    // last one.
                    Collections.reverse(list);
                    App.instance().saveObject((Serializable) list, magazineListCacheKey);
                }
            }

            // This also runs for an empty list, so the grid is cleared and the menu shows NODATA.
            // If the request throws, this line is skipped and the menu shows NODATA with a toast.
            getMagazineResult(baokanType, list);
        } catch (Exception e) {
            e.printStackTrace();
            // Only a failure of the current request shows the error state and toast.
            if (url.equals(magazineListUrl)) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        Toast.makeText(BaozhiActivity.this, "加载失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Marks the issue to highlight and fills the grid. With no known date the first item is
     * selected; otherwise every item whose add time equals the date with slashes is selected and
     * the rest are cleared. The selection flags are set on the list objects themselves.
     */
    @UiThread
    public void getMagazineResult(String baokanType, List<MagazineModle> list) {
        String subDate;
        if ("lzrb".equals(baokanType)) {
            subDate = subQikanDateLzrb;
        } else {
            subDate = subQikanDateLzwb;
        }
        if (StringUtils.isEmpty(subDate)) {
            if (!list.isEmpty()) {
                list.get(0).setSelect(true);
            }
        } else {
            subDate = subDate.replaceAll("-", "/");
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAdd_time().equals(subDate)) {
                    list.get(i).setSelect(true);
                } else {
                    list.get(i).setSelect(false);
                }
            }
        }

        // Cleared before adding so an earlier month's issues do not remain.
        magazineHistoryAdapter.clear();
        magazineHistoryAdapter.addData(list);

        if (list.size() > 0) {
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
        }

    }

    /**
     * Keeps exactly one issue marked: all are cleared, the tapped position is set, and the grid
     * redraws.
     */
    private void setQikanSelect(int position) {
        int count = magazineHistoryAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ((MagazineModle) magazineHistoryAdapter.getItem(i)).setSelect(false);
        }
        ((MagazineModle) magazineHistoryAdapter.getItem(position)).setSelect(true);
        magazineHistoryAdapter.notifyDataSetChanged();

    }

    /**
     * The list is made visible before its scale animation starts so the animation can be seen; the
     * shadow fades in with it.
     */
    void animIn(ListView yearListView) {
        yearListView.setVisibility(View.VISIBLE);
        scaleAnimation = AnimationUtils.loadAnimation(BaozhiActivity.this,
                R.anim.scale_anim_in);
        yearListView.startAnimation(scaleAnimation);

        shadow.setVisibility(View.VISIBLE);
        alphaAnimation = AnimationUtils.loadAnimation(BaozhiActivity.this,
                R.anim.alpha_in);
        shadow.startAnimation(alphaAnimation);
    }

    /**
     * The animation starts before the list is hidden; the callers hide the surrounding overlay.
     */
    void animOut(ListView yearListView) {
        scaleAnimation = AnimationUtils.loadAnimation(BaozhiActivity.this,
                R.anim.scale_anim_out);
        yearListView.startAnimation(scaleAnimation);
        yearListView.setVisibility(View.GONE);

        alphaAnimation = AnimationUtils.loadAnimation(BaozhiActivity.this,
                R.anim.alpha_out);
        shadow.startAnimation(alphaAnimation);
    }

    /**
     * Both fragments are added in one transaction and the fields are set before commit, so initTab
     * can use them right away; "lzrb" is shown first.
     */
    private void initFragment() {
        FragmentTransaction trans = getSupportFragmentManager()
                .beginTransaction();

        PaperMainFragment lzrb = getPaperFragment("lzrb");
        trans.replace(R.id.lzrb_container, lzrb);
        lzrbFragment = lzrb;

        PaperMainFragment lzwb = getPaperFragment("lzwb");
        trans.replace(R.id.lzwb_container, lzwb);
        lzwbFragment = lzwb;

        mLzwbContainer.setVisibility(View.GONE);
        mLzrbContainer.setVisibility(View.VISIBLE);

        trans.commit();
    }

    /**
     * Creates the generated PaperMainFragment_ subclass and passes the paper type in the arguments
     * under "baokanType".
     */
    public PaperMainFragment getPaperFragment(String baokanType) {
        PaperMainFragment newfragment = new PaperMainFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("baokanType", baokanType);
        newfragment.setArguments(bundle);
        return newfragment;
    }

    /**
     * Page start and end calls use the same TAG, so they pair up across resume and pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Back closes an open menu first and leaves the activity only when the menu is closed.
     */
    @Override
    public void onBackPressed() {
        if (side_drawer.isMenuShowing()) {
            side_drawer.showContent();
        } else {
            super.onBackPressed();
        }
    }
}
