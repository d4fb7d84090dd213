/*
 * Subclass that ties PaperMainFragment into the fragment lifecycle. During onCreate it creates the
 * grid adapter and calls init. It inflates paper_layout_main when the parent supplies no view, and
 * once the view exists it binds each view field and click handler, then calls initView.
 * apiGetLayout runs as a BackgroundExecutor task and getLayoutResult is posted to the main thread,
 * so a fetched result always returns on the UI thread. onDestroyView nulls every view field, and
 * the parent's null check in getLayoutResult relies on that.
 */
package com.ixlatia.lznews.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.PaperLayoutAdapter_;
import com.ixlatia.lznews.bean.LayoutModle;
import com.ixlatia.lznews.view.empty.EmptyLayout;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaperMainFragment_
        extends PaperMainFragment
        implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Its own notifier is installed while init_ runs, so registerOnViewChangedListener
        // attaches this fragment to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView, every lookup yields null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one. Otherwise the layout is inflated without
        // attaching, since the framework adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.paper_layout_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mErrorLayout = null;
        mlyViewPager = null;
        mPaperPdfLayout = null;
        mNewsContentLayout = null;
        mScreenLayout = null;
        mBackOff = null;
        mPopGridLayout = null;
        mPaperLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter must exist before init and before initView puts it on the grid.
        paperLayoutAdapter = PaperLayoutAdapter_.getInstance_(getActivity());
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so view fields are bound only after this point.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mErrorLayout = ((EmptyLayout) hasViews.findViewById(R.id.error_layout));
        mlyViewPager = ((ViewPager) hasViews.findViewById(R.id.layoutViewPager));
        mPaperPdfLayout = ((RelativeLayout) hasViews.findViewById(R.id.paper_pdf_layout));
        mNewsContentLayout = ((RelativeLayout) hasViews.findViewById(R.id.news_content_layout));
        mScreenLayout = ((RelativeLayout) hasViews.findViewById(R.id.screen_layout));
        mBackOff = ((ImageView) hasViews.findViewById(R.id.back_50off));
        mPopGridLayout = ((GridView) hasViews.findViewById(R.id.pop_grid_layout));
        mPaperLayout = ((LinearLayout) hasViews.findViewById(R.id.paper_layout));
        // Each listener is attached only if its view exists in the layout.
        View view_other_layout = hasViews.findViewById(R.id.other_layout);
        if (view_other_layout!= null) {
            view_other_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onTabPdf(view);
                }

            });
        }
        if (mBackOff!= null) {
            mBackOff.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackOff(view);
                }

            });
        }
        if (mPopGridLayout!= null) {
            mPopGridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectLayout(position);
                }

            });
        }
        // Runs last because it uses the pager and grid bound above.
        initView();
    }

    @Override
    void getLayoutResult(final List<LayoutModle> layoutList) {
        // Posts the parent's body with no delay, so a call from the background fetch finishes on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PaperMainFragment_.super.getLayoutResult(layoutList);
            }

        }, 0L);
    }

    @Override
    void apiGetLayout(final String baokanType, final String pubDate) {
        // Moves the parent's network fetch and parsing off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PaperMainFragment_.super.apiGetLayout(baokanType, pubDate);
                } catch (Throwable e) {
                    // Any throwable that escapes the fetch goes to the default uncaught exception
                    // handler instead of ending silently in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<PaperMainFragment_.FragmentBuilder_, PaperMainFragment>
    {


        @Override
        public PaperMainFragment build() {
            PaperMainFragment_ fragment_ = new PaperMainFragment_();
            // args is the bundle collected by the builder, and it becomes the fragment's arguments
            // unchanged.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
