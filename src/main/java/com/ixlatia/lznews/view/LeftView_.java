/*
 * Subclass of LeftView that inflates activity_left into itself once and connects each menu entry's
 * click to the matching handler. The constructor registers the view with its own
 * OnViewChangedNotifier, and build calls onFinishInflate. That inflation fires the notifier, so
 * onViewChanged runs with the fresh children.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.view.View;

import com.ixlatia.lznews.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeftView_ extends LeftView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so that a later call does not add the layout's children a
     * second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LeftView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use build instead of the constructor. Without the onFinishInflate call, no layout is
     * inflated and no click is wired.
     */
    public static LeftView build(Context context) {
        LeftView_ instance = new LeftView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.activity_left, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier makes this view's notifier the current one just long enough to register
        // the listener. It then restores the earlier notifier so other views are unaffected.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id in the just-inflated layout, and each may be null if the
        // layout lacks that id.
        View view_ly_msg = hasViews.findViewById(R.id.ly_msg);
        View view_ly_favorite = hasViews.findViewById(R.id.ly_favorite);
        View view_ly_comment = hasViews.findViewById(R.id.ly_comment);
        View view_ly_baoliao = hasViews.findViewById(R.id.ly_baoliao);
        View view_ly_feedback = hasViews.findViewById(R.id.ly_feedback);
        View view_iv_setting = hasViews.findViewById(R.id.iv_setting);
        // Each listener is set only when its view exists, so a missing entry is skipped rather
        // than throwing. The listener forwards to the LeftView handler for the same entry.
        if (view_ly_msg!= null) {
            view_ly_msg.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LeftView_.this.enterMsg();
                }

            }); 
        }
        if (view_ly_favorite!= null) {
        	view_ly_favorite.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LeftView_.this.enterMyFav();
                }

            }); 
        }
        if (view_ly_comment != null) {
        	view_ly_comment.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LeftView_.this.enterMyComment();
                }

            }); 
        }
        if (view_ly_baoliao != null) {
        	view_ly_baoliao.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LeftView_.this.enterMyBaoliao();
                }

            }); 
        }
        if (view_ly_feedback != null) {
        	view_ly_feedback.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LeftView_.this.enterFeedback();
                }

            }); 
        }
        if (view_iv_setting != null) {
        	view_iv_setting.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LeftView_.this.enterSetting();
                }

            }); 
        }
    }

}
