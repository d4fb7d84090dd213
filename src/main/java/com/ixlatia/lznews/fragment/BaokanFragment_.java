/*
 * Subclass that binds the views of the fragment_baokan layout into the fragment's fields, hooks up
 * the panel click handlers, and moves the annotated UI-thread and background methods onto
 * AndroidAnnotations executors. The order of calls matters. onCreate registers this instance as a
 * view listener and runs init. onCreateView supplies the content view. onViewCreated then fires
 * onViewChanged, which looks up every view before calling initView. onDestroyView drops the view
 * references, and builder() creates instances with arguments attached.
 */
package com.ixlatia.lznews.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.BaokanIndex;
import com.ixlatia.lznews.bean.MagazineModle;
import com.ixlatia.lznews.view.empty.EmptyLayout;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaokanFragment_
    extends BaokanFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped to this instance's notifier while init_ registers the
        // listener, then the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so view lookups only succeed
        // while the content view exists.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated here only when the superclass supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_baokan, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the content view and every bound field after super.onDestroyView keeps the
        // fragment from holding destroyed views.
        contentView_ = null;
        mErrorLayout = null;
        mTabLzrb = null;
        mTabLzwb = null;
        mLlLzrb = null;
        mLlLzwb = null;
        mImgLzrb = null;
        mImgLzwb = null;
        mFrameLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BaokanFragment_.FragmentBuilder_ builder() {
        return new BaokanFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each bound field is filled by id; an id missing from the layout leaves its field null.
        mErrorLayout = ((EmptyLayout) hasViews.findViewById(R.id.error_layout));
        mTabLzrb = ((TextView) hasViews.findViewById(R.id.tab_lzrb));
        mTabLzwb = ((TextView) hasViews.findViewById(R.id.tab_lzwb));
        mLlLzrb = ((LinearLayout) hasViews.findViewById(R.id.ll_lzrb));
        mLlLzwb = ((LinearLayout) hasViews.findViewById(R.id.ll_lzwb));
        mImgLzrb = ((ImageView) hasViews.findViewById(R.id.img_lzrb));
        mImgLzwb = ((ImageView) hasViews.findViewById(R.id.img_lzwb));
        mFrameLayout = ((FrameLayout) hasViews.findViewById(R.id.content));
        {
            View view = hasViews.findViewById(R.id.ll_lzrb);
            if (view!= null) {
                // Clicking the lzrb panel calls clickLzrb; the touch listener set later in
                // initView returns false, so this click still fires.
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaokanFragment_.this.clickLzrb();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_lzwb);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaokanFragment_.this.clickLzwb();
                    }

                }
                );
            }
        }
        // initView runs last because it dereferences the tab, panel and image fields bound above.
        initView();
    }

    @Override
    void getNewDateResult(final String baokanType, final BaokanIndex baokanIndex) {
        // The superclass body is posted to the UI thread with no delay, so callers on a background
        // thread can touch views through it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaokanFragment_.super.getNewDateResult(baokanType, baokanIndex);
            }

        }
        , 0L);
    }

    @Override
    void getResult(final List<MagazineModle> list) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaokanFragment_.super.getResult(list);
            }

        }
        , 0L);
    }

    @Override
    void apiBaokanDate(final String baokanType) {
        // The superclass body runs on the background executor, and any Throwable it raises is
        // handed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BaokanFragment_.super.apiBaokanDate(baokanType);
                } catch (Throwable e) {
                    ((Thread.UncaughtExceptionHandler) Thread.getDefaultUncaughtExceptionHandler()).uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void requestData(final boolean refresh) {
        // Same background dispatch as apiBaokanDate, applied to requestData.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BaokanFragment_.super.requestData(refresh);
                } catch (Throwable e) {
                    ((Thread.UncaughtExceptionHandler) Thread.getDefaultUncaughtExceptionHandler()).uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BaokanFragment_.FragmentBuilder_, BaokanFragment >
    {


        @Override
        public BaokanFragment build() {
            BaokanFragment_ fragment_ = new BaokanFragment_();
            // The arguments collected by the builder are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
