/*
 * Extends VideoItemSmallView by inflating item_video_small into itself and binding the parent's
 * protected view fields by id. Instances come from build, which calls onFinishInflate by hand.
 * That call inflates the layout once, and then the notifier calls onViewChanged to look up each
 * child. The parent's setData only works after this binding.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoItemSmallView_
    extends VideoItemSmallView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VideoItemSmallView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Builds the row and runs the one-time inflation and binding right away, so the returned view
     * is ready for setData.
     */
    public static VideoItemSmallView build(Context context) {
        VideoItemSmallView_ instance = new VideoItemSmallView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_video_small, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this view on its own notifier by briefly making that notifier the current one. It
     * then restores the previous notifier, so any other view being set up at the same time keeps
     * its own.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        videoView = ((ImageView) hasViews.findViewById(R.id.video_img));
        videoTag = ((ImageView) hasViews.findViewById(R.id.video_tag));
        videoTitle = ((TextView) hasViews.findViewById(R.id.video_title));
        videoViews = ((TextView) hasViews.findViewById(R.id.video_views));
        mItemComment = ((TextView) hasViews.findViewById(R.id.item_comment));
        mBottomPannal = ((LinearLayout) hasViews.findViewById(R.id.bottom_pannal));
        mLlShare = ((LinearLayout) hasViews.findViewById(R.id.ll_share));
    }

}
