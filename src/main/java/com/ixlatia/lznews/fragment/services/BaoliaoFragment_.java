/*
 * Subclasses BaoliaoFragment and wires it into the fragment lifecycle through AndroidAnnotations.
 * onCreate runs init() with this instance registered for view changes, and onCreateView inflates
 * layout_baoliao when the parent supplies no view. onViewCreated then triggers onViewChanged,
 * which looks up the form views, attaches click handlers and calls initView(). onSubmit is moved
 * to a background thread, while onSubmitResult and onSubmitErr are moved to the UI thread, and
 * each delegates to the parent's body. onDestroyView drops every held view, and FragmentBuilder_
 * creates instances carrying an argument bundle.
 */
package com.ixlatia.lznews.fragment.services;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlatia.lznews.R;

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

    /**
     * Root view returned from onCreateView. findViewById searches only inside it, so lookups
     * return null before the view exists and after onDestroyView clears it.
     */
    private View contentView_;
    /**
     * Collects the listener registered during onCreate so that onViewCreated can notify it once
     * the views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so the registration in init_ lands
        // here. Restoring the returned notifier afterwards leaves the previously current notifier
        // in place for other code.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the parent's init() has already set its fields when
        // the base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent class takes precedence. The layout is inflated only when
        // that view is null, and it is not attached to container because the framework adds the
        // returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.layout_baoliao, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing contentView_ and every field drops the destroyed hierarchy. onViewChanged
        // assigns them again when the next view is created.
        contentView_ = null;
        mEtName = null;
        mEtMobile = null;
        mEtTitle = null;
        mEtContent = null;
        mIvUploadimg = null;
        mIvClearName = null;
        mIvClearMobile = null;
        mIvClearTitle = null;
        mUploadVideo = null;
        mUploadSound = null;
        mLvSelectImage = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration must happen while onCreate has this fragment's notifier installed;
        // otherwise onViewChanged would never be called.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after the parent's onViewCreated, by which time contentView_ is set, so
        // the lookups in onViewChanged find the form views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BaoliaoFragment_ .FragmentBuilder_ builder() {
        return new BaoliaoFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through findViewById above. An id absent from the layout leaves its
        // field null, and the null checks below then skip that view's click listener.
        mEtName = ((EditText) hasViews.findViewById(R.id.et_name));
        mEtMobile = ((EditText) hasViews.findViewById(R.id.et_mobile));
        mEtTitle = ((EditText) hasViews.findViewById(R.id.et_title));
        mEtContent = ((EditText) hasViews.findViewById(R.id.et_content));
        mIvUploadimg = ((ImageView) hasViews.findViewById(R.id.upload_img));
        mIvClearName = hasViews.findViewById(R.id.iv_clear_name);
        mIvClearMobile = hasViews.findViewById(R.id.iv_clear_mobile);
        mIvClearTitle = hasViews.findViewById(R.id.iv_clear_title);
        mUploadVideo = ((ImageView) hasViews.findViewById(R.id.upload_video));
        mUploadSound = ((ImageView) hasViews.findViewById(R.id.upload_sound));
        mLvSelectImage = ((LinearLayout) hasViews.findViewById(R.id.uploaded_img_layout));
        // The submit button is held only in this local variable, and its handler passes the
        // clicked view on to submit.
        View view_btn_submit = hasViews.findViewById(R.id.btn_submit);
        if (mIvUploadimg!= null) {
            mIvUploadimg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaoliaoFragment_ .this.uploadImg();
                }

            }
            );
        }
        if (view_btn_submit!= null) {
            view_btn_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaoliaoFragment_ .this.submit(view);
                }

            }
            );
        }
        if (mIvClearName!= null) {
            mIvClearName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaoliaoFragment_ .this.click_clear_name();
                }

            }
            );
        }
        if (mIvClearMobile!= null) {
            mIvClearMobile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaoliaoFragment_ .this.click_clear_mobile();
                }

            }
            );
        }
        if (mIvClearTitle!= null) {
            mIvClearTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaoliaoFragment_ .this.click_clear_title();
                }

            }
            );
        }
        // initView runs last, so it sees every field and listener already assigned.
        initView();
    }

    @Override
    void onSubmitErr() {
        // Posts the parent's error handling to the UI thread with no delay, so it can touch views
        // even when reached from the background submission.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaoliaoFragment_ .super.onSubmitErr();
            }

        }
        , 0L);
    }

    @Override
    void onSubmitResult(final String result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // result is captured as final so the posted task can pass it to the parent after
                // this method returns.
                BaoliaoFragment_ .super.onSubmitResult(result);
            }

        }
        , 0L);
    }

    @Override
    void onSubmit(final String name, final String mobile, final String title, final String content) {
        // Runs the parent's submission on a background thread. The four form strings are final so
        // the task can read them later.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BaoliaoFragment_ .super.onSubmit(name, mobile, title, content);
                }  catch (Throwable e) {
                    // Any throwable from the background submission goes to the default
                    // uncaught-exception handler instead of ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BaoliaoFragment_ .FragmentBuilder_ , BaoliaoFragment >
    {


        @Override
        public BaoliaoFragment build() {
            // Builds this subclass rather than BaoliaoFragment, so the lifecycle wiring above
            // applies, and attaches the arguments gathered by the builder.
            BaoliaoFragment_ fragment_ = new BaoliaoFragment_ ();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
