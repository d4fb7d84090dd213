/*
 * Subclass of BaoliaoFragment that carries out its annotations: it inflates the layout, binds the
 * views and click handlers, runs init and initView in order, and moves requestData to a background
 * executor and getResult to the UI thread. onCreate registers this fragment for view-change
 * callbacks; onViewCreated then fires them, and onViewChanged binds the fields before calling
 * initView, so initView always sees bound views. FragmentBuilder_ creates instances of this
 * subclass with arguments.
 */
package com.ixlatia.lznews.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.LzBaoliaoModle;
import com.ixlatia.lznews.view.ReturnTopButton;
import com.ixlatia.lznews.view.empty.EmptyLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaoliaoFragment_
    extends BaoliaoFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Per-instance notifier; onViewCreated fires it to run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ goes to whichever notifier is current, so this one is
        // swapped in for the call and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups outside that window
        // find nothing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_baoliao, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references after destruction; mAdapter is kept, which initView relies
        // on to reattach data.
        contentView_ = null;
        mErrorLayout = null;
        mListView = null;
        returnTopButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Must run while onViewChangedNotifier_ is current, so that onViewChanged fires on this
        // fragment's view creation.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds views and then runs initView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mErrorLayout = ((EmptyLayout) hasViews.findViewById(R.id.error_layout));
        mListView = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        returnTopButton = ((ReturnTopButton) hasViews.findViewById(R.id.ivReturnTopButton));
        View view_btnAdd = hasViews.findViewById(R.id.btnAdd);
        View view_btnPhone = hasViews.findViewById(R.id.btnPhone);
        View view_btnMsg = hasViews.findViewById(R.id.btnMsg);
        // Each button gets a listener only if the layout holds it.
        if (view_btnAdd!= null) {
            view_btnAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    addBaoliao();
                }

            });
        }
        if (view_btnPhone!= null) {
            view_btnPhone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPhone();
                }

            });
        }
        if (view_btnMsg!= null) {
            view_btnMsg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onMsg();
                }

            });
        }
        // Runs last, after every field and click handler is bound.
        initView();
    }

    @Override
    void getResult(final LzBaoliaoModle lzBaoliaoModle) {
        // Posts the superclass body to the UI thread with no delay, so adapter and view updates
        // never run on the background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BaoliaoFragment_.super.getResult(lzBaoliaoModle);
            }
        }, 0L);
    }

    @Override
    void requestData(final boolean refresh) {
        // Runs the network and cache work off the UI thread; any Throwable escaping it goes to the
        // thread's default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BaoliaoFragment_.super.requestData(refresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BaoliaoFragment>
    {


        @Override
        public BaoliaoFragment build() {
            // Builds the subclass, not BaoliaoFragment itself, so the annotation behavior is
            // present.
            BaoliaoFragment_ fragment_ = new BaoliaoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
