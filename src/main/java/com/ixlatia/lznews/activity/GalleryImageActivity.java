/*
 * Shows a full-screen pager of promotional pages and then opens MainActivity_, either at once from
 * the skip tip or 3000 ms after the last page is shown. init builds three fixed AdModle entries
 * and an adapter over adListViews; after the views are bound, initHeadViewPager inflates one page
 * per entry that has an image, plus one indicator dot per entry when there is more than one. The
 * page listener keeps pager_num (1-based) and the dots in step with the current page. The timer
 * lives in timeHandler as runnable: onPause cancels it, and onResume posts it again when the last
 * page is showing.
 */
package com.ixlatia.lznews.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.MyViewPagerAdapter;
import com.ixlatia.lznews.bean.AdModle;
import com.ixlatia.lznews.utils.FileUtils;
import com.ixlatia.lznews.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.gallery_image)
@Fullscreen
public class GalleryImageActivity extends BaseActivity {

    /**
     * Page name reported to the analytics calls in onResume and onPause.
     */
    private static final String TAG = GalleryImageActivity.class.getSimpleName();

    @ViewById(R.id.image_pager)
    protected ViewPager mImagePager;

    @ViewById(R.id.image_list_layout)
    protected LinearLayout mImageListLayout;

    @ViewById(R.id.skip_tips)
    protected ImageView mSkipTips;

    private List<View> adListViews;
    private List<ImageView> adPoint;
    private List<AdModle> adModles;
    private MyViewPagerAdapter headPagerAdapter;
    /**
     * Current page, counted from 1, so it equals adPoint.size() exactly on the last page.
     */
    private int pager_num;
    private Handler timeHandler;

    /**
     * Delayed task posted on timeHandler; redirectTo removes it so a skip tap and the timer cannot
     * both start MainActivity_.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            redirectTo();
        }
    };

    /**
     * Runs before the views are bound, so it only builds data; the adapter gets adListViews while
     * it is still empty.
     */
    @AfterInject
    protected void init() {
        adListViews = new ArrayList<View>();
        adPoint = new ArrayList<ImageView>();
        adModles = new ArrayList<AdModle>();
        pager_num = 1;
        timeHandler = new Handler();

        AdModle adModle = new AdModle();
        adModle.setImage("images");
        adModle.setUrl("http://www.baidu.com");
        adModles.add(adModle);

        adModle = new AdModle();
        adModle.setImage("images");
        adModle.setUrl("http://www.baidu.com");
        adModles.add(adModle);
        adModle = new AdModle();
        adModle.setImage("images");
        adModle.setUrl("http://www.baidu.com");
        adModles.add(adModle);

        headPagerAdapter = new MyViewPagerAdapter(adListViews);
    }

    @AfterViews
    public void initView() {
        mSkipTips.setVisibility(View.VISIBLE);

        mSkipTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectTo();
            }
        });

        // The adapter must be attached before initHeadViewPager, which reaches it through
        // getAdapter() to call notifyDataSetChanged.
        mImagePager.setAdapter(headPagerAdapter);

        initHeadViewPager();
    }

    private void initHeadViewPager() {
        mImageListLayout.removeAllViews();

        for (int i = 0; i < adModles.size(); i++) {
            AdModle adImg = adModles.get(i);
            // Entries without an image get no page and no dot, but the dot branch below still
            // tests the full adModles size.
            if (StringUtils.isEmpty(adImg.getImage())) {
                continue;
            }
            View localView = LayoutInflater.from(this).inflate(R.layout.gallery_image_item, null);

            LinearLayout view = (LinearLayout) localView.findViewById(R.id.gallery_image_item_view);

            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.splash));
            adListViews.add(localView);

            // add dot
            if (adModles.size() > 1) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                // Only dots after the first get a 10 dp left margin, so the row has no leading
                // gap; the first dot starts with the selected background.
                if (i > 0) {
                    imageView.setBackgroundResource(R.drawable.worldcup_pre);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    int margin = dip2px(this, 10);
                    layoutParams.leftMargin = margin;
                    mImageListLayout.addView(imageView, layoutParams);
                    adPoint.add(imageView);
                } else {
                    imageView.setBackgroundResource(R.drawable.worldcup_pre_night);
                    mImageListLayout.addView(imageView);
                    adPoint.add(imageView);
                }

                mImagePager.setOnPageChangeListener(new MyOnPageChangeListener());
                // pager_num starts at 1, so this selects page 0.
                mImagePager.setCurrentItem(pager_num - 1);
            }

            localView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // Tells the pager that pages were added to the list passed in init.
        mImagePager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Converts dp to pixels, rounding to nearest: 10 dp at density 2.0 gives 20.5 and then 20, and
     * at density 1.5 it gives 15.5 and then 15.
     */
    public static int dip2px(Context context, float paramFloat) {
        return (int) (paramFloat * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * 跳转到...
     */
    private void redirectTo() {
        // Cancels any pending timer first, so the runnable cannot fire after this screen has
        // already left.
        timeHandler.removeCallbacks(runnable);
        MainActivity_.intent(this).start();
        animFinish();
    }

    private void redirectTo(String adurl) {
        Intent intent = new Intent(this, MainActivity_.class);
        intent.putExtra("adurl", adurl);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // The timer is cancelled in onPause, so returning to this screen on the last page restarts
        // the full 3000 ms. Removing the callback first avoids a second post.
        if (pager_num == adPoint.size()) {
            timeHandler.removeCallbacks(runnable);
            timeHandler.postDelayed(runnable, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        timeHandler.removeCallbacks(runnable);
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // The pager reports 0-based positions; pager_num is kept 1-based.
            pager_num = position + 1;
            // Exactly one dot, the one at the selected position, gets the selected background; all
            // others are reset.
            for (int i = 0; i < adPoint.size(); i++) {
                if (position == i)
                    adPoint.get(i).setBackgroundResource(R.drawable.worldcup_pre_night);
                else
                    adPoint.get(i).setBackgroundResource(R.drawable.worldcup_pre);
            }
            // With three dots, selecting position 2 gives pager_num 3, which starts the 3000 ms
            // countdown to MainActivity_.
            if (pager_num == adPoint.size()) {
                timeHandler.postDelayed(runnable, 3000);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * 加载启动图 curtain、image
     *
     * @param view
     */
    private void check(LinearLayout view) {
        //正常加载 缓存图片
        String path = FileUtils.getAppCache(this, "welcomeback");
        final List<File> arrayList = FileUtils.listPathFiles(path);

        if (!arrayList.isEmpty()) {
            final File f = arrayList.get(0);
            long[] curtain_date = getTime(f.getName());

            long today = StringUtils.getToday();
            if (today >= curtain_date[0] && today <= curtain_date[1]) {
                view.setBackgroundDrawable(Drawable.createFromPath(f.getAbsolutePath()));
                if (!StringUtils.isEmpty(App.getPreferencesValue("KEY_STARTADLINK"))) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            redirectTo(App.getPreferencesValue("KEY_STARTADLINK"));
                        }
                    });
                }
            }
        }
    }

    // File name holds the valid date range as "start-end.ext" or "day.ext"
    private long[] getTime(String name) {
        // For example, "5-9.png" gives {5, 9} and "7.png" gives {7, 7}. If the name has no dot or
        // a part is not a number, the exception is swallowed and any slot not yet filled stays 0.
        long[] date = new long[2];
        try {
            String time = name.substring(0, name.indexOf("."));
            String[] ss = time.split("-");
            date[0] = Long.parseLong(ss[0]);
            if (ss.length >= 2) {
                date[1] = Long.parseLong(ss[1]);
            } else {
                date[1] = Long.parseLong(ss[0]);
            }
        } catch (Exception e) {
        }

        return date;
    }
}
